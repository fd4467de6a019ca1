package com.gardatix.hoardingphotoframes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import n2.f_2;
import n2.k_2;
import n2.l_2;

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
        y2.a_2.b(activity, getString(R.string.inter_id), new f_2.a_2().c(), new y2.b_2() {
            @Override
            public void a(l_2 loadError) {
                startAndFinish(activity, intent, finish);
            }

            @Override
            public void b(y2.a_2 ad) {
                ad.c(new k_2() {
                    @Override
                    public void b() {
                        startAndFinish(activity, intent, finish);
                    }
                });
                ad.e(activity);
            }
        });
    }

    private static void startAndFinish(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    public void showNativeAd(Activity activity, FrameLayout layout) {
        AdView adView = new AdView(activity);
        adView.b(new f_2.a_2().c());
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
