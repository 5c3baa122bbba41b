/*
 * A surface view that plays one asset file through a MediaPlayer. setVideo stores the file
 * descriptor, surfaceCreated builds, prepares and starts the player on the new surface, and the
 * end of playback releases the player and detaches the view from its parent.
 */
package com.quadania.loltd;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Plays one video asset once its surface exists, then leaves its parent when the video ends.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {
    private AssetFileDescriptor m_video = null;
    private MediaPlayer m_player = null;

    /**
     * The id lets the caller find the view again with findViewById.
     */
    public VideoView(Context context, int videoID) {
        super(context);
        setId(videoID);
        getHolder().addCallback(this);
    }

    /**
     * Must be called before the surface is created, since surfaceCreated reads this descriptor's
     * file, offset and length.
     */
    public void setVideo(AssetFileDescriptor video) {
        m_video = video;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            m_player = new MediaPlayer();
            m_player.setDataSource(m_video.getFileDescriptor(), m_video.getStartOffset(), m_video.getLength());
            m_player.setDisplay(holder);
            m_player.setOnCompletionListener(this);
            // prepare() is synchronous here, so start() can follow at once; on IOException the
            // trace is printed and the view stays in place without playback.
            m_player.prepare();
            m_player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Clearing the field after release makes a second call, as from completion and then
     * surfaceDestroyed, do nothing.
     */
    private void release() {
        if (m_player != null) {
            m_player.release();
            m_player = null;
        }
    }
}
