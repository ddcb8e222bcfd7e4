// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// the media's structure, handed to Player.EventListener.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
