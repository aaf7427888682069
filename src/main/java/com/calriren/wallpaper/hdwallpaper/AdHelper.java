/*
 * Loads and shows full-screen interstitial ads through the Google Mobile Ads, Facebook and Unity
 * Ads SDKs, choosing the network by comparing adType with network names read from the "mere"
 * SharedPreferences file, and keeps per-day counters of show requests and clicks in that same
 * file. initialize and setAdType must run before any load, show or readiness call, because those
 * compare adType and build keys from fields they set. A load call records the activity and
 * placement in static fields. Listeners, showAd, showLoadedAd, onActivityResult and showPendingAd
 * read those fields later, so each call overwrites what the one before stored. When a wait time is
 * given, showing is handed to MessageActivity and finished through onActivityResult.
 */
package com.calriren.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Static holder for one interstitial ad network at a time. It keeps two slots: the instant ad, which
 * shows itself once it loads, and the deferred ad, which is loaded first and shown later through
 * showAd. All state is static, so the last activity passed in owns the ads.
 */
public class AdHelper {

    /**
     * Shared handle to the "mere" preferences file. Most methods reassign it from their activity
     * argument, and showPendingAd and the listeners use whatever was stored last.
     */
    private static SharedPreferences prefs;
    /**
     * Activity from the latest loadAd or loadDeferredAd call. Listeners show ads on it, and showAd
     * and isAdReady compare its local class name with their argument.
     */
    private static Activity currentActivity;
    private static Context appContext;
    /**
     * Set by showAd. It launches MessageActivity for a deferred ad, so the wait screen's result
     * arrives in its onActivityResult.
     */
    private static Activity pendingActivity;
    /**
     * Application context captured by showAd. isAdReady and showPendingAd toast through it, so it
     * is only set once showAd has run.
     */
    private static Context toastContext;
    /**
     * Lowercased network name from setAdType. It is matched with equals against facebookType,
     * admobType and unityType, so a null value throws and a name matching none falls to each
     * method's last branch.
     */
    private static String adType;
    /**
     * Request code used to start MessageActivity, parsed in initialize and checked by
     * onActivityResult.
     */
    private static int requestCode;
    /**
     * Incremented by both load methods, and isAdReady treats zero as not ready. Being static, it
     * spans the whole process and is reset only by the first initialize.
     */
    private static int loadCount;
    /**
     * Network names read from preferences by initialize. facebookType also acts as that method's
     * run-once flag, since it becomes non-null, possibly empty, after the first run.
     */
    private static String facebookType;
    private static String admobType;
    private static String requestCodeDefault;
    /**
     * Appended to logged and toasted AdMob error codes and to several Logcat messages.
     */
    private static String errorSuffix;
    /**
     * Removed from date strings when building counter keys. It is null until initialize runs, so
     * key building throws before then.
     */
    private static String dateSeparator;
    private static String unityType;
    private static String emptyString;
    /**
     * Chooses the slot that showPendingAd shows: true after showLoadedAd (instant) and false after
     * showAd (deferred). If both run before the wait screen returns, the later call wins.
     */
    private static boolean fromLoadedAd;

    /**
     * Unity game id and placement parsed from unitId strings of the form gameId#placement, one
     * pair per slot. Each Unity load resets its pair to empty before parsing.
     */
    public static String unityGameIdInstant = "", unityGameIdDeferred = "", unityPlacementInstant = "", unityPlacementDeferred = "";
    private static com.google.android.gms.ads.InterstitialAd admobInstantAd;
    public static com.google.android.gms.ads.InterstitialAd admobDeferredAd;
    private static com.facebook.ads.InterstitialAd fbInstantAd, fbDeferredAd;
    /**
     * Shared by both AdMob paths; each AdMob load builds a fresh request before calling loadAd.
     */
    private static AdRequest adRequest;

    /**
     * Click listeners read instantPlacement or deferredPlacement when the click happens, so a
     * later load of the same slot moves later clicks to its new placement.
     */
    public static String instantPlacement;
    public static String deferredPlacement;
    public static String requestedPlacement;
    public static String lastPlacement;

//method for setting ad network
    public static void setAdType(String networkName) {
        // networkName must be non-null. The stored names are compared exactly, so they only match
        // if they are lowercase as well.
        adType = networkName.toLowerCase();
    }

//method for initializing data
    public static void initialize(Activity activity) {
        // The block runs only once per process: after the first call facebookType holds a string,
        // even an empty one, so later calls keep the existing names and loadCount.
        if (facebookType == null) {
            prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
            loadCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("francois", emptyString);
            requestCodeDefault = prefs.getString("vineyards", emptyString);
            facebookType = prefs.getString("burma", emptyString);
            admobType = prefs.getString("cardio", emptyString);
            unityType = prefs.getString("bluegrass", emptyString);
            // The code comes from "cottages", falling back to the "vineyards" string.
            // Integer.parseInt throws NumberFormatException if the chosen string is empty or not a
            // whole number, and nothing here catches it.
            requestCode = Integer.parseInt(prefs.getString("cottages", requestCodeDefault));
            dateSeparator = "-";
        }
    }

//method for getting today's number of ad show requests from a particular placement
    public static long getRequestCount(Activity activity, String placement) {
        // java.sql.Date.toString gives the local date as yyyy-mm-dd. Removing the separator leaves
        // yyyymmdd, so each day gets new keys and its counts start from 0.
        String date = new Date(System.currentTimeMillis()).toString();
        // This is the key layout that showAd and showLoadedAd increment. It needs initialize to
        // have set dateSeparator, or replace throws NullPointerException.
        String key = "roosevelt" + date.replace(dateSeparator,emptyString) + placement;
        prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

//method for getting today's number of ad clicks from a particular placement
    public static long getClickCount(Activity activity, String placement) {
        String date = new Date(System.currentTimeMillis()).toString();
        // Matches the keys incremented by the click and finish listeners in loadAd and
        // loadDeferredAd.
        String key = "breaking" + date.replace(dateSeparator,emptyString) + placement;
        prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    //method for deciding whether ad should be shown or not
    public static boolean shouldShow(Activity activity, String placement,
                                     long frequency, long interval, long max) {

        SharedPreferences.Editor editor;
        prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Every call counts as a hit, even when the result is false. The hit count is kept per
        // placement with no date in the key, so it keeps growing across days.
        String key = "flock" + placement;
        long hitCount = prefs.getLong(key, 0);
        hitCount++;
        editor.putLong(key, hitCount);
        editor.apply();
        prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
        key = "india" + placement;
        // The number shown so far is read under "india" plus the placement and compared against
        // max.
        long totalAdShown = prefs.getLong(key, 0);
        // Counts hits since the first eligible one, starting at 0, so the first hit past frequency
        // always passes the modulo test.
        long frequencyCount = hitCount - frequency - 1;

        // Example with frequency 2, interval 3, max 5 and nothing shown yet: hits 1 and 2 fail the
        // first test; hit 3 gives frequencyCount 0 and passes; hits 4 and 5 give 1 and 2 and fail;
        // hit 6 gives 3 and passes. An interval of 0 makes the modulo throw ArithmeticException
        // once hitCount exceeds frequency.
        if (hitCount > frequency && frequencyCount % interval == 0 && totalAdShown < max) {

            return true;

        } else {

            return false;

        }

    }

    //method for loading instant ad on activity.
    public static void loadAd(final String unitId, Activity activity, final Long userWaitTime, final String adPlacement) {
        // Because prefs is assigned before the try, the catch block can read the "conquest" flag
        // even when the failure comes early.
        prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
        try {
            // These statics are overwritten by every load, so listeners from an earlier load now
            // act on this activity and placement.
            currentActivity = activity;
            appContext = activity;
            instantPlacement = adPlacement;
            lastPlacement = adPlacement;
            loadCount++;
            // A null adType throws here and lands in the catch. A name that matches no network
            // skips every branch, so nothing loads, although loadCount has already grown.
            if (adType.equals(admobType)) {
                admobInstantAd = new com.google.android.gms.ads.InterstitialAd(activity);
                admobInstantAd.setAdUnitId(unitId);
                adRequest = new AdRequest.Builder().build();
                admobInstantAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    public void onAdLoaded() {
                        if (admobInstantAd != null) {
                            // Only the AdMob instant ad goes through showLoadedAd, which counts
                            // the show request and may open the wait screen first; the Facebook
                            // and Unity instant ads below show directly. currentActivity is read
                            // when the ad finishes loading, so it is the latest activity any load
                            // was given.
                            AdHelper.showLoadedAd(currentActivity, userWaitTime, adPlacement);
                        }
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        // errorCode is the SDK's numeric load error. The "conquest" flag decides
                        // whether it is also toasted.
                        System.out.println(errorCode + errorSuffix);
                        if (prefs.getBoolean("conquest", false)) {
                            Toast.makeText(appContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    public void onAdOpened() {

                    }

                    // Leaving the app from the ad is counted as a click twice: once for
                    // instantPlacement and once under the placement named by the "prod" string,
                    // both keyed by today's date.
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor;
                        editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String key = "breaking" + date.replace(dateSeparator,emptyString) + instantPlacement;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        key = "breaking" + date.replace(dateSeparator,emptyString) + prefs.getString("prod", emptyString);
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        editor.apply();
                        // Reads the "mere" file again, through the current activity.
                        prefs = currentActivity.getSharedPreferences("mere", Context.MODE_PRIVATE);
                    }

                    public void onAdClosed() {

                    }
                });
                admobInstantAd.loadAd(adRequest);
            } else if (adType.equals(facebookType)) {
                fbInstantAd = new com.facebook.ads.InterstitialAd(activity, unitId);
                fbInstantAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    public void onError(Ad ad, AdError error) {
                        System.out.println(error.getErrorMessage());
                        if (prefs.getBoolean("conquest", false)) {
                            Toast.makeText(appContext, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    public void onAdLoaded(Ad ad) {
                        if (fbInstantAd != null) {
                            // Shows right away, so this network records no show request and never
                            // opens the wait screen.
                            fbInstantAd.show();
                        }
                    }

                    // Clicks go into the same two dated keys as the AdMob leave-application event.
                    public void onAdClicked(Ad ad) {

                        SharedPreferences.Editor editor;
                        editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String key = "breaking" + date.replace(dateSeparator,emptyString) + instantPlacement;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        key = "breaking" + date.replace(dateSeparator,emptyString) + prefs.getString("prod", emptyString);
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("mere", Context.MODE_PRIVATE);

                    }

                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    public void onInterstitialDismissed(Ad ad) {

                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                });
                fbInstantAd.loadAd();
            } else if (adType.equals(unityType)) {
                // For example, "g1#inter" gives game id "g1" and placement "inter". "g1#" splits
                // to a single part, because split drops trailing empty strings.
                String[] credentials = unitId.split("#");
                unityGameIdInstant = emptyString;
                unityPlacementInstant = emptyString;
                // Only exactly two parts proceed. Any other count leaves both fields empty and, if
                // "conquest" is set, toasts the "alloy" string.
                if (credentials.length == 2) {
                    unityGameIdInstant = credentials[0];
                    // The same "conquest" flag that gates toasts is passed as the last argument of
                    // UnityAds.initialize.
                    unityPlacementInstant = credentials[1];
                    // Shows at once when the placement is already ready; otherwise initializes
                    // and the listener shows it when it becomes ready.
                    if (!UnityAds.isReady(unityPlacementInstant))
                        UnityAds.initialize(currentActivity, unityGameIdInstant, new IUnityAdsListener() {
                            public void onUnityAdsReady(String s) {
                                // The listener can report other placements becoming ready. Only
                                // the instant placement is shown here.
                                if (s.equals(unityPlacementInstant)) {
                                    UnityAds.show(currentActivity, unityPlacementInstant);
                                }
                            }

                            public void onUnityAdsStart(String s) {

                            }

                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both increment the click counters; SKIPPED
                                // records nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor;
                                    editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();
                                    String key = "breaking" + date.replace(dateSeparator,emptyString) + instantPlacement;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                                    key = "breaking" + date.replace(dateSeparator,emptyString) + prefs.getString("prod", emptyString);
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("mere", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor;
                                    editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();
                                    String key = "breaking" + date.replace(dateSeparator,emptyString) + instantPlacement;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                                    key = "breaking" + date.replace(dateSeparator,emptyString) + prefs.getString("prod", emptyString);
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("mere", Context.MODE_PRIVATE);
                                }
                            }

                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("conquest", false)) {
                                    Toast.makeText(appContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("conquest", false));
                    else
                        UnityAds.show(currentActivity, unityPlacementInstant);
                }
                else{
                    if (prefs.getBoolean("conquest", false)) {
                        Toast.makeText(appContext,prefs.getString("alloy",emptyString),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the SDK calls or from a null adType end here. They are printed, and
            // toasted only when "conquest" is true.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("conquest", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

//method for loading deferred ad on activity.
    public static void loadDeferredAd(final String unitId, Activity activity,final String adPlacement) {
        prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            appContext = activity;
            // Recorded for the click listeners below. showAd counts requests under its own
            // adPlacement argument instead.
            deferredPlacement = adPlacement;
            lastPlacement = adPlacement;
            loadCount++;
            if (adType.equals(admobType)) {
                admobDeferredAd = new com.google.android.gms.ads.InterstitialAd(activity);
                admobDeferredAd.setAdUnitId(unitId);
                adRequest = new AdRequest.Builder().build();
                admobDeferredAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    // Left empty on purpose: unlike the instant ad, the deferred ad waits for showAd.
                    public void onAdLoaded() {

                    }

                    public void onAdFailedToLoad(int errorCode) {
                        // Deferred failures go to Logcat under the "slash" tag, while the instant
                        // path prints to standard output.
                        Log.e("slash", errorCode + errorSuffix);
                        if (prefs.getBoolean("conquest", false)) {
                            Toast.makeText(appContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    public void onAdOpened() {

                    }

                    // Counted as a click for deferredPlacement and for the "prod" placement, in
                    // today's keys.
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor;
                        editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String key = "breaking" + date.replace(dateSeparator,emptyString) + deferredPlacement;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        key = "breaking" + date.replace(dateSeparator,emptyString) + prefs.getString("prod", emptyString);
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("mere", Context.MODE_PRIVATE);
                    }

                    public void onAdClosed() {

                    }
                });
                admobDeferredAd.loadAd(adRequest);
            } else if (adType.equals(facebookType)) {
                // This ad is only loaded here. isAdReady polls isAdLoaded, and showPendingAd calls
                // show when showAd asks for it.
                fbDeferredAd = new com.facebook.ads.InterstitialAd(activity, unitId);
                fbDeferredAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    public void onLoggingImpression(Ad ad) {

                    }
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    public void onInterstitialDismissed(Ad ad) {

                    }

                    public void onError(Ad ad, AdError error) {
                        Log.e("slash", error.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("conquest", false)) {
                            Toast.makeText(appContext, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    public void onAdLoaded(Ad ad) {

                    }

                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor;
                        editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String key = "breaking" + date.replace(dateSeparator,emptyString) + deferredPlacement;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        key = "breaking" + date.replace(dateSeparator,emptyString) + prefs.getString("prod", emptyString);
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("mere", Context.MODE_PRIVATE);
                    }
                });
                fbDeferredAd.loadAd();
            } else if (adType.equals(unityType)) {
                // Uses the same gameId#placement format as the instant path, but a malformed
                // string is silent here. Both fields stay empty, and isAdReady then asks Unity
                // about an empty placement.
                String[] credentials = unitId.split("#");
                unityGameIdDeferred = emptyString;
                unityPlacementDeferred = emptyString;
                if (credentials.length == 2) {
                    unityGameIdDeferred = credentials[0];
                    unityPlacementDeferred = credentials[1];
                    // If Unity already reports the placement ready, nothing more is needed;
                    // isAdReady and showPendingAd work from the stored placement.
                    if (!UnityAds.isReady(unityPlacementDeferred))
                        UnityAds.initialize(currentActivity, unityGameIdDeferred, new IUnityAdsListener() {
                            // Empty because readiness is polled through isAdReady instead of being
                            // acted on here.
                            public void onUnityAdsReady(String s) {

                            }
                            public void onUnityAdsStart(String s) {

                            }
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Counts clicks the same way as the instant Unity listener, but
                                // under deferredPlacement.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor;
                                    editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();
                                    String key = "breaking" + date.replace(dateSeparator,emptyString) + deferredPlacement;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                                    key = "breaking" + date.replace(dateSeparator,emptyString) + prefs.getString("prod", emptyString);
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("mere", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor;
                                    editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();
                                    String key = "breaking" + date.replace(dateSeparator,emptyString) + deferredPlacement;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                                    key = "breaking" + date.replace(dateSeparator,emptyString) + prefs.getString("prod", emptyString);
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("mere", Context.MODE_PRIVATE);
                                }

                            }

                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("conquest", false)) {
                                    Toast.makeText(appContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("conquest", false));
                }
            }
            else {
                // Reached only when adType names no known network. The local prefs shadows the
                // static field but reads the same file.
                if (prefs.getBoolean("conquest", false)) {
                    SharedPreferences prefs = appContext.getSharedPreferences("mere", Context.MODE_PRIVATE);
                    Toast.makeText(appContext, prefs.getString("alloy", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("slash", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("conquest", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

//method for checking whether deferred ad is ready or not
    public static boolean isAdReady(Activity activity) {
        // Without a prior load, currentActivity is null and there is nothing to check.
        if (currentActivity == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
        // Only class names are compared, so another instance of the same activity class still
        // counts as a match.
        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }
        try {
            // loadCount includes instant loads, so it can be nonzero before any deferred load. In
            // that case the null checks below return false for AdMob and Facebook.
            if (loadCount == 0) {
                return false;
            } else if (adType.equals(admobType)) {
                if (admobDeferredAd == null) {
                    return false;
                } else {
                    return admobDeferredAd.isLoaded();
                }
            } else if (adType.equals(facebookType)) {
                if (fbDeferredAd == null) {
                    return false;
                } else {
                    return fbDeferredAd.isAdLoaded();
                }
            } else if (adType.equals(unityType)) {
                // Unity keeps no ad object here. Readiness is looked up by the stored placement,
                // which is empty when no well-formed deferred load has run.
                return UnityAds.isReady(unityPlacementDeferred);
            } else {
                if (prefs.getBoolean("conquest", false)) {
                    // toastContext is assigned only by showAd.
                    Toast.makeText(toastContext, prefs.getString("alloy", emptyString), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception e) {
            Log.e("slash", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("conquest", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

//method for showing deferred ad
    public static void showAd(Activity activity,long userWaitTime,String adPlacement) {
        prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
        // Set before the try, so showPendingAd picks the deferred slot whether it runs now or
        // after the wait screen.
        fromLoadedAd = false;
        try {
            pendingActivity = activity;
            // Captured before the class check, so the catch block below has a context to toast
            // with.
            toastContext = activity.getApplicationContext();
            // If no load has run, currentActivity is null and this throws into the catch. A
            // different activity class only toasts the "crystals" string and records no request.
            if (!currentActivity.getLocalClassName().equals(pendingActivity.getLocalClassName())) {
                if (prefs.getBoolean("conquest", false)) {
                    Toast.makeText(toastContext, prefs.getString("crystals", emptyString), Toast.LENGTH_LONG).show();
                }
            } else {
                requestedPlacement = adPlacement;
                SharedPreferences.Editor editor;
                editor = prefs.edit();
                String date = new Date(System.currentTimeMillis()).toString();
                // Counts today's show request under this placement and under the "prod" placement,
                // which are the keys getRequestCount reads. Readiness is not checked, so the count
                // grows even when no ad is loaded.
                String key = "roosevelt" + date.replace(dateSeparator,emptyString) + adPlacement;
                editor.putLong(key, prefs.getLong(key, 0) + 1);
                key = "roosevelt" + date.replace(dateSeparator,emptyString) + prefs.getString("prod", emptyString);
                editor.putLong(key, prefs.getLong(key, 0) + 1);
                editor.apply();
                prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
                // With a wait time, MessageActivity is started for a result and the ad only appears when
                // onActivityResult receives RESULT_OK with requestCode. With 0, the ad is shown
                // immediately.
                if (userWaitTime != 0) {
                    // MessageActivity gets the wait time under "venkataraman" and the stored
                    // "dried" string. It must finish with RESULT_OK for the ad to show.
                    Intent i = new Intent(toastContext, MessageActivity.class);
                    i.putExtra("venkataraman", userWaitTime);
                    i.putExtra("dried",prefs.getString("dried",emptyString));
                    // The result reaches pendingActivity's onActivityResult, which must hand its
                    // arguments to AdHelper.onActivityResult for the ad to appear.
                    pendingActivity.startActivityForResult(i, requestCode);
                } else {
                    showPendingAd();
                }
            }
        } catch (Exception e) {
            Log.e("slash", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("conquest", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    //method for showing instant ad
    public static void showLoadedAd(Activity activity,long userWaitTime,String adPlacement ){
        // Called by the AdMob instant listener with currentActivity. Unlike showAd, it performs no
        // activity class check.
        prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
        // Makes showPendingAd pick the instant slot.
        fromLoadedAd = true;
        try {
            requestedPlacement = adPlacement;
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            String date = new Date(System.currentTimeMillis()).toString();
            String key = "roosevelt" + date.replace(dateSeparator,emptyString) + adPlacement;
            editor.putLong(key, prefs.getLong(key, 0) + 1);
            key = "roosevelt" + date.replace(dateSeparator,emptyString) + prefs.getString("prod", emptyString);
            editor.putLong(key, prefs.getLong(key, 0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("mere", Context.MODE_PRIVATE);
            if (userWaitTime != 0) {
                // Stores the "ridiculous" string under "hyperlink" before the wait screen.
                // showPendingAd replaces it with the "forrest" string just before the ad shows.
                prefs.edit().putString("hyperlink", prefs.getString("ridiculous", emptyString)).apply();
                // The intent is built from appContext and started from currentActivity, not from
                // the activity argument, so both refer to the latest loading activity.
                Intent i = new Intent(appContext, MessageActivity.class);
                i.putExtra("venkataraman", userWaitTime);
                i.putExtra("dried",prefs.getString("dried",emptyString));
                currentActivity.startActivityForResult(i, requestCode);
            } else {
                showPendingAd();
            }
        } catch (Exception e) {
            // Unlike the other catch blocks, failures here are not logged; they are only toasted
            // when "conquest" is true.
            if (prefs.getBoolean("conquest", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    //method for destroying ads if present
    public static void destroyAds(Activity activity) {
        try {
            // Does nothing before setAdType has run. For AdMob the references are dropped, so
            // isAdReady then returns false; for Facebook destroy is called but the fields keep
            // their objects; for Unity nothing is released.
            if (adType != null) {
                if (adType.equals(admobType)) {
                    if (admobDeferredAd != null) {
                        admobDeferredAd = null;
                    }
                    if (admobInstantAd != null) {
                        admobInstantAd = null;
                    }
                } else if (adType.equals(facebookType)) {
                    if (fbDeferredAd != null) {
                        fbDeferredAd.destroy();
                    }
                    if (fbInstantAd != null) {
                        fbInstantAd.destroy();
                    }
                } else if (adType.equals(unityType)) {
                } else {
                    // Toasts through the activity argument, using prefs as left by an earlier
                    // call.
                    if (prefs.getBoolean("conquest", false)) {
                        Toast.makeText(activity, prefs.getString("alloy", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("slash", e.getMessage());
            if (prefs.getBoolean("conquest", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    //shows the pending ad once the wait screen returns successfully
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode parameter shadows the field, hence the AdHelper prefix. Any other code,
        // or a wait screen that ends without RESULT_OK, leaves the ad unshown.
        if (requestCode == AdHelper.requestCode && resultCode == Activity.RESULT_OK) {
            showPendingAd();
        }
    }

    //method for showing the ad prepared by showAd or showLoadedAd
    static void showPendingAd() {
        // Relies on state left by showAd or showLoadedAd: prefs, adType, fromLoadedAd and, for
        // Unity, currentActivity and the stored placement.
        try {

            // The "forrest" string is written to "hyperlink" just before each show call below; for
            // AdMob and Facebook this happens only when the chosen ad object exists.
            String link = prefs.getString("forrest",emptyString);

            if (adType.equals(admobType)) {
                // A missing ad object in the chosen slot is skipped without any message.
                if (fromLoadedAd){
                    if (admobInstantAd != null) {
                        prefs.edit().putString("hyperlink", link).apply();
                        admobInstantAd.show();
                    }
                }
                else {
                    if (admobDeferredAd != null) {
                        prefs.edit().putString("hyperlink", link).apply();
                        admobDeferredAd.show();
                    }
                }
            }
            else if (adType.equals(facebookType)) {
                if (fromLoadedAd){
                    if (fbInstantAd != null) {
                        prefs.edit().putString("hyperlink", link).apply();
                        fbInstantAd.show();
                    }
                }
                else {
                    if (fbDeferredAd != null) {
                        prefs.edit().putString("hyperlink", link).apply();
                        fbDeferredAd.show();
                    }
                }
            } else if (adType.equals(unityType)) {
                // Unity shows by placement with no readiness check, and the placement is empty if
                // that load's unitId was malformed.
                if (fromLoadedAd){
                    prefs.edit().putString("hyperlink", link).apply();
                    UnityAds.show(currentActivity,unityPlacementInstant);
                }
                else {
                    prefs.edit().putString("hyperlink", link).apply();
                    UnityAds.show(currentActivity,unityPlacementDeferred);
                }
            }
            else {
                // Reached only when adType names no known network; the toast uses toastContext,
                // which only showAd assigns.
                if (prefs.getBoolean("conquest", false)) {
                    Toast.makeText(toastContext, prefs.getString("alloy", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("slash", e.getMessage());
            if (prefs.getBoolean("conquest", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
