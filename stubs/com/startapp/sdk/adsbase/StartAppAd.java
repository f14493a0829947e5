package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * Stand-in for the Start.io ad SDK's ad (an ad service): a load is reported later on the main
 * looper, failed only while a test has set noFill; the video plays to its end.
 */
public class StartAppAd extends Ad {
    public static boolean noFill;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public VideoListener videoListener;

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        final boolean filled = !noFill;
        handler.post(() -> {
            if (filled) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void showAd() {
        handler.post(() -> videoListener.onVideoCompleted());
    }
}
