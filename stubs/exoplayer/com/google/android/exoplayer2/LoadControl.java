// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// what to buffer; the stand-in buffers nothing.
package com.google.android.exoplayer2;

public interface LoadControl {
}
