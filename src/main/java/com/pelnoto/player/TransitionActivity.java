package com.pelnoto.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class TransitionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hands the playlist on to a video player app
        Intent player = new Intent(Intent.ACTION_VIEW);
        player.setDataAndType(Uri.parse(getIntent().getStringExtra("playlisturl")), "video/*");
        player.putExtra("epgurl", getIntent().getStringExtra("epgurl"));
        startActivity(player);
        // Finishing right away leaves no blank screen behind the player.
        finish();
    }
}
