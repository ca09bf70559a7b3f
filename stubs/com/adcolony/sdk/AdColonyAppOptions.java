package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for AdColony's app options: it keeps the privacy settings per framework. */
public class AdColonyAppOptions {
    private final Map<String, Boolean> frameworkRequired = new HashMap<>();
    private final Map<String, String> consentStrings = new HashMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        frameworkRequired.put(framework, required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        consentStrings.put(framework, consent);
        return this;
    }
}
