/*
 * Background job that asks the server, for each stored account, whether its exchange has been
 * destroyed and, if so, deletes that exchange's local data. doInBackground posts one request per
 * account to the stored sync URL and parses each reply. onPostExecute passes the Boolean outcome
 * to DestroyCheckHandler and, when anything was removed, ensures a default account and starts
 * ResumeCallLogService.
 */
package com.welnelio.exchange2.sync;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.service.ResumeCallLogService;
import com.welnelio.util.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 后台任务，用于删除已注销用户的本地缓存数据
 * @see DestroyCheckHandler
 */
public class DestroyContactsTask extends AsyncTask<Object, Object, Boolean> {
	
	private DatabaseManager database;
	private Context context;
	private SystemDao settings;
	private AccountDao accounts;
	private ExchangeDao exchangeDao;
	private DeviceInfo clientInfo;
	
	public DestroyContactsTask(Context context) {
		this.context = context;
		// The context's application object must be ExchangeApp, or this cast throws.
		this.database = ((ExchangeApp)context.getApplicationContext()).getDatabase();
		settings = new SystemDao(database);
		accounts = new AccountDao(database);
		exchangeDao = new ExchangeDao(database);
		clientInfo = new DeviceInfo(this.context);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		boolean hasDestroyedContacts = false;
		
		String url = settings.getValue(SystemKey.SyncUrl);
		List<ContactBase> exchangeArray =  accounts.getAllAccounts();
		if(exchangeArray==null) {
			// With no accounts nothing is requested and the result is false, which onPostExecute
			// still reports.
			return false;
		}
		
		for(ContactBase exchange : exchangeArray) {
			try {
				// The account's fax field carries the exchange id.
				String exchangeId = exchange.getFax();
				String body = ExchangeXmlBuilder.buildApiRequest(
						ExchangeXmlBuilder.loadAccountByExchangeId(database, clientInfo, exchangeId),
						ApiMethod.destorycontacts);
				String responseString = ExchangeXmlBuilder.httpPost(url, body);
				// Empty replies are skipped, and the per-account try block keeps one failed
				// request or parse from stopping the rest.
				if(!responseString.equals("")) {
					SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
					ResponseXmlHandler handler = new ResponseXmlHandler();
					parser.parse(new ByteArrayInputStream(responseString.getBytes()), handler);
					KeyValue message = handler.getMessage();
					// A message element marks an error reply, so only replies without one are
					// read; a response key of "true" triggers the cascade delete, while any other
					// text parses as false.
					if(message==null) {
						KeyValue respenseMessage = handler.getResponse();
						boolean isExchangeDestroyed = Boolean.parseBoolean(respenseMessage.getKey());
						if(isExchangeDestroyed) {
							exchangeDao.deleteExchangeCascade(exchangeId);
							hasDestroyedContacts = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hasDestroyedContacts;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		DestroyCheckHandler handler = DestroyCheckHandler.getInstance();
		handler.sendMessage(handler.obtainMessage(DestroyCheckHandler.MESSAGE_CHECK_DONE, result));
		// Runs on the main thread after doInBackground; true means at least one exchange was
		// deleted.
		if(result) {
			if(accounts.getDefaultAccount()==null) {
				// 没有默认帐户时，将第一个帐户设为默认
				ContactBase firstExchange = accounts.getFirstAccount();
				if(firstExchange!=null) {
					firstExchange.setZipcode("1");
					accounts.upsert(firstExchange);
				}
			}
			Intent intent = new Intent(context,ResumeCallLogService.class);
			context.startService(intent);
		}
	}

}
