// Stand-in for ThinDownloadManager: a small real downloader. Each request is fetched with
// HttpURLConnection on a worker thread and written to its destination path; progress, complete
// and failed callbacks run on the main looper; a failed download deletes the partial file;
// release() stops the manager's threads.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library also offers cancel(id), cancelAll() and retries through a retry policy; this stub
 * has none of these, so a request runs once until it completes, fails or release() drops it.
 */
public class ThinDownloadManager {
    // query() results, as the library numbers them
    static final int STATUS_PENDING = 1;
    /**
     * The library also reports STATUS_STARTED and STATUS_CONNECTING before running and
     * STATUS_RETRYING on a retry; this stub goes straight from pending to running.
     */
    static final int STATUS_RUNNING = 8;
    static final int STATUS_NOT_FOUND = 64;
    // onDownloadFailed error code when the connection or the file fails (else the HTTP status)
    static final int ERROR_IO = 1004;

    private final ExecutorService executor;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, r -> {
            Thread t = new Thread(r, "ThinDownloadManager");
            t.setDaemon(true);
            return t;
        });
    }

    /** Queues request and returns its id. */
    public int add(final DownloadRequest request) {
        final int id = ids.incrementAndGet();
        request.setDownloadId(id);
        statuses.put(id, STATUS_PENDING);
        executor.execute(() -> download(request));
        return id;
    }

    /** STATUS_PENDING or STATUS_RUNNING while the request is queued or running, else STATUS_NOT_FOUND. */
    public int query(int downloadId) {
        Integer status = statuses.get(downloadId);
        return status == null ? STATUS_NOT_FOUND : status;
    }

    /** Stops the manager: queued and running requests are dropped and its threads end. */
    public void release() {
        executor.shutdownNow();
        statuses.clear();
    }

    private void download(final DownloadRequest request) {
        int id = request.getDownloadId();
        statuses.put(id, STATUS_RUNNING);
        File file = new File(request.destinationUri.getPath());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            int code = conn.getResponseCode();
            if (code >= 400) {
                fail(request, file, code, "HTTP " + code);
                return;
            }
            final long total = conn.getContentLengthLong();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long done = 0;
            int lastProgress = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long doneNow = done;
                        main.post(() -> {
                            if (request.listener != null) {
                                request.listener.onProgress(request, total, doneNow, progress);
                            }
                        });
                    }
                }
            }
            statuses.remove(id);
            main.post(() -> {
                if (request.listener != null) {
                    request.listener.onDownloadComplete(request);
                }
            });
        } catch (IOException e) {
            fail(request, file, ERROR_IO, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(final DownloadRequest request, File file, final int errorCode, final String message) {
        file.delete();
        statuses.remove(request.getDownloadId());
        main.post(() -> {
            if (request.listener != null) {
                request.listener.onDownloadFailed(request, errorCode, message);
            }
        });
    }
}
