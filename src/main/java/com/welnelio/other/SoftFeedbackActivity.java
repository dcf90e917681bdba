/*
 * Screen for writing and submitting feedback text. onCreate wires the title-bar back and submit
 * buttons, a text watcher, and a counter button starting at 200, and it creates the result handler
 * that sendFeedback needs. submitFeedback rejects empty text, starts FeedbackSubmitThread and
 * closes the screen. sendFeedback builds a request from the default account, posts it to the
 * stored sync URL, and reports the outcome to the handler as a message code.
 */
package com.welnelio.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;
import com.welnelio.util.HttpClient;
import com.welnelio.util.DeviceInfo;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**软件-反馈处理*/
public class SoftFeedbackActivity extends SimCheckActivity {
	/**反馈响应处理*/
	private Handler handler = null;
	/**标题部分*/
	private Titlebar titlebar = null;
	/**字数统计*/
	Button textCountButton = null;
	/**反馈内容*/
	EditText contentEdit = null;

	/**反馈-提交*/
	final void submitFeedback(){
		try {
			String content = ((EditText) this.findViewById(R.id.soft_feedback_content))
					.getText().toString();
			// Only an empty string is rejected. Text of spaces alone passes.
			if (content.equals("")) {
				Toast.makeText(this, R.string.soft_feedback_commit_notext,
						Toast.LENGTH_SHORT).show();
			} else {
				new FeedbackSubmitThread(this, "Thread_sendFeedback", content).start();
				// The screen closes right after the thread starts, without waiting for the result.
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**业务方法-请求接口，提交反馈内容*/
	final void sendFeedback(String content) {
		Message msg = new Message();
		String syncUrl = new SystemDao(ExchangeApp.getInstance().getDatabase()).getValue(SystemKey.SyncUrl);

		DeviceInfo phoneInfo = new DeviceInfo(this);

		AccountInfo exDeviceInfo = ExchangeXmlBuilder
				.loadDefaultAccount(ExchangeApp.getInstance().getDatabase(), phoneInfo);
		// With no default account, code 1006 is sent and no request is made.
		if(exDeviceInfo==null){
			msg.what = 1006;//用户错误
			this.handler.sendMessage(msg);
		}else{
			try {
				// The content is HTML-encoded before it goes into the request XML.
				String xml = ExchangeXmlBuilder.buildSimpleRequest(exDeviceInfo,
						ApiMethod.feedback, TextUtils.htmlEncode(content));
				String remoteXml = new HttpClient(this).post(syncUrl, xml);

				// Each of these marker replies maps to its own code, 1001 to 1003, and skips XML
				// parsing.
				if (remoteXml.equals("[Error:unknow]")) {
					msg.what = 1001;
					this.handler.sendMessage(msg);
				} else if (remoteXml.equals("[Error:unlink]")) {
					msg.what = 1002;
					this.handler.sendMessage(msg);
				} else if (remoteXml.equals("[Error:wap]")) {
					msg.what = 1003;
					this.handler.sendMessage(msg);
				} else {
					SAXParserFactory spf = SAXParserFactory.newInstance();

					SAXParser saxParser = spf.newSAXParser();
					ByteArrayInputStream in = new ByteArrayInputStream(remoteXml.getBytes());

					// This local variable shadows the field, so the message handler is reached
					// through this.handler.
					ResponseXmlHandler handler = new ResponseXmlHandler();
					saxParser.parse(in, handler);

					// The code is 1005 if the response carries a message or its label is not
					// "true" (Boolean.valueOf(null) is false); otherwise it is 1004.
					if (handler.getMessage() != null || !Boolean.valueOf(handler.getResponse().getLabel())) {
						msg.what = 1005;
					} else {
						msg.what = 1004;
					}

					this.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a parse failure, reports code 1000.
				msg.what = 1000;
				this.handler.sendMessage(msg);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.soft_feedback);
			// 标题部分		
			titlebar = (Titlebar) this.findViewById(R.id.soft_feedback_titlebar);
			titlebar.setBackOnClickListener(new FeedbackCloseListener(this));
			titlebar.setCommandOnClickListener(new FeedbackSubmitListener(this));
			// 文字计数
			textCountButton = (Button) this.findViewById(R.id.soft_feedback_btn_textcount);
			// The counter starts at 200.
			textCountButton.setText(String.valueOf(200));
			// 文字内容
			contentEdit = (EditText) this.findViewById(R.id.soft_feedback_content);
			contentEdit.requestFocus();
			contentEdit
					.addTextChangedListener(new FeedbackTextWatcher(this));
			textCountButton.setOnClickListener(new FeedbackClearClickListener(this));
			// 申明处理对象
			handler = new FeedbackResultHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
