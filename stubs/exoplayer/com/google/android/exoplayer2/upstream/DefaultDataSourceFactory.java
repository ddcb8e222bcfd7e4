// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// makes data sources for http and local addresses.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }
}
