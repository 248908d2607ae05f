/*
 * Holds a single OkHttpClient, created on the first getInstance() call with 15-second connect,
 * read and write timeouts.
 */
package com.qc.qcbasecompose.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one shared client; HttpHelper derives a client per request from it with newBuilder(), so
 * connections and threads are shared. TLS checks chains against the platform's default trust store.
 */
public class OkHttpClientManager {
  private static OkHttpClientManager instance;
  private final OkHttpClient okHttpClient;

  private OkHttpClientManager() {
    okHttpClient = new OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build();
  }

  /**
   * synchronized so two threads calling it at once for the first time cannot build two clients.
   */
  public static synchronized OkHttpClientManager getInstance() {
    if (instance == null) {
      instance = new OkHttpClientManager();
    }
    return instance;
  }

  public OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }
}
