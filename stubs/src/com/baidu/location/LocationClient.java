// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): the device's position is set by the run.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A location client. While started, it reports the device location to its listeners: at start
 * when one is set, and again each time the run sets a new one through {@link #setDeviceLocation}.
 */
public class LocationClient {

    private static final List<LocationClient> STARTED = new ArrayList<LocationClient>();
    private static BDLocation deviceLocation;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    /** Sets the device's position (this stand-in's own call) and reports it to started clients. */
    public static void setDeviceLocation(double latitude, double longitude, String cityCode) {
        BDLocation location = new BDLocation(latitude, longitude, cityCode);
        List<LocationClient> clients;
        synchronized (STARTED) {
            deviceLocation = location;
            clients = new ArrayList<LocationClient>(STARTED);
        }
        for (LocationClient client : clients) {
            client.report(location);
        }
    }

    /** Sets the options. */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Registers a listener. */
    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /** Whether the client is started. */
    public boolean isStarted() {
        synchronized (STARTED) {
            return STARTED.contains(this);
        }
    }

    /** Starts the client. */
    public void start() {
        BDLocation location;
        synchronized (STARTED) {
            if (STARTED.contains(this)) {
                return;
            }
            STARTED.add(this);
            location = deviceLocation;
        }
        if (location != null) {
            report(location);
        }
    }

    /** Stops the client. */
    public void stop() {
        synchronized (STARTED) {
            STARTED.remove(this);
        }
    }

    private void report(BDLocation location) {
        List<BDLocationListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener listener : targets) {
            listener.onReceiveLocation(location);
        }
    }
}
