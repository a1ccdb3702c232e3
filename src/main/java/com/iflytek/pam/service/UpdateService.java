/*
 * Downloads an APK from the "url" extra into iFlytek_PAM/download/pam.apk on external storage and
 * opens the system installer when the download completes. onStartCommand checks that storage is
 * mounted, sets up the file paths and a progress notification, raises ISRUNING and starts
 * updateRunnable on a new thread. That thread recreates the directories and runs
 * downloadUpdateFile, which streams the response to disk while refreshing the notification, then
 * posts one message to updateHandler. The handler runs on the main thread, cancels the
 * notification, either launches the installer or shows a failure toast, clears ISRUNING and stops
 * the service.
 */
package com.iflytek.pam.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.ImageUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobileXCorebusiness.base.log.Logging;
import com.iflytek.pam.R;
import com.iflytek.pam.util.SysCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 下载更新程序的服务
 * 
 */
@SuppressLint("HandlerLeak")
public class UpdateService extends Service
{
    private final String TAG = UpdateService.class.getSimpleName();

    private String url;

    /** 通知栏id，这里固定了 */
    private int titleId = 0;

    private File updateDir = null;

    private File updateFile = null;

    /** 下载更新通知 */
    private NotificationManager updateNotificationManager = null;

    private Notification updateNotification = null;

    /** 跳转到指定应用的pending */
    private PendingIntent updatePendingIntent = null;

    /**
     * Cleared only when external storage is not mounted; the failure toast is shown only while it
     * is true.
     */
    private boolean isSDUsed = true;

    private static final int DOWNLOAD_COMPLETE = 0;

    private static final int DOWNLOAD_FAIL = 1;

    /**
     * Static flag other code can read to see whether a download is under way; it is set when a
     * download starts, set again on every chunk read, and cleared by every handler branch.
     */
    public static boolean ISRUNING = false;

    private int iconId;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Created when the service is instantiated, so it belongs to the main thread's looper; the
     * download thread reaches the UI only by sending it messages.
     */
    private Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                case DOWNLOAD_COMPLETE:
                    // 下载完成，启动安装
                    updateNotificationManager.cancel(titleId);
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "iFlytek_PAM/download/pam.apk"));
                    Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
                    installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // Service, which has no task of its own.
                    installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(installApkIntent);
                    BaseToast.showToastNotRepeat(UpdateService.this,
                            getString(R.string.download_finish), SysCode.TOAST_TIME);
                    ISRUNING = false;
                    UpdateService.this.stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    updateNotificationManager.cancel(titleId);
                    if (isSDUsed)
                    {
                        BaseToast.showToastNotRepeat(getApplicationContext(),
                                getString(R.string.download_fail), SysCode.TOAST_TIME);
                    }
                    ISRUNING = false;
                    UpdateService.this.stopSelf();
                    break;
                default:
                    ISRUNING = false;
                    UpdateService.this.stopSelf();
                    // 停止掉当前的服务
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent, which the system passes when it restarts the service, starts no download.
        if (intent == null)
        {
            return super.onStartCommand(intent, flags, startId);
        }
        url = intent.getStringExtra("url");
        if (StringUtils.isNotBlank(url))
        {
            String state = Environment.getExternalStorageState();
            // Without mounted external storage there is nowhere to write the APK, so the service
            // shows a toast and returns without starting the thread.
            if (!Environment.MEDIA_MOUNTED.equals(state))
            {
                isSDUsed = false;
                BaseToast.showToastNotRepeat(getApplicationContext(), "SD卡不可用", 0);
                return super.onStartCommand(intent, flags, startId);
            }
            updateDir = new File(Environment.getExternalStorageDirectory(),
                    "iFlytek_PAM/download/");
            updateFile = new File(updateDir.getPath(), "pam.apk");
            updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            iconId = R.drawable.app_icon;
            updateNotification = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.download_Pec))
                    .setTicker(getString(R.string.start_download)).setSmallIcon(iconId)
                    .setLargeIcon(ImageUtils.drawableToBitmap(getResources().getDrawable(iconId)))
                    .build();
            Uri uri = Uri.fromFile(updateFile);
            Intent installApkIntent = new Intent(Intent.ACTION_VIEW);

            installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            installApkIntent.setAction(Intent.ACTION_VIEW);
            installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            updatePendingIntent = PendingIntent.getActivity(this, SysCode.ZERO, installApkIntent,
                    SysCode.ZERO);
            // The flag is raised before the thread starts, so a caller that checks it right away
            // already sees a running download.
            ISRUNING = true;
            new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载更新文件到本地
     * 
     * @param url 下载地址
     * @param file 保存的文件
     * @return 是否下载成功
     */
    public boolean downloadUpdateFile(String url, File file)
    {
        int downloadCount = 0;
        int currentSize = SysCode.ZERO;
        long totalSize = SysCode.ZERO;
        int updateTotalSize = SysCode.ZERO;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try
        {
            httpConnection = (HttpURLConnection) new URL(url).openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > SysCode.ZERO)
            {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            // Connecting may take up to 10 s and each read up to 20 s; a timeout throws and the
            // method returns false.
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // getContentLength returns -1 when the length is unknown; progress then stays at 0, so
            // only the initial notification is shown.
            updateTotalSize = httpConnection.getContentLength();
            // Only 404 is rejected here; other error statuses surface when getInputStream throws,
            // which also ends in false.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
            {
                throw new Exception("fail!");
            }

            updateNotificationManager.notify(titleId, updateNotification);
            is = httpConnection.getInputStream();
            // Opening with append false truncates any leftover file, so a retry never mixes old
            // and new bytes.
            fos = new FileOutputStream(file, false);
            byte buffer[] = new byte[4096];
            int readsize = SysCode.ZERO;
            DecimalFormat df = new DecimalFormat("#0");
            while ((readsize = is.read(buffer)) > 0)
            {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // Worked example: with 1,000,000 bytes expected and 52,000 received, 5.2 formats
                // as "5", which is 5 above the last step of 0, so the notification shows 5 and the
                // step becomes 5. If progress jumps from 4 to 17 in one chunk, the step rises by
                // only 5 per chunk and catches up over the next reads.
                int curr = updateTotalSize > 0 ? Integer.parseInt(df.format((float) totalSize * 100 / updateTotalSize)) : 0;
                if ((curr - 5) >= downloadCount)
                {
                    downloadCount += 5;
                    updateNotification = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(
                                    "下载进度：" + curr + getString(R.string.downloadPec))
                            .setTicker(getString(R.string.start_download)).setSmallIcon(iconId)
                            .setLargeIcon(ImageUtils.drawableToBitmap(getResources().getDrawable(iconId)))
                            .build();
                    updateNotificationManager.notify(titleId, updateNotification);
                }
                ISRUNING = true;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure, including the 404 exception, returns false; the finally block still
            // disconnects and closes both streams.
            return false;
        } finally
        {
            if (httpConnection != null)
            {
                httpConnection.disconnect();
            }
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Reaching the end of the stream without an exception is treated as success.
        return true;
    }

    class updateRunnable implements Runnable
    {
        /**
         * The single message is obtained when the runnable is created and is sent exactly once;
         * its what starts as DOWNLOAD_COMPLETE and is switched to DOWNLOAD_FAIL on any failure.
         */
        Message message = updateHandler.obtainMessage();

        public void run()
        {
            message.what = DOWNLOAD_COMPLETE;
            try
            {
                // 创建所有用到的目录
                File file = new File(Environment.getExternalStorageDirectory(), "iFlytek_PAM");
                if (!file.exists())
                {
                    if (file.mkdirs())
                    {
                    }
                } else
                {
                    // A plain file occupying the iFlytek_PAM name is deleted so the directory can
                    // be created in its place.
                    if (!file.isDirectory())
                    {
                        if (file.delete())
                        {
                        }
                        if (file.mkdirs())
                        {
                        }
                    }
                }
                if (!updateDir.exists())
                {
                    updateDir.mkdirs();
                }
                // An existing pam.apk is deleted and a missing one is created empty; in both cases
                // the output stream in downloadUpdateFile writes the file anew.
                if (!updateFile.exists())
                {
                    updateFile.createNewFile();
                } else
                {
                    if (updateFile.delete())
                    {
                    }
                }
                boolean downloadSucess = downloadUpdateFile(url, updateFile);// 这个是下载的过程。下载的过程中，通知不断更新进度
                if (downloadSucess)
                {
                    updateHandler.sendMessage(message);// 发送给handler，通知安装apk，所以，在handler中处理安装部分。
                } else
                {
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception ex)
            {
                // Errors from creating the directories or the file also end in DOWNLOAD_FAIL, so
                // the handler always stops the service.
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent intent)
    {
        super.onTaskRemoved(intent);

        Logging.d(TAG, "onTaskRemoved");
        /** 下载更新通知 */
        if (updateNotificationManager != null)
        {
            // Hides the progress notification when the user removes the app's task.
            updateNotificationManager.cancel(titleId);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
