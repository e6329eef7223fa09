/*
 * Stand-in for the AMap location SDK's provider names (com.amap.api.location.LocationProviderProxy).
 * Own code written from how the app calls it (WelcomeActivity, LocationActivity); not the maker's SDK.
 * Only the one provider name the app passes to LocationManagerProxy.requestLocationData is here.
 */
package com.amap.api.location;

public final class LocationProviderProxy {

    /**
     * The network ("lbs") provider. LocationManagerProxy hands requests for it on to the platform's
     * android.location.LocationManager.NETWORK_PROVIDER.
     */
    public static final String AMapNetwork = "lbs";

    private LocationProviderProxy() {
    }
}
