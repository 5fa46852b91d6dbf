package garralio.ramin.baharsound.util;

/**
 * Told the newest version number, on the main thread.
 */
public interface RateListener {
    void onRateReceived(double rate);
}
