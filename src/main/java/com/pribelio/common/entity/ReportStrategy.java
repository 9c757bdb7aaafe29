/*
 * Serializable set of public reporting options with defaults. setFlags can override the four
 * booleans from one compact string.
 */
package com.pribelio.common.entity;

import com.pribelio.common.utils.EHUtils;

import java.io.Serializable;

public class ReportStrategy implements Serializable {
    public int mode = 1;
    public int threshold = 2;
    public int stepSize = 1;
    public boolean enabled = true;
    public boolean autoUpload = true;
    public boolean wifiOnly;
    public boolean compress;

    public int retryLimit;
    public int timeoutSec;
    public int maxSize;
    public int batchSize;
    public int delayMs;

    public int priority;
    public int level;

    private String flags; // 每个字符依次对应 enabled、autoUpload、wifiOnly、compress，"1"表示开启

    public void setFlags(String flags) {
        this.flags = flags;
        if (!EHUtils.isNullOrEmpty(flags)) {
            try {
                // The regex "|" matches the empty string, so the split yields one element per
                // character. For example, "1011" sets enabled, wifiOnly and compress to true and
                // autoUpload to false.
                String[] flag = flags.split("|");
                enabled = flag[0].equals("1");
                autoUpload = flag[1].equals("1");
                wifiOnly = flag[2].equals("1");
                compress = flag[3].equals("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
