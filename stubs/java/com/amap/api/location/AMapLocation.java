/*
 * Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation).
 * Own code written from how the app calls it (WelcomeActivity, LocationActivity:
 * getAMapException().getErrorCode(), getPoiName(), and the inherited getLongitude()/getLatitude());
 * not the maker's SDK.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * A platform fix (or a failure to get one) as the app's location listeners receive it.
 * Coordinates are the platform's (WGS-84); no conversion is made.
 */
public class AMapLocation extends Location {

    /** Error code of a good fix. */
    static final int CODE_OK = 0;
    /** The platform refused the request: the app lacks the location permission. */
    static final int CODE_NO_PERMISSION = 1;
    /** The platform has no such provider, or the request could not be made. */
    static final int CODE_PROVIDER_UNAVAILABLE = 2;

    private final Error error;

    /** Wraps a fix reported by the platform. */
    AMapLocation(Location platformFix) {
        super(platformFix);
        this.error = new Error(CODE_OK);
    }

    /** A failure report for a request the platform did not take; it carries no coordinates. */
    AMapLocation(String provider, int errorCode) {
        super(provider == null ? LocationManager.NETWORK_PROVIDER : provider);
        this.error = new Error(errorCode);
    }

    /** Never null: a good fix carries error code 0. */
    public Error getAMapException() {
        return error;
    }

    /**
     * The platform's fixes carry no place name, so this is empty (never null: the app logs it, and
     * android.util.Log refuses a null message on a device).
     */
    public String getPoiName() {
        return "";
    }

    /** The outcome of a location request: 0 for a good fix, otherwise why there is none. */
    public static final class Error {
        private final int errorCode;

        Error(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
