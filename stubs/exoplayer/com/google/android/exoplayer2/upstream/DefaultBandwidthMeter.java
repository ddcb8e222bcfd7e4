// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// measures the bandwidth of loads.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
