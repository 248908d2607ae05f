package com.qc.qcbasecompose.utils;

/**
 * The resource look-up of com.qc.qcsmallsdk.utils.UIManager under the name SMEmptyView imports.
 */
public class UIManager extends com.qc.qcsmallsdk.utils.UIManager {
}
