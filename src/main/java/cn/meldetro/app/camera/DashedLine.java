/*
 * Draws a dashed white rectangle inset from the view's edges. onDraw builds four separate paths,
 * converting dp paddings to pixels with dip2px and the density from getScreenScale. The right edge
 * is measured from the screen width, not the view width, while the bottom edge uses the view
 * height. A static helper separately reports whether the device shows an on-screen navigation bar.
 */
package cn.meldetro.app.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Method;

public class DashedLine extends View {

    Context mContext;

    /**
     * The paddings and dash length are in dp and pass through dip2px before use.
     */
    private double leftPad = 20; // 左右内边距
    private double topPad = 24; // 上内边距
    private double bottomPad = 16; // 下内边距
    private float dipPad = 8; // 虚线长度
    public DashedLine(Context context, AttributeSet atts) {
        super(context, atts);
        mContext = context;
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint mPaint = new Paint();
        // 先画布局的上部分的虚线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // The stroke width is 3 pixels, not dp.
        mPaint.setStrokeWidth(3);
        Path headPath = new Path();
        headPath.moveTo(dip2px(leftPad), dip2px(topPad));
        // The right end uses the full screen width, so it sits 20dp inside the view's right side
        // only when the view spans the screen.
        headPath.lineTo(getScreenPixelsWidth()-dip2px(leftPad), dip2px(topPad));
        // Four equal entries give an 8dp dash, then an 8dp gap, repeated. Phase 1 shifts the
        // pattern start by one pixel. The same effect is rebuilt for each side.
        mPaint.setPathEffect(new DashPathEffect(new float[] { dip2px(dipPad),dip2px(dipPad),dip2px(dipPad),dip2px(dipPad)  }, 1));
        canvas.drawPath(headPath, mPaint);

        // 画布局的左边部分的虚线
        Path leftPath = new Path();
        leftPath.moveTo(dip2px(leftPad), dip2px(topPad));
        // The 16dp bottom inset is taken from the view height, so the frame follows the view
        // vertically.
        leftPath.lineTo(dip2px(leftPad), getHeight()-dip2px(bottomPad));
        mPaint.setPathEffect(new DashPathEffect(new float[] { dip2px(dipPad),dip2px(dipPad),dip2px(dipPad),dip2px(dipPad) }, 1));
        canvas.drawPath(leftPath, mPaint);

        // 画布局的右边部分的虚线
        Path rightPath = new Path();
        rightPath.moveTo(getScreenPixelsWidth()-dip2px(leftPad), dip2px(topPad));
        rightPath.lineTo(getScreenPixelsWidth()-dip2px(leftPad), getHeight()-dip2px(bottomPad));
        mPaint.setPathEffect(new DashPathEffect(new float[] { dip2px(dipPad),dip2px(dipPad),dip2px(dipPad),dip2px(dipPad) }, 1));
        canvas.drawPath(rightPath, mPaint);

        // 画布局的底部的虚线
        Path bottomPath = new Path();
        bottomPath.moveTo(dip2px(leftPad), getHeight()-dip2px(bottomPad));
        bottomPath.lineTo(getScreenPixelsWidth()-dip2px(leftPad), getHeight()-dip2px(bottomPad));
        mPaint.setPathEffect(new DashPathEffect(new float[] { dip2px(dipPad),dip2px(dipPad),dip2px(dipPad),dip2px(dipPad) }, 1));
        canvas.drawPath(bottomPath, mPaint);
    }

    /**
     * 将dip转换为px
     * @param dip 需要转换的dip
     * @return 对应的px值
     */
    public int dip2px(double dip)
    {
        // Rounds to nearest by adding 0.5 before truncating. At density 1.5, 8dp gives 12.5,
        // truncated to 12, and 20dp gives 30.
        return (int) ((dip * getScreenScale()) + 0.5);
    }

    /**
     * 取得屏幕密度
     * @return 屏幕的密度
     */
    public float getScreenScale()
    {
        try {
            // Any failure reading the density falls back to 1.0, so dp equal pixels.
            return this.mContext.getResources().getDisplayMetrics().density;
        }
        catch (Throwable t) {
            return 1.0f;
        }
    }

    /**
     * 获取屏幕的宽度(px)
     *
     * @return 表示屏幕宽的像素数
     */
    public int getScreenPixelsWidth()
    {
        return this.mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度(px)
     *
     * @return 表示屏幕高的像素数
     */
    public int getScreenPixelsHeight()
    {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 检测当前手机是否有虚Home键(虚拟按键的情况)
     * true有，false没有
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // This is a framework bool resource. The lookup returns 0 when it is absent, leaving the
        // default false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // Any reflection failure is ignored and the resource result stands.
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // Reads a system property by reflection: "1" forces false, "0" forces true, and
            // anything else keeps the resource value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }


}
