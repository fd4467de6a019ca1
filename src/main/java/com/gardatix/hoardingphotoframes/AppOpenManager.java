package com.gardatix.hoardingphotoframes;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * AppOpenManager is a convenience class for loading, displaying and managing app open ads.
 */
public class AppOpenManager
        implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private Global myApplication;

    /**
     * Static, so every instance shares one flag and a second instance will not show over an ad
     * that is already on screen.
     */
    private static boolean isShowingAd = false;
    public boolean adDisabled;

    private long loadTime = 0;

    /** Keeps the application and registers for its activities and the process lifecycle. */
    public AppOpenManager(Global myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** Create a new ad request. */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to check if ad was loaded more than n hours ago. */
    private boolean wasLoadedWithin(long maxtime) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        // maxtime is in hours and one hour is 3,600,000 ms, so wasLoadedWithin(4) accepts ads
        // loaded less than 14,400,000 ms ago.
        long maxTimeMilliseconds = maxtime * 3600000;
        return dateDifference < maxTimeMilliseconds;
    }



    /**
     * Load an ad.
     */
    public void loadAd() {

        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            // Returning here keeps a held ad that is still fresh from being replaced by a new
            // load.
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                super.onAdFailedToLoad(loadError);
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }
        };
        AdRequest request = createAdRequest();
        // Needs currentActivity to be set for the string lookup; it is null after that activity is
        // destroyed until another one starts or resumes.
        AppOpenAd.load(myApplication, currentActivity.getString(R.string.app_open_ad_id), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // True only while an ad is held and loadTime, set in the load callback, is under four
        // hours old.
        return appOpenAd != null && wasLoadedWithin(4);
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {

            FullScreenContentCallback fullScreenCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            isShowingAd = true;
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Reset before loading again so the next start can show the newly
                            // loaded ad.
                            isShowingAd = false;

                            loadAd();
                        }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }
                };
            // The callback is attached before show() so that it hears this showing and its dismissal.
            appOpenAd.setFullScreenContentCallback(fullScreenCallback);
            appOpenAd.show(currentActivity);
        } else {
            // When nothing can be shown, a load starts instead; loadAd returns early if a fresh ad
            // is already held.
            loadAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!adDisabled) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is currentActivity.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // currentActivity follows the most recently started or resumed activity, and that activity
        // is the one the ad is shown on.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}
}
