/*
 * Serializable record of one metric sample. It holds the endpoint and metric name, a long
 * timestamp, an int value, a step, a counter type and a tags string, each with a getter and a
 * setter.
 */
package com.pribelio.common.entity;

import java.io.Serializable;

public class ReportEntity implements Serializable {
    private String endpoint;
    private String metric;
    private long timestamp;
    /**
     * An int, so fractional samples cannot be carried in this record.
     */
    private int value;
    private int step;
    private String counterType;
    /**
     * A single String; this class does not define how several tags would be joined.
     */
    private String tags;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getCounterType() {
        return counterType;
    }

    public void setCounterType(String counterType) {
        this.counterType = counterType;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        // Quotes the timestamp like the String fields even though it is a long, for example
        // timestamp='1000'. The value and step are printed without quotes.
        return "ReportEntity{" +
                "endpoint='" + endpoint + '\'' +
                ", metric='" + metric + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", value=" + value +
                ", step=" + step +
                ", counterType='" + counterType + '\'' +
                ", tags='" + tags + '\'' +
                '}';
    }
}
