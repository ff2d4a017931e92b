/*
 * Reuses the no_connection layout but swaps its message text for no_host_site, so it looks like
 * NoConnection with a different notice.
 */
package com.pelnoto.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NoHostSite extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_connection);
        ((TextView) findViewById(R.id.message)).setText(R.string.no_host_site);
    }
}
