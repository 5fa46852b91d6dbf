/*
 * Callback that the audio player bar calls when its close button is tapped.
 */
package garralio.ramin.baharsound.ui;

public interface PlayerCloseListener {
    void onCloseRequested();
}
