/*
 * Holds a single service_time string, null until set, through a plain getter and setter.
 */
package com.qc.qcsmallsdk.small.entity;

public class ServiceTimeEntity {
    private String service_time;

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }
}
