/*
 * Runs each download as a Task on its own thread, writing to a ".part" file beside the target and
 * renaming it into place once the transfer completes. Callbacks go through a main-looper Handler:
 * ondownstart first, then progress, then one of ondownstop, ondownsucess or ondownfaile. mTasks is
 * shared by callers and worker threads under its own lock, so stopDownload can flag every running
 * task. mLastFile remembers the last successful target for openDownloadSoftware.
 */
package com.brabevan.repair.general.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.brabevan.repair.BrabevanApplaciton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Downloads files on worker threads and reports on the main thread. The app update goes to the
 * app's download folder; a named attachment goes to OpenFileUtil.strfile + "YGmedia" + fileName.
 */
public class DownloadingSoftwareUtils {

    private static DownloadingSoftwareUtils mInstance;

    /**
     * Posts callbacks to the main thread, whatever thread the task runs on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds running tasks only, since each task removes itself when it ends; guarded by
     * synchronizing on the list.
     */
    private final List<Task> mTasks = new ArrayList<Task>();
    /**
     * Written by a worker thread and read by openDownloadSoftware.
     */
    private File mLastFile;

    public interface DownloadCallBack {
        void ondownstart();

        void ondownloading(int percent, String tips);

        void ondownsucess();

        void ondownfaile();

        void ondownstop();
    }

    public static synchronized DownloadingSoftwareUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadingSoftwareUtils();
        }
        return mInstance;
    }

    /** Downloads the app update (an APK). */
    public void startDownload(String url, DownloadCallBack callBack) {
        Context app = BrabevanApplaciton.getInstance();
        File dir = app.getExternalFilesDir("download");
        // getExternalFilesDir returns null when shared storage is unavailable; internal storage is
        // used then.
        if (dir == null) {
            dir = new File(app.getFilesDir(), "download");
        }
        // The name is the last path segment, so a path ending in /files/app.apk gives app.apk; an
        // empty path falls back to update.apk.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "update.apk";
        }
        start(url, new File(dir, name), callBack);
    }

    /** Downloads an attachment to OpenFileUtil.strfile + "YGmedia" + fileName. */
    public void startDownload(String url, String fileName, DownloadCallBack callBack) {
        OpenFileUtil util = OpenFileUtil.getInstance(BrabevanApplaciton.getInstance());
        File dir = new File(util.getPath());
        // The prefix is joined without a separator, so fileName report.pdf becomes
        // YGmediareport.pdf inside the folder from getPath.
        start(url, new File(dir, "YGmedia" + fileName), callBack);
    }

    /** Stops every running download; each reports ondownstop. */
    public void stopDownload() {
        synchronized (mTasks) {
            for (Task task : mTasks) {
                // Only sets a flag; a task notices it after its next read returns, then deletes
                // its partial file and reports ondownstop.
                task.stopped = true;
            }
        }
    }

    /** Opens the last downloaded file (an APK goes to the installer). */
    public void openDownloadSoftware(Context context) {
        // There is nothing to open before a successful download or after the file has been
        // removed.
        if (mLastFile == null || !mLastFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(mLastFile), mimeType(mLastFile.getName()));
        // Needed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to open the file, shows where it was saved.
            ToastUtil.toastShow(context, mLastFile.getAbsolutePath());
        }
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(lower);
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }

    private void start(String url, File target, DownloadCallBack callBack) {
        Task task = new Task(url, target, callBack);
        synchronized (mTasks) {
            mTasks.add(task);
        }
        new Thread(task, "download").start();
    }

    /**
     * One download. stopped is volatile because stopDownload sets it from another thread while run
     * polls it.
     */
    private class Task implements Runnable {
        final String url;
        final File target;
        final DownloadCallBack callBack;
        volatile boolean stopped;

        Task(String url, File target, DownloadCallBack callBack) {
            this.url = url;
            this.target = target;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.ondownstart();
                }
            });
            // Writing to a separate file means the target name only appears once the file is
            // complete.
            File part = new File(target.getAbsolutePath() + ".part");
            HttpURLConnection connection = null;
            boolean ok = false;
            try {
                target.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Any status outside 200-299 becomes an IOException and ends in ondownfaile.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                // The length is -1 when the server sends none; percent then stays 0 and the total
                // shows as "?".
                final long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked after each read, so the chunk just read is not written.
                        if (stopped) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        // done is a long, so done * 100 cannot overflow; 5,242,880 of 10,485,760
                        // bytes gives 50 and tips "5.0M/10.0M".
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posts only when the percent changes, so a known length gives at most 101
                        // updates; with an unknown length only the first chunk is posted.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final String tips = size(done) + "/" + (total > 0 ? size(total) : "?");
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.ondownloading(percent, tips);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!stopped) {
                    // If the rename fails, an existing target is deleted and the rename is tried
                    // once more.
                    ok = part.renameTo(target) || (target.delete() && part.renameTo(target));
                }
            } catch (Exception e) {
                ok = false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                synchronized (mTasks) {
                    // Removed in every case, so stopDownload only reaches live tasks.
                    mTasks.remove(this);
                }
            }
            // A stop takes precedence over failure: a task stopped mid-transfer reports ondownstop
            // rather than ondownfaile, even though ok is false.
            if (stopped) {
                part.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.ondownstop();
                    }
                });
            } else if (ok) {
                // Set before success is posted, so openDownloadSoftware called from ondownsucess
                // finds this file.
                mLastFile = target;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.ondownsucess();
                    }
                });
            } else {
                part.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.ondownfaile();
                    }
                });
            }
        }

        private void post(Runnable runnable) {
            // With a null callback every notice is skipped while the download still runs.
            if (callBack != null) {
                mMainHandler.post(runnable);
            }
        }
    }

    private static String size(long bytes) {
        // Converts bytes to mebibytes with one decimal; 1,572,864 gives "1.5M".
        return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
    }
}
