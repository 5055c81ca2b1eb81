// Stand-in for Google Mobile Ads' AdMob mediation adapter (not served here): only named as the key of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
