/*
 * Hooks for UI state around a request: started, succeeded, failed.
 */
package com.qc.qcbasecompose.network;

public interface HttpViewListener {
    void start();
    void sucess();
    void fail();
}
