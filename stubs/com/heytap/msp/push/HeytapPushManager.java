// Stand-in for Heytap push's HeytapPushManager: accepts init; no push service behind it.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    /**
     * The empty body initialises nothing, unlike the real push SDK.
     */
    public static void init(Context context, boolean debug) {
    }
}
