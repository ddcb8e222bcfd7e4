// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// hands out buffer memory; the stand-in buffers nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultAllocator {

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
