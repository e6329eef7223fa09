/*
 * Stand-in for the AMap location SDK's listener (com.amap.api.location.AMapLocationListener).
 * Own code written from how the app calls it (WelcomeActivity, LocationActivity implement it and
 * override all of android.location.LocationListener too); not the maker's SDK.
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes that LocationManagerProxy gets from the platform, each wrapped as an
 * AMapLocation. The inherited provider and status callbacks are handed on from the platform as they
 * come; the plain onLocationChanged(Location) is not called by the stand-in.
 */
public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
