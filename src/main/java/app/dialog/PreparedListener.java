/*
 * Starts a MediaPlayer as soon as its asynchronous preparation finishes. Every mode does the same,
 * so mode has no effect on playback.
 */
package app.dialog;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final int mode;

    public PreparedListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        switch (mode) {
            case 0:
                mp.start();
                break;
            default:
                mp.start();
        }
    }
}
