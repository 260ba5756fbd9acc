/*
 * Shows the images held in the shared ImageBucket one page at a time on a masking canvas, lets the
 * user draw black mask rectangles over them, and writes the masked pages back into the bucket.
 * onCreate binds the views and then calls updatePage, which clamps currentIndex, loads
 * currentBitmap and shows the prev and next buttons that fit the page. Prev and next go through a
 * confirmation dialog that commits the current page's masks before moving; confirm commits the
 * page and finishes with RESULT_OK. Other methods write the bucket's bitmaps to storage as single
 * files, or encode them into one multi-page image through the imported ImageConverter. The public
 * static accessors let the anonymous listener and Runnable classes reach private state.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.paper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.ImageBucket;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.ViewPagerAdapter;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.inzisoft.mobile.data.ImageConverter;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.util.CommonUtils;
import com.inzisoft.mobile.view.MaskingCanvasView;
import com.nortevia.xecure.certshare.XCSImportCertificate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 문서 인식 결과 확인 및 TIFF 저장을 담당하는 Activity.
 * 마스킹, 전체/개별 이미지 저장 기능과 TIFF 변환 로직, 페이지 뷰어 기능을 포함합니다.
 */
public class PaperResultActivity extends Activity implements View.OnClickListener {
    // child views
    private MaskingCanvasForDraw maskCanvas;
    private TextView setDefaultButton;
    private TextView undoButton;
    private TextView confirmButton;
    private TextView closeButton;
    private Button prevButton;
    private Button nextButton;

    /**
     * The singleton bucket, set in bindViews. onDestroy calls recycleAll on the same instance.
     */
    private ImageBucket imageBucket;

    /**
     * Zero-based page index into the bucket. The increment and decrement helpers move it without
     * bounds checks, so updatePage clamps it into 0..size-1 before it is used.
     */
    private int currentIndex;
    private RecognizeResult recognizeResult;

    /**
     * Full-resolution bitmap of the current page, taken from the bucket by updatePage. Masks are
     * applied to this bitmap, not to the scaled copy shown on the canvas.
     */
    private Bitmap currentBitmap;

    /**
     * Static, so onCreate sets it again each time the activity is created. It points under the
     * app's external files directory and is read by saveResultFile.
     */
    private static String savePath;
    private static final int jpegQuality = 100;

    private static final String emptyString = "";
    private final String tag = "";

    /**
     * Maps each mask rectangle from canvas coordinates to bitmap coordinates and paints it black.
     * Each pass returns a new bitmap, so the bitmap passed in is left unchanged. With no masks,
     * the input bitmap itself is returned.
     */
    private Bitmap applyMasks(Bitmap bitmap) {
        ArrayList<MaskingCanvasView.RectData> maskedRectList = maskCanvas.getMaskedRectList();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Point canvasSize = maskCanvas.getCanvasSize();

        for (MaskingCanvasView.RectData rd : maskedRectList) {
            Point sz = new Point(bitmapWidth, bitmapHeight);
            // The conversion uses the bitmap's own size, so masks drawn on a half-size preview
            // (see updatePage) still land on the right full-resolution pixels.
            android.graphics.Rect destRect = CommonUtils.convertDisplayROIToPreviewROI(canvasSize, sz, rd.maskedRect);
            bitmap = fillRect(bitmap, destRect, Color.BLACK);
        }
        return bitmap;
    }

    /**
     * Builds the dialog in code: a ViewPager of all bucket bitmaps, starting at the first page,
     * and two full-width buttons below it.
     */
    private void showPagerDialog() {
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        root.setOrientation(LinearLayout.VERTICAL);

        ViewPager vp = new ViewPager(this);
        ViewPagerAdapter vpa = new ViewPagerAdapter(getApplicationContext());

        vpa.setImages(imageBucket.getBitmaps());
        vp.setAdapter(vpa);
        vp.setCurrentItem(0);

        // The pager takes 75% of the screen in each direction, for example 810x1440 on a 1080x1920
        // display.
        int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.75);
        LinearLayout.LayoutParams lpVp = new LinearLayout.LayoutParams(w, h);
        vp.setLayoutParams(lpVp);

        root.addView(vp);

        Button saveFileBtn = new Button(this);
        LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        saveFileBtn.setLayoutParams(lpBtn);
        saveFileBtn.setGravity(Gravity.CENTER);
        saveFileBtn.setText(XCSImportCertificate.iIIiIIIIii(""));
        root.addView(saveFileBtn);
        saveFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any IOException from the file writes is only logged, so a failed save gives
                    // the user no toast.
                    saveBitmapsToStorage();
                } catch (IOException e) {
                    Log.e(tag, ContactId.decodeString(""));
                }
            }
        });

        Button closeBtn = new Button(this);
        LinearLayout.LayoutParams lpBtn2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        closeBtn.setLayoutParams(lpBtn2);
        closeBtn.setGravity(Gravity.CENTER);
        closeBtn.setText(HttpGetStringThread.decrypt(""));
        root.addView(closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        dlg.addContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dlg.setCancelable(true);
        dlg.show();
    }

    /**
     * Must run after setContentView, because it looks the views up by id. It must also run before
     * updatePage, which uses the buttons, the canvas and imageBucket.
     */
    private void bindViews() {
        setDefaultButton = findViewById(R.id.btn_set_default);
        setDefaultButton.setOnClickListener(this);
        undoButton = findViewById(R.id.btn_undo);
        undoButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        prevButton = findViewById(R.id.btn_prev);
        prevButton.setOnClickListener(this);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        maskCanvas = findViewById(R.id.iv_canvas);
        maskCanvas.setShadeColor(Color.DKGRAY);
        maskCanvas.setRectColor(Color.BLACK);

        imageBucket = ImageBucket.getInstance();
    }

    /**
     * Returns the input unchanged when the bitmap or the rectangle is null. Otherwise it makes a
     * same-size, same-config copy, draws the original into it and then fills destRect with the
     * given color on top.
     */
    private Bitmap fillRect(Bitmap bitmap, Rect destRect, int color) {
        if (bitmap == null || destRect == null) return bitmap;

        Bitmap processedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(processedBitmap);
        Paint paint = new Paint();
        paint.setColor(color);

        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(destRect, paint);

        return processedBitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recognizeResult is cleaned only if it was set. The bucket bitmaps are released when the
        // screen is destroyed.
        if (recognizeResult != null) recognizeResult.clean();
        ImageBucket.getInstance().recycleAll();
    }

    /**
     * Does nothing when there is no bucket or it is empty. Each file name embeds
     * System.currentTimeMillis() read inside the loop. A write failure stops the loop and
     * propagates to the caller, so the final toast appears only after every file was written.
     */
    private void saveBitmapsToStorage() throws IOException {
        ImageBucket bucket = imageBucket;

        if (bucket == null || bucket.getSize() <= 0) {
            return;
        }
        for (Bitmap b : imageBucket.copyAll()) {
            File f = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + XCSImportCertificate.iIIiIIIIii(""),
                    HttpGetStringThread.decrypt("") + System.currentTimeMillis() + XCSImportCertificate.iIIiIIIIii("")
            );
            CommonUtils.write(f, CommonUtils.bitmapToByteArray(b));
        }

        Toast.makeText(
                this,
                HttpGetStringThread.decrypt("") + Environment.getExternalStorageDirectory().getAbsolutePath()
                        + XCSImportCertificate.iIIiIIIIii(""),
                Toast.LENGTH_LONG
        ).show();
    }

    /**
     * Returns the index from before the increment. Callers ignore the value and rely on updatePage
     * to clamp the new index.
     */
    public static int incrementIndex(PaperResultActivity paperResultActivity) {
        return paperResultActivity.currentIndex++;
    }

    public static void callSaveBitmaps(PaperResultActivity paperResultActivity) throws IOException {
        paperResultActivity.saveBitmapsToStorage();
    }

    public static int getCurrentIndex(PaperResultActivity paperResultActivity) {
        return paperResultActivity.currentIndex;
    }

    /**
     * Like incrementIndex, this returns the old value and can take the index below zero until
     * updatePage clamps it.
     */
    public static int decrementIndex(PaperResultActivity paperResultActivity) {
        return paperResultActivity.currentIndex--;
    }

    public static Bitmap getCurrentBitmap(PaperResultActivity paperResultActivity) {
        return paperResultActivity.currentBitmap;
    }

    public static Bitmap applyMasksTo(PaperResultActivity paperResultActivity, Bitmap currentBitmap) {
        return paperResultActivity.applyMasks(currentBitmap);
    }

    public static ImageBucket getImageBucket(PaperResultActivity paperResultActivity) {
        return paperResultActivity.imageBucket;
    }

    public static MaskingCanvasForDraw getMaskCanvas(PaperResultActivity paperResultActivity) {
        return paperResultActivity.maskCanvas;
    }

    public static String getTag(PaperResultActivity paperResultActivity) {
        return paperResultActivity.tag;
    }

    public static void refreshPage(PaperResultActivity paperResultActivity) {
        paperResultActivity.updatePage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_paper);

        // Assigned before bindViews and updatePage, so any later save already has the target
        // directory.
        savePath = getExternalFilesDir(null) + HttpGetStringThread.decrypt("");

        bindViews();

        updatePage();
    }

    /**
     * Zeroes the array in place so the image bytes do not stay in memory after use. A null array
     * is ignored.
     */
    private static void wipeBytes(byte[] data) {
        if (data == null) return;
        for (int i = 0; i < data.length; i++) data[i] = 0;
    }

    /**
     * Creates the target directory if needed, then writes each bucket bitmap to its own file. The
     * running index keeps the names apart even when several files share the same timestamp. The
     * activity finishes even when the bucket is empty, but an IOException from a write skips both
     * the toast and finish.
     */
    private void saveAllAndFinish() throws IOException {
        String fullPath = getExternalFilesDir(null) + HttpGetStringThread.decrypt("");
        File dir = new File(getExternalFilesDir(null) + XCSImportCertificate.iIIiIIIIii(""));

        if (!dir.exists()) dir.mkdirs();

        int index = 0;
        ImageBucket bucket = imageBucket;
        if (bucket.copyAll().size() > 0) {
            for (Bitmap b : bucket.copyAll()) {
                File f = new File(
                        fullPath + getTimestamp()
                                + HttpGetStringThread.decrypt("") + index
                                + XCSImportCertificate.iIIiIIIIii("")
                );
                CommonUtils.write(f, CommonUtils.bitmapToByteArray(b));
                index++;
            }
        }
        Toast.makeText(this, HttpGetStringThread.decrypt("") + fullPath, Toast.LENGTH_SHORT).show();

        finish();
    }

    /**
     * Encodes each bitmap to JPEG bytes, converts them through ImageConverter, and merges the
     * pages into one buffer in list order. An empty list returns null. If the converter fails to
     * initialise on any page, a toast is shown and null is returned, discarding the pages merged
     * so far.
     */
    public byte[] encodeTiff(ArrayList<Bitmap> bitmaps) throws IOException {
        byte[] out = null;
        for (Bitmap b : bitmaps) {
            // region Bitmap to byte array (JPEG)
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);
            byte[] testData = baos.toByteArray();
            baos.close();
            // endregion

            // region saveImageMem
            ImageConverter ic = new ImageConverter(this);
            if (!ic.initImageIOAdapter()) {
                Toast.makeText(this, XCSImportCertificate.iIIiIIIIii(""), Toast.LENGTH_LONG).show();
                return null;
            }
            // Fixed compression and image-type codes plus a 300 resolution, passed to saveImageMem
            // as given.
            int compressType = 3;
            int imageType = 34713;
            int resolution = 300;
            double bpp = bitsPerPixel(b.getWidth(), b.getHeight(), resolution);
            byte[] fnlImageMem = ic.saveImageMem(testData, compressType, imageType, bpp);
            // endregion

            if (fnlImageMem != null) {
                CommonUtils.log(HttpGetStringThread.decrypt(""), XCSImportCertificate.iIIiIIIIii(""));
            } else {
                CommonUtils.log(HttpGetStringThread.decrypt(""), XCSImportCertificate.iIIiIIIIii(""));
            }

            wipeBytes(testData);
            // Each input bitmap is recycled after conversion, so the list passed in cannot be
            // drawn again afterwards.
            b.recycle();

            // The first converted page becomes the accumulator. Each later page is merged into it,
            // and its separate buffer is then wiped.
            if (out == null) {
                out = fnlImageMem;
            } else {
                out = ic.mergeTiffMem(out, fnlImageMem);
                wipeBytes(fnlImageMem);
            }
        }
        return out;
    }

    /**
     * The positive button writes the masked current bitmap back into the bucket before moving one
     * page in the chosen direction. updatePage then clamps the index and reloads the canvas. The
     * negative button leaves the masks and the page as they are.
     */
    private void showConfirmDialog(final boolean nextPage) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(XCSImportCertificate.iIIiIIIIii(""));
        String message = HttpGetStringThread.decrypt("");
        ad.setMessage(message);
        ad.setPositiveButton(XCSImportCertificate.iIIiIIIIii(""), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getImageBucket(PaperResultActivity.this).replaceAt(
                        getCurrentIndex(PaperResultActivity.this),
                        applyMasksTo(PaperResultActivity.this, getCurrentBitmap(PaperResultActivity.this))
                );
                if (nextPage) incrementIndex(PaperResultActivity.this);
                else decrementIndex(PaperResultActivity.this);
                refreshPage(PaperResultActivity.this);
            }
        });
        ad.setNegativeButton(HttpGetStringThread.decrypt(""), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        ad.show();
    }

    /**
     * Runs only when the bucket has images. It encodes them all into one buffer and writes it into
     * savePath under a timestamped name, creating the directory first. The toast at the end is
     * reached only when encoding produced null, for example after an IOException or a failed
     * converter initialisation.
     */
    private void saveResultFile() {
        byte[] tiffBytes = null;
        ImageBucket bucket = imageBucket;
        if (bucket.copyAll().size() > 0) {
            // tiff
            try {
                tiffBytes = encodeTiff(bucket.copyAll());
            } catch (IOException e) {
                Log.e(tag, XCSImportCertificate.iIIiIIIIii(""));
            }
            if (tiffBytes != null) {
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File tiffFile = new File(savePath, getTimestamp() + HttpGetStringThread.decrypt("") + "");
                try {
                    FileOutputStream fos = new FileOutputStream(tiffFile);
                    fos.write(tiffBytes);
                    fos.close();
                    Toast.makeText(
                            getApplicationContext(),
                            XCSImportCertificate.iIIiIIIIii("") + savePath + HttpGetStringThread.decrypt("") +
                                    getTimestamp() + XCSImportCertificate.iIIiIIIIii("") + "",
                            Toast.LENGTH_LONG
                    ).show();
                    return;
                } catch (IOException e) {
                    Log.e(tag, HttpGetStringThread.decrypt(""));
                    Toast.makeText(getApplicationContext(), XCSImportCertificate.iIIiIIIIii(""),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Toast.makeText(getApplicationContext(), HttpGetStringThread.decrypt(""), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clamps the index; for example, with 3 pages and currentIndex 5, min(5, 2) gives 2. The last
     * page then shows only the prev button, the first page only next, and a middle page both. With
     * a single page, neither button is shown.
     */
    private void updatePage() {
        ImageBucket bucket = imageBucket;
        int size = bucket.getSize();

        currentIndex = Math.max(0, Math.min(currentIndex, size - 1));
        currentBitmap = bucket.getBitmap(currentIndex % size);

        prevButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        if (size > 1) {
            if (currentIndex == 0) {
                nextButton.setVisibility(View.VISIBLE);
            } else if (currentIndex == size - 1) {
                prevButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.VISIBLE);
            }
        }

        // Clears the previous page's masks before the new image is shown, so masks never carry
        // over between pages.
        maskCanvas.recycleAll();
        maskCanvas.setImageBitmap(null);
        if (currentBitmap != null) {
            // Images wider or taller than 2048 pixels are shown at half size; for example,
            // 3000x2000 is displayed as 1500x1000.
            final Bitmap scaled = currentBitmap.getWidth() > 2048 || currentBitmap.getHeight() > 2048
                    ? Bitmap.createScaledBitmap(currentBitmap, currentBitmap.getWidth() / 2,
                    currentBitmap.getHeight() / 2, true)
                    : currentBitmap;

            // The call is queued on the canvas, so its width and height are read after it has been
            // laid out rather than during onCreate, when they are still zero.
            maskCanvas.post(new Runnable() {
                @Override
                public void run() {
                    getMaskCanvas(PaperResultActivity.this).setImageBitmap(
                            scaled,
                            getMaskCanvas(PaperResultActivity.this).getWidth(),
                            getMaskCanvas(PaperResultActivity.this).getHeight()
                    );
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Prev and next commit masks only through the confirmation dialog. Close finishes without
        // writing masks and without setting a result, so the caller gets the default cancelled
        // result.
        switch (view.getId()) {
            case R.id.btn_prev:
                showConfirmDialog(false);
                break;
            case R.id.btn_next:
                showConfirmDialog(true);
                break;
            case R.id.btn_set_default:
                // Removes every mask on the current page. Undo removes them one step at a time.
                maskCanvas.recycleAll();
                break;
            case R.id.btn_undo:
                maskCanvas.undo();
                break;
            case R.id.btn_confirm:
                // Commits the masks of the page on screen only. Other pages keep whatever was
                // committed when the user left them.
                imageBucket.replaceAt(currentIndex, applyMasks(currentBitmap));
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    /**
     * Formats the current time with a fixed pattern and the Korean locale. Each call reads the
     * clock again.
     */
    private String getTimestamp() {
        SimpleDateFormat dataFormat = new SimpleDateFormat(HttpGetStringThread.decrypt(""), Locale.KOREA);
        String formattedDate = dataFormat.format(new Date());
        return formattedDate;
    }

    /**
     * Divides a fixed bit budget of resolution times 1024 bytes times 8 bits by the pixel count.
     * For example, 300 × 1024 × 8 = 2,457,600 bits over a 1000x1000 image gives about 2.46.
     */
    private double bitsPerPixel(int width, int height, int resolution) {
        return resolution * 1024 * 8.0F / (width * height);
    }
}
