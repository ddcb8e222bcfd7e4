// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// the tracks that a source offers.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
