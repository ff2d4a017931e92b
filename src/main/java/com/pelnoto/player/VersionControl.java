/*
 * Asks the backend whether a newer app build exists and routes on the answer. A null reply or one
 * without "update" opens NoHostSite, and an "update" value of "0" opens MainActivity. Any other
 * value shows a toast and a dialog that offers the store page or closes this activity. The
 * blocking request runs on the main thread, which the StrictMode policy set in checkUpdate allows.
 */
package com.pelnoto.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionControl extends Activity {

    private static final String _IPTV_APP_PACKAGE_NAME = "com.pelnoto.player";
    String versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkUpdate();
    }

    /**
     * The version query parameter is fixed at 1 in the URL and is not read from the installed
     * package.
     */
    private void checkUpdate(){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = jsonParser.getJSONFromUrl("http://backend.example/services/iptv/check_update.php?app=pelnoto&version=1", null);

        // Checking has("update") first means the get below does not fail for a missing key, so
        // versionCode is set before equals is called.
        if (jsonObject == null || !jsonObject.has("update")){
            Intent intent = new Intent(VersionControl.this, NoHostSite.class);
            startActivity(intent);
        }else {

            try {
                System.out.println(jsonObject.get("update"));
                versionCode = String.valueOf(jsonObject.get("update"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (versionCode.equals("0")) {
                Intent intent = new Intent(VersionControl.this, MainActivity.class);
                startActivity(intent);
            } else {
                // Any value other than "0", such as "1", counts as an update being available.
                Toast.makeText(VersionControl.this, "Uygulamanın yeni sürümü mevcut. Google Play'e yönlendiriliyorsunuz.", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Güncelleme");
                builder.setMessage("Bu uygulamanın yeni versiyonu mevcut.");
                builder.setPositiveButton(R.string.dialog_button_install, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The market: scheme opens the store app. If no activity can handle
                            // it, ActivityNotFoundException sends the user to the web store URL
                            // instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _IPTV_APP_PACKAGE_NAME)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + _IPTV_APP_PACKAGE_NAME)));
                        }
                    }
                });
                builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                // Back cannot dismiss the dialog, so the user has to choose install or cancel, and
                // cancel finishes this activity.
                builder.setCancelable(false);
                builder.create().show();
            }
        }
    }
}
