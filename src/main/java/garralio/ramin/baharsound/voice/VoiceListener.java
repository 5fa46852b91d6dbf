/*
 * Receives the speaker named in each voice packet and a tick before each read.
 */
package garralio.ramin.baharsound.voice;

public interface VoiceListener
{
    void onSpeaker(String whom);

    void onReceiveTick();
}
