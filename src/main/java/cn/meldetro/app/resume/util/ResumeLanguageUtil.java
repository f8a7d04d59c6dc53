/*
 * Lazily created singleton that holds the language chosen for the whole resume card, Chinese by
 * default, and applies it to a context's resources. Callers use isChinese, or the helpers built on
 * it, to pick dictionary fields, status codes and prompt text. setChangeLanguage stores a new
 * language and pushes its locale into the given context. destory resets to Chinese, pushes that
 * locale, and drops the instance so the next getInstance starts fresh.
 */
package cn.meldetro.app.resume.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import cn.meldetro.ctrl.enums.ResumeLanguageEnum;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;

public class ResumeLanguageUtil {

    private static ResumeLanguageUtil instance;
    // 整个名片切换语言默认
    private volatile ResumeLanguageEnum mWholeLanguage = ResumeLanguageEnum.Ch;

    private ResumeLanguageUtil() {
    }

    public static ResumeLanguageUtil getInstance() {
        if (instance == null) {
            instance = new ResumeLanguageUtil();
        }
        return instance;
    }

    // 获取当前语言环境
    public String getLanguageStatusString(ResumeLanguageEnum statusEnum) {
        if (statusEnum == ResumeLanguageEnum.Ch) {
            return "c";
        } else {
            return "e";
        }
    }

    /**
     * Same mapping as the overload, but read from the stored language: "c" for Chinese, "e" for
     * anything else.
     */
    public String getLanguageStatusString() {
        if (isChinese()) {
            return "c";
        } else {
            return "e";
        }
    }

    // 每个字典有两种语言，返回当前语言对应的字段
    public String getDictValue(ResumeOneDict resumeOneDict) {
        if (isChinese())
            return resumeOneDict.value;
        else
            return resumeOneDict.evalue;
    }

    // 当前是否为中文
    public boolean isChinese() {
        return mWholeLanguage == ResumeLanguageEnum.Ch;
    }

    public ResumeLanguageEnum getChangeLanguage() {
        // Returns the other language; any value other than Ch maps to Ch.
        if (mWholeLanguage == ResumeLanguageEnum.Ch) {
            return ResumeLanguageEnum.En;
        } else {
            return ResumeLanguageEnum.Ch;
        }
    }

    // 提示填写中/英版根据当前情况进行判断
    public String getNotInputString(String infoString) {
        // For example, an infoString of "Name" gives "Please fill in Name" in English mode, while
        // Chinese mode appends a not-filled suffix instead.
        if (isChinese()) {
            return infoString + "未填写";
        } else {
            return "Please fill in " + infoString;
        }
    }

    public void setChangeLanguage(Context context, ResumeLanguageEnum statusEnum) {
        setChangeLanguage(statusEnum);
        setLanguageEnvironment(context);
    }

    private void setChangeLanguage(ResumeLanguageEnum statusEnum) {
        if (mWholeLanguage != statusEnum) {
            mWholeLanguage = statusEnum;
            // 切换全局
        }
    }

    public ResumeLanguageEnum getmWholeLanguage() {
        return mWholeLanguage;
    }

    /**
     * The instance reference is cleared last, after the reset locale has been applied to the
     * context.
     */
    public void destory(Context context) {
        mWholeLanguage = ResumeLanguageEnum.Ch;
        setLanguageEnvironment(context);
        instance = null;
    }

    public Context setLanguageEnvironment(Context activity) {

        return setLanguageEnvironment(activity, mWholeLanguage);
    }

    /**
     * Rewrites the context's own Resources configuration in place and returns the same context
     * object. From Android N on it also replaces the process-wide default LocaleList.
     */
    public Context setLanguageEnvironment(Context context, ResumeLanguageEnum statusEnum) {
        Resources resources = context.getResources();//获得资源对象
        Configuration config = resources.getConfiguration();//获得当前配置
        DisplayMetrics dm = resources.getDisplayMetrics();//获得显示对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = new LocaleList(statusEnum.getValue());
            LocaleList.setDefault(locales);
            config.setLocales(locales);
        } else {
            config.locale = statusEnum.getValue();
            config.setLocale(statusEnum.getValue());
        }
        resources.updateConfiguration(config, dm);
        return context;
    }

}
