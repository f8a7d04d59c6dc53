/*
 * Sets or clears the trailing type icon on a job title. A nonzero isjycase shows the hunter icon,
 * zero removes it, and the gap before the icon is 4 dp.
 */
package cn.meldetro.app.elite.util;

import android.content.Context;
import android.widget.TextView;

import cn.meldetro.activity.R;

/**
 * 职位名称后的类型标记：猎头职位（isjycase不为0）显示标记，企业直招职位不显示。
 */
public class ViewShowUtil {

    public static void showQiLieIcon(Context context, TextView caseNameTV, int isjycase) {
        // Resource id 0 clears the end drawable, so a recycled row does not keep an earlier icon.
        int icon = isjycase != 0 ? R.drawable.job_hunter_case_icon : 0;
        caseNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        caseNameTV.setCompoundDrawablePadding((int) (4 * context.getResources().getDisplayMetrics().density));
    }
}
