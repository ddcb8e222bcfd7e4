// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// a player that decodes nothing. prepare() reports buffering, then ready, on the main thread;
// the position moves only by seekTo.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private long positionMs;

    public void prepare(MediaSource source) {
        mediaSource = source;
        positionMs = 0;
        report(STATE_BUFFERING);
        report(STATE_READY);
    }

    private void report(final int state) {
        final MediaSource source = mediaSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source != mediaSource) {
                    return; // stopped, released or prepared again meanwhile
                }
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    /** The source that prepare() was last given, or null once stopped or released. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void stop() {
        mediaSource = null;
    }

    public void release() {
        stop();
        listeners.clear();
    }
}
