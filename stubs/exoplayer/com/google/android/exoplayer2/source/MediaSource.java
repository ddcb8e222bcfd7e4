// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// a source of media.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /** The address that this source was made from. */
    Uri getUri();
}
