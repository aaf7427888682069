/*
 * Builds a two-button page whose texts, links and ad limits come from the "mere" preference store
 * and from a RemoteConfig that Gson parses out of its "swings" JSON. onCreate reads the store and
 * uses stored counters to pick the message, the button layout and whether the rating bar shows. It
 * may also start an A-track or B-track ad load through AdHelper. The three click listeners open a
 * link, show MessageActivity, show an ad or close the page. Pages opened from here leave a value
 * in "hyperlink"; onResume compares it with stored links to decide whether to stay open, then
 * resets it to defaultLink.
 */
package com.calriren.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class MainActivity extends Activity {
    String packageName;
    private InterstitialAd interstitialAd;
    int intentFlags;
    Button primaryButton;
    Button secondaryButton;
    /**
     * Copy of the stored "harvesting" count; OpenListener raises both together, so later checks in
     * this instance agree with the store without re-reading it.
     */
    long attemptsA;
    long counterA;
    long counterB;
    long counterC;
    long counterE;
    long counterD;
    String permitsValue;
    String modestValue;
    SharedPreferences.Editor editor;
    String blank;
    String shivendraValue;
    RemoteConfig config;
    String viewUrlPrefix;
    String urlPrefix;
    String vibrationValue;
    /**
     * Copy of the stored "mahendra" count, kept in step with it when the centred one-button layout
     * is applied.
     */
    long openCount;
    String totalPlacement;
    String waitScreenLink;
    String adShownLink;
    String alternateLink;
    SharedPreferences prefs;
    String respondValue;
    String defaultLink;
    String evenOpenMode;
    String alwaysOpenMode;
    String sayingValue;
    String favorableValue;
    String defaultIntentFlags;
    String smashingValue;
    String fallbackUrlPrefix;
    String gatherValue;
    /**
     * Counts onResume calls since creation; the first resume after onCreate sees 1 and skips the
     * link check.
     */
    long resumeCount;
    String trackB;
    String trackA;



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Init
        resumeCount = 0;
        // Only holds until the Gson result below replaces it.
        config = new RemoteConfig();
        // Fills what a clean install's store lacks; values already stored stay.
        PreferenceManager.setDefaultValues(this, "mere", MODE_PRIVATE, R.xml.defaults, false);
        prefs = getSharedPreferences("mere",MODE_PRIVATE);
        AdHelper.initialize(this);

        //Stored values
        defaultLink = prefs.getString("graphical","");
        trackA = prefs.getString("lump","");
        trackB = prefs.getString("rear","");
        waitScreenLink = prefs.getString("ridiculous","");
        adShownLink = prefs.getString("forrest","");
        alternateLink = prefs.getString("hammond","");
        totalPlacement = prefs.getString("prod","");
        evenOpenMode = prefs.getString("grip","");
        alwaysOpenMode = prefs.getString("cafeteria","");
        packageName = prefs.getString("lectures","");
        blank = "";
        sayingValue = prefs.getString("francois","");
        favorableValue = prefs.getString("sustaining","");
        shivendraValue = prefs.getString("hatred","");
        gatherValue = prefs.getString("societies","");
        vibrationValue = prefs.getString("atkins","");
        permitsValue = prefs.getString("font","");
        modestValue = prefs.getString("wisely","");
        viewUrlPrefix = prefs.getString("ramon","");
        fallbackUrlPrefix = prefs.getString("himachal","");
        urlPrefix = prefs.getString("armenia","");
        smashingValue = prefs.getString("bimal","");
        defaultIntentFlags = prefs.getString("fanibhusan","");
        respondValue = prefs.getString("apostles","");
        // The stored "buffalo" string wins, otherwise the "fanibhusan" string is parsed; parseInt
        // throws NumberFormatException if the chosen string is not an integer, including an empty
        // one.
        intentFlags = Integer.parseInt(prefs.getString("buffalo",defaultIntentFlags));

        //Save default link to shared prefs
        SharedPreferences startPrefs = getSharedPreferences("mere",MODE_PRIVATE);
        // Starting "hyperlink" at defaultLink means a resume with no other page in between matches
        // defaultLink and keeps this page.
        startPrefs.edit().putString("hyperlink",defaultLink).apply();

        //Stored config and counters
        config = new Gson().fromJson(prefs.getString("swings",""), RemoteConfig.class);
        counterA = prefs.getLong("owner",0);
        counterE = prefs.getLong("healthier",0);
        counterD = prefs.getLong("francais",0);
        counterB = prefs.getLong("decimal",0);
        counterC = prefs.getLong("nandan",0);
        attemptsA = prefs.getLong("harvesting",0);
        openCount = prefs.getLong("mahendra",0);

        //Actual layout
        setContentView(R.layout.agendas);
        //Button 1
        primaryButton = findViewById(R.id.voter);
        primaryButton.setText(prefs.getString("haamid",""));
        //Button 2
        secondaryButton = findViewById(R.id.subhan);
        secondaryButton.setText(prefs.getString("washable",""));

        // OpenListener parses "swings" once in its constructor, so a later change to that JSON is
        // not seen by its clicks.
        primaryButton.setOnClickListener(new OpenListener(this));
        secondaryButton.setOnClickListener(new ProceedListener(this));
        Button closeButton = findViewById(R.id.tactical);
        RatingBar ratingBar = findViewById(R.id.baskets);
        // Hidden by default; only the branch that shows the "hinge" text makes it visible.
        ratingBar.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseListener(this));
        boolean abRunning = false;
        // Throttle gets an empty string instead of null when the field is absent.
        if (config.hriman31 == null) config.hriman31 = blank;
        final Throttle abTestValues = new Throttle(config.hriman31);
        // The A track runs only while "harvesting" is below 1 and "submission" is true. abRunning
        // is set only when AdHelper.shouldShow also returns true.
        if (AdHelper.getRequestCount(MainActivity.this, trackA) < abTestValues.maxRequests &&
                AdHelper.getClickCount(MainActivity.this, trackA) < abTestValues.maxClicks &&
                prefs.getLong("harvesting", 0) < 1 &&
                prefs.getBoolean("submission", false)) {

            if (AdHelper.shouldShow(MainActivity.this, trackA, abTestValues.frequency, abTestValues.interval, abTestValues.maxShown)) {

                abRunning = true;

            }
        }

        // After one open attempt, five counted opens, a nonzero totalPlacement count or a running A
        // track, this page shows "jeeves" text and keeps the rating bar hidden.
        if (AdHelper.getRequestCount(MainActivity.this, totalPlacement) != 0 || abRunning || attemptsA >= 1 || openCount >= 5) {
            TextView messageText = findViewById(R.id.anomalies);
            messageText.setText(prefs.getString("jeeves", ""));
        } else {
            TextView messageText = findViewById(R.id.anomalies);
            messageText.setText(prefs.getString("hinge", ""));
            ratingBar.setVisibility(View.VISIBLE);
            // Re-parsed from the same store, so this branch sees the current "swings" value rather
            // than the copy read above.
            config = new Gson().fromJson(prefs.getString("swings", ""), RemoteConfig.class);
            if (config.hriman32 == null) config.hriman32 = blank;
            Throttle abTestValuesB = new Throttle(config.hriman32);
            // Because && binds tighter than ||, this is (first group && sum > therapies && fresh
            // matches respondValue) || (counterD+counterB > 15 && counterA+counterE > 1). With
            // counterD=10, counterB=6, counterA=1 and counterE=1, the second group gives 16 > 15
            // and 2 > 1, so the layout changes whatever the first group says.
            if ((!prefs.getBoolean("submission", false) || AdHelper.getRequestCount(MainActivity.this, totalPlacement) == 0)
                    && (counterA + counterE) > config.therapies && config.fresh.equals(respondValue)
                    || (counterD + counterB) > 15 && (counterA + counterE) > 1){

                //Hide the second button and center the first one
                Button btn = findViewById(R.id.subhan);
                btn.setVisibility(View.GONE);
                btn = findViewById(R.id.voter);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btn.getLayoutParams();
                // Passing 0 removes the right-alignment rule; without that, the button would keep
                // its old anchoring as well as the new centring.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                btn.setLayoutParams(params);
                editor = prefs.edit();
                // Raising both the stored and local count means that after five such layouts,
                // later launches take the "jeeves" branch instead.
                editor.putLong("mahendra",prefs.getLong("mahendra",0) + 1);
                editor.apply();
                prefs = getSharedPreferences("mere",MODE_PRIVATE);
                openCount++;

            }
        }

        TextView tvTerms = findViewById(R.id.ohio);
        tvTerms.setText(prefs.getString("raider",""));

        TextView tvWarning = findViewById(R.id.ekanpreet);
        tvWarning.setText(prefs.getString("ilamurugu",""));

        //First load
        if (abRunning) {

            // Every ad load here is preceded by setAdType with the networkName from the same
            // Throttle as the unit id.
            AdHelper.setAdType(abTestValues.networkName);
            AdHelper.loadAd(abTestValues.unitId, MainActivity.this, abTestValues.waitTime, trackA);

        }

        if (config.hriman32 == null) config.hriman32 = blank;
        // Parses the same hriman32 field that ProceedListener and onResume use, so the preload and
        // the later show share one set of limits.
        Throttle abTestValuesC = new Throttle(config.hriman32);
        // The same gates ProceedListener checks, except shouldShow. A rising "harvesting" count or
        // a false "submission" stops this preload, and it can run alongside the A-track load
        // above.
        if (AdHelper.getRequestCount(MainActivity.this, trackB) < abTestValuesC.maxRequests &&
                AdHelper.getClickCount(MainActivity.this, trackB) < abTestValuesC.maxClicks &&
                prefs.getLong("harvesting", 0) < 1&&
                prefs.getBoolean("submission", false)) {

            AdHelper.setAdType(abTestValuesC.networkName);
            AdHelper.loadDeferredAd(abTestValuesC.unitId, MainActivity.this, trackB);

        }

    }

    @Override
    protected void onDestroy() {

        //Save default main link to shared prefs
        SharedPreferences prefs = getSharedPreferences("mere",MODE_PRIVATE);
        prefs.edit().putString("hyperlink",defaultLink).apply();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Second+ times

        resumeCount++;
        boolean coming = false;

        // Only resumes after the first one since onCreate compare "hyperlink"; returning to the
        // page for the first time never closes it here.
        if (resumeCount>1) {


            if (resumeCount>1) {

                //The stored link decides whether the activity stays open
                SharedPreferences linkPrefs = getSharedPreferences("mere",MODE_PRIVATE);
                // The value another page wrote to "hyperlink" decides what happens. waitScreenLink
                // or defaultLink keeps this page, and adShownLink keeps it only when
                // AdHelper.requestedPlacement equals trackA. Anything else finishes it.
                if (linkPrefs.getString("hyperlink","").equals(waitScreenLink)) {

                    coming = true;

                } else if (linkPrefs.getString("hyperlink","").equals(adShownLink)) {

                    coming = AdHelper.requestedPlacement.equals(trackA);

                } else if (linkPrefs.getString("hyperlink","").equals(defaultLink)) {

                    coming = true;

                }

            }

            if (coming) {

                // Parsed afresh from the store; this local config shadows the field.
                RemoteConfig config = new Gson().fromJson(prefs.getString("swings",""), RemoteConfig.class);
                if (config.hriman32 == null) config.hriman32 = blank;
                final Throttle abTestValuesC = new Throttle(config.hriman32);
                if (AdHelper.getRequestCount(MainActivity.this, trackB) < abTestValuesC.maxRequests &&
                        AdHelper.getClickCount(MainActivity.this, trackB) < abTestValuesC.maxClicks &&
                        prefs.getLong("harvesting", 0) < 1&&
                        prefs.getBoolean("submission", false)){

                    // An ad that is already ready is kept when its placement is trackB; otherwise
                    // AdHelper's ads are destroyed and a trackB ad is loaded in its place.
                    if (AdHelper.isAdReady(MainActivity.this)) {

                        // The B call is skipped when AdHelper.lastPlacement already equals trackB.
                        if (!AdHelper.lastPlacement.equals(trackB)){

                            AdHelper.destroyAds(MainActivity.this);
                            AdHelper.setAdType(abTestValuesC.networkName);
                            AdHelper.loadDeferredAd(abTestValuesC.unitId, MainActivity.this, trackB);

                        }

                    } else {

                        AdHelper.setAdType(abTestValuesC.networkName);
                        AdHelper.loadDeferredAd(abTestValuesC.unitId, MainActivity.this, trackB);

                    }

                }

            }

            // Before finishing, "hyperlink" is reset so the next instance does not start from a
            // stale value.
            if (!coming) {

                //Save default link to shared prefs
                SharedPreferences prefs = getSharedPreferences("mere",MODE_PRIVATE);
                prefs.edit().putString("hyperlink",defaultLink).apply();

                finish();

            } else {

                // The keep path also resets "hyperlink", so each later resume judges only what the
                // most recent page wrote.
                SharedPreferences prefs = getSharedPreferences("mere",MODE_PRIVATE);
                prefs.edit().putString("hyperlink",defaultLink).apply();

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results go only to AdHelper.onActivityResult; this class handles none itself.
        AdHelper.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The packageName parameter builds the URI, but the field this.packageName (the "lectures"
     * value) picks which installed app must handle it. If that app resolves the intent, it is
     * opened directly as a new, reset, clear-top task. Otherwise the fallback URL goes to whatever
     * handles it. An ActivityNotFoundException from either startActivity reaches the caller.
     */
    public void openViewIntent(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewUrlPrefix + packageName));
        PackageManager manager = context.getPackageManager();
        boolean doesAppInstalled = false;
        List<ResolveInfo> resolveList = manager.queryIntentActivities(intent, 0);
        // Stops at the first resolver from the matching package; later matches are ignored.
        for(ResolveInfo resolveInfo: resolveList) {
            if(resolveInfo.activityInfo.applicationInfo.packageName.equals(this.packageName)) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                context.startActivity(intent);
                doesAppInstalled=true;
                break;
            }
        }
        if(!doesAppInstalled) {
            String fallBackUri = fallbackUrlPrefix + packageName;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallBackUri)));
        }
    }

    /**
     * Handles the primary button. After the first open it switches between an external URL and
     * MessageActivity; before that it opens the app page through openViewIntent.
     */
    private class OpenListener implements View.OnClickListener {
        final MainActivity activity;
        RemoteConfig config;

        OpenListener(MainActivity activity) {
            this.activity = activity;
            this.config = new Gson().fromJson(prefs.getString("swings",""), RemoteConfig.class);
        }

        @Override
        public void onClick(View v) {
            // Same gate as the onCreate message choice, minus the A-track check. Once any of these
            // holds, the click no longer goes through openViewIntent.
            if (AdHelper.getRequestCount(activity, totalPlacement) != 0 ||
                    activity.attemptsA >= 1 ||
                    activity.openCount >= 5) {

                // Reads as (even counterA+counterE && withdrawal matches evenOpenMode) || withdrawal
                // matches alwaysOpenMode. With a sum of 3, only an alwaysOpenMode match opens the URL. A
                // null withdrawal throws.
                if ((activity.counterA + activity.counterE) % 2 == 0 && config.withdrawal.toLowerCase().equals(evenOpenMode) || config.withdrawal.toLowerCase().equals(alwaysOpenMode)) {

                    // The target is urlPrefix joined with the stored "imposed" string, launched
                    // with the flags parsed in onCreate.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPrefix + activity.prefs.getString("imposed","")));
                    intent.addFlags(intentFlags);

                    try{
                        //Save alternate link to shared prefs
                        SharedPreferences prefs = getSharedPreferences("mere",MODE_PRIVATE);
                        // Written before startActivity so that onResume sees alternateLink on
                        // return. Unless that string equals one of the three keep values, this
                        // page then finishes.
                        prefs.edit().putString("hyperlink",alternateLink).apply();
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        activity.finish();
                    }

                } else {

                    // MessageActivity writes the "ridiculous" link on creation, so returning from
                    // it keeps this page open.
                    activity.startActivity(new Intent(activity, MessageActivity.class));

                }

            } else {

                // The count is raised only if openViewIntent did not throw. After one success,
                // "harvesting" is at least 1, which turns off both ad tracks and sends later
                // clicks down the other branch.
                try{
                    openViewIntent(activity, activity.getPackageName());
                    editor = activity.prefs.edit();
                    editor.putLong("harvesting",activity.prefs.getLong("harvesting",0) + 1);
                    editor.apply();
                    // Re-fetching the preferences does not change the copy; the local attemptsA
                    // increment is what this instance's checks read next.
                    activity.prefs = getSharedPreferences("mere",MODE_PRIVATE);
                    activity.attemptsA++;
                } catch (ActivityNotFoundException anfe) {
                    activity.finish();
                }

            }

        }
    }

    /**
     * Handles the secondary button: it shows a trackB ad when allowed and ready, and otherwise
     * closes the page.
     */
    private class ProceedListener implements View.OnClickListener {
        final MainActivity activity;

        ProceedListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            RemoteConfig config = new Gson().fromJson(prefs.getString("swings",""), RemoteConfig.class);
            if (config.hriman32 == null) config.hriman32 = blank;
            final Throttle abTestValues = new Throttle(config.hriman32);
            // The page closes unless every track B gate passes and AdHelper.isAdReady returns true.
            if (AdHelper.getRequestCount(activity, trackB) < abTestValues.maxRequests &&
                    AdHelper.getClickCount(activity, trackB) < abTestValues.maxClicks &&
                    prefs.getLong("harvesting", 0) < 1 &&
                    prefs.getBoolean("submission", false) &&
                    AdHelper.shouldShow(activity, trackB, abTestValues.frequency, abTestValues.interval, abTestValues.maxShown)) {

                if (AdHelper.isAdReady(activity)) {

                    // The page stays open while the ad is shown; AdHelper receives the Throttle's
                    // waitTime and the trackB placement.
                    AdHelper.showAd(activity, abTestValues.waitTime, trackB);

                } else {

                    activity.finish();

                }

            } else {

                activity.finish();

            }
        }
    }

    /**
     * Handles the close button by finishing the activity, with no pref writes or ad calls.
     */
    private class CloseListener implements View.OnClickListener {
        final MainActivity activity;

        CloseListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {

            activity.finish();

        }
    }
}
