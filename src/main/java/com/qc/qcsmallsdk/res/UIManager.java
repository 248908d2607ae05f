package com.qc.qcsmallsdk.res;

/**
 * The resource look-up under the name the login screens import.
 */
public class UIManager extends com.qc.qcsmallsdk.utils.UIManager {
}
