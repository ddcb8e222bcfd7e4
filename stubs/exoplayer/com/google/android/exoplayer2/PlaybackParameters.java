// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// playback speed and pitch, handed to Player.EventListener.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
