/*
 * Gives analytics the supplied description string unchanged and ignores the throwable.
 */
package cn.meldetro.ctrl.ga;

import com.google.analytics.tracking.android.ExceptionParser;

public class GAExceptionParser implements ExceptionParser {
    @Override
    public String getDescription(String s, Throwable throwable) {
        return s;
    }
}
