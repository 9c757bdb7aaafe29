// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry); the boolean switches keep the obfuscated names the code calls.
package com.baidu.location;

/** Holds the options set; the stand-in's device reports the same location whatever they are. */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode mode;
    private String coorType;
    private final boolean[] switches = new boolean[8];

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** Coordinate type, e.g. "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void a(boolean on) {
        switches[0] = on;
    }

    public void b(boolean on) {
        switches[1] = on;
    }

    public void c(boolean on) {
        switches[2] = on;
    }

    public void d(boolean on) {
        switches[3] = on;
    }

    public void e(boolean on) {
        switches[4] = on;
    }

    public void f(boolean on) {
        switches[5] = on;
    }

    public void g(boolean on) {
        switches[6] = on;
    }

    public void h(boolean on) {
        switches[7] = on;
    }
}
