// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// makes the readers of container formats.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
