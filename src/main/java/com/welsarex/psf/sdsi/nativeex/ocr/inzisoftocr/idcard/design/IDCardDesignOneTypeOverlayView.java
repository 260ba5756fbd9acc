/*
 * Draws the camera overlay for ID-card capture: a centred guide rectangle with the area around it
 * darkened, four corner bitmaps, an optional caution icon in the middle and a guide string above
 * the rectangle. The base overlay reports edge detection through mEdgeListener, which stores the
 * found flag and the points and then calls showResult; setRecogSuccess also calls showResult.
 * showResult picks the guide text, paint colours and corner bitmap set for the null-points,
 * found-edge and recognition-success cases, and reports reflection, blur or line errors to
 * errorCallback when one was given. onDrawOverlayView reads this shared state on every redraw, so
 * each change showResult makes appears at the next invalidate.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.util.CommonUtils;
import com.inzisoft.mobile.view.overlay.CameraOverlayView;

public class IDCardDesignOneTypeOverlayView extends CameraOverlayView {

    // 인식 오류 알림 콜백
    private IDCardDesignOneCameraPreviewActivity.PreviewErrorCallback errorCallback;

    public void setCurPoint(Point curPoint) {
        this.curPoint = curPoint;
    }

    public int getDrawnCount() {
        return drawnCount;
    }

    public void setDrawnCount(int drawnCount) {
        this.drawnCount = drawnCount;
    }

    /**
     * Stores the recognition result and re-runs showResult so the text, colours and corners follow
     * it; postInvalidate lets this be called from a thread other than the UI thread.
     */
    public void setRecogSuccess(boolean recogSuccess) {
        mRecogSuccess = recogSuccess;
        showResult();

        postInvalidate();
    }
    public void setAutoCaptureEnabled(boolean autoCaptureEnabled) {
        mAutoCaptureEnabled = autoCaptureEnabled;
    }

    public void setEdgeDrawHide(boolean edgeDrawHide) {
        mEdgeDrawHide = edgeDrawHide;
    }

    public void setDif(boolean dif) {
        this.dif = dif;
    }

    private boolean mAutoCaptureEnabled; // 자동 촬영 여부
    private boolean mFoundEdge;
    private boolean mEdgeDrawHide = false;

    /**
     * Height-to-width ratio of the guide rectangle; setRatio replaces the 0.63 default only once,
     * and only with a value in (0, 1].
     */
    private float mRatio = 0.63f;
    private boolean mRatioSet = false; // 비율이 이미 설정되었는지 여부

    private String mGuideText = "";
    private String mDefaultGuideText;
    private boolean mRecogSuccess;
    public Path mDrawnPath; // 가장자리 계산 결과 경로
    private Point[] mEdgePoints;

    public Point curPoint;
    public int drawnCount = 0; // 저장된 점의 개수
    private int mTextSizePx;
    private float mCornerSize;
    private int mViewWidth;
    private int mViewHeight;

    public final int intervalMs = 1000;
    public int frameCount = 0;
    public boolean dif=false;
    private Long startTime = System.currentTimeMillis();

    private Bitmap mCornerTopLeft;
    private Bitmap mCornerBottomLeft;
    private Bitmap mCornerTopRight;
    private Bitmap mCornerBottomRight;
    private Bitmap mCautionBitmap;
    private Bitmap mMiddleBitmap;
    private boolean showGuideRect;

    public Paint mFillPaint, mBitmapPaint; // 경계선 그리기
    public int strokeWidth;
    public Paint mBorderPaint;
    public Path mEdgePath;
    private Paint shadePaint;
    private boolean usePreviewArea=false;

    /**
     * errorCallback stays null here, so showResult only logs its error cases instead of reporting
     * them.
     */
    public IDCardDesignOneTypeOverlayView(Context context) {
        super(context);
        mCornerSize = CommonUtils.convertPixelsToDp(12.0F, getContext());
        mRecogSuccess = false;
        setup(context);
        showGuideRect=false;
    }

    /**
     * setup runs both in this(context) and in the two-argument constructor, rebuilding the paints
     * each time; setRatio then applies ratio only if it lies in (0, 1].
     */
    public IDCardDesignOneTypeOverlayView(Context context, boolean autoCaptureEnabled, float ratio) {
        this(context, autoCaptureEnabled);
        setRatio(ratio);
    }

    public IDCardDesignOneTypeOverlayView(Context context, boolean autoCaptureEnabled) {
        this(context);
        mAutoCaptureEnabled = autoCaptureEnabled;
        setup(context);
    }

    /**
     * Only constructor that stores an error callback; showGuideRect keeps its default of false.
     */
    public IDCardDesignOneTypeOverlayView(Context context, boolean autoCaptureEnabled, IDCardDesignOneCameraPreviewActivity.PreviewErrorCallback callback) {
        super(context);
        mCornerSize = CommonUtils.convertPixelsToDp(12.0F, getContext());
        mRecogSuccess = false;
        mAutoCaptureEnabled = autoCaptureEnabled;
        errorCallback=callback;

        setup(context);

    }

    public IDCardDesignOneTypeOverlayView(Context context, boolean autoCaptureEnabled, boolean showGuideRect) {
        super(context);
        mCornerSize = CommonUtils.convertPixelsToDp(12.0F, getContext());
        mRecogSuccess = false;
        mAutoCaptureEnabled = autoCaptureEnabled;
        this.showGuideRect = showGuideRect;
        setup(context);
    }

    /**
     * Rejects ratios outside (0, 1] and every call after the first accepted one, so setRatio(0.7f)
     * followed by setRatio(0.5f) leaves 0.7.
     */
    public void setRatio(float ratio) {
        if (ratio <= 0) return;
        if (ratio > 1) return;
        if (mRatioSet) return;
        mRatio = ratio;
        mRatioSet = true;
    }

    private void setup(Context context) {
        // Text size follows screen density, e.g. 480 dpi gives 53 px; it must be set before
        // initPaints, which copies it into mFillPaint.
        mTextSizePx = context.getResources().getDisplayMetrics().densityDpi / 9;

        super.setFoundEdgeCallbackListener(mEdgeListener);

        initPaints();

        mDefaultGuideText = getResources().getString(R.string.str_taking_guide);
    }

    /**
     * invalidate here must run on the UI thread, unlike the postInvalidate in setRecogSuccess.
     */
    public CameraOverlayView.FoundEdgeCallbackListener mEdgeListener = new CameraOverlayView.FoundEdgeCallbackListener() {
        @Override
        public void callback(boolean foundEdge, Point[] edgesPoint) {
            mFoundEdge = foundEdge;
            mEdgePoints = edgesPoint;
            showResult();

            invalidate();
        }
    };

    @Override
    public void onDrawOverlayView(Canvas canvas) {
        mViewWidth = getWidth();
        mViewHeight = getHeight();

        // showResult resets mEdgePath in its found and not-found branches, so this fill shows only
        // what the path held since the last reset.
        if (mAutoCaptureEnabled) {
            canvas.drawPath(mEdgePath, mFillPaint);
        }

        if (usePreviewArea && !mEdgeDrawHide) {
            // 윤곽선 그리기
            canvas.drawPath(mEdgePath, mFillPaint);
        }

        int rectWidth, rectHeight;
        // Portrait uses 6/7 of the view width, landscape 3/5; for a 1080 px wide portrait view the
        // rectangle is 925 wide and (int)(925 * 0.63) = 582 tall.
        if(MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT){
            rectWidth = (mViewWidth * 6) / 7;  // 폭 조절
            rectHeight = (int) (rectWidth * mRatio);   // 폭에 대한 비율
        }else{
            rectWidth = (mViewWidth * 3) / 5;  // 폭 조절
            rectHeight = (int) (rectWidth * mRatio);   // 폭에 대한 비율
            mViewHeight = getHeight();  // 현재 View 높이
            mViewWidth = getWidth();    // 현재 View 넓이
        }

        // 그리고자 하는 사각형 Rect 선언 (x1,y1,x2,y2)
        int left = (mViewWidth / 2) - rectWidth / 2;

        int top = (mViewHeight / 2) - rectHeight / 2;

        int right = (left+rectWidth);
        int bottom = (top+rectHeight);

        // Rebuilt on every draw, so the inherited mGuideRect always matches the current view size
        // and ratio.
        mGuideRect = new Rect(left, top, right, bottom);

        Paint borderPaint = new Paint();
        borderPaint.setColor(0xFF8C8C8C);
        borderPaint.setColor(0x55000000);

        // Translucent box inside the guide, spanning 4% to 40% of its width and 37.5% to 93.75% of
        // its height from the top-left corner.
        if(showGuideRect){
            Rect evenRectIMSI = new Rect((left+(int)(rectWidth*0.04)),(top+(int)(rectHeight*(0.375))),(left+(int)(rectWidth*(0.4))),(top+(int)(rectHeight*(0.9375))));
            canvas.drawRect(evenRectIMSI,borderPaint);
        }

        // 가이드 영역 바깥을 어둡게 칠한다
        Rect evenRect1 = new Rect(0,0,left,mViewHeight);
        Rect evenRect2 = new Rect(right,0,mViewWidth,mViewHeight);
        Rect evenRect3 = new Rect(left,0,right,top);
        Rect evenRect4 = new Rect(left,bottom,right,mViewHeight);

        shadePaint.setColor(Color.argb(200, 36, 36, 36));

        canvas.drawRect(evenRect1,shadePaint);
        canvas.drawRect(evenRect2,shadePaint);
        canvas.drawRect(evenRect3,shadePaint);
        canvas.drawRect(evenRect4,shadePaint);

        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setTextSize(mTextSizePx);
        borderPaint.setTextAlign(Paint.Align.LEFT);

        borderPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        Rect textBounds = new Rect();
        borderPaint.getTextBounds(mGuideText, 0, mGuideText.length(), textBounds);

        // Draw middle bitmap
        if (mMiddleBitmap != null) {
            canvas.drawBitmap(mMiddleBitmap, ((left + (rectWidth / 2)) - (mMiddleBitmap.getWidth() / 2)),(top + (rectHeight / 2)-(mMiddleBitmap.getHeight() / 2)), mBitmapPaint);
        }

        // Centres the text horizontally by shifting left by half the width left over; the baseline
        // sits five text heights above the guide top.
        textBounds.right = (int) borderPaint.measureText(mGuideText, 0, mGuideText.length());
        textBounds.left += (mViewWidth - textBounds.right) / 2f;
        // Drawn with mFillPaint rather than the white borderPaint, so the text colour follows the
        // state showResult set.
        canvas.drawText(mGuideText, textBounds.left, (top - (textBounds.height()*5)), mFillPaint);
        // Each corner bitmap is offset so one third of it sticks out past the guide corner, e.g.
        // the top-right one starts two thirds of its width left of right.
        canvas.drawBitmap(mCornerTopLeft,left - (mCornerTopLeft.getWidth() / 3),top - (mCornerTopLeft.getHeight() / 3), borderPaint);
        canvas.drawBitmap(mCornerTopRight,right - (mCornerTopRight.getWidth() * 2 / 3),top - (mCornerTopRight.getHeight() / 3), borderPaint);
        canvas.drawBitmap(mCornerBottomLeft,left - (mCornerTopLeft.getWidth() / 3),bottom - (mCornerTopRight.getHeight() * 2 / 3), borderPaint);
        canvas.drawBitmap(mCornerBottomRight,right - (mCornerTopRight.getWidth() * 2 / 3),bottom - (mCornerTopRight.getHeight() * 2 / 3), borderPaint);


    }

    private void setPointsToPath(Point[] edgePoints) {
        Point firstPoint = null;
        for (int i = 0; i < edgePoints.length; i++) {
            Point p = edgePoints[i];
            if (p == null) {
                continue;
            }

            if (i == 0) {

                mEdgePath.moveTo(p.x, p.y);
                firstPoint = p;
            } else {
                mEdgePath.lineTo(p.x, p.y);
            }
        }

        if (firstPoint != null) {
            mEdgePath.lineTo(firstPoint.x, firstPoint.y);
        }
    }

    public Point getCurPoint() {
        return curPoint;
    }

    /**
     * showResult overwrites mGuideText on its next call, so this text lasts only until the next
     * edge or recognition update.
     */
    public void setManualCaptureGuide() {
        mGuideText = getResources().getString(R.string.str_taking_guide_info);
    }
    private void showResult(){

        // 경계선을 못찾은 경우
        if(mEdgePoints == null){
            setAlertGuideString();
            if( null != errorCallback) {
                Log.i(DynamicResource.decodeString(""), FingerManagerNative.decodeText((Object)""));
                errorCallback.onReflectionError();
             }else{
                 Log.e(DynamicResource.decodeString(""), FingerManagerNative.decodeText((Object)""));
            }
            return;
        }

        // Cleared so the caution icon appears only in branches that set it again through
        // setAlertGuideString.
        mMiddleBitmap = null;

        // 경계선을 찾았을때..
        if(mFoundEdge) {
            // 경계선에 흔들림이 없는경우
            if (mRecogSuccess) {
                mEdgePath.reset();

                        mFillPaint.setColor(Color.argb(91, 124, 238, 109));
                        mBitmapPaint.setColor(Color.argb(91, 124, 238, 109));


                mGuideText = "";
                setOkGuide();
            }
            // 경계선에 흔들림이 있는경우
            else {
                setAlertGuideString();
                if( null != errorCallback) {
                    Log.i(DynamicResource.decodeString(""), FingerManagerNative.decodeText((Object)""));
                    errorCallback.onBlurError();
                }else{
                    Log.e(DynamicResource.decodeString(""), FingerManagerNative.decodeText((Object)""));
                }
            }
        }
        // 경계선을 찾지못하였을때..
        else {
            mRecogSuccess =false;
            mEdgePath.reset();
            mFillPaint.setColor(Color.argb(255, 0xff, 0xee, 0x00));
            mBitmapPaint.setColor(-1);
            mGuideText = getResources().getString(R.string.str_guide_in);

            setOkGuide();
            if( null != errorCallback) {
                Log.i(DynamicResource.decodeString(""), FingerManagerNative.decodeText((Object)""));
                errorCallback.onLineError();
            }else{
                Log.e(DynamicResource.decodeString(""), FingerManagerNative.decodeText((Object)""));
            }
        }
    }

    // 인식 실패 안내 문구와 가이드 표시
    private void setAlertGuideString() {
        // Red text and bitmap paint with the caution icon in the middle and the failure corner
        // set; invalidate redraws right away.
        mGuideText = getResources().getString(R.string.str_recog_fail);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.argb(200, 255, 0, 0));
        mBitmapPaint.setColor(Color.argb(200, 255, 0, 0));
        mMiddleBitmap = mCautionBitmap;
        setAlertGuide();
        invalidate();
    }

    // Paint 초기 설정
    private void initPaints() {
        // mFillPaint serves both the edge path and the guide text; the closing setOkGuide call
        // makes sure the corner bitmaps are non-null before the first draw, which
        // onDrawOverlayView needs.
        strokeWidth = 15;
        mEdgePath = new Path();
        mFillPaint = new Paint();
        mFillPaint.setDither(true);
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setStrokeCap(Paint.Cap.ROUND);
        mFillPaint.setStrokeWidth(strokeWidth);
        mFillPaint.setTextSize(mTextSizePx);
        mFillPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mBitmapPaint = new Paint();
        mBitmapPaint.setStyle(Paint.Style.FILL);
        mBitmapPaint.setStrokeWidth(strokeWidth);
        mBitmapPaint.setColor(-1);
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(10);
        mBorderPaint.setColor(Color.argb(255, 255, 102, 153));
        mDrawnPath = new Path();
        shadePaint = new Paint();
        mCautionBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mark_caution)).getBitmap();
        setOkGuide();
    }

    //가이드 색상을 변경
    private void setAlertGuide() {
        mCornerTopLeft = ((BitmapDrawable) getResources().getDrawable(R.drawable.fail_top_left)).getBitmap();
        mCornerBottomLeft = ((BitmapDrawable) getResources().getDrawable(R.drawable.fail_bottom_left)).getBitmap();
        mCornerTopRight = ((BitmapDrawable) getResources().getDrawable(R.drawable.fail_top_right)).getBitmap();
        mCornerBottomRight = ((BitmapDrawable) getResources().getDrawable(R.drawable.fail_bottom_right)).getBitmap();
    }

    private void setOkGuide() {
        mCornerTopLeft = ((BitmapDrawable) getResources().getDrawable(R.drawable.success_top_left)).getBitmap();
        mCornerBottomLeft = ((BitmapDrawable) getResources().getDrawable(R.drawable.success_bottom_left)).getBitmap();
        mCornerTopRight = ((BitmapDrawable) getResources().getDrawable(R.drawable.success_top_right)).getBitmap();
        mCornerBottomRight = ((BitmapDrawable) getResources().getDrawable(R.drawable.success_bottom_right)).getBitmap();
    }

    private void setStillGuide() {
        mCornerTopLeft = ((BitmapDrawable) getResources().getDrawable(R.drawable.before_top_left)).getBitmap();
        mCornerBottomLeft = ((BitmapDrawable) getResources().getDrawable(R.drawable.before_bottom_left)).getBitmap();
        mCornerTopRight = ((BitmapDrawable) getResources().getDrawable(R.drawable.before_top_right)).getBitmap();
        mCornerBottomRight = ((BitmapDrawable) getResources().getDrawable(R.drawable.before_bottom_right)).getBitmap();
    }

    private void setDrawnPath(boolean exception) {
        if(drawnCount == 0) {
            mDrawnPath.moveTo(mEdgePoints[drawnCount].x, mEdgePoints[drawnCount].y);
        }else {
            if(exception)
                 mDrawnPath.lineTo(mEdgePoints[drawnCount-1].x, mEdgePoints[drawnCount-1].y);

            mDrawnPath.lineTo(mEdgePoints[drawnCount].x, mEdgePoints[drawnCount].y);
        }
    }

    /**
     * Hides the edge only in the preview-area branch of onDrawOverlayView; the auto-capture branch
     * still fills mEdgePath.
     */
    public void hideEdge() {
        mEdgeDrawHide = true;
        invalidate();
    }

    /**
     * When true and the edge is not hidden, onDrawOverlayView fills mEdgePath.
     */
    public void setUsePreviewAreaGuide(boolean usePreviewArea){
        this.usePreviewArea = usePreviewArea;
    }
}
