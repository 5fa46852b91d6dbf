/*
 * Close button handler for the audio player bar. It tells the fragment's close listener, if one is
 * set, then stops the player thread and hides the bar.
 */
package garralio.ramin.baharsound.ui;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {
final AudioPlayerBarFragment fragment;

CloseClickListener(AudioPlayerBarFragment fragment)
{
    this.fragment = fragment;
}

@Override
public void onClick(View view)
{
    if(fragment.listener != null)
        fragment.listener.onCloseRequested();
    // Relies on audioPlayer being set, which updatePlayer does before it attaches this listener.
    fragment.audioPlayer.stopThread();
    fragment.playerBar.setVisibility(View.GONE);
}
}
