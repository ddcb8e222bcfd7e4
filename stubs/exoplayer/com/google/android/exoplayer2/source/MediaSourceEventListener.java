// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// hears of a source's loads; the stand-in loads nothing.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
