/*
 * Checks once whether the active network is connected and reports the answer through a callback on
 * the UI thread.
 */
package com.syneno.slideshow.java;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {

    public interface InternetCallback {
        void onInernetAvailable();

        void onInternetDisconnected();
    }

    public void runToCheckInternet(Activity activity, InternetCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network (null info) counts as disconnected; this check runs on the calling
        // thread.
        boolean connected = info != null && info.isConnected();
        // From the UI thread, runOnUiThread runs the callback at once.
        activity.runOnUiThread(() -> {
            if (connected) callback.onInernetAvailable();
            else callback.onInternetDisconnected();
        });
    }
}
