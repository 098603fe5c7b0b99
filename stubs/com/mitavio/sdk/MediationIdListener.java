/*
 * Stand-in for the mediation SDK's interface: written from this project's callers, with only the
 * members they use.
 */
package com.mitavio.sdk;

/**
 * Told the mediation id of an ad network when its adapter starts initialising.
 */
public interface MediationIdListener {
    void onInitSuccess(int mediationId);
}
