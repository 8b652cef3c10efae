/*
 * Swaps a video view for a still image when playback ends or fails. On end it also stops and
 * releases the player it reads from the outer lobbyActivity through the static getPlayer, then
 * stores null through setPlayer. On error it only logs the message and changes visibility.
 */
package renvelia.tienlen;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

// LISTENER
class PlaybackListener implements Player.Listener {

    final PlayerView playerView;
    final ImageView imageView;
    final lobbyActivity outer;

    PlaybackListener(lobbyActivity outer,  PlayerView playerView, ImageView imageView) {
        this.outer = outer;
        this.playerView = playerView;
        this.imageView = imageView;
    } 

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            playerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // Both stop and release fetch the player again through getPlayer, so setPlayer must
            // come last or these calls would get null.
            lobbyActivity.getPlayer(outer).stop();
            lobbyActivity.getPlayer(outer).release();
            lobbyActivity.setPlayer(outer, null);
        }
    }

    @Override
    public void onPlayerError(PlaybackException e) {
        Log.e("ExoPlayer", "Playback error: " + e.getMessage());
        // On error, show the fallback thumbnail
        playerView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }
}
