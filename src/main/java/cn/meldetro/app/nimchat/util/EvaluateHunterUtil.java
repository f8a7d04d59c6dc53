/*
 * Maps a 0 to 5 star rating to a localized title and to one of three page codes: no stars, fewer
 * than four, or four and more.
 */
package cn.meldetro.app.nimchat.util;

import android.content.Context;

import cn.meldetro.activity.R;

//评价猎头工具类
public class EvaluateHunterUtil {
    public static final int PAGE_LOW_STAR=102;     //点亮星星小于4颗显示页面
    public static final int PAGE_HIGH_STAR=103;    //点亮星星不少于4颗显示页面
    public static final int PAGE_ZERO=101;         //没有点亮星星显示页面
    public static final int STAR_FIVE=5;
    public static final int STAR_FOUR=4;
    public static final int STAR_THREE=3;
    public static final int STAR_TWO=2;
    public static final int STAR_ONE=1;
    public static final int STAR_ZERO=0;

    /**
     * 根据不同的星星等级显示不同的title
     * @param context
     * @param starRating
     * @return
     */
    public static String getEvaluateTitle(Context context,int starRating){
        // Starting from the zero-star title makes it the result for any rating outside 0 to 5,
        // such as -1 or 7, because none of the checks below match.
        String title = context.getString(R.string.zero_star_title);
        if (starRating==STAR_ZERO){
            title= context.getString(R.string.zero_star_title);
        }
        if (starRating==STAR_ONE){
            title= context.getString(R.string.one_star_title);
        }
        if (starRating==STAR_TWO){
            title= context.getString(R.string.two_star_title);
        }
        if (starRating==STAR_THREE){
            title= context.getString(R.string.three_star_title);
        }
        if (starRating==STAR_FOUR){
            title= context.getString(R.string.four_star_title);
        }
        if (starRating==STAR_FIVE){
            title= context.getString(R.string.five_star_title);
        }
        return title;
    }

    /**
     * 根据不同的星星等级识别跳到哪个页面
     * @param starRating
     * @return
     */
    public static int getPageType(int starRating){
        // For example, 0 gives PAGE_ZERO (101), 1 to 3 give PAGE_LOW_STAR (102), and 4 or 5 give
        // PAGE_HIGH_STAR (103); negative ratings fall into the low branch and ratings above 5 into
        // the high branch.
        if (starRating==STAR_ZERO){
            return PAGE_ZERO;
        }
        else if (starRating<STAR_FOUR){
            return PAGE_LOW_STAR;
        }
        else {
            return PAGE_HIGH_STAR;
        }
    }
}
