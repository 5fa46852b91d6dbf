/*
 * Runs when speaking ends. It clears the subtitle and swaps the animated speaker icon back to the
 * static mute or speaker icon that matches the player's mute state.
 */
package garralio.ramin.baharsound.ui;

import garralio.ramin.baharsound.R;

class ResetPlayerRunnable implements Runnable {
final AudioPlayerBarListener listener;

ResetPlayerRunnable(AudioPlayerBarListener listener)
{
    this.listener = listener;
}

@Override
public void run()
{
    this.listener.fragment.speakerText.setText("");
    this.listener.fragment.speakerIcon.setBackgroundResource(this.listener.fragment.audioPlayer.isMuted() ? R.drawable.ic_speaker_mute : R.drawable.ic_speaker);
}
}
