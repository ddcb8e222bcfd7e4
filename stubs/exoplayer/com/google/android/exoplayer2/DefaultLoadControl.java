// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// buffer limits; the stand-in keeps none.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class DefaultLoadControl implements LoadControl {

    public static final int DEFAULT_TARGET_BUFFER_BYTES = -1;

    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                              int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds) {
    }
}
