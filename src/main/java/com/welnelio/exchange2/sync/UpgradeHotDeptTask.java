/*
 * Refreshes the departments behind recent calls. It gathers numbers from the last five days of
 * call logs and maps each number to its exchanges and top departments. It then asks the server
 * which of those departments changed since their stored sync times. Every changed department with
 * a positive modify count is refetched and replaced in the database. Finally it reports done to
 * UpgradeHotDeptHandler, which records the time.
 */
package com.welnelio.exchange2.sync;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.pim.dao.CallLogDao;
import com.welnelio.util.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

class UpgradeHotDeptTask extends AsyncTask<Object, Integer, Boolean>{
	
	final UpgradeHotDeptHandler owner;
	
	UpgradeHotDeptTask(UpgradeHotDeptHandler handler){
		owner = handler;
	}
	
	protected Boolean upgradeHotDept(Object... params){
		CallLogDao callLogDao = new CallLogDao(owner.db);
		ContactDao contactDao = new ContactDao(owner.db);
		DeptDao deptDao = new DeptDao(owner.db);
		ExchangeDao exchangeDao = new ExchangeDao(owner.db);
		Set<String> numbers5Days = callLogDao.getNumbersInRange(System.currentTimeMillis() - 5 * 24 * 3600 * 1000L, 0L);
		// Top department ids per exchange, merged across all recent numbers. The first set seen
		// for an exchange is kept, and later ids are added into that same set.
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		for(String number : numbers5Days){
			Map<String, Set<String>> exchangeTopDepts = contactDao.mapExchangeTopDepts(number);
			for(String exchangeId : exchangeTopDepts.keySet()){
				if(!map.containsKey(exchangeId)){
					map.put(exchangeId, exchangeTopDepts.get(exchangeId));
				}else{
					for(String deptId : exchangeTopDepts.get(exchangeId)){
						map.get(exchangeId).add(deptId);
					}
				}
			}
		}
		DeviceInfo device=new DeviceInfo(owner.app);
		String requestUrl = owner.settings.getValue(SystemKey.SyncUrl);

		SAXParserFactory factory = SAXParserFactory.newInstance();

		owner.addedCount = 0;

		// The try sits inside the loop, so a failure, such as a non-numeric modify count, skips
		// only the rest of that exchange.
		for(String exchangeId : map.keySet()){
			int exchangeAddedCount = 0;
			try{
				SAXParser parser = factory.newSAXParser();
				Map<String, String> deptSyncTimes = deptDao.getSyncTimes(map.get(exchangeId));
				AccountInfo account = ExchangeXmlBuilder.loadAccountByExchangeId(owner.db, device, exchangeId);
				String requestXml = ExchangeXmlBuilder.buildCheckTopDeptModifyRequest(account, exchangeId, deptSyncTimes);
				LogUtil.debug(requestXml);
				// 同步数据
				String result=owner.httpClient.post(requestUrl, requestXml);
				LogUtil.debug(result);
				InputStream deptModifyStream = new ByteArrayInputStream(result.getBytes());
				DeptModifyParser dmp = new DeptModifyParser();
				parser.parse(deptModifyStream, dmp);
				deptModifyStream.close();
				// Both conditions come from DeptModifyParser. An error element or a false or
				// missing ismodify flag leaves this exchange untouched.
				if(dmp.getError() == null && dmp.isExchangeModified()){
					Map<String, String> deptModifyCounts = dmp.getDeptModifyCounts();
					for(String deptId : deptModifyCounts.keySet()){
						int count = Integer.valueOf(deptModifyCounts.get(deptId));
						if(count > 0){
							// Fetches all contacts ("*") of one changed department. The parser
							// from the modify check is reused here.
							String contactsXml = ExchangeXmlBuilder.buildLevelDeptRequest(account, ApiMethod.contactslist, "*", deptId);
							// 同步数据
							String contactsResult=owner.httpClient.post(requestUrl, contactsXml);
							InputStream stream = new ByteArrayInputStream(contactsResult.getBytes());
							// 将同步结果写入数据库
							FullSyncHandler handler=new FullSyncHandler();
							parser.parse(stream, handler);
							if(handler.getMessage() == null){
								// The department is deleted first. The fresh contacts are saved
								// only when the delete returns true. Both run in one transaction,
								// which commits only when the save succeeded, so a failed or
								// throwing save keeps the stored department.
								SQLiteDatabase database = owner.db.getDatabase();
								database.beginTransaction();
								try{
									if(deptDao.deleteDept(deptId)){
										if(exchangeDao.saveExchange(handler.getExchange(), handler.getDepts(), handler.getContacts())){
											database.setTransactionSuccessful();
											owner.addedCount += handler.getContacts().size();
											// exchangeAddedCount is a running total over this
											// exchange's departments. With 12 contacts in one
											// department and 8 in the next, the server count is
											// set to 12 and then to 20. The update runs inside the
											// same transaction.
											exchangeAddedCount += handler.getContacts().size();
											exchangeDao.updateServerContactsCount(exchangeId, exchangeAddedCount);
										}
									}
								}finally{
									database.endTransaction();
								}
							}
						}
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		// Always true. Failures are only printed, and notifyDone ignores the value.
		return true;
	}
	
	protected void notifyDone(Boolean result) {
		owner.sendEmptyMessage(UpgradeHotDeptHandler.MESSAGE_UPGRADE_DONE);
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		return upgradeHotDept(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		notifyDone(result);
	}	
}
