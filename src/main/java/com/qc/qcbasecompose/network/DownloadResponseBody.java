/*
 * Lets a resumed download report progress. It passes through the wrapped body's type and length.
 * The first source() call reports the full size once and wraps the stream so every read updates a
 * running byte count. Counting starts at startsPoint, so the percentage covers the whole file, not
 * just this response.
 */
package com.qc.qcbasecompose.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a (ranged) download body: start gets the whole file's size, counting the startsPoint bytes
 * already on disk, and loading gets the percent reached as the bytes are read.
 */
public class DownloadResponseBody extends ResponseBody {
  private final ResponseBody responseBody;
  private final DownloadListener downloadListener;
  private final long startsPoint;
  private BufferedSource bufferedSource;

  public DownloadResponseBody(Response response, long startsPoint, DownloadListener downloadListener) {
    this.responseBody = response.body();
    this.startsPoint = startsPoint;
    this.downloadListener = downloadListener;
  }

  @Override
  public MediaType contentType() {
    return responseBody.contentType();
  }

  @Override
  public long contentLength() {
    return responseBody.contentLength();
  }

  @Override
  public BufferedSource source() {
    // Built once and cached, so start fires once however often source() is called.
    if (bufferedSource == null) {
      // contentLength() is -1 when unknown. With a known length, a 600-byte response resuming at
      // 400 gives a total of 1000.
      final long total = responseBody.contentLength() + startsPoint;
      if (downloadListener != null) {
        downloadListener.start(total);
      }
      bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
        private long read = startsPoint;
        private int lastPercent = -1;

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
          long n = super.read(sink, byteCount);
          if (n != -1) {
            read += n;
          }
          // Whole percent of read over total: 400 of 1000 gives 40. A total of 0 or less reports
          // 0. loading fires only on a change, and lastPercent starting at -1 makes the first read
          // always report.
          int percent = total > 0 ? (int) (read * 100 / total) : 0;
          if (downloadListener != null && percent != lastPercent) {
            lastPercent = percent;
            downloadListener.loading(percent);
          }
          return n;
        }
      });
    }
    return bufferedSource;
  }
}
