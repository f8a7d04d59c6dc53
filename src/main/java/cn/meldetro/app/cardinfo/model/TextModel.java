/*
 * One text line of the detail list: a title, content and icon, plus a lineType taken from the
 * separator constants that defaults to LONG_LINE; NONE_ICON is the only negative constant.
 */
package cn.meldetro.app.cardinfo.model;

public class TextModel {

    public  static final int NONE_LINE = 111;
    public static final int LONG_LINE = 222;
    public static final int SHORT_LINE = 333;
    public static final int SPACE_LINE = 444;
    public static final int GIF_ICON = 666;
    public static final int NONE_ICON = -555;

    public Integer lineType = LONG_LINE;
    public String title;
    public String content;
    public int icon;
    public String type;


}
