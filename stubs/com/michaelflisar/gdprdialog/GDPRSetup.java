/*
 * Holds the consent settings as set; nothing here acts on them.
 */
package com.michaelflisar.gdprdialog;

/**
 * Stand-in for the GDPR consent library's setup: its settings, kept as set.
 */
public class GDPRSetup {
    public final AdNetworks network;
    public String policyUrl;
    public RequestLocationCheck locationCheck;
    public boolean a, b, c, d, e;

    public GDPRSetup(AdNetworks network) {
        this.network = network;
    }

    public void setPrivacyPolicy(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public void setLocationCheck(RequestLocationCheck locationCheck) {
        this.locationCheck = locationCheck;
    }

    public void a(boolean a) { this.a = a; }

    public void b(boolean b) { this.b = b; }

    public void c(boolean c) { this.c = c; }

    public void d(boolean d) { this.d = d; }

    public void e(boolean e) { this.e = e; }
}
