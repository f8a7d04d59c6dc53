/*
 * Static helpers behind the wrapping view group, used in three phases: getDataWork breaks the
 * measured children into lines, fatherHeight turns those lines into an exact height spec, and
 * layoutChildren places each child. Line breaking walks a DataLoop cursor over the children in
 * index order. Layout walks a DataDraw cursor and takes children by a running index, so it relies
 * on the child count and order being unchanged since the measure pass.
 */
package cn.meldetro.module.autolinefeedview;

import android.view.View;
import android.view.ViewGroup;

public class FunUtility {
    /*------------------------------------------------- 算高宽 -------------------------------------------------*/
    static int fatherHeight(ViewGroup father, ModData.DataWork work, ModData.DataStyle style) {
        // The height is vertical padding plus every line height plus one spaceLine between
        // neighbouring lines, e.g. lines of 40 and 30 with spaceLine 8 and no padding give 78;
        // with no lines it is just the padding.
        int sum = work.lineCount.length;
        int totalHeight = father.getPaddingTop() + father.getPaddingBottom()
                + style.spaceLine * Math.max(sum - 1, 0);
        for (int i = 0; i < sum; ++i) {
            totalHeight += work.lineHeight[i];
        }
        return View.MeasureSpec.makeMeasureSpec(totalHeight, View.MeasureSpec.EXACTLY);
    }

    /*------------------------------------------------- draw -------------------------------------------------*/
    static void layoutChildren(ViewGroup father, ModData.DataWork work, ModData.DataStyle style) {
        int pxL = father.getPaddingLeft();
        int pxT = father.getPaddingTop();

        ModData.DataDraw cur = new ModData.DataDraw();
        cur.pxY = pxT;
        // idxLoop is not reset per line, so children are consumed in index order, lineCount[k] of
        // them for line k.
        for (int idYLoop = 0, idxLoop = 0; idYLoop < work.lineCount.length; ++idYLoop) {
            int cntThis = work.lineCount[idYLoop];
            int heightThis = work.lineHeight[idYLoop];
            int pxRestThis = work.lineRest[idYLoop];
            cur.pxX = pxL;
            cur.idY = idYLoop;
            layoutSpaceFirst(cur, style, cntThis, pxRestThis);
            for (int idXLoop = 0; idXLoop < cntThis; ++idXLoop, ++idxLoop) {
                cur.idX = idXLoop;
                View child = father.getChildAt(idxLoop);
                layoutChild(child, cur, style, heightThis);
                layoutSpace(cur, style, cntThis, pxRestThis);
            }
            layoutSpaceLine(cur, style, heightThis);
        }
    }

    private static void layoutChild(View child, ModData.DataDraw cur, ModData.DataStyle style, int heightThis) {
        int pxW = View.MeasureSpec.getSize(child.getMeasuredWidth());
        int pxH = View.MeasureSpec.getSize(child.getMeasuredHeight());
        int l = cur.pxX;
        int r = l + pxW;
        // t starts as the line's free height: TOP ignores it, CENTER adds half of it to the line
        // top and BOTTOM adds all of it, e.g. a 30 px child in a 50 px line sits 10 px down when
        // centred.
        int t = heightThis - pxH;
        switch (style.stVert) {
            case TOP: {
                t = cur.pxY;
                break;
            }
            case CENTER: {
                t = t / 2 + cur.pxY;
                break;
            }
            case BOTTOM: {
                t = t + cur.pxY;
                break;
            }
        }
        int b = t + pxH;
        child.layout(l, t, r, b);
        cur.pxX += pxW;     // 刷新
    }

    private static void layoutSpace(ModData.DataDraw cur, ModData.DataStyle style, int cntThis, int pxRestThis) {
        // Under AVERATE the spare width is split over the cntThis-1 gaps, e.g. 30 spare pixels and
        // 4 children add 10 per gap, and integer division may leave a few pixels at the right. The
        // step taken after a line's last child has no effect, as pxX is reset for the next line.
        cur.pxX += style.spaceWord;
        if (cntThis > 1)
            if (style.stHori == ModData.StyleHorizontal.AVERATE)
                cur.pxX += pxRestThis / (cntThis - 1);
    }

    private static void layoutSpaceFirst(ModData.DataDraw cur, ModData.DataStyle style, int cntThis, int pxRestThis) {
        // LEFT adds nothing, CENTER adds half the spare width and RIGHT adds all of it; AVERATE
        // centres only a lone child, as spreading needs two or more.
        switch (style.stHori) {
            case LEFT:
                break;
            case CENTER:
                cur.pxX += pxRestThis / 2;
                break;
            case RIGHT:
                cur.pxX += pxRestThis;
                break;
            case AVERATE:
                if (1 == cntThis) {
                    cur.pxX += pxRestThis / 2;
                }
                break;
        }
    }

    private static void layoutSpaceLine(ModData.DataDraw cur, ModData.DataStyle style, int height) {
        cur.pxY += height;
        cur.pxY += style.spaceLine;
    }

    /*------------------------------------------------- 断行 -------------------------------------------------*/
    static ModData.DataWork getDataWork(ViewGroup father, int widthMeasureSpec, ModData.DataStyle style) {
        ModData.DataLoop loop = new ModData.DataLoop();
        loop.father = father;
        loop.maxCount = father.getChildCount();
        loop.maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - father.getPaddingLeft() - father.getPaddingRight();
        int[] lineCount = new int[loop.maxCount];  // 每行的孩子数
        int[] lineHeight = new int[loop.maxCount];    // 每行高度
        int[] lineRest = new int[loop.maxCount];    // 每行余的像素(可以调整每行孩子总宽度,使铺满)

        // Step 1. 断行
        int i = 0;
        // Each successful cutLineEnd leaves one finished line in loop; it returns false once every
        // child is placed, so i ends as the line count.
        for (; cutLineEnd(loop, style); ++i) {
            lineCount[i] = loop.lineCount;
            lineHeight[i] = loop.lineHeight;
            lineRest[i] = loop.lineRest;
        }

        // Step 2. 调整高度
        if (style.sameLineHeight) {    // 同行一样高
            int maxHeight = 0;
            for (int j = 0; j < i; ++j) {
                if (lineHeight[j] > maxHeight)
                    maxHeight = lineHeight[j];
            }
            for (int j = 0; j < i; ++j) {
                lineHeight[j] = maxHeight;
            }
        }

        // Step 3 调整数组
        ModData.DataWork work = new ModData.DataWork();
        work.lineCount = new int[i];
        work.lineHeight = new int[i];
        work.lineRest = new int[i];
        System.arraycopy(lineCount, 0, work.lineCount, 0, i);
        System.arraycopy(lineHeight, 0, work.lineHeight, 0, i);
        System.arraycopy(lineRest, 0, work.lineRest, 0, i);
        return work;
    }

    private static boolean cutLineEnd(ModData.DataLoop loop, ModData.DataStyle style) {
        if (loop.startIndex < loop.maxCount) {
            loop.startWidth = 0;
            loop.lineCount = 0;
            loop.lineHeight = 0;
            // Each child taken subtracts its width plus a trailing spaceWord, and this extra
            // spaceWord cancels the last child's, e.g. maxWidth 100, spaceWord 10 and children of
            // 30 and 40 leave 110 - 40 - 50 = 20 spare.
            loop.lineRest = loop.maxWidth + style.spaceWord;    // 因为适应后面会减
            while (cutChildOne(loop, style.spaceWord)) {
            }
            return true;
        } else
            return false;
    }

    private static boolean cutChildOne(ModData.DataLoop loop, int spaceWord) {
        if (loop.startIndex < loop.maxCount) {
            View child = loop.father.getChildAt(loop.startIndex);
            int w = View.MeasureSpec.getSize(child.getMeasuredWidth());
            int h = View.MeasureSpec.getSize(child.getMeasuredHeight());
            w = Math.min(w, loop.maxWidth);       // 防止孩子超过最大宽度
            // the first child of a line is always taken, so a full-width child still gets its own line
            if (loop.lineCount == 0 || loop.startWidth + w < loop.maxWidth) {
                // startWidth already counts a spaceWord after each earlier child, and a child fits
                // only if it ends strictly before maxWidth, e.g. maxWidth 100, spaceWord 10 and
                // one 50 px child give startWidth 60, so a 40 px child starts a new line while a
                // 39 px child joins.
                ++loop.startIndex;
                ++loop.lineCount;
                loop.startWidth += w + spaceWord;
                loop.lineRest -= w + spaceWord;
                if (h > loop.lineHeight)
                    loop.lineHeight = h;
                return true;
            }
        }
        return false;
    }
}
