package com.qc.qcsmallsdk.utils;

/**
 * The key/value files of com.qc.qcbasecompose.utils.FileUtils, under the name SmallManager and
 * DeviceInfoModel use, so both names read and write the same files.
 */
public class FileUtils extends com.qc.qcbasecompose.utils.FileUtils {
}
