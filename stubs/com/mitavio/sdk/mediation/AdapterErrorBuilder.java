/*
 * Stand-in for the mediation SDK's error builder: written from this project's callers.
 */
package com.mitavio.sdk.mediation;

/**
 * Builds adapter errors whose text names the ad type, the adapter, the code when there is one,
 * and the message.
 */
public final class AdapterErrorBuilder {

    private AdapterErrorBuilder() {
    }

    public static AdapterError buildInitError(String adType, String adapterName, String message) {
        return build(adType, adapterName, "init", null, message);
    }

    public static AdapterError buildLoadCheckError(String adType, String adapterName, String message) {
        return build(adType, adapterName, "load check", null, message);
    }

    public static AdapterError buildLoadError(String adType, String adapterName, String message) {
        return build(adType, adapterName, "load", null, message);
    }

    public static AdapterError buildLoadError(String adType, String adapterName, int code, String message) {
        return build(adType, adapterName, "load", code, message);
    }

    public static AdapterError buildShowError(String adType, String adapterName, String message) {
        return build(adType, adapterName, "show", null, message);
    }

    private static AdapterError build(String adType, String adapterName, String stage, Integer code, String message) {
        return new AdapterError(adType + " " + stage + " error, adapter " + adapterName
                + (code == null ? "" : ", code " + code) + ": " + message);
    }
}
