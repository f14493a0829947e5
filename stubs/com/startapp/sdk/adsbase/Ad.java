package com.startapp.sdk.adsbase;

/** Stand-in for the Start.io ad SDK's ad. */
public class Ad {
}
