/*
 * Static lookup tables that drive the configuration check, all keyed by the source-name constants
 * declared here. One lists the sources in the order they are checked and shown. One maps each
 * source to a class whose presence on the classpath means its SDK is linked. One maps a few
 * sources to the manifest meta-data key they need. Each table is filled on the first call that
 * finds it empty, and callers get the shared static collection itself, so changes a caller makes
 * to it carry over to later calls.
 */
package com.talvirio.sdk.ads.suite;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoxMobiTestSuiteConfig {
    public static final String NOXMOBI = "Noxmobi";
    public static final String ADMOB = "AdMob";
    public static final String FACEBOOK = "Facebook";
    public static final String UNITYADS = "UnityAds";
    public static final String MOPUB = "MoPub";
    public static final String INMOBI = "InMobi";
    public static final String FLURRY = "Flurry";
    public static final String FYBER = "Fyber";
    public static final String APPLOVIN = "AppLovin";
    public static final String LEADBOLT = "Leadbolt";
    public static final String VUNGLE = "Vungle";
    public static final String IRONSOURCE = "IronSource";
    public static final String MOBVISTA = "Mobvista";
    public static final String ADTIMING = "AdTiming";

    public static final String GOOGLEDFP = "GoogleDFP";
    public static final String APPLOVIN_MEDIATION = "AppLovinMediation";
    public static final String IRONSOURCE_MEDIATION = "IronSourceMediation";

    /**
     * Source name to fully qualified SDK class name, probed with Class.forName by the checker.
     */
    private static Map<String, String> supportMediationsDelegateClassMap = new HashMap<>();

    /**
     * Ordered source list; its order becomes the order of cards within each section.
     */
    private static List<String> supportMediations = new ArrayList<>();

    /**
     * Source name to required manifest meta-data key; only sources present here can pass a
     * manifest check.
     */
    private static Map<String, String> manifestCheckMap = new HashMap<>();

    public static Map<String, String> getSupportMediationDelegateClass() {
        // Filled only while empty, so if a caller clears the returned map, the next call refills
        // it.
        if (supportMediationsDelegateClassMap.size() == 0) {
            supportMediationsDelegateClassMap.put(NOXMOBI, "com.talvirio.sdk.Noxmobi");
            supportMediationsDelegateClassMap.put(ADMOB, "com.google.android.gms.ads.MobileAds");
            supportMediationsDelegateClassMap.put(FACEBOOK, "com.facebook.ads.Ad");
            supportMediationsDelegateClassMap.put(UNITYADS, "com.unity3d.services.monetization.UnityMonetization");
            supportMediationsDelegateClassMap.put(MOPUB, "com.mopub.common.MoPub");
            supportMediationsDelegateClassMap.put(INMOBI, "com.inmobi.sdk.InMobiSdk");
            supportMediationsDelegateClassMap.put(FLURRY, "com.flurry.android.FlurryAgent");
            supportMediationsDelegateClassMap.put(FYBER, "com.fyber.inneractive.sdk.external.InneractiveAdManager");
            supportMediationsDelegateClassMap.put(APPLOVIN, "com.applovin.sdk.AppLovinSdk");
            supportMediationsDelegateClassMap.put(LEADBOLT, "com.apptracker.android.track.AppTracker");
            supportMediationsDelegateClassMap.put(VUNGLE, "com.vungle.warren.Vungle");
            supportMediationsDelegateClassMap.put(IRONSOURCE, "com.ironsource.mediationsdk.IronSource");
            supportMediationsDelegateClassMap.put(MOBVISTA, "com.mintegral.msdk.MIntegralSDK");
            supportMediationsDelegateClassMap.put(ADTIMING, "com.aiming.mdt.sdk.AdtAds");

            // GOOGLEDFP reuses ADMOB's class, and the two mediation variants reuse their base
            // source's class, so one linked SDK marks both related sources as available.
            supportMediationsDelegateClassMap.put(GOOGLEDFP, "com.google.android.gms.ads.MobileAds");
            supportMediationsDelegateClassMap.put(APPLOVIN_MEDIATION, "com.applovin.sdk.AppLovinSdk");
            supportMediationsDelegateClassMap.put(IRONSOURCE_MEDIATION, "com.ironsource.mediationsdk.IronSource");
        }
        return supportMediationsDelegateClassMap;
    }


    public static List<String> getAllSupportMediation() {
        // The list holds seventeen entries, each with a matching key in the class map, so the
        // checker's map lookup finds a class for every listed source.
        if (supportMediations.size() == 0) {
            supportMediations.add(NOXMOBI);
            supportMediations.add(ADMOB);
            supportMediations.add(FACEBOOK);
            supportMediations.add(UNITYADS);
            supportMediations.add(MOPUB);
            supportMediations.add(INMOBI);
            supportMediations.add(FLURRY);
            supportMediations.add(FYBER);
            supportMediations.add(APPLOVIN);
            supportMediations.add(LEADBOLT);
            supportMediations.add(VUNGLE);
            supportMediations.add(IRONSOURCE);
            supportMediations.add(MOBVISTA);
            supportMediations.add(ADTIMING);

            supportMediations.add(GOOGLEDFP);
            supportMediations.add(APPLOVIN_MEDIATION);
            supportMediations.add(IRONSOURCE_MEDIATION);
        }
        return supportMediations;
    }

    public static String getManifestCheckString(String source) {
        if (manifestCheckMap.size() == 0) {
            // APPLOVIN and APPLOVIN_MEDIATION share one key, so a single meta-data entry satisfies
            // both.
            manifestCheckMap.put(ADMOB, "com.google.android.gms.ads.APPLICATION_ID");
            manifestCheckMap.put(APPLOVIN, "applovin.sdk.key");
            manifestCheckMap.put(APPLOVIN_MEDIATION, "applovin.sdk.key");
        }

        // A null, empty or unmapped source returns null, which the checker treats as "manifest
        // unavailable".
        if (TextUtils.isEmpty(source) || !manifestCheckMap.containsKey(source)) {
            return null;
        }
        return manifestCheckMap.get(source);
    }
}
