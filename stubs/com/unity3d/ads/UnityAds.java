// Stand-in for Unity Ads, which is not rebuilt here. initialize makes ready, on the main looper,
// the placements that isReady was asked about and reports each as ready; show prints the placement
// shown and reports start, then a completed finish, to the listeners passed to initialize.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final Set<String> asked = new LinkedHashSet<>();
    private static final Set<String> ready = new LinkedHashSet<>();
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String placementId : new ArrayList<>(asked)) {
                if (ready.add(placementId)) {
                    for (IUnityAdsListener each : new ArrayList<>(listeners)) {
                        each.onUnityAdsReady(placementId);
                    }
                }
            }
        });
    }

    public static void show(Activity activity, String placementId) {
        if (!ready.contains(placementId)) {
            for (IUnityAdsListener each : new ArrayList<>(listeners)) {
                each.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
            }
            return;
        }
        System.out.println("Unity stand-in shows placement " + placementId);
        for (IUnityAdsListener each : new ArrayList<>(listeners)) {
            each.onUnityAdsStart(placementId);
            each.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
