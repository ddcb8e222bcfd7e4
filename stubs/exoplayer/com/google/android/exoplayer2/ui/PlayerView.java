// Stand-in for ExoPlayer 2, the video renderer (no served version has the API that MainActivity calls):
// the view that shows a player's picture; the stand-in's picture stays black.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** The stand-in has no playback controls to show. */
    public void setUseController(boolean useController) {
    }

    /** The stand-in has no picture to fit. */
    public void setResizeMode(int resizeMode) {
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
