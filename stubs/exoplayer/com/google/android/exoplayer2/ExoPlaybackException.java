// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// a playback failure, handed to Player.EventListener.onPlayerError.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
