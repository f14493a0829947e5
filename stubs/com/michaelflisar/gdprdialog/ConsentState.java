package com.michaelflisar.gdprdialog;

/** Stand-in for the GDPR consent library's consent state. */
public class ConsentState {
    public final ConsentType consent;

    public ConsentState(ConsentType consent) {
        this.consent = consent;
    }

    public ConsentType getConsent() {
        return consent;
    }
}
