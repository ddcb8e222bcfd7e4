// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// plays another source over and over.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class LoopingMediaSource implements MediaSource {

    private final MediaSource source;

    public LoopingMediaSource(MediaSource source) {
        this.source = source;
    }

    @Override
    public Uri getUri() {
        return source.getUri();
    }
}
