/*
 * Sends locally cached client operations to the sync server. A lazily created singleton holds the
 * DAOs, the server URL read once from system settings, and a shared SAX parser factory. startSync
 * runs syncClientOperates on a new thread through SyncRunnable. That method locks on the instance
 * and posts each cached operation's XML. parseResponse then removes an operation from the cache
 * only when the server's reply carries no message and its response label is "true".
 */
package com.welnelio.util;

import android.text.TextUtils;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.sync.ScheduleMessageProcessor;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.ContactEvent;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 同步交换操作工作单元。同步管理类，负责同步交换类操作
 */
public class SyncManager {
	
	private static SAXParserFactory parserFactory;
	/**
	 * 本地客户操作结构，用于客户端将要发送到服务器的缓存操作。
	 */
	private RequestCacheDao clientOperateStore;
	
	private SystemDao preferenceStore;
	
	/**
	 * 获取同步交换操作的URL地址
	 */
	private String syncUrl;
	
	private static SyncManager instance;
	
	private ExchangeApp app;
	
	private DatabaseManager core;
	
	private SyncManager(){
		app=ExchangeApp.getInstance();
		this.core=app.getDatabase();
		clientOperateStore=new RequestCacheDao(core);
		preferenceStore=new SystemDao(this.core);
		// The URL is read only once, so a later change to this setting is not seen by the existing
		// instance.
		syncUrl=preferenceStore.getValue(SystemKey.SyncUrl);
		
		parserFactory=SAXParserFactory.newInstance();
		
	}
	
	public static SyncManager getInstance(){
		if(instance==null)
			instance=new SyncManager();
		
		return instance;
	}
	
	/**
	 * 解析服务器的响应，并根据内容删除客户端操作缓存
	 * @return 响应为空或解析失败时返回false
	 */
	private boolean parseResponse(int id,String response){
		// True means the reply was parsed, whether or not the cache entry was deleted; an empty
		// reply or any parse exception gives false.
		boolean parsed=false;
		if(!TextUtils.isEmpty(response)){
			try {
				ResponseXmlHandler parser=new ResponseXmlHandler();
				//SAX2的推模型方式解析
				InputStream in=new ByteArrayInputStream(response.getBytes());
				SAXParser saxParser=parserFactory.newSAXParser();
				saxParser.parse(in, parser);
				in.close();
				
				// Only a reply with no message and a "true" response label removes cached entry
				// id; any other parsed reply leaves it to be sent again.
				if(parser.getMessage()==null&&parser.getResponse()!=null&&parser.getResponse().getLabel().equals("true")){
					clientOperateStore.deleteById(id);
				}
				parsed=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return parsed;
	}
	
	
	
    /**
     * 同步客户操作，提交服务器保存
     */
	@SuppressWarnings("unchecked")
	final void syncClientOperates() {
		
		// The instance monitor is held through every network post, so overlapping sync threads run
		// one after another.
		synchronized (instance) {
			if(clientOperateStore.count()!=0){
				List<ContactEvent> operates=clientOperateStore.queryAll();
				String xml=null;
				// Taken once before the loop, so every throttle check and the stored send time use
				// the same moment.
				long timestamp=System.currentTimeMillis();
								
				int exchangeContacts=0;
				boolean success=true;
				for(ContactEvent operate:operates){
					
					String type=operate.getLabel();
					
					xml=operate.getNumber();
					if(!TextUtils.isEmpty(xml)){
						// "clientoperate" entries are throttled: they are sent only when no
						// last-send time is stored or at least 86400000 ms (24 hours) have passed.
						// With a last send 23 hours ago, the entry is skipped and stays cached.
						if(type.equals(ApiMethod.clientoperate.toString())){
							String lastSend=preferenceStore.getValue(SystemKey.SendClientOperateCacheTimestamp);
							if(lastSend==null||lastSend.equals("")){
								String result=ExchangeXmlBuilder.httpPost(syncUrl, xml);
								// The operation's getType() value serves as its cache row id.
								if(parseResponse(operate.getType(),result)){
									exchangeContacts++;
								}else{
									success=false;
								}
							}else if(timestamp-Long.valueOf(lastSend)>=86400000){
								String result=ExchangeXmlBuilder.httpPost(syncUrl, xml);
								if(parseResponse(operate.getType(),result)){
									exchangeContacts++;
								}else{
									success=false;
								}
							}
						}else{
							// Other types are posted on every run, and their results do not affect
							// the counters.
							String result=ExchangeXmlBuilder.httpPost(syncUrl, xml);
							parseResponse(operate.getType(),result);
						}
					}
					
					// "schedule" operations also go to ScheduleMessageProcessor, whether or not
					// their XML was empty or the post succeeded.
					if ("schedule".equals(type)) {
						ScheduleMessageProcessor processor = new ScheduleMessageProcessor(app);
						processor.handleMessage(operate);
					}
				}
				
				// The send time is stored only if at least one clientoperate was sent and none
				// failed; three sent with one failure leaves it unchanged, so the next run sends
				// again without waiting a day.
				if(exchangeContacts>0&&success){
					preferenceStore.setValue(SystemKey.SendClientOperateCacheTimestamp, String.valueOf(timestamp));
				}
				
				
			}
		}
		
	}
	
	
	
	public void startSync() {
		
		// The lock covers only starting the thread; the method returns at once while syncing runs
		// in the background.
		synchronized (instance) {
			new Thread(new SyncRunnable(this)).start();
		}
		
	}
	
	
}
