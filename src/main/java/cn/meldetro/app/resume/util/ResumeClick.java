/*
 * Click listener that passes a click to its callback only when more than a second has gone by
 * since the last accepted click and ResumeCommonUtil still allows clicks for this resume id.
 */
package cn.meldetro.app.resume.util;

import android.view.View;

import java.util.Calendar;

public class ResumeClick implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;
    private String resumeId = "";
    private onClick onResumeClick;

    public ResumeClick(String resumeId, onClick onResumeClick) {
        this.lastClickTime = 0;
        this.resumeId = resumeId;
        this.onResumeClick = onResumeClick;
    }

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // The time is stored before the id check, so a click that ResumeCommonUtil refuses
            // still starts a new one-second window.
            lastClickTime = currentTime;
            if (ResumeCommonUtil.canClick(resumeId)) {
                if (onResumeClick != null) {
                    onResumeClick.onResumeClick(view);
                }
            }
        }
    }

    public void setOnClick(onClick onResumeClick) {
        this.onResumeClick = onResumeClick;
    }

    public interface onClick {
        public void onResumeClick(View view);
    }
}
