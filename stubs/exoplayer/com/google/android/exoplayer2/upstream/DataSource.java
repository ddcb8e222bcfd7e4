// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// reads media data.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
