/*
 * Keeps the chosen consent in SharedPreferences and reports it to the activity, which must
 * implement ConsentCallback, or asks it to request one; resetConsent clears it only at the next
 * check.
 */
package com.michaelflisar.gdprdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Stand-in for the GDPR consent library's manager: the consent is kept in SharedPreferences;
 * resetConsent, which has no context, forgets it at the next check.
 */
public class ConsentManager {
    public static final ConsentManager INSTANCE = new ConsentManager();
    public boolean resetPending;

    public static ConsentManager getInstance() {
        return INSTANCE;
    }

    public void resetConsent() {
        resetPending = true;
    }

    public void checkIfNeedsToBeShown(Activity activity, GDPRSetup setup) {
        ConsentCallback callback = (ConsentCallback) activity;
        SharedPreferences preferences = activity.getSharedPreferences("gdpr_consent", Activity.MODE_PRIVATE);
        if (resetPending) {
            preferences.edit().remove("consent").apply();
            resetPending = false;
        }
        String stored = preferences.getString("consent", null);
        if (stored != null) {
            callback.onConsentInfoUpdate(new ConsentState(ConsentType.valueOf(stored)), false);
        } else {
            callback.onConsentNeedsToBeRequested(new ConsentRequestData(Locale.getDefault().getCountry()));
        }
    }

    public void showDialog(Activity activity, GDPRSetup setup, String location) {
        new AlertDialog.Builder(activity)
                .setTitle("Ads by " + setup.network.networkName)
                .setMessage("May we show you ads that fit your interests? Privacy policy: " + setup.policyUrl)
                .setCancelable(false)
                .setPositiveButton("Personalised ads", (dialog, which) -> choose(activity, ConsentType.PERSONAL_CONSENT))
                .setNegativeButton("Non-personalised ads", (dialog, which) -> choose(activity, ConsentType.NON_PERSONAL_CONSENT_ONLY))
                .show();
    }

    public void choose(Activity activity, ConsentType consent) {
        activity.getSharedPreferences("gdpr_consent", Activity.MODE_PRIVATE).edit().putString("consent", consent.name()).apply();
        ((ConsentCallback) activity).onConsentInfoUpdate(new ConsentState(consent), true);
    }

    public interface ConsentCallback {
        void onConsentNeedsToBeRequested(ConsentRequestData data);

        void onConsentInfoUpdate(ConsentState state, boolean isNewState);
    }
}
