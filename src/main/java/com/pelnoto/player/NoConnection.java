/*
 * Only shows the no_connection layout; StartTest reads its message view as the offline notice.
 */
package com.pelnoto.player;

import android.app.Activity;
import android.os.Bundle;

public class NoConnection extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_connection);
    }
}
