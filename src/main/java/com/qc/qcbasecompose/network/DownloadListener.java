/*
 * Progress callbacks for a download: total size, percent, finished path, failures.
 */
package com.qc.qcbasecompose.network;

public interface DownloadListener {
    void start(long totalSize);
    void loading(int percent);
    void complete(String filePath);
    void fail(int resultCode, String cause);
    void loadfail(String cause);
}
