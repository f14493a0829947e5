package com.michaelflisar.gdprdialog;

/** Stand-in for the GDPR consent library's request data: the user's country. */
public class ConsentRequestData {
    public final String location;

    public ConsentRequestData(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
