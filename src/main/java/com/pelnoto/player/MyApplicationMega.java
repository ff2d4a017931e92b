/*
 * Application subclass that keeps a static reference to itself. It registers a
 * ConnectivityReceiver for connectivity-change broadcasts for the life of the process.
 */
package com.pelnoto.player;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class MyApplicationMega extends Application {

    private static MyApplicationMega mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplicationMega getInstance() {
        return mInstance;
    }

    /**
     * Writes a single static slot, so each call replaces the previous listener. Activities call
     * this in onResume, so the last one resumed is the one notified.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
