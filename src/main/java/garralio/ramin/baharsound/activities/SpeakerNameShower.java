/*
 * Shows who is speaking in the chat room: it sets the name text, makes the speaking layout visible
 * and starts the speaker frame animation.
 */
package garralio.ramin.baharsound.activities;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import garralio.ramin.baharsound.R;

class SpeakerNameShower implements Runnable
{
    final ActivityChatRoom room;
    final String text;

    SpeakerNameShower(ActivityChatRoom room, String text)
    {
        this.room = room;
        this.text = text;
    }

    public void run()
    {
        room.speakingText.setText(text);
        room.speakingLayout.setVisibility(View.VISIBLE);
        // The background must be set before getBackground is cast to AnimationDrawable and
        // started.
        room.speakingImage.setBackgroundResource(R.drawable.animation_speaker);
        ((AnimationDrawable)room.speakingImage.getBackground()).start();
    }
}
