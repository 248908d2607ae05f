/*
 * Holds a device's OS, which defaults to "android", plus its IMEI and device id.
 */
package com.qc.qcbasecompose.utils;

public class DeviceInfo {
    public String os = "android";
    public String imei;
    public String device_id;

}
