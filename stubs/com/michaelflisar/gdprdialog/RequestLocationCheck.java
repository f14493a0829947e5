package com.michaelflisar.gdprdialog;

/** Stand-in for the GDPR consent library's location check modes. */
public enum RequestLocationCheck {
    SELECTED
}
