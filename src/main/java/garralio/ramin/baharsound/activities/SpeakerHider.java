/*
 * Hides the room's speaking indicator by making its layout invisible, so it keeps its place in the
 * layout.
 */
package garralio.ramin.baharsound.activities;

import android.view.View;

class SpeakerHider implements Runnable
{
    final ActivityChatRoom room;

    SpeakerHider(ActivityChatRoom room)
    {
        this.room = room;
    }

    public void run()
    {
        room.speakingLayout.setVisibility(View.INVISIBLE);
    }
}
