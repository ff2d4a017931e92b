/*
 * Routes the app at launch based on connectivity. onCreate checks
 * ConnectivityReceiver.isConnected() once and starts VersionControl when online or NoConnection
 * when offline. On each resume it also registers itself as the app-wide connectivity listener.
 */
package com.pelnoto.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ConnectionControl extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkConnection();

    }

    /**
     * The check runs once per creation, and this activity is not finished afterwards, so it stays
     * below whichever screen it started.
     */
    private void checkConnection(){
        boolean isConnected = ConnectivityReceiver.isConnected();
        if(isConnected){
            Intent intent = new Intent(ConnectionControl.this, VersionControl.class);
            startActivity(intent);
        }else {
            Intent intent2 = new Intent(ConnectionControl.this, NoConnection.class);
            startActivity(intent2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        MyApplicationMega.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

}
