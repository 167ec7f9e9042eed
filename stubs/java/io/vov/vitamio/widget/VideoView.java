/*
 * Stand-in for Vitamio's VideoView (a native player that no registry serves): Android's own
 * VideoView with Vitamio's listener forms, buffer size and video layout calls.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    public static final int VIDEO_LAYOUT_SCALE = 1;

    private android.media.MediaPlayer player;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Android's player sizes its own buffer, so the size is not handed on.
     */
    public void setBufferSize(int bufSize) {
    }

    /**
     * Android's VideoView scales the video to its box, keeping the aspect ratio, at each layout.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        requestLayout();
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                player = mp;
                listener.onPrepared(new MediaPlayer());
            }
        });
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(new MediaPlayer(), what, extra);
            }
        });
    }

    public void setOnBufferingUpdateListener(final MediaPlayer.OnBufferingUpdateListener listener) {
        if (player != null) {
            player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                    listener.onBufferingUpdate(new MediaPlayer(), percent);
                }
            });
        }
    }
}
