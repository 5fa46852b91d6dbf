/*
 * Runs when speaking starts. It shows the given text as the subtitle, then lets the fragment pick
 * and start the speaker icon for the current mute state.
 */
package garralio.ramin.baharsound.ui;

class SetSubtitleRunnable implements Runnable {
final AudioPlayerBarListener listener;
final String source;

SetSubtitleRunnable(AudioPlayerBarListener listener, String source)
{
    this.listener = listener;
    this.source = source;
}

@Override
public void run()
{
    this.listener.fragment.speakerText.setText(source);
    this.listener.fragment.updateSpeakerIcon();
}
}
