// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// the readers of the usual container formats.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
