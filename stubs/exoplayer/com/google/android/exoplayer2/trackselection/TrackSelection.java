// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// the tracks chosen from a group.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
