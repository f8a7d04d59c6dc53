/*
 * TextView that scrolls its own content back and forth by posting itself as a Runnable every speed
 * milliseconds. On the first draw it measures the text once and sets scroll when the text is wider
 * than the screen width minus 36 dp and 25 dp. start begins the ticks and stop removes them. The
 * context must be an Activity, because the window width is read through it.
 */
package cn.meldetro.app.main.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ScreenUtils;

public class MarqueeText extends TextView implements Runnable {
    private Context context;
    /**滚动速度*/
    private int speed = 50;
    /**滚动状态*/
    private boolean scroll = false;
    /**向左向右标志*/
    private boolean goRight = false;

    /**内容宽度*/
    private int contentWidth = 0;
    /**当前滚动位置*/
    private int scrollToX = 0;

    /**
     * Guards the measurement so it runs only once. setMeasure(false) clears it and forces a new
     * measurement, for example after the text changes.
     */
    private boolean isMeasureContentWidth = false;

    public MarqueeText(Context context) {
        super(context);

        this.context = context;
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getTextWidthIf();
    }

    /**
     * 是否在滚动状态
     * @return
     */
    public boolean getIsScroll(){
        return this.scroll;
    }

    /**
     * 测量内容宽度，返回是否需要滚动
     */
    private boolean getTextWidthIf(){
        if(!isMeasureContentWidth){//获取内容的宽度只执行一次
            getTextWidth();
            // For example, on a 1080-pixel display at density 3, 61 dp is 183 pixels. The text
            // then scrolls only when it is wider than 897 pixels.
            int windowWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()-AppUtil.dip2px(context, 36)
                    -AppUtil.dip2px(context, 25);
            isMeasureContentWidth = true;
            scroll = contentWidth > windowWidth;
        }
        return scroll;
    }

    /**
     * 获取内容的宽
     */
    private void getTextWidth() {
        Paint paint = this.getPaint();
        String str = this.getText().toString();
        contentWidth = (int) paint.measureText(str);
    }

    @Override
    public void run() {
        // Each tick moves 5 pixels, applies the position through start(false) and schedules the
        // next tick. The loop runs until stop is called.
        go_rolled();
        start(false);
    }

    private void go_rolled() {
        if(goRight){
            scrollToX -= 5;
        }else{
            scrollToX += 5;
        }
        // The turn point is the content width minus the screen width minus 71 dp. Direction flips
        // 300 ms later, so the text keeps moving about 6 more ticks (30 pixels) past either bound.
        if(scrollToX >= contentWidth - (ScreenUtils.getScreenWidth(context)-AppUtil.dip2px(context, 71))){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goRight = true;
                }
            },300);
        }else if(scrollToX < 0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goRight = false;
                }
            },300);
        }
    }
    /**
     * 跑起来
     */
    public void start(boolean restart) {
        // Calls scrollTo right away and posts the next tick. Scrolling starts even if getIsScroll
        // is false, so callers are expected to check it first.
        if(restart) reStart();
        scrollTo(scrollToX, 0);
        postDelayed(this, speed);
    }

    /**
     * 重新开始
     */
    private void reStart() {
        scrollToX = 0;
    }

    /**
     * 停止滚动
     */
    public void stop() {
        removeCallbacks(this);
    }

    /**
     * Passing false clears the measured flag, so the width and the scroll decision are computed
     * again. The method returns that result.
     */
    public boolean setMeasure(boolean isMeasureContentWidth){
        this.isMeasureContentWidth=isMeasureContentWidth;
        return getTextWidthIf();
    }

}
