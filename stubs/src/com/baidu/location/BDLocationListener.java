// Stand-in for the Baidu location SDK's location listener (not served by any registry).
package com.baidu.location;

public interface BDLocationListener {
    /** Receives a location. */
    void onReceiveLocation(BDLocation location);
}
