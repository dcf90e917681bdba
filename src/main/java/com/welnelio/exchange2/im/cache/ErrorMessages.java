/*
 * Maps result codes from the push call to Chinese messages for display. The keys are autoboxed
 * Integers, so a lookup must use an int or Integer; a Long key finds nothing.
 */
package com.welnelio.exchange2.im.cache;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

	public static final Map messages = new HashMap();

	static {
		messages.put( -1, "ChatInterfaceWS --> SendMessageToJPush() 接口错误。");
		messages.put(0, "调用成功。");
		messages.put(10, "系统内部错误。");
		messages.put(1001, "只支持 HTTP Post 方法，不支持 Get 方法。");
		messages.put(1002, "缺少了必须的参数。");
		messages.put(1003, "参数值不合法。");
		messages.put(1004, "验证失败。");
		messages.put(1005, "消息体太大。");
		messages.put(1006, "用户名或密码错误。");
		messages.put(1007, "receiver_value 参数非法。");
		messages.put(1008, "appkey 参数非法。");
		messages.put(1010, "msg_content 不合法。");
		messages.put(1011, "没有满足条件的推送目标");
		messages.put(1012, "iOS 不支持推送自定义消息。只有 Android 支持推送自定义消息。");
	}
}
