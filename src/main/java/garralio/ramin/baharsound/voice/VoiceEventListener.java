/*
 * Receives speech start with the speaker's name, speech end, and stream stop.
 */
package garralio.ramin.baharsound.voice;

public interface VoiceEventListener
{
    void onSpeakStart(String whom);

    void onSpeakEnd();

    void onStopped();
}
