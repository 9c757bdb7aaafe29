// Stand-in for the Baidu location SDK's location listener under its obfuscated name b_2 (not served by any registry).
package com.baidu.location;

public interface b_2 {
    /** Receives a location (obfuscated name of onReceiveLocation). */
    void a(BDLocation location);
}
