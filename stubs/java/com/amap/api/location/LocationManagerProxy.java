/*
 * Stand-in for the AMap location SDK's manager (com.amap.api.location.LocationManagerProxy).
 * Own code written from how the app calls it (WelcomeActivity, LocationActivity: getInstance(Activity),
 * requestLocationData(provider, minTime, minDistance, listener), removeUpdates(listener), destroy());
 * not the maker's SDK.
 *
 * Location is a device service, so every request is handed on to the platform's
 * android.location.LocationManager (LocationProviderProxy.AMapNetwork maps to the network provider)
 * and each fix the platform reports is wrapped as an AMapLocation and given to the listener on the
 * main thread. The stand-in makes no fix of its own; under Robolectric a test gives one through the
 * platform's location shadow, e.g.
 *   shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(location)
 * with location.getProvider() = LocationManager.NETWORK_PROVIDER.
 * When the platform refuses the request (no location permission, no such provider), the listener
 * gets one AMapLocation whose getAMapException().getErrorCode() is not 0, posted to the main thread.
 */
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager platform;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The platform listener registered for each of the app's listeners. */
    private final Map<AMapLocationListener, PlatformListener> registered =
            new HashMap<AMapLocationListener, PlatformListener>();

    private LocationManagerProxy(Context context) {
        this.platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A new manager on the activity's platform location service. */
    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy(activity);
    }

    /**
     * Asks the platform for repeated fixes from the provider, at most every minTime ms and minDistance
     * m apart. A second request for the same listener replaces the first, as the platform does.
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        String platformProvider = LocationProviderProxy.AMapNetwork.equals(provider)
                ? LocationManager.NETWORK_PROVIDER : provider;
        PlatformListener forward = registered.get(listener);
        if (forward == null) {
            forward = new PlatformListener(listener);
            registered.put(listener, forward);
        }
        int failure;
        if (platform == null) {
            failure = AMapLocation.CODE_PROVIDER_UNAVAILABLE;
        } else {
            try {
                platform.requestLocationUpdates(platformProvider, minTime, minDistance, forward,
                        Looper.getMainLooper());
                return;
            } catch (SecurityException e) {
                failure = AMapLocation.CODE_NO_PERMISSION;
            } catch (IllegalArgumentException e) {
                failure = AMapLocation.CODE_PROVIDER_UNAVAILABLE;
            }
        }
        // The platform did not take the request: report the failure once, unless the app stops
        // listening first.
        final AMapLocation failed = new AMapLocation(platformProvider, failure);
        final PlatformListener failedRequest = forward;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                failedRequest.deliver(failed);
            }
        });
    }

    /** Stops the platform updates for this listener. */
    public void removeUpdates(AMapLocationListener listener) {
        PlatformListener forward = registered.remove(listener);
        if (forward != null) {
            forward.stop();
            if (platform != null) {
                platform.removeUpdates(forward);
            }
        }
    }

    /** Stops all the platform updates this manager asked for. Safe to call more than once. */
    public void destroy() {
        for (PlatformListener forward : registered.values()) {
            forward.stop();
            if (platform != null) {
                platform.removeUpdates(forward);
            }
        }
        registered.clear();
    }

    /** Receives the platform's callbacks and hands them on to the app's listener. */
    private static final class PlatformListener implements LocationListener {
        private final AMapLocationListener target;
        private boolean stopped;

        PlatformListener(AMapLocationListener target) {
            this.target = target;
        }

        void stop() {
            stopped = true;
        }

        void deliver(AMapLocation location) {
            if (!stopped) {
                target.onLocationChanged(location);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                deliver(new AMapLocation(location));
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (!stopped) {
                target.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (!stopped) {
                target.onProviderDisabled(provider);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (!stopped) {
                target.onStatusChanged(provider, status, extras);
            }
        }
    }
}
