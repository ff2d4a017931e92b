/*
 * Shows a web page in a JavaScript-enabled WebView, with the caller choosing the URL through
 * intent extras. The same screen serves both the speed test and the satin_al link.
 */
package com.pelnoto.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SpeedTest extends AppCompatActivity {

    WebView speedTest;
    String loadUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedtest_layout);

        // A "speedaction" extra takes priority over "satinaction". With neither present, loadUrl
        // stays null.
        if(getIntent()!=null){
            if(getIntent().getExtras().getString("speedaction")!=null){
                loadUrl = getIntent().getExtras().getString("speedtest");
            }else if (getIntent().getExtras().getString("satinaction")!=null){
                loadUrl = getIntent().getExtras().getString("satinlink");
            }
        }

        speedTest = findViewById(R.id.webViewSpeedTest);
        speedTest.getSettings().setJavaScriptEnabled(true);
        speedTest.loadUrl(loadUrl);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        speedTest.setWebViewClient(new WebViewClient());

    }
}
