/*
 * Maps each resume language constant to a Locale: En to English, Ch to China.
 */
package cn.meldetro.ctrl.enums;

import java.util.Locale;

public enum ResumeLanguageEnum {
    En(Locale.ENGLISH),Ch(Locale.CHINA);

    private Locale value;

    private ResumeLanguageEnum(Locale iv)
    {
        value = iv;
    }
    public final Locale getValue()
    {
        return value;
    }
}
