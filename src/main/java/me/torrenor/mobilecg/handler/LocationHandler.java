/*
 * Tracks the device position from the platform location providers and an IP-based lookup, keeps
 * the latest pair in config, and announces each pair as a local broadcast. startFindLocation
 * registers one shared listener, replays any stored pair at once, then asks systemAction for a
 * lookup. Listener fixes and responseOfGetLocation both go through saveLocationIntoSP and then
 * notifyLocaitionChange, and whichever source reports last overwrites lat and lon.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ILocationHandler;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Singleton scope means one instance, built by LocationHandler_, so the listener registration and
 * lat/lon are shared by all callers.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationHandler implements ILocationHandler {
    @RootContext
    Context context;
    @Bean(ConfigHandler.class)
    IConfig config;
    @SystemService
    LocationManager locationManager;
    @Bean(SystemActions.class)
    ISystemActions systemAction;

    private Location location;
    /**
     * 0.0 stands for no position: startFindLocation skips a stored pair if either coordinate is
     * zero, so 59.91, 0.0 is never replayed.
     */
    private double lat = 0.0D;
    private double lon = 0.0D;

    /**
     * The same listener is registered with all three providers, so a single removeUpdates in
     * stopFindLocation unregisters it from every one.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Utils.debug("Location onStatusChanged : " + provider + ", " + status + ", " + extras.toString());
        }

        @Override
        public void onProviderEnabled(String provider) {
            Utils.debug("Location onProviderEnabled : " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Utils.debug("Location onProviderDisabled : " + provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            Utils.debug("Location onLocationChanged : " + lat + ", " + lon);
            Utils.debug("Location : " + location.getProvider() + ", " + location.getAccuracy());
            // Persisting before broadcasting lets a later startFindLocation replay this fix before
            // any provider answers.
            saveLocationIntoSP(lat, lon, "");
            notifyLocaitionChange(lat, lon);
        }
    };

    @Override
    public void startFindLocation() {
        try {
            // Zero minTime and zero minDistance request every update the provider delivers.
            locationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    0, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
                    0, locationListener);
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        } catch (Exception e) {
            // A denied permission or an absent provider throws here; it is only logged, so the
            // stored-pair replay and the IP lookup below still run.
            Utils.debug("requestLocationUpdates error : " + e.getMessage());
            e.printStackTrace();
        }

        lat = config.getLocationLat();
        lon = config.getLocationLon();
        if (lat != 0.0 && lon != 0.0) {
            Utils.debug("getLocationFrom SP : " + lat + ", " + lon);
            notifyLocaitionChange(lat, lon);
        }

        // Runs even when a stored pair was just sent, so receivers may get the stored pair first
        // and a fresher one afterwards.
        getLocationByIP();
    }

    @Override
    public void stopFindLocation() {
        locationManager.removeUpdates(locationListener);
    }

    private void notifyLocaitionChange(double lat, double lon) {
        Utils.debug("notifyLocaitionChange : " + lat + ", " + lon);
        // Receivers in this app process read the doubles under the keys lat and lon.
        Intent intent = new Intent("me.torrenor.mobilecg_location_change");
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void saveLocationIntoSP(double lat, double lon, String address) {
        // The float cast keeps about seven significant digits, so 59.91386881 is stored as roughly
        // 59.913868.
        config.putLocation((float) lat, (float) lon, address);
    }


    /**
     * =====================================================================================================
     * Find the location via api
     */

    private void getLocationByIP() {
        systemAction.getLocation();
    }

    @ViewInterfaceMethod
    public void responseOfGetLocation(double lat, double lon) {
        Utils.debug("responseOfGetLocation : " + lat + ", " + lon);
        saveLocationIntoSP(lat, lon, "");
        notifyLocaitionChange(lat, lon);
    }
}
