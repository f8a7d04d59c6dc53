/*
 * Process-wide static flags: a module marker, and a click lock that blocks clicks for resume ids
 * marked as being handled.
 */
package cn.meldetro.app.resume.util;

import android.content.Context;

import cn.meldetro.app.resume.EditResumeInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class ResumeCommonUtil {
    private static List<String> handleResumeId = new ArrayList<>();
    // 是否在该模块中
    public static boolean isInResumeModule = false;
    private static boolean canClick = true;

    // 是否为需要语言修改的 Activity
    public static boolean isNeedLanguageChange(Context activity) {
        if (activity instanceof EditResumeInfoActivity) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean canClick(String resumeId) {
        // Ids never marked always pass; all marked ids share the single canClick flag.
        if (handleResumeId.contains(resumeId))
            return canClick;
        else {
            return true;
        }
    }

    /**
     * Passing true adds the id (repeats are kept) and locks. Passing false unlocks and forgets
     * every id, but only when currently locked.
     */
    public static void setHandledResume(String resumeId, boolean handleId) {
        if (handleId) {
            handleResumeId.add(resumeId);
            canClick = false;
        } else {
            if (!canClick) {
                canClick = true;
                handleResumeId.clear();
            }
        }
    }
}
