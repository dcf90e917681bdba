/*
 * Downloads the contacts of each selected department from the exchange sync URL in the background,
 * saves each department in its own database transaction and shows progress in a horizontal dialog.
 * onPreExecute builds the dialog, importContacts does the network and database work and publishes
 * two-part progress strings, showProgress applies them, and onImportFinished reports the result,
 * resets the list rows and starts PruneStaleContactsTask. The flags deptSaved and saveFailed are
 * written in the background and read afterwards to choose between the success path and the repair
 * dialog.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.FullSyncHandler;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.model.KeyValue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;

class DownloadContactsTask extends AsyncTask {
    final DownloadContactsActivity activity;
    /**
     * Set once any department is committed; stays false when every department is skipped or fails.
     */
    private boolean deptSaved;
    /**
     * Set when saveExchange returns false, at which point the loop stops at that department.
     */
    private boolean saveFailed;

    DownloadContactsTask(DownloadContactsActivity downloadContactsActivity) {
        this.activity = downloadContactsActivity;
    }

    protected String importContacts(List... listArr) {
        int savedCount;
        // Only the first list is used; each map needs dId and dName entries, read through
        // toString.
        List<Map<String, Object>> list = listArr[0];
        if (list.size() > 0) {
            int progress = 0;
            savedCount = 0;
            for (Map<String, Object> map : list) {
                // A department advances the counter once here and once more at the save step, so
                // the first shows 0 then 1 and the second starts at 2, against the maximum of
                // twice downloadState set in onPreExecute.
                publishProgress(new String[]{"正在下载：" + map.get(DeptColumn.dName.toString()).toString(), String.valueOf(progress)});
                progress++;
                String request = ExchangeXmlBuilder.buildLevelDeptRequest(this.activity.dataModel, ApiMethod.contactslist, "*", map.get(DeptColumn.dId.toString()).toString());
                String response = ExchangeXmlBuilder.httpPost(this.activity.syncUrl, request);
                LogUtil.debug(response);
                // Any exception from parsing or saving is printed and the loop moves on to the
                // next department without counting it.
                try {
                    SAXParser saxParser = this.activity.saxParserFactory.newSAXParser();
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.getBytes());
                    FullSyncHandler fullSyncHandler = new FullSyncHandler();
                    saxParser.parse(byteArrayInputStream, fullSyncHandler);
                    KeyValue message = fullSyncHandler.getMessage();
                    // A non-null handler message is only logged; the department is skipped and its
                    // stored data left untouched.
                    if (message != null) {
                        LogUtil.debug(message.getValue());
                    } else {
                        String deptId = map.get(DeptColumn.dId.toString()).toString();
                        // Old department data is removed and the new data saved in one
                        // transaction, which commits only when the save succeeded, so a failed
                        // or throwing save keeps the stored department. If deleteDept returns
                        // false, the department is neither saved nor counted.
                        SQLiteDatabase database = this.activity.app.getDatabase().getDatabase();
                        database.beginTransaction();
                        try {
                            if (this.activity.deptDao.deleteDept(deptId)) {
                                publishProgress(new String[]{"正在保存：" + map.get(DeptColumn.dName.toString()).toString(), String.valueOf(progress++)});
                                if (this.activity.downloadRecordDao.saveExchange(fullSyncHandler.getExchange(), fullSyncHandler.getDepts(), fullSyncHandler.getContacts())) {
                                    database.setTransactionSuccessful();
                                    deptSaved = true;
                                    // savedCount is a running total across saved departments, so
                                    // updateContactCount gets the cumulative figure: 30 after a
                                    // first department of 30 contacts, 45 after a second of 15.
                                    savedCount += fullSyncHandler.getContacts().size();
                                    this.activity.downloadRecordDao.updateContactCount(this.activity.exchangeId, savedCount);
                                } else {
                                    // Stop importing the remaining departments once saving fails
                                    saveFailed = true;
                                    break;
                                }
                            }
                        } finally {
                            // endTransaction also runs before the break leaves the loop and before
                            // an exception reaches the outer catch.
                            database.endTransaction();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            savedCount = 0;
        }
        // An empty list returns "0" without publishing any progress.
        return String.valueOf(savedCount);
    }

    protected void onImportFinished(String savedTotal) {
        super.onPostExecute(savedTotal);
        if (this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        // A failed save or every department being skipped offers the repair dialog.
        if (!saveFailed && deptSaved) {
            this.activity.showToast("下载完成，共成功保存" + savedTotal + "个联系人。");
            ArrayList deptIds = new ArrayList();
            // Ids come from the rows filterSelected picks, gathered before the loop below sets
            // every cbxState to false.
            for (Map map : (List<Map>) this.activity.filterSelected(this.activity.listAdapter.getItems())) {
                deptIds.add(map.get(DeptColumn.dId.toString()).toString());
            }
            // Counts are read before deleteFeedback runs with the same key and ids; the thank-you
            // dialog appears only when at least one count was found.
            List<String> commitCounts = this.activity.contactDao.queryCommitCounts("feedbacknumber", deptIds);
            this.activity.contactDao.deleteFeedback("feedbacknumber", deptIds);
            if (commitCounts.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String commitCount : commitCounts) {
                    sb.append(String.valueOf(commitCount) + " ");
                }
                sb.append("\n\n提供号码纠错信息， 你们的支持就是我们的动力。");
                new AlertDialog.Builder(this.activity).setTitle("感谢").setMessage(sb.toString()).setPositiveButton(this.activity.getString(R.string.dialog_ok), (DialogInterface.OnClickListener) null).show();
            }
            List<String> rootDeptIds = this.activity.deptDao.getRootDeptIds(this.activity.exchangeId);
            // Every row is unchecked, re-marked as downloaded when its dId is among the exchange's
            // stored root departments, and given a modifyCount of 0.
            for (int i = 0; i < this.activity.listAdapter.getItems().size(); i++) {
                Map item = (Map) this.activity.listAdapter.getItems().get(i);
                item.put("cbxState", false);
                item.put("isDownloaded", Boolean.valueOf(this.activity.isDownloaded(rootDeptIds, item.get(DeptColumn.dId.toString()).toString())));
                item.put("modifyCount", 0);
            }
            this.activity.selectAllBox.setChecked(false);
            this.activity.listAdapter.notifyDataSetChanged();
            this.activity.updateProgress(this.activity.spinnerPosition);
        } else {
            new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_title).setMessage("总机通讯录保存异常，请在修复后尝试重新下载。若问题仍存在，请在总机通讯录中删除所有部门。").setPositiveButton("修复", new RepairDialogClickListener(this)).setNegativeButton(R.string.dialog_cancel, (DialogInterface.OnClickListener) null).show();
        }
        // Runs after both outcomes, so stored root departments missing from selectedItems are
        // removed even after a failed save.
        new PruneStaleContactsTask(this).execute(new Void[0]);
    }

    protected void showProgress(String... strArr) {
        super.onProgressUpdate(strArr);
        // strArr[0] is the message and strArr[1] a decimal progress value, as built by
        // publishProgress in importContacts.
        this.activity.loadingDialog.setMessage(strArr[0]);
        this.activity.loadingDialog.setProgress(Integer.parseInt(strArr[1]));
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... objArr) {
        return importContacts((List[]) objArr);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object obj) {
        onImportFinished((String) obj);
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        super.onPreExecute();
        // A new dialog is made for each run and stored on the activity, where showProgress and
        // onImportFinished reach it.
        this.activity.loadingDialog = new ProgressDialog(this.activity);
        // The horizontal bar is needed for determinate progress.
        this.activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.activity.loadingDialog.setIcon(android.R.drawable.ic_dialog_info);
        this.activity.loadingDialog.setMessage("开始下载联系人...");
        this.activity.loadingDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot dismiss it while the import runs; onImportFinished
        // dismisses it.
        this.activity.loadingDialog.setCancelable(false);
        this.activity.loadingDialog.setMax(this.activity.downloadState * 2);
        this.activity.loadingDialog.show();
    }

    @Override // android.os.AsyncTask
    protected void onProgressUpdate(Object... objArr) {
        showProgress((String[]) objArr);
    }
}
