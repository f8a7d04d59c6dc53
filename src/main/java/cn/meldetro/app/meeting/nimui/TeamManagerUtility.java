/*
 * Fills a LinearLayout row with a title and an optional grey detail line, then wires up a shared
 * click listener.
 */
package cn.meldetro.app.meeting.nimui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.Team;

/**
 * 群资料页的设置行：填入标题（和说明），以行的id为tag交给同一个点击监听。
 */
public class TeamManagerUtility {

    /**
     * Only the title is shown; meetid and team are not read.
     */
    public static void setButton(String meetid, Team team, LinearLayout button, String title, View.OnClickListener listener) {
        setItem(button, title, null, listener);
    }

    public static void setManagerItem(Context context, LinearLayout item, int titleId, int detailId, View.OnClickListener listener) {
        setItem(item, context.getString(titleId), context.getString(detailId), listener);
    }

    private static void setItem(LinearLayout item, String title, String detail, View.OnClickListener listener) {
        // Clears the row first, so calling this again does not add duplicate text views.
        item.removeAllViews();
        item.setOrientation(LinearLayout.VERTICAL);
        // 14 dp of padding on every side.
        int padding = (int) (14 * item.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        TextView titleTV = new TextView(item.getContext());
        titleTV.setText(title);
        titleTV.setTextColor(0xff333333);
        item.addView(titleTV);
        if (detail != null) {
            TextView detailTV = new TextView(item.getContext());
            detailTV.setText(detail);
            detailTV.setTextColor(0xff999999);
            item.addView(detailTV);
        }
        // The tag is the row's view id, boxed as an Integer, so one listener can tell the rows
        // apart with getTag.
        item.setTag(item.getId());
        item.setOnClickListener(listener);
    }
}
