/*
 * Shows a full-screen page with white 20sp text taken from the "dried" extra. When the
 * "venkataraman" extra is positive, the page closes itself after that many milliseconds. It
 * returns RESULT_OK and an empty-string extra whose key is the stored "gerald" value. With no
 * extras there is no text and no timer, so the page stays until the user leaves it.
 */
package com.calriren.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MessageActivity extends Activity {

    Bundle extras;
    long durationMillis;
    SharedPreferences prefs;
    String resultKey;
    String message;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();

        // Without extras, the zero duration skips the timer below, so nothing closes the page
        // automatically.
        if (extras==null) {
            durationMillis = 0;
            message = "";
        } else{
            durationMillis = extras.getLong("venkataraman");
            message = extras.getString("dried");
        }

        prefs = getSharedPreferences("mere",MODE_PRIVATE);
        resultKey = prefs.getString("gerald","");

        // Copies "ridiculous" into "hyperlink". MainActivity.onResume matches "ridiculous" as
        // waitScreenLink and stays open.
        prefs.edit().putString("hyperlink",prefs.getString("ridiculous","")).apply();

        // Android requires window features to be requested before setContentView; moving this
        // below it would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout rl = new RelativeLayout(this);
        TextView text = new TextView(this);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        text.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        rl.addView(text,lp);

        setContentView(rl);


        if (durationMillis>0) {
            // The tick interval equals the total duration, so onTick (left empty) does no work and
            // only onFinish acts.
            timer = new CountDownTimer(durationMillis,durationMillis) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Intent returnIntent = new Intent();
                    // The key comes from the "gerald" preference, read in onCreate; if unset, the
                    // extra is stored under an empty key.
                    returnIntent.putExtra(resultKey,"");
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            }.start();
        }

    }

    @Override
    protected void onDestroy(){
        // Cancelling stops onFinish from calling setResult and finish on an activity that is
        // already being destroyed; timer is null when no duration was given.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
