/*
 * Downloads an APK while a non-cancelable dialog shows percent done, then hands the file to the
 * system installer and ends the process. init must run first: it reads the app's version, label
 * and package name, and the package name names both the saved file and the FileProvider authority.
 * The AsyncTask streams the body to external storage in the background, updates the dialog on the
 * UI thread, and at the end either opens the installer or shows a failure toast.
 */
package com.nf.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.nf.util.CustomToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    String mVersionName = "1.0.0";
    String mAppName;
    String mPackageName;
    Context mContext;

    private static DownloadUtil Instance;
    /**
     * Created on the first call and then reused; each init overwrites its context and app fields.
     */
    public static DownloadUtil getInstance() {
        if (Instance == null) {
            Instance = new DownloadUtil();
        }
        return Instance;
    }
    public void init(Context context, String apkUrl) {
        mContext = context;
        PackageManager packageManager = context.getPackageManager();
        // If the lookup fails, the fields keep their earlier values (version 1.0.0, package name
        // null) and the download still starts.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            mVersionName = packageInfo.versionName;
            mAppName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
            mPackageName = packageInfo.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        showDownloadProgressDialog(apkUrl);
    }

    private void showDownloadProgressDialog(String downUrl) {
        //进度条
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在下载...");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        DownloadAPK downloadAPK = new DownloadAPK(progressDialog);
        downloadAPK.execute(downUrl);
    }

    private class DownloadAPK extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        /**
         * Set once the path is built and cleared on an I/O error; onPostExecute checks this
         * instead of the always-null result to choose between installing and the failure toast.
         */
        File file;

        public DownloadAPK(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                // Is -1 when the server sends no length; then no progress is published and the bar
                // stays at 0.
                int contentLength = conn.getContentLength();
                is = new BufferedInputStream(conn.getInputStream());
                // Named after the package, so a repeated download overwrites the same file; the
                // parent directory is created when missing.
                String path = Environment.getExternalStorageDirectory().getPath() + "/magkare/" + mPackageName + ".apk";
                file = new File(path);
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                fileOutputStream = new FileOutputStream(file);
                byte[] buff = new byte[1024 * 4];
                long downloaded = 0;
                int read = 0;
                while ((read = is.read(buff)) != -1) {
                    //下载进度
                    downloaded += read;
                    // downloaded is a long, so 100 * downloaded stays in long arithmetic. For
                    // example, 500000 of 2000000 bytes gives 100*500000/2000000 = 25 percent.
                    if (contentLength > 0) {
                        publishProgress((int) (100 * downloaded / contentLength));
                    }

                    //写到文件
                    fileOutputStream.write(buff, 0, read);
                    fileOutputStream.flush();
                }
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing to install from a failed download.
                file = null;
            } finally {
                // Each stream closes in its own try on every path, so a failing close does not
                // skip the other.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            //更新进度条
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread. When openFile succeeds the process exits before dismiss, so
            // the dismiss only takes effect on the failure paths.
            if (file != null) {
                openFile(file);
            } else {
                CustomToast.INSTANCE.showToast(mContext, "安装失败，请重试");
            }
            progressDialog.dismiss();
        }

        private void openFile(File file) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                // From Android N on, file URIs cannot be handed to other apps. The file therefore
                // goes through a FileProvider whose authority is the package name plus
                // .fileProvider, and read permission is granted to the installer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(mContext, mPackageName + ".fileProvider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                mContext.startActivity(intent);
                // Exits right after starting the installer, leaving the install to the system.
                System.exit(0);
            } catch (Exception e) {
                // On any failure, such as no provider for that authority, the toast shows and the
                // process exits one second later.
                CustomToast.INSTANCE.showToast(mContext, "安装失败，请重试");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 1000);
                e.printStackTrace();
            }
        }
    }
}
