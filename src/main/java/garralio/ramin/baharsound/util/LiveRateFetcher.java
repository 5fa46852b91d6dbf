package garralio.ramin.baharsound.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.application.G;

/**
 * Reads the newest version number from the update URL setting; a failed fetch hands nothing on.
 */
public class LiveRateFetcher extends Thread {

    private RateListener listener;

    public LiveRateFetcher setListener(RateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    G.context.getString(R.string.update_url)).openConnection();
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(7000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            final double rate = Double.parseDouble(reader.readLine().trim());
            reader.close();
            connection.disconnect();
            G.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRateReceived(rate);
                }
            });
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
