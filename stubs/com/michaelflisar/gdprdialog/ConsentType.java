package com.michaelflisar.gdprdialog;

/** Stand-in for the GDPR consent library's consent values. */
public enum ConsentType {
    PERSONAL_CONSENT, AUTOMATIC_PERSONAL_CONSENT, NON_PERSONAL_CONSENT_ONLY;

    public boolean isPersonalConsent() {
        return this != NON_PERSONAL_CONSENT_ONLY;
    }
}
