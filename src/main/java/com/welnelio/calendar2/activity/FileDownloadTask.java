/*
 * Downloads one attachment URL into a folder while showing a progress dialog, then checks the
 * saved file's MD5. doInBackground streams the response to disk and publishes (total, downloaded)
 * pairs. These pairs drive the progress views on the UI thread. The Boolean result has three
 * outcomes: null when an exception occurs, false when the size is invalid, storage is short or
 * there is no stream, and true when the file has been written. Only a true result leads to the
 * checksum check.
 */
package com.welnelio.calendar2.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welnelio.calendar2.constant.ChecksumType;
import com.welnelio.calendar2.sync.FileUtils;
import com.welnelio.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

  final ScheduleDetailActivity activity;

  /**
   * savePath stays unset until the size and stream checks pass, so it is only meaningful when
   * downloadFile returns true.
   */
  private String url, fileName, folderPath, expectedMd5, savePath;
  private Context context;

  public FileDownloadTask(ScheduleDetailActivity activity,
    Context context, String fileName, String url, String saveFolder, String md5) {
    this.activity = activity;
    this.fileName = fileName;
    this.url = url;
    this.folderPath = saveFolder;
    this.context = context;
    this.expectedMd5 = md5;
  }

  /**
   * Fills the activity's shared progress view and returns it, so the same view serves the initial
   * dialog and later updates.
   */
  private View updateProgress(String fileName, int fileSize, int downloadedSize) {

    activity.progressBar.setMax(fileSize);
    // A zero size would divide by zero, so it is shown as 0%.
    if (fileSize == 0) {
      activity.processText.setText("0%");
      activity.progressBar.setProgress(0);
    } else {
      // The long multiply avoids int overflow on large files. For example, 30,000,000 downloaded
      // of 60,000,000 gives 3,000,000,000 / 60,000,000 = 50%.
      activity.processText.setText((int) (downloadedSize * 100L / fileSize) + "%");
      activity.progressBar.setProgress(downloadedSize);
    }
    // Sizes are shown in whole KB. For example, 10240 of 20480 bytes shows "10KB/20KB".
    activity.processDetailText.setText((downloadedSize / 1024) + "KB/" + (fileSize / 1024) + "KB");
    activity.processFileNameText.setText(fileName);
    return activity.progressView;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // The dialog starts at 0% with the file name shown, before any bytes arrive.
    activity.downloadDialog.setView(updateProgress(fileName, 0, 0));
    activity.downloadDialog.show();
  }

  @Override
  protected Boolean doInBackground(String... params) {
    return downloadFile(params);
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    onProgress(values);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    onDownloadFinished(result);
  }

  protected Boolean downloadFile(String... params) {

    URL myUrl;
    URLConnection conn = null;
    InputStream is = null;
    FileOutputStream fos = null;

    try {
      myUrl = new URL(url);
      conn = myUrl.openConnection();
      conn.connect();
      int contentLength = conn.getContentLength();
      // 文件无效
      if (contentLength <= 0) {
        // getContentLength returns -1 when the length is unknown; both that case and zero give
        // false.
        return false;
      }
      // 空间不足
      if (contentLength > StorageUtils.getAvailableStorage()) {
        // If the reported length exceeds the available storage, the method returns false before
        // any file is created.
        return false;
      }
      is = conn.getInputStream();
      if (is == null) {
        return false;
      }

      // The target is folderPath + "/" + fileName, and an existing file at that path is
      // overwritten.
      savePath = folderPath + "/" + fileName;
      fos = new FileOutputStream(savePath);

      byte buffer[] = new byte[10240];
      int byteRead = 0;
      int downloadSize = 0;
      // 开始下载
      publishProgress(contentLength, downloadSize);
      // Reads in 10 KB chunks and publishes progress after each write, with the total first and
      // the running count second.
      while ((byteRead = is.read(buffer)) != -1) {
        fos.write(buffer, 0, byteRead);
        downloadSize += byteRead;
        publishProgress(contentLength, downloadSize);
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
      // Each exception path returns null, which onDownloadFinished reports as a network or
      // missing-file failure rather than a storage failure.
      return null;
    } catch (UnknownHostException e) {
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      // Both streams are closed on every exit path, and errors raised while closing are ignored.
      try {
        if (fos != null) {
          fos.close();
        }
        if (is != null) {
          is.close();
        }
      } catch (Exception exception) {
      }
    }

    return true;
  }

  protected void onProgress(Integer... values) {
    super.onProgressUpdate(values);
    // Index 0 is the total size and index 1 is the downloaded count, matching the order passed to
    // publishProgress.
    int fileSize = values[0];
    int downloadSize = values[1];
    updateProgress(fileName, fileSize, downloadSize);
  }

  /**
   * Called when the download has finished.
   *
   * @param result whether the file was successfully downloaded
   */
  protected void onDownloadFinished(Boolean result) {
    super.onPostExecute(result);

    // The dialog is dismissed first, so every outcome below runs with it closed.
    if (activity.downloadDialog != null && activity.downloadDialog.isShowing()) {
      activity.downloadDialog.dismiss();
    }
    // 下载失败
    if (result == null) {
      // A null result means an exception occurred during the download.
      Toast.makeText(context, "下载失败，网络异常或该文件已被删除。", Toast.LENGTH_SHORT).show();
    } else if (!result) {
      // A false result means invalid length, insufficient storage or no input stream.
      Toast.makeText(context, "下载失败，请插入SD卡或检查SD卡空间是否足够。", Toast.LENGTH_SHORT).show();
    } else {
      // The file is fully written at this point, but it only counts as valid if its MD5 matches
      // the expected value.
      if (!FileUtils.verifyChecksum(ChecksumType.MD5.code, expectedMd5, savePath)) {
        // A mismatched file is deleted so that a corrupt copy is not left at savePath.
        new File(savePath).delete();
        Toast.makeText(context, "文件下载过程中数据有丢失，请重新下载。", Toast.LENGTH_SHORT).show();
      } else {
        activity.showAttachments();
      }
    }
  }
}
