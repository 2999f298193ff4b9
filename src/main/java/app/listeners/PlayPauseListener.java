/*
 * Toggle for the activity's media player: a click pauses audio that is playing or starts audio
 * that is not. It then swaps the icon to play or pause to match.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.AddMusicActivity;

public class PlayPauseListener implements View.OnClickListener {

    public final AddMusicActivity activity;
    public final ImageView imageView;

    public PlayPauseListener(AddMusicActivity addMusicActivity, ImageView imageView) {
        this.activity = addMusicActivity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {

        // Branches on the player's own state rather than on the icon, so a click always does the
        // opposite of what the player is doing.
        if(activity.mediaPlayer.isPlaying()){
            this.activity.mediaPlayer.pause();
            this.imageView.setImageResource(R.drawable.icon_play);
        }else{
            this.activity.mediaPlayer.start();
            this.imageView.setImageResource(R.drawable.icon_pause);
        }


    }
}
