/*
 * Stand-in for the mediation SDK's adapter error: written from this project's callers.
 */
package com.mitavio.sdk.mediation;

/**
 * An error an adapter reports. Its text is made by AdapterErrorBuilder.
 */
public class AdapterError {
    private final String mMessage;

    AdapterError(String message) {
        this.mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
