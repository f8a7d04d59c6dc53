/*
 * Draws the text through a moving linear gradient so that a white highlight band sweeps across it.
 * onSizeChanged builds the gradient and a Matrix and installs the gradient as the text paint's
 * shader. onDraw then shifts the matrix and schedules the next redraw, so the animation only
 * starts once a size has been set.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 渐变文字
 */
public class GradientTextView extends androidx.appcompat.widget.AppCompatTextView {

    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private Matrix mMatrix;

    private int mViewWith = 0;

    private int mGradientSize = 0;
    private int mTranslate = 0;

    /**
     * Pixels the gradient moves per frame.
     */
    private int delta = 15;

    public GradientTextView(Context context) {

        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Math.max(length(), 1);

        if (mMatrix != null) {
            float mTextWidth = getPaint().measureText(getText().toString());
            mTranslate += delta;

            // Wraps back to the start after passing the text width: with a width of 100, the
            // offset goes 15, 30 … 90, then 105 exceeds 101 and resets to 0.
            if(mTranslate > mTextWidth + 1 || mTranslate < 1){
                mTranslate = 0;
            }

            mMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mMatrix);

            // Redraws about every 300 ms, keeping the sweep running for as long as the view keeps
            // drawing.
            postInvalidateDelayed(300);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mPaint = getPaint();
        mMatrix = new Matrix();

        String speech = getText().toString();
        // Gradient width is one average character; empty text gives a width of 0.
        float lengthPerChar = mPaint.measureText(speech) / Math.max(speech.length(), 1);
        // The colours are text, white, text at 0.3, 0.5 and 0.7, and CLAMP extends the text colour
        // beyond the ends, leaving one white band. The text is measured only here, so later text
        // changes keep the old width until the next size change.
        mLinearGradient = new LinearGradient(0, 0, lengthPerChar, getHeight(), new int[]{getCurrentTextColor(), Color.WHITE, getCurrentTextColor()}, new float[]{0.3f, 0.5f, 0.7f}, Shader.TileMode.CLAMP);
        // 这块可以尝试设置多种渐变模式，来看看不同的渐变效果
        mPaint.setShader(mLinearGradient);
    }
}
