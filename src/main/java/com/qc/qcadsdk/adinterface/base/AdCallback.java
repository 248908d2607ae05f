/*
 * Carries one ad event back to the caller as a status code plus JSON data.
 */
package com.qc.qcadsdk.adinterface.base;

import org.json.JSONObject;

/**
 * An ad event: the status code (200 loaded, -1 failed, 201-207 as LogicTopon lists) and its data.
 */
public interface AdCallback {
    void callback(int status, JSONObject result);
}
