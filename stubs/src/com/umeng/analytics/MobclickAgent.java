/* Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the static calls the app makes, doing nothing; no analytics is collected. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    /**
     * Umeng starts session timing here; this stub doesn't.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
