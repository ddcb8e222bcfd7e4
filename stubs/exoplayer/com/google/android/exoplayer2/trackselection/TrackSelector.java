// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// chooses the tracks that the renderers play.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
