package com.michaelflisar.gdprdialog;

/** Stand-in for the GDPR consent library's ad networks. */
public enum AdNetworks {
    PRIMARY_NETWORK("Start.io");

    public final String networkName;

    AdNetworks(String networkName) {
        this.networkName = networkName;
    }
}
