package com.startapp.sdk.adsbase;

/** Stand-in for the Start.io ad SDK's video listener. */
public interface VideoListener {
    void onVideoCompleted();
}
