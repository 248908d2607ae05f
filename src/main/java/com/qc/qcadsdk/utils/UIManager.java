package com.qc.qcadsdk.utils;

/**
 * The resource look-up of com.qc.qcsmallsdk.utils.UIManager under the name the ad views import.
 */
public class UIManager extends com.qc.qcsmallsdk.utils.UIManager {
}
