/*
 * Decides whether the player's country falls under GDPR by looking up the country code from
 * AdsManager.getRealCountry in a fixed set of upper-case codes.
 */
package com.priletec.ads;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppUtils {
    /**
     * The countries where GDPR applies: the European Union, the rest of the EEA, and the UK.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO",
            "GB"));

    /**
     * True when the player's country, as AdsManager.getRealCountry gives it, is under GDPR.
     */
    public static boolean checkGDPRCountry() {
        // A lower-case code would not match; getRealCountry upper-cases the net-config country.
        return GDPR_COUNTRIES.contains(AdsManager.instance().getRealCountry());
    }
}
