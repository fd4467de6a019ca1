/*
 * Android creates this class once, as the Application, before any screen. On create it builds the
 * app-open ad manager. openActivity either starts the screen at once or loads an interstitial
 * first. In the second case the screen starts from the load-failure callback or the dismissal
 * callback, so a failed or closed ad never blocks navigation. The text bytes and the cancel flag
 * are state shared between screens: the text screen writes both before it finishes.
 */
package com.gardatix.hoardingphotoframes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The application: starts the app-open ads, opens screens behind an interstitial, and carries the
 * text screen's result back to the editor.
 */
public class Global extends Application {

    AppOpenManager appOpenManager;
    private byte[] textBytes;
    private boolean textCanceled;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }

    // With showAd, the intent starts once the interstitial closes or fails to load.
    public void openActivity(final Activity activity, final Intent intent, boolean showAd, final boolean finish) {
        if (!showAd) {
            startAndFinish(activity, intent, finish);
            return;
        }
        // The ad unit id comes from resources. Loading runs in the background and reports through
        // the callbacks, so openActivity returns before the new screen starts.
        InterstitialAd.load(activity, getString(R.string.inter_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                startAndFinish(activity, intent, finish);
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The callback is set before show so the dismissal is caught. The intent starts
                // only once the user has closed the ad.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        startAndFinish(activity, intent, finish);
                    }
                });
                ad.show(activity);
            }
        });
    }

    private static void startAndFinish(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        // With finish set, the calling screen closes after starting the new one, so Back does not
        // return to it.
        if (finish) {
            activity.finish();
        }
    }

    public void showNativeAd(Activity activity, FrameLayout layout) {
        AdView adView = new AdView(activity);
        adView.loadAd(new AdRequest.Builder().build());
        // Clearing first keeps the container at one child however often this runs. The editor's
        // leave-dialog test counts exactly one.
        layout.removeAllViews();
        layout.addView(adView);
    }

    public byte[] getTextBytes() {
        return textBytes;
    }

    public void setTextBytes(byte[] textBytes) {
        this.textBytes = textBytes;
    }

    public boolean isTextCanceled() {
        return textCanceled;
    }

    public void setTextCanceled(boolean textCanceled) {
        this.textCanceled = textCanceled;
    }
}
