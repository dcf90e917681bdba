/*
 * Background task that asks the server for extension data on the root departments of every stored
 * exchange. It writes each returned extension onto departments that already exist locally. When it
 * finishes, it tells its UpgradeDeptExtHandler so the completion time is recorded.
 */
package com.welnelio.exchange2.sync;

import android.os.AsyncTask;
import android.os.Message;

import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeColumn;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.util.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

class UpgradeDeptExtTask extends AsyncTask<Object, Integer, Integer>{
	
	final UpgradeDeptExtHandler owner;
	
	UpgradeDeptExtTask(UpgradeDeptExtHandler handler){
		owner = handler;
	}
	
	/**
	 * One try block wraps the whole loop. An exception for one exchange skips all the exchanges
	 * after it, yet the task still returns 0 and still reports done.
	 */
	protected Integer upgradeExt(Object... params){
		try{
			// One parser is reused for every exchange's reply.
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			DeviceInfo device=new DeviceInfo(owner.app);
			SystemDao settings = new SystemDao(owner.app.getDatabase());
			String requestUrl = settings.getValue(SystemKey.SyncUrl);
			ExchangeDao exchangeDao=new ExchangeDao(owner.app.getDatabase());
			DeptDao deptStore=new DeptDao(owner.app.getDatabase());
			List<Map<String, String>> exchanges = exchangeDao.getExchanges();
			for(int i=0;i<exchanges.size();i++){
				String exchangeId = exchanges.get(i).get(ExchangeColumn.eId.toString());
				AccountInfo account = ExchangeXmlBuilder.loadAccountByExchangeId(owner.app.getDatabase(), device, exchangeId);
				List<String> rootIds = deptStore.getRootDeptIds(exchangeId);
				String requestXml = ExchangeXmlBuilder.buildDeptExtRequest(account, rootIds);
				LogUtil.debug(requestXml);
				String result=owner.httpClient.post(requestUrl, requestXml);
				LogUtil.debug(result);
				ExchangeDeptHandler handler=new ExchangeDeptHandler();
				InputStream deptStream = new ByteArrayInputStream(result.getBytes());
				parser.parse(deptStream, handler);
				deptStream.close();
				// A null message means the reply carried no error element, so the department list
				// can be applied.
				if(handler.getMessage() == null){
					List<CardInfo> depts=handler.getDepts();
					if(depts!=null&&depts.size()>0){
						for(int j=0;j<depts.size();j++){
							CardInfo dept=depts.get(j);
							// In this reply the department id travels in the CardInfo name and the
							// extension in its memo.
							String deptId=dept.getName();
							String ext=dept.getMemo();
							// Departments the server returns that are not stored locally are
							// skipped, never inserted.
							if(deptStore.exists(deptId)){
								LogUtil.debug("ext: "+ext);
								deptStore.updateExt(deptId, ext);
							}
						}	
					}
				}
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return 0;
	}

	
	protected void notifyDone(Integer result) {
		// The result goes along as the message object, but the handler only stamps the completion
		// time.
		Message msg = owner.obtainMessage(UpgradeDeptExtHandler.MESSAGE_UPGRADE_DONE, result);
		owner.sendMessage(msg);
	}
	
	@Override
	protected Integer doInBackground(Object... params) {
		return upgradeExt(params);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		notifyDone(result);
	}	
}
