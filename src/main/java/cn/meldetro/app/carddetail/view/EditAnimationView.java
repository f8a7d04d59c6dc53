/*
 * Lets the user drag the four corners of a quadrilateral crop outline over a photo, and shows a
 * magnifying lens near the finger while a corner is held. setBackgroudBitmap supplies the source
 * image and the letterbox sizes, setDrawRectCameraPoint supplies the four corner objects, and
 * setEditPhoto supplies the margins used to clamp every corner. onTouchEvent picks the corner
 * within reach of the press, moves it on each drag step and requests a redraw. onDraw composes the
 * scaled photo, outline, outside mask, corner dots and letterbox bars into a screen-sized bitmap.
 * It then copies a doubled part of that bitmap into the lens.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.framework.utils.AppUtil;

public class EditAnimationView extends View {

    /**
     * Magnification of the lens: matrixWC scales the composed bitmap by this factor.
     */
    private static final int mFactor = 2;
    private CameraPoint mLeftTopCameraPoint = new CameraPoint();
    private CameraPoint mLeftBottomCameraPoint = new CameraPoint();
    private CameraPoint mRightTopCameraPoint = new CameraPoint();
    private CameraPoint mRightBottomCameraPoint = new CameraPoint();
    /**
     * Radius of each corner dot, 8dp; a press within three times this distance of a corner grabs
     * it.
     */
    private int mCircleRadius = 0;
    private Paint paint;
    private Matrix matrix;
    private Matrix matrixWC;
    private int width;
    private int height;
    private Bitmap bitmap = null;
    private Bitmap bitmapWC = null;
    private Point [] points = new Point[4];
    /**
     * Press state: becomes 1 on every ACTION_UP, and a later press on corner 1 or 3 while in state
     * 1 sets it to 2.
     */
    private int mDrawState = 0;
    /**
     * Index of the grabbed corner, in the order of points: 0 left-top, 1 left-bottom, 2 right-top,
     * 3 right-bottom; -1 when the press hit none, so drags move nothing.
     */
    private int mIndex = -1;
    private int mRadius = 0;
    private int mDistance = 0;
    private int mDistanceTop = 0;
    private Point mStartPoint;
    private Point mEndPoint;
    /**
     * Cached screen width and usable height; 0 means not yet computed.
     */
    private int mEditPhotoAreaWidth = 0;
    private int mEditPhotoAreaHeight = 0;
    private Path mPath;
    private Path mPathWC;
    private Canvas mBitmapCanvas;
    /**
     * Source bitmap scaled to width x height; null makes onDraw rescale it from bitmapWC.
     */
    private Bitmap mBitmap = null;
    private Paint mBitmapPaint;
    private Paint mPaint;
    private int mCurrentX;
    private int mCurrentY;
    private int mBarHeight = 0;
    private int mBottomHeight = 0;
    /**
     * True while the current press started on a corner; only then is the lens drawn.
     */
    private boolean mIsShowCircle = false;
    private EditPhoto mEditPhoto;
    private Context mContext;
    private int imageWidth;
    private int imageHeight;
    private float horizontalSpace;
    private float verticalSpace;

    public EditAnimationView(Context context) {
        this(context, null);
    }

    public EditAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPaint = new Paint();
        this.mContext = context;
        // Must run after mContext is set, since the sizes are read through it, and before mPathWC
        // is built, which uses mRadius.
        getTitleBottomHeight();
        mStartPoint = new Point();
        mEndPoint = new Point();
        mPath = new Path();
        mPathWC = new Path();
        // Lens clip: a circle of radius mRadius centred at (mRadius, mRadius), so its bounding box
        // starts at the origin; onDraw translates the canvas to place it.
        mPathWC.addCircle(mRadius, mRadius, mRadius, Path.Direction.CW);
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setStrokeWidth(16);
    }

    /**
     * Derives the lens sizes from the screen width: on a 1080px-wide screen mRadius is 129,
     * mDistance 216 and mDistanceTop 345.
     */
    private void getTitleBottomHeight() {
        this.mBarHeight = CardDetailUtility.getStatusBarHeight(mContext);
        this.mBottomHeight = AppUtil.dip2px(mContext,60);
        mRadius = (int) (getScreenPixelsWidth() * 0.12);
        mDistance = (int) (getScreenPixelsWidth() * 0.2);
        // A lens centred mDistance above the finger has its top edge at y - mDistanceTop, so a
        // finger with y below this value would push that edge past the top of the view.
        mDistanceTop = mRadius + mDistance;
        mCircleRadius = AppUtil.dip2px(mContext, 8);
    }

    /**
     * Ignores the parent's specs and takes the cached screen width and usable height, then
     * allocates a fresh ARGB bitmap of that size with a canvas over it; each measure pass replaces
     * both.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getScreenPixelsWidth();
        height = getScreenPixelsHeight();

        setMeasuredDimension(width, height);
        bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        mBitmapCanvas = new Canvas(bitmap);
        matrix = new Matrix();
        // matrix draws the scaled photo at 1:1; matrixWC doubles it for the lens.
        matrix.postScale(1, 1);
        matrixWC = new Matrix();
        matrixWC.setScale(mFactor, mFactor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Puts the composed bitmap on screen as it stands before this pass updates it below.
        canvas.drawBitmap(bitmap, 0, 0, mPaint);

        // Composition needs a live source bitmap; a recycled one is treated as absent.
        if(null != bitmapWC && !bitmapWC.isRecycled()) {
            // Scaled once for each source; setBackgroudBitmap drops the copy of the last one.
            if(null == mBitmap) {
                mBitmap = Bitmap.createScaledBitmap(bitmapWC,width,height,true);
            }
            // Paints the photo over the whole bitmap first, covering the previous outline and mask
            // before drawView draws them again.
            mBitmapCanvas.drawBitmap(mBitmap,matrix, null);
            drawView(mBitmapCanvas);
            // The lens appears only while a press that grabbed a corner is active; ACTION_UP
            // zeroes mCurrentY, which hides it.
            if(mCurrentY > 0 && mIsShowCircle) {
                // The lens centre goes mDistance below the finger when it is near the top,
                // otherwise mDistance above it. With mRadius 129 and mDistance 216, a finger at y
                // 300 puts the centre at 516, and a finger at y 800 puts it at 584.
                if (mCurrentY < mDistanceTop) {
                    canvas.translate(mCurrentX - mRadius, mCurrentY - mRadius + mDistance);
                } else {
                    canvas.translate(mCurrentX - mRadius, mCurrentY - mRadius - mDistance);
                }
                canvas.clipPath(mPathWC);
                // Shifts the canvas so the finger's point in the doubled bitmap, (2*mCurrentX,
                // 2*mCurrentY), lands on the clip's centre (mRadius, mRadius).
                canvas.translate(mRadius - mCurrentX*2, mRadius - mCurrentY*2);
                mBitmapPaint.setColor(Color.parseColor("#8E8C8D"));
                mBitmapPaint.setStyle(Paint.Style.STROKE);
                canvas.drawBitmap(bitmap, matrixWC, mBitmapPaint);
                // The same stroke paint outlines the lens around the finger's magnified point,
                // marking its clipped edge.
                canvas.drawCircle(mCurrentX*2, mCurrentY*2, mRadius, mBitmapPaint);
            }
        }else{
            // Without a usable source, schedules another draw, so the view keeps redrawing until
            // setBackgroudBitmap supplies one.
            invalidate();
        }
    }

    /**
     * Keeps the caller's objects rather than copies; drags call setX and setY on them, so the
     * caller and the getters see every move.
     */
    public void setDrawRectCameraPoint(CameraPoint leftTopPoint, CameraPoint rightTopPoint, CameraPoint rightBottomPoint, CameraPoint leftBottomPoint){
        this.mLeftTopCameraPoint = leftTopPoint;
        this.mRightTopCameraPoint = rightTopPoint;
        this.mRightBottomCameraPoint = rightBottomPoint;
        this.mLeftBottomCameraPoint = leftBottomPoint;
        invalidate();
    }

    /**
     * A null source keeps the current image but still updates the letterbox sizes; a new source
     * clears mBitmap so the next draw rescales it.
     */
    public void setBackgroudBitmap(Bitmap source,int imageWidth,int imageHeight,float horizontalSpace, float verticalSpace){
        if(null != source){
            this.bitmapWC = source;
            this.mBitmap = null;
        }
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                Point downpoint = new Point((int)event.getX(),(int)event.getY());
                // Hit-tests the raw touch point against the corners; as a side effect this sets
                // mIsShowCircle.
                mIndex = checkDownpoint(downpoint);
                // Converts x from view width to bitmap width, the space the lens reads: with a
                // 540px-wide view on a 1080px screen, x 100 becomes 200. The y value is used
                // unchanged.
                mCurrentX = (int) (event.getX()*getScreenPixelsWidth()/getWidth());
                mCurrentY = (int )event.getY();
                if(mDrawState == 1) {
                    if(mIndex != -1){
                        if (mIndex == 1
                                || mIndex == 3
                                || mIndex == 4
                                || mIndex == 6) {
                            mDrawState = 2;
                        } else if (mIndex == 4) {
                            mDrawState = 3;
                            mStartPoint = downpoint;
                        }
                    }else{
                        mStartPoint = downpoint;
                    }
                }else{
                    mStartPoint = downpoint;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mEndPoint.x = (int)event.getX();
                mEndPoint.y = (int)event.getY();
                mCurrentX = (int) (event.getX()*getScreenPixelsWidth()/getWidth());
                mCurrentY = (int )event.getY();
                // Each drag step moves the grabbed corner to the finger, clamped into the margins
                // from mEditPhoto.
                switch (mIndex) {
                    case 0:
                        mLeftTopCameraPoint.setX(checkPoint_X(mEndPoint.x));
                        mLeftTopCameraPoint.setY(checkPoint_Y(mEndPoint.y));
                        break;
                    case 1:
                        mLeftBottomCameraPoint.setX(checkPoint_X(mEndPoint.x));
                        mLeftBottomCameraPoint.setY(checkPoint_Y(mEndPoint.y));
                        break;
                    case 2:
                        mRightTopCameraPoint.setX(checkPoint_X(mEndPoint.x));
                        mRightTopCameraPoint.setY(checkPoint_Y(mEndPoint.y));
                        break;
                    case 3:
                        mRightBottomCameraPoint.setX(checkPoint_X(mEndPoint.x));
                        mRightBottomCameraPoint.setY(checkPoint_Y(mEndPoint.y));
                        break;
                    default:
                        break;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Zeroing the finger position hides the lens on the next draw; mIndex stays set
                // until the next press recomputes it.
                mCurrentX = 0;
                mCurrentY = 0;
                mDrawState = 1;
                invalidate();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Clamps x into [right_space, screen width - right_space]: with width 1080 and right_space 40,
     * x 10 becomes 40 and x 1060 becomes 1040.
     */
    public int checkPoint_X(int x){
        int leftSpace = (int)mEditPhoto.getRight_space();
        if(x < leftSpace){
            x = leftSpace;
        }
        int rightSpace = getScreenPixelsWidth() - (int)mEditPhoto.getRight_space();
        if(x > rightSpace){
            x = rightSpace;
        }
        return x;
    }

    /**
     * Clamps y into [bottom_space, usable height - bottom_space], using the same margin at both
     * ends.
     */
    public int checkPoint_Y(int y) {
        int topSpace = (int)mEditPhoto.getBottom_space() ;
        if(y < topSpace){
            y = topSpace;
        }

        int bottomSpace = getScreenPixelsHeight() - (int)mEditPhoto.getBottom_space();
        if(y > bottomSpace){
            y = bottomSpace;
        }
        return y;
    }

    /**
     * Rebuilds points from the current corners and returns the first one within 3*mCircleRadius of
     * the press, so where two corners overlap the lower index wins.
     */
    private int checkDownpoint(Point downpoint) {
        points[0] = new Point((int)mLeftTopCameraPoint.getX(),(int)mLeftTopCameraPoint.getY());
        points[1] = new Point((int)mLeftBottomCameraPoint.getX(),(int)mLeftBottomCameraPoint.getY());
        points[2] = new Point((int)mRightTopCameraPoint.getX(),(int)mRightTopCameraPoint.getY());
        points[3] = new Point((int)mRightBottomCameraPoint.getX(),(int)mRightBottomCameraPoint.getY());
        for(int i = 0; i < points.length; ++i){
            if(null != points[i] && null != downpoint && getPointDis(points[i],downpoint) < (mCircleRadius*3)){
                mIsShowCircle = true;
                return i;
            }
        }
        mIsShowCircle = false;
        return -1;
    }

    /**
     * Euclidean distance, truncated to int.
     */
    public int getPointDis(Point p1, Point p2){
        int disX = p1.x - p2.x;
        int disY = p1.y - p2.y;
        return (int) Math.sqrt(Math.pow(disX,2) + Math.pow(disY, 2));
    }

    /**
     * Runs on every frame that has a source image and draws over the photo on the bitmap's canvas.
     * It clamps each corner again, so a corner set outside the margins is drawn at the nearest
     * allowed edge.
     */
    private void drawView(Canvas canvas) {
        Paint semiPaint = new Paint();
        semiPaint.setAntiAlias(true);
        semiPaint.setStyle(Paint.Style.FILL);
        semiPaint.setColor(-2007607722);
        paint = new Paint();
        int strokeWidth = AppUtil.dip2px(mContext,1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#2d7eff"));
        paint.setStrokeWidth(strokeWidth);
        // 绘制矩形区域
        Path path = new Path();
        path.moveTo(checkPoint_X((int)mLeftTopCameraPoint.getX()),checkPoint_Y((int)mLeftTopCameraPoint.getY()));
        path.lineTo(checkPoint_X((int)mRightTopCameraPoint.getX()),checkPoint_Y((int)mRightTopCameraPoint.getY()));
        path.lineTo(checkPoint_X((int)mRightBottomCameraPoint.getX()),checkPoint_Y((int)mRightBottomCameraPoint.getY()));
        path.lineTo(checkPoint_X((int)mLeftBottomCameraPoint.getX()),checkPoint_Y((int)mLeftBottomCameraPoint.getY()));
        path.close();
        // 绘制矩形
        canvas.drawPath(path, paint);

        // 绘制选区外的半透明遮罩
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        // The inverse fill type makes the same path cover everything outside the outline, leaving
        // the inside undimmed.
        canvas.drawPath(path,semiPaint);

        // Draws into an offscreen layer the size of the canvas, which is composited back at
        // restoreToCount.
        int saveLayerCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setColor(Color.parseColor("#80FFFFFF"));
        paint.setStyle(Paint.Style.FILL);
        Path circlePath = new Path();
        // 绘制四角白点
        circlePath.addCircle(checkPoint_X((int)mLeftTopCameraPoint.getX()), checkPoint_Y((int)mLeftTopCameraPoint.getY()),
                mCircleRadius, Path.Direction.CW);
        circlePath.addCircle(checkPoint_X((int)mRightTopCameraPoint.getX()), checkPoint_Y((int)mRightTopCameraPoint.getY()),
                mCircleRadius, Path.Direction.CW);
        circlePath.addCircle(checkPoint_X((int)mRightBottomCameraPoint.getX()), checkPoint_Y((int)mRightBottomCameraPoint.getY()),
                mCircleRadius, Path.Direction.CW);
        circlePath.addCircle(checkPoint_X((int)mLeftBottomCameraPoint.getX()), checkPoint_Y((int)mLeftBottomCameraPoint.getY()),
                mCircleRadius, Path.Direction.CW);
        // Under EVEN_ODD, wherever two dots overlap, the overlap is left unfilled.
        circlePath.setFillType(Path.FillType.EVEN_ODD);
        circlePath.close();
        canvas.drawPath(circlePath, paint);
        canvas.restoreToCount(saveLayerCount);
        // 绘制图片两侧的黑色区域
        drawRect(canvas);
    }

    /**
     * Fills the space beside the fitted image. With only horizontal space it draws left and right
     * bars; width 1080 and imageWidth 900 give bars over 0-90 and 990-1080. With only vertical
     * space it draws top and bottom bars. When both spaces are zero or both are positive, nothing
     * is drawn.
     */
    private void drawRect(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.black));
        Rect leftRect = null;
        Rect rightRect = null;
        if (horizontalSpace > 0 && verticalSpace == 0) {
            int leftSpace = (width - imageWidth) / 2;
            leftRect = new Rect(0, 0, leftSpace, height);
            int rightSpace = imageWidth + leftSpace;
            rightRect = new Rect(rightSpace, 0, width, height);
        } else if (horizontalSpace == 0 && verticalSpace > 0) {
            int topSpace = (height - imageHeight) / 2;
            leftRect = new Rect(0, 0, width, topSpace);
            int bottomSpace = imageHeight + topSpace;
            rightRect = new Rect(0, bottomSpace, width, height);
        }
        if (null != leftRect) {
            canvas.drawRect(leftRect,paint);
        }
        if (null != rightRect) {
            canvas.drawRect(rightRect,paint);
        }
    }

    /**
     * Display width in pixels, read on the first call and cached; a cached 0 is read again on the
     * next call.
     */
    public int getScreenPixelsWidth() {
        if(mEditPhotoAreaWidth == 0) {
            mEditPhotoAreaWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        }
        return mEditPhotoAreaWidth;
    }

    /**
     * Display height minus the status bar and 90dp, cached the same way as the width.
     */
    public int getScreenPixelsHeight() {
        if(mEditPhotoAreaHeight == 0) {
            mEditPhotoAreaHeight = mContext.getResources().getDisplayMetrics().heightPixels
                    - CardDetailUtility.getStatusBarHeight(mContext)
                    - AppUtil.dip2px(mContext,90);
        }
        return mEditPhotoAreaHeight;
    }

    /**
     * Must be set before any corner is dragged or any frame with a source is drawn, since the
     * clamp methods read its margins.
     */
    public void setEditPhoto(EditPhoto editPhoto) {
        this.mEditPhoto = editPhoto;
    }

    public CameraPoint getmLeftTopCameraPoint() {
        return mLeftTopCameraPoint;
    }

    public CameraPoint getmLeftBottomCameraPoint() {
        return mLeftBottomCameraPoint;
    }

    public CameraPoint getmRightTopCameraPoint() {
        return mRightTopCameraPoint;
    }

    public CameraPoint getmRightBottomCameraPoint() {
        return mRightBottomCameraPoint;
    }
}
