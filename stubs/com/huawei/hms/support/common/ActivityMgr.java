// Stand-in for Huawei HMS's ActivityMgr: accepts the application it is given; no push service behind it.
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    /**
     * The empty body keeps nothing, unlike HMS, which tracks the application's activities.
     */
    public void init(Application application) {
    }
}
