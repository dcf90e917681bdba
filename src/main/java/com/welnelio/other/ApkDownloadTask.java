/*
 * Downloads an update package in the background into a directory on storage and reports progress
 * to the owning update screen. doInBackground streams the URL through the activity's download
 * monitor into the file and publishes percent and kilobyte counts. onPreExecute, onProgressUpdate
 * and onPostExecute drive the activity's progress area and result dialogs. The monitor holds the
 * stop flag and byte counters that the copy loop reads and updates. The result is -1 for failure
 * or otherwise the monitor's final percentage, and only 100 leads to the install prompt.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.welnelio.exchange2.R;
import com.welnelio.util.SdCardFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloadTask extends AsyncTask<Object, Integer, Integer> {
    /**
     * Supplies the file helper, download monitor and progress widgets; InstallConfirmListener also
     * reaches the activity through this field.
     */
    final SoftUpdateActivity activity;
    /**
     * Joined directly to fileName with no separator in between, so it must end with one. Otherwise
     * the joined path falls outside the directory, isInsideDir rejects it and the task returns -1.
     */
    String destDir;
    String fileName;
    private URL url;

    ApkDownloadTask(SoftUpdateActivity softUpdateActivity, String url, String path, String saveFileName) {
        this.activity = softUpdateActivity;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.destDir = path;
        this.fileName = saveFileName;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Stays -1 unless the stream opens and the copy runs, so a rejected path, a failed
            // createFile or a null stream all report failure.
            Integer downloadState = Integer.valueOf(-1);
            File dir = new File(this.destDir);
            // Creates the destination directory before the file inside it is created.
            if (!this.activity.apkFileHelper.exists(dir)) {
                this.activity.apkFileHelper.makeDir(dir);
            }
            File file = new File(new StringBuilder(String.valueOf(this.destDir)).append(this.fileName)
                    .toString());
            // The canonical-path check runs before createFile. A fileName whose .. parts resolve
            // outside destDir therefore gives -1 without creating the file.
            if (isInsideDir(dir, file) && this.activity.apkFileHelper.createFile(file) == SdCardFiles.RESULT_OK) {
                inputStream = this.activity.downloadMonitor.openStream(this.url);
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                // Resets the counter so progress for this download starts at zero.
                this.activity.downloadMonitor.setDownloadedBytes(0);
                if (inputStream != null) {
                    // The stop flag is checked before each read, so setting it ends the loop at
                    // the next check. The bytes written so far stay in the file.
                    while (!this.activity.downloadMonitor.isStopped()) {
                        int currSize = inputStream.read(buffer);
                        // read returns -1 at end of stream; a 0 return also ends the loop.
                        if (currSize <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, currSize);
                        this.activity.downloadMonitor.setDownloadedBytes(this.activity.downloadMonitor.getDownloadedBytes() + currSize);
                        // Publishes percent, downloaded KB and total KB, using integer division.
                        // For example, 5000 of 12288 bytes gives 4 and 12.
                        publishProgress(new Integer[]{Integer.valueOf(this.activity.downloadMonitor.getProgress()),
                                Integer.valueOf(this.activity.downloadMonitor.getDownloadedBytes() / 1024),
                                Integer.valueOf(this.activity.downloadMonitor.getTotalSize() / 1024)});
                        Log.v("downloadFile.getProcessed()", new StringBuilder(String.valueOf(this
                                .activity.downloadMonitor.getProgress())).toString());
                    }
                    fileOutputStream.flush();
                    // The final percentage becomes the result, so a download that stopped early
                    // returns whatever value the monitor reached.
                    downloadState = Integer.valueOf(this.activity.downloadMonitor.getProgress());
                }
            }
            // This path, the exception path and the Error path each close both streams themselves,
            // because there is no finally block.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return downloadState;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return Integer.valueOf(-1);
        } catch (Error th) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Adds a trailing separator to the canonical base so a sibling with the same prefix does not
     * match. With base /sd/Download, /sd/Download/a.apk passes and /sd/DownloadX/a.apk fails.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.progressLayout.setVisibility(View.VISIBLE);
        // The maximum is 100 because the first published value is a percentage.
        this.activity.progressBar.setMax(100);
        this.activity.progressBar.setProgress(0);
        // Shows a "start downloading" message before the first chunk arrives.
        this.activity.progressText.setText("开始下载...");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        this.activity.progressBar.setProgress(values[0].intValue());
        // Values arrive in the order doInBackground publishes them: percent, downloaded KB, total
        // KB.
        this.activity.progressText.setText("已完成：" + values[0] + "%  " + values[1] + "/" + values[2] + "KB");
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        this.activity.progressLayout.setVisibility(View.GONE);
        // -1 always shows a message about inserting an SD card or freeing space, and 100 offers to
        // install. Any other value only hides the progress area.
        if (result.intValue() == -1) {
            new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_title).setMessage("下载失败，请插入SD卡或检查SD卡空间是否足够。")
                    .setPositiveButton(R.string.dialog_ok, null).show();
        } else if (result.intValue() == 100) {
            // The install listener rebuilds the file path from this task's destDir and fileName.
            new AlertDialog.Builder(this.activity).setTitle(R.string.soft_update_download_complete).setMessage
                    (R.string.soft_update_complete_install)
                    .setPositiveButton(R.string.dialog_ok, new InstallConfirmListener
                            (this)).setNegativeButton(this.activity.getString(R.string.dialog_cancel),
                            null).show();
        }
    }
}
