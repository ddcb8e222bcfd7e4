// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// chooses tracks through a TrackSelection.Factory.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
