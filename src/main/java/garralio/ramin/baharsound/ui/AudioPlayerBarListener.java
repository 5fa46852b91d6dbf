/*
 * Receives speak events from the audio player and posts the matching bar update to G.mainHandler.
 */
package garralio.ramin.baharsound.ui;

import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.voice.VoiceEventListener;

class AudioPlayerBarListener implements VoiceEventListener {
final AudioPlayerBarFragment fragment;

AudioPlayerBarListener(AudioPlayerBarFragment fragment)
{
    this.fragment = fragment;
}

@Override
public void onSpeakEnd()
{
    G.mainHandler.post(new ResetPlayerRunnable(this));
}

@Override
public void onSpeakStart(String s)
{
    // The subtitle and the animated icon appear after a 200 ms delay.
    G.mainHandler.postDelayed(new SetSubtitleRunnable(this, s), 200L);
}

/**
 * Stop events change nothing on the bar.
 */
@Override
public void onStopped()
{
}
}
