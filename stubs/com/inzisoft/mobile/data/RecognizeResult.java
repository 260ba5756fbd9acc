// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): the picture taken and what was recognised in it.
package com.inzisoft.mobile.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.InputStream;

public class RecognizeResult {
    /** the engine's success code */
    public static final int SUCCESS = 353637664;
    /** no picture to recognise */
    public static final int ERR_NO_IMAGE = 19;

    private static final RecognizeResult INSTANCE = new RecognizeResult();

    private Bitmap originImage;
    private Bitmap resultImage;
    private Point[] croppedPoints = new Point[0];
    private int retValue = ERR_NO_IMAGE;
    private int recogType;
    private boolean enableNextShot;
    private IDCardRecognizeResult idCard = new IDCardRecognizeResult();
    private CreditCardRecognizeResult creditCard = new CreditCardRecognizeResult();

    public static RecognizeResult getInstance() {
        return INSTANCE;
    }

    /** Keeps the picture the stream holds as the original image. */
    public void storeOrigin(Context context, InputStream in) {
        originImage = BitmapFactory.decodeStream(in);
    }

    public Bitmap getOriginImage() { return originImage; }

    public Bitmap getRecogResultImage(boolean encrypted) { return resultImage; }

    /** The stand-in takes one side only: no back side image. */
    public Bitmap getBacksideImage(boolean encrypted) { return null; }

    public byte[] getPhotoFaceByte() { return idCard.getPhotoFaceByte(); }

    public boolean getIsGrayScale() { return idCard.getIsGrayScale(); }

    public Point[] getCroppedPoints() { return croppedPoints; }

    public int getRetValue() { return retValue; }

    public int getRecogType() { return recogType; }

    public void setEnableNextShot(boolean enable) { enableNextShot = enable; }

    public boolean isEnableNextShot() { return enableNextShot; }

    public IDCardRecognizeResult getIDCardRecognizeResult() { return idCard; }

    public CreditCardRecognizeResult getCreditCardRecognizeResult() { return creditCard; }

    /** Set by the recogniser. */
    public void setResult(int recogType, int retValue, Bitmap resultImage, Point[] croppedPoints) {
        this.recogType = recogType;
        this.retValue = retValue;
        this.resultImage = resultImage;
        this.croppedPoints = croppedPoints;
        this.idCard = new IDCardRecognizeResult();
        this.idCard.recogType = recogType;
        if (resultImage != null) {
            // no face finder: the face photo is the left third of the card, where ID cards carry it
            Bitmap face = Bitmap.createBitmap(resultImage, 0, 0, Math.max(1, resultImage.getWidth() / 3), resultImage.getHeight());
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            this.idCard.photoFace = out.toByteArray();
        }
        this.creditCard = new CreditCardRecognizeResult();
    }

    public void cleanOriginImage() {
        originImage = null;
    }

    public void cleanRecogData() {
        resultImage = null;
        croppedPoints = new Point[0];
        retValue = ERR_NO_IMAGE;
        idCard = new IDCardRecognizeResult();
        creditCard = new CreditCardRecognizeResult();
    }

    public void clean() {
        cleanOriginImage();
        cleanRecogData();
    }
}
