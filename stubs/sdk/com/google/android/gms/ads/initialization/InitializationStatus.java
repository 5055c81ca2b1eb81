// Stand-in for Google Mobile Ads (play-services-ads, not served here): InitializationStatus handed to the init listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
