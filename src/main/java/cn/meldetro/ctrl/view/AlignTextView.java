/*
 * Draws a plain String text itself, spreading each wrapped line across the view's inner width by
 * adding equal gaps between characters. The last line is left as is, unless the text has only one
 * line and alignOnlyOneLine is set. onDraw walks the framework Layout line by line and hands the
 * lines to drawScaledText, which places characters one at a time.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.meldetro.activity.R;

/**
 * 撑开textview的width,两端对齐;
 */
public class AlignTextView extends AppCompatTextView {

    // 如果只有一行是否对齐,默认不对齐
    private boolean alignOnlyOneLine;

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);
        // Reads the first attribute of the AlignTextView styleable; it is off when the attribute
        // is absent.
        alignOnlyOneLine = ta.getBoolean(0, false);
        ta.recycle();

        // onDraw paints through getPaint(), so the XML text color is copied onto that paint here.
        setTextColor(getCurrentTextColor());
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Keeps the paint used by the manual drawing in step with the color set through the
        // framework.
        getPaint().setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        // 如果不是String类型的交还个父类绘制
        if (!(text instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        String string = (String) text;
        Layout layout = getLayout();

        int padding = getPaddingTop();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            // 获取基线
            int lineBaseline = layout.getLineBaseline(i) + padding;
            // 获取这行文字的起始位置
            int lineStart = layout.getLineStart(i);
            // 获取这行文字的结束位置
            int lineEnd = layout.getLineEnd(i);

            if (alignOnlyOneLine && lineCount == 1) {
                drawScaledText(canvas, string.substring(lineStart, lineEnd), lineBaseline, StaticLayout.getDesiredWidth(string, lineStart, lineEnd, getPaint()));
            } else {
                if (i == lineCount - 1) {
                    // The last line is drawn from its start to the end of the text at the left
                    // padding, and the loop stops.
                    canvas.drawText(string.substring(lineStart), getPaddingLeft(), lineBaseline, getPaint());
                    break;
                } else {
                    drawScaledText(canvas, string.substring(lineStart, lineEnd), lineBaseline, StaticLayout.getDesiredWidth(string, lineStart, lineEnd, getPaint()));
                }
            }

        }
    }

    /**
     * @param lineWidth    　不超过textview的width，即是：paddingLeft+line的宽度+paddingRight=width
     */
    private void drawScaledText(Canvas canvas, String line, float lineBaseline, float lineWidth) {
        // An empty line draws nothing.
        if (line.length() < 1) {
            return;
        }
        float x = getPaddingLeft();

        // A line ending in a newline is a paragraph end and is drawn without stretching, like the
        // final line.
        boolean lessThanOnePage = line.charAt(line.length() - 1) == '\n';

        // The gaps between characters are one fewer than the characters; a single character has no
        // gap and is drawn plainly.
        int blankCount = line.length() - 1;

        if (lessThanOnePage || blankCount == 0) {
            canvas.drawText(line, x, lineBaseline, getPaint());
            return;
        }
        //一行剩余的空格(宽度)数
        float leftWidth = getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight();
        // Example: a 300-pixel-wide view with 10 pixels of padding on each side and a 200-pixel
        // line of 5 characters leaves 80 pixels, so each of the 4 gaps gets 20.
        float everyWidth = leftWidth / blankCount;

        for (int i = 0; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());

            canvas.drawText(c, x, lineBaseline, getPaint());

            // Each character's own width plus the extra gap moves the pen, so the last character
            // ends at the right padding.
            x += cw + everyWidth;
        }
    }

}
