/*
 * Login screen of the player. On creation it fetches a JSON config synchronously, uses it to color
 * and label the screen and load the logo, then fills in any credentials saved in the local login
 * table. The login button checks the credentials against the backend auth endpoint and, on
 * success, builds a playlist URL from the configured host and passes it with the EPG URL to
 * TransitionActivity. The about icon runs the same auth check and then shows the account dates.
 * Every network call runs on the main thread after StrictMode is relaxed, and results are kept in
 * shared String fields.
 */
package com.pelnoto.player;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    EditText userid, password;
    /**
     * getJson fills these through String.valueOf, so a JSON null arrives as the text "null". The
     * credential, auth, link and date fields are set later by the click handlers and by
     * getJsonForAbout. epg_link stays null unless epg_status is "1".
     */
    String message, logo, useridString, passwordString, authCode, link, host, checkboxString,
            webadress, background_color, button_color, facebook, skype, createDate, expDate,
            speedtest, expDateLink, satintextcolor, satin_al_link, satin_al_text,
            epg_link, epg_status;
    CheckBox rememberme;
    ImageView web, skypeimg, facebookimg, about, speedtestimg;
    Button satinal, active;
    private Database database;
    /**
     * Column list for the query in getData; the names must match the table that Database creates.
     */
    private String[] sutunlar = {"userid", "password", "checkbox"};
    SQLiteDatabase db;
    Cursor reader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This only opens NoConnection when offline; onCreate keeps going and still tries to fetch
        // the config.
        checkConnection();

        database = new Database(this);
        satinal = findViewById(R.id.satin_al);
        userid = findViewById(R.id.userid);
        password = findViewById(R.id.password);
        rememberme = findViewById(R.id.rememberme);
        web = findViewById(R.id.imgWeb);
        skypeimg = findViewById(R.id.imgSkype);
        facebookimg = findViewById(R.id.imgFb);
        about = findViewById(R.id.imgAbout);
        speedtestimg = findViewById(R.id.imgSpeedTest);
        active = findViewById(R.id.active);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getJson();
        // getJson finishes the activity when the config cannot be read. Returning here skips
        // getData and the color parsing below, which would otherwise run on null config fields.
        if (isFinishing()){
            return;
        }
        getData();

        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(webadress));
                startActivity(i);
            }
        });

        skypeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog.setTitle("Skype:");
                alertDialog.setMessage(skype);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Kapat",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();

            }
        });

        facebookimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(facebook));
                startActivity(i);
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionDialogDates();
            }
        });

        speedtestimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SpeedTest picks its URL by the "speedaction" marker, which is paired here with
                // the configured speedtest URL.
                Intent intent = new Intent(MainActivity.this, SpeedTest.class);
                intent.putExtra("speedtest", speedtest);
                intent.putExtra("speedaction", "speed");
                startActivity(intent);
            }
        });

        satinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the SpeedTest screen. Because there is no "speedaction" extra, it loads
                // satinlink instead.
                Intent intent = new Intent(MainActivity.this, SpeedTest.class);
                intent.putExtra("satinaction", "satin");
                intent.putExtra("satinlink", satin_al_link);
                startActivity(intent);
            }
        });

        // A config color of "0" hides the button, and INVISIBLE keeps its layout space. Any other
        // value must be a color string that Color.parseColor accepts, such as "#FF0000", or it
        // throws IllegalArgumentException.
        if (satintextcolor.equals("0")){
            satinal.setVisibility(View.INVISIBLE);
        } else {
            satinal.setTextColor(Color.parseColor(satintextcolor));
        }
        satinal.setText(satin_al_text);

        // activity_main.xml MainActivity arka plan rengini değiştir
        RelativeLayout relativeLayout = findViewById(R.id.activity_main);
        relativeLayout.setBackgroundColor(Color.parseColor(background_color));

        // The config color is first multiplied into the existing background drawable. On API 21
        // and later it is also applied as a tint; older versions replace the background with a
        // flat color instead.
        active.getBackground().setColorFilter(Color.parseColor(button_color), PorterDuff.Mode.MULTIPLY);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            active.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(button_color)));
        } else {
            active.setBackgroundColor(Color.parseColor(button_color));
        }

        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                // The inputs are copied into the shared fields first, because getAuthUserData
                // reads useridString and passwordString, not the views.
                useridString = userid.getText().toString();
                passwordString = password.getText().toString();

                // This checks connectivity again and calls the backend only when online.
                checkConnectionAuthUserData();
            }
        });

        final ProgressBar progressBar = findViewById(R.id.progress);
        ImageView imageView = findViewById(R.id.imageView);
        // Loads the config logo URL with a half-size thumbnail first and a fallback drawable on
        // error. DiskCacheStrategy.ALL caches both the source and the transformed image on disk.
        Glide.with(this.getApplicationContext())
                .load(logo)
                .thumbnail(0.5f)
                .crossFade()
                .error(R.drawable.noconnectionghosts)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // Both callbacks only hide the spinner and return false, so Glide still puts
                    // the loaded image or the error drawable into imageView.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }

    // URL-encodes a query parameter value
    private static String encode(String value){
        // UTF-8 is a charset every Java platform must support, so the raw-value fallback is not
        // reached in practice. For example, "a b&c" becomes "a+b%26c".
        try{
            return URLEncoder.encode(value, "UTF-8");
        }catch (UnsupportedEncodingException e){
            return value;
        }
    }

    /**
     * When offline this does nothing and relies on the caller's earlier checkConnection having
     * opened NoConnection.
     */
    private void checkConnectionAuthUserData(){
        boolean isConnected = ConnectivityReceiver.isConnected();
        if(isConnected){
            getAuthUserData();
        }
    }

    private void getAuthUserData(){
        // permitAll stops StrictMode from throwing NetworkOnMainThreadException for the blocking
        // HTTP call below.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        JSONParser jsonParser = new JSONParser();
        // The credentials go URL-encoded in the query string. A null reply is treated as the
        // backend being unreachable and opens NoHostSite.
        JSONObject jsonObject = jsonParser.getJSONFromUrl("http://backend.example/services/iptv/pelnoto/auth.php?username="+encode(useridString)+"&password="+encode(passwordString), null);
        if (jsonObject == null){
            startActivity(new Intent(MainActivity.this, NoHostSite.class));
            return;
        }
        try{
            System.out.println(jsonObject.get("auth"));
            // A missing "auth" key throws JSONException, which is only logged, so no dialog or
            // navigation follows.
            authCode = String.valueOf(jsonObject.get("auth"));
            // There are three outcomes: "0" means wrong credentials, "null" means empty inputs,
            // and any other value counts as success.
            if(authCode.equals("0")){
                showNullDialog();
            }else if(authCode.equals("null")){
                showEmptyInputsDialog();
            }else {
                // The credentials are saved only when the box is ticked. Unticking it does not
                // remove a row saved earlier, so getData still fills it in next time.
                if(rememberme.isChecked()){
                    checkboxString = "check";
                    putDataToDB(useridString, passwordString, checkboxString);
                }
                // host is placed directly before "username=", so it must already end with its path
                // and a query separator. For example, host "X?" and user "a b" give
                // "X?username=a+b&password=...&type=m3u_plus&output=mpegts".
                link = host+"username="+encode(useridString)+"&password="+encode(passwordString)+"&type=m3u_plus&output=mpegts";

                Intent intent = new Intent(MainActivity.this, TransitionActivity.class);
                intent.putExtra("playlisturl", link);
                // This is null unless the config had epg_status "1".
                intent.putExtra("epgurl", epg_link);
                startActivity(intent);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void checkConnectionDialogDates(){
        boolean isConnected = ConnectivityReceiver.isConnected();

        useridString = userid.getText().toString();
        passwordString = password.getText().toString();

        if(isConnected){
            getAuthUserDataDates();
        }else {
            Intent intent2 = new Intent(MainActivity.this, NoConnection.class);
            startActivity(intent2);
        }
    }

    /**
     * Sends the same auth request and handles the reply the same way as getAuthUserData, except
     * that success opens the account dates dialog instead of the player.
     */
    private void getAuthUserDataDates(){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = jsonParser.getJSONFromUrl("http://backend.example/services/iptv/pelnoto/auth.php?username="+encode(useridString)+"&password="+encode(passwordString), null);
        if (jsonObject == null){
            startActivity(new Intent(MainActivity.this, NoHostSite.class));
            return;
        }
        try{
            System.out.println(jsonObject.get("auth"));
            authCode = String.valueOf(jsonObject.get("auth"));
            if(authCode.equals("0")){
                showNullDialog();
            }else if(authCode.equals("null")){
                showEmptyInputsDialog();
            } else {
                showInDialogDates();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Deleting every row before the insert keeps at most one saved login. insertOrThrow throws
     * SQLException on failure, and the delete has already run by then.
     */
    private void putDataToDB(String useridString, String passwordString, String checkboxString){
        SQLiteDatabase db = this.database.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", useridString);
        contentValues.put("password", passwordString);
        contentValues.put("checkbox", checkboxString);

        db.delete("login", null, null);
        db.insertOrThrow("login", null, contentValues);
    }

    private void getData(){
        db = database.getReadableDatabase();

        // Reads every row, so with more than one row the last one's values win. The checkbox is
        // only ever ticked here, never cleared.
        reader = db.query("login", sutunlar, null, null, null, null,null);
        while (reader.moveToNext()){
            String useridFrDB = reader.getString(reader.getColumnIndex("userid"));
            String passwordFrDB = reader.getString(reader.getColumnIndex("password"));
            String checkBoxFrDB = reader.getString(reader.getColumnIndex("checkbox"));

            if(checkBoxFrDB.equals("check")){
                rememberme.setChecked(true);
            }

            userid.setText(useridFrDB);
            password.setText(passwordFrDB);
        }
        reader.close();
    }

    private void getJson(){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = jsonParser.getJSONFromUrl("http://backend.example/services/iptv/pelnoto/config.php", null);
        try{
            // Every failure lands in one catch. A null reply is turned into a JSONException, and
            // get throws for any missing key, so a config missing any field read below opens
            // NoHostSite and finishes the activity.
            if (jsonObject == null){
                throw new JSONException("config.php gave no JSON");
            }
            System.out.println(jsonObject.get("ic_host"));
            host = String.valueOf(jsonObject.get("ic_host"));

            System.out.println(jsonObject.get("iptv_logo"));
            logo = String.valueOf(jsonObject.get("iptv_logo"));

            System.out.println(jsonObject.get("startup_popup"));
            message = String.valueOf(jsonObject.get("startup_popup"));

            System.out.println(jsonObject.get("web_adress"));
            webadress = String.valueOf(jsonObject.get("web_adress"));

            System.out.println(jsonObject.get("back_color"));
            background_color = String.valueOf(jsonObject.get("back_color"));

            System.out.println(jsonObject.get("button_color"));
            button_color = String.valueOf(jsonObject.get("button_color"));

            System.out.println(jsonObject.get("skype"));
            skype = String.valueOf(jsonObject.get("skype"));

            System.out.println(jsonObject.get("facebook"));
            facebook = String.valueOf(jsonObject.get("facebook"));

            System.out.println(jsonObject.get("speedtest_url"));
            speedtest = String.valueOf(jsonObject.get("speedtest_url"));

            System.out.println(jsonObject.get("satin_al_link_color"));
            satintextcolor = String.valueOf(jsonObject.get("satin_al_link_color"));

            System.out.println(jsonObject.get("satin_al_url"));
            satin_al_link = String.valueOf(jsonObject.get("satin_al_url"));

            System.out.println(jsonObject.get("satin_al_text"));
            satin_al_text = String.valueOf(jsonObject.get("satin_al_text"));

            System.out.println(jsonObject.get("epg_status"));
            epg_status = String.valueOf(jsonObject.get("epg_status"));

            // epg_url is read only when EPG is enabled, so a config without it still works when
            // epg_status is not "1".
            if(epg_status.equals("1")){
                System.out.println("EPG URL : " +jsonObject.get("epg_url"));
                epg_link = String.valueOf(jsonObject.get("epg_url"));
            }

            // The text "false" turns the startup popup off. Any other value, including "null", is
            // shown as the popup message.
            if(!message.equals("false")){
                checkConnection();
                showInDialog();
            }
        }catch (JSONException e){
            e.printStackTrace();
            startActivity(new Intent(MainActivity.this, NoHostSite.class));
            finish();
        }

    }

    /**
     * The single button has an empty handler, and clicking it just closes the dialog, because
     * AlertDialog buttons dismiss it by default.
     */
    private void showInDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

        alert.setTitle("SWISS IPTV");
        alert.setMessage(message);
        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        alert.show();

    }

    private void showInDialogDates(){

        // Calls the config endpoint again, this time with the credentials as query parameters, to
        // get the account dates.
        expDateLink = "http://backend.example/services/iptv/pelnoto/config.php?username="+encode(useridString)+"&password="+encode(passwordString);

        // This runs before the dialog is built, so createDate and expDate are filled in
        // synchronously. If that request fails, NoHostSite opens and the dialog still shows the
        // previous values or "null".
        getJsonForAbout();

        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

        alert.setTitle("Üyelik Bilgisi");
        alert.setMessage("Hesap Açılış Tarihi:"+"\n"+createDate+"\n\n"+"Hesap Kapanış Tarihi:"+"\n"+expDate);
        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alert.show();

    }

    private void showNullDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

        alert.setTitle("HATA");
        alert.setMessage("Kullanıcı Adı veya Şifre Hatalı!");
        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alert.show();
    }

    private void showEmptyInputsDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

        alert.setTitle("HATA");
        alert.setMessage("Kullanıcı Adı ve Şifrenizi girin !");
        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alert.show();
    }

    private void getJsonForAbout(){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = jsonParser.getJSONFromUrl(expDateLink, null);
        // A null reply leaves createDate and expDate unchanged.
        if (jsonObject == null){
            startActivity(new Intent(MainActivity.this, NoHostSite.class));
            return;
        }
        try{
            System.out.println(jsonObject.get("created_at"));
            createDate = String.valueOf(jsonObject.get("created_at"));

            System.out.println(jsonObject.get("exp_date"));
            expDate = String.valueOf(jsonObject.get("exp_date"));

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only opens NoConnection. It does not stop the caller, which keeps running after this
     * returns.
     */
    private void checkConnection(){
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected){
            Intent intent2 = new Intent(MainActivity.this, NoConnection.class);
            startActivity(intent2);
        }
    }


    @Override
    protected void onResume() {
        // Each time this activity comes to the front, it becomes the single connectivity listener
        // and replaces any listener another activity set.
        super.onResume();

        // register connection status listener
        MyApplicationMega.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Losing connectivity while this is the registered listener opens NoConnection; getting it
        // back does nothing here.
        if (!isConnected){
            Intent intent2 = new Intent(MainActivity.this, NoConnection.class);
            startActivity(intent2);
        }
    }

}
