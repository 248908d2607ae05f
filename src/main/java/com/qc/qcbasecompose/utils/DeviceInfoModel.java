package com.qc.qcbasecompose.utils;

/**
 * @Description 设备信息
 */
public class DeviceInfoModel {
}
