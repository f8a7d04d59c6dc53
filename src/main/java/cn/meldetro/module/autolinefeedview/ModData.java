/*
 * Holds the enums and plain data holders shared by the wrapping view and its helpers. DataStyle
 * carries the user's spacing and alignment settings, DataWork holds the per-line results of a
 * measure pass, and DataLoop and DataDraw are the cursors used while breaking lines and while
 * laying them out.
 */
package cn.meldetro.module.autolinefeedview;

import android.view.ViewGroup;

public class ModData {
    public enum StyleVertical { TOP, CENTER, BOTTOM }
    /**
     * AVERATE spreads a line's spare width over the gaps between its children.
     */
    public enum StyleHorizontal { LEFT, CENTER, RIGHT,AVERATE }


    /*------------------------------------ 给用户的参数 ------------------------------------*/
    static class DataStyle {
        int spaceWord = 0;
        int spaceLine = 0;
        StyleHorizontal stHori = StyleHorizontal.LEFT;
        StyleVertical stVert = StyleVertical.TOP;
        boolean sameLineHeight = false;
    }


    /*------------------------------------ 中间结果 ------------------------------------*/
    static class DataWork {
        int[] lineCount;  // 每行的孩子数
        int[] lineHeight;    // 每行高度
        int[] lineRest;    // 每行余的像素
    }


    static class DataLoop {
        ViewGroup father;
        int maxWidth;
        int maxCount;
        int startIndex;    // 某一行开始的孩子序号
        int startWidth;    // 某一行开始宽度
        int lineCount;    // 当前行的孩子数量
        int lineHeight;    // 当前行的最大高度
        int lineRest;    // 当前行剩余的宽度
    }


    static class DataDraw {
        int idX;   // 当前行的(0 ... n-1)
        int idY;    // 当前第几行
        int pxX;
        int pxY;
    }
}
