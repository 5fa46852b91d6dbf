/*
 * Speaker icon handler that flips the audio player between muted and unmuted and sets the matching
 * static icon.
 */
package garralio.ramin.baharsound.ui;

import android.view.View;

import garralio.ramin.baharsound.R;

class SpeakerToggleListener implements android.view.View.OnClickListener {
final AudioPlayerBarFragment fragment;

SpeakerToggleListener(AudioPlayerBarFragment fragment)
{
    this.fragment = fragment;
}

@Override
public void onClick(View view)
{
    if(fragment.audioPlayer.isMuted())
    {
        fragment.audioPlayer.unmute();
        // Unmuting turns speak notifications back on so that subtitle updates resume; muting
        // leaves that setting as it is.
        fragment.audioPlayer.setNotifyOnSpeak(true);
        fragment.speakerIcon.setBackgroundResource(R.drawable.ic_speaker);
    } else
    {
        fragment.audioPlayer.mute();
        fragment.speakerIcon.setBackgroundResource(R.drawable.ic_speaker_mute);
    }
}
}
