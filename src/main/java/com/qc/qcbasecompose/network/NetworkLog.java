/*
 * Logs at verbose level under one "Network" tag, prefixed with the caller's label.
 */
package com.qc.qcbasecompose.network;

import android.util.Log;

public class NetworkLog {
  public static void v(String clsName, String msg) {
    Log.v("Network", "[" + clsName + "] " + msg);
  }
}
