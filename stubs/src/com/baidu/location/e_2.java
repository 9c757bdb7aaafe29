// Stand-in for the Baidu location SDK's LocationClient under its obfuscated name e_2 (not served by any registry): the device's position is set by the run.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A location client. While started, it reports the device location to its listeners: at start
 * when one is set, and again each time the run sets a new one through {@link #setDeviceLocation}.
 */
public class e_2 {

    private static final List<e_2> STARTED = new ArrayList<e_2>();
    private static BDLocation deviceLocation;

    private final List<b_2> listeners = new ArrayList<b_2>();
    private LocationClientOption option;

    public e_2(Context context) {
    }

    /** Sets the device's position (this stand-in's own call) and reports it to started clients. */
    public static void setDeviceLocation(double latitude, double longitude, String cityCode) {
        BDLocation location = new BDLocation(latitude, longitude, cityCode);
        List<e_2> clients;
        synchronized (STARTED) {
            deviceLocation = location;
            clients = new ArrayList<e_2>(STARTED);
        }
        for (e_2 client : clients) {
            client.report(location);
        }
    }

    /** Sets the options (obfuscated name of setLocOption). */
    public void a(LocationClientOption option) {
        this.option = option;
    }

    /** Registers a listener (obfuscated name of registerLocationListener). */
    public void b(b_2 listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /** Whether the client is started (obfuscated name of isStarted). */
    public boolean b() {
        synchronized (STARTED) {
            return STARTED.contains(this);
        }
    }

    /** Starts the client (obfuscated name of start). */
    public void c() {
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

    /** Stops the client (obfuscated name of stop). */
    public void d() {
        synchronized (STARTED) {
            STARTED.remove(this);
        }
    }

    private void report(BDLocation location) {
        List<b_2> targets;
        synchronized (listeners) {
            targets = new ArrayList<b_2>(listeners);
        }
        for (b_2 listener : targets) {
            listener.a(location);
        }
    }
}
