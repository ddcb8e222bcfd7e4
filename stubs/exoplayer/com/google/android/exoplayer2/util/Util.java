// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// small helpers.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /** The user agent that the data sources send: the application's name and the Android version. */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
