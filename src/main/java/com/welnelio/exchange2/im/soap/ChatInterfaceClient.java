/*
 * Posts each call as a UTF-8 JSON object to SERVICE_URL plus the method name, and parses the reply
 * body as JSON. Both public methods copy fields of a ChatMessage2 into the request and read a
 * Summary from the reply. A JSONException from building or parsing is rethrown as IOException.
 */
package com.welnelio.exchange2.im.soap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.welnelio.exchange2.im.model.ChatMessage2;
import com.welnelio.exchange2.im.model.Summary;

/**
 * 聊天接口客户端（ChatInterfaceWS）<br>
 * Posts a message or a delivery receipt as JSON to the chat service, which stores it and pushes it
 * to the receiver's device. A timeout or an unknown host comes out as SocketTimeoutException or
 * UnknownHostException, any other failure as IOException.
 */
public class ChatInterfaceClient {
	public static final String SERVICE_URL = "http://chat.example:9090/ChatInterfaceWS/";
	/**
	 * Timeouts are in milliseconds: 10 s to connect and 20 s to wait for data.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * 发送一条聊天消息
	 * 
	 * @return the server's summary: status 0 = sent, 1011 = receiver not registered
	 */
	public Summary sendMessage(ChatMessage2 message) throws IOException {
		try {
			JSONObject request = new JSONObject();
			request.put("jid", message.jid);
			request.put("deviceId", message.deviceId);
			request.put("toId", message.toId);
			request.put("date", message.date);
			request.put("content", message.content);
			request.put("extension", message.extension);
			request.put("msgType", message.msgType);
			// A reply without status makes getInt throw, which comes out as IOException; the other
			// fields fall back to defaults.
			JSONObject response = post("SendMessage", request);
			Summary summary = new Summary();
			summary.status = response.getInt("status");
			// If the reply has no date, the message's own date is kept, e.g. a message dated 1000
			// gets summary.date 1000.
			summary.date = response.optLong("date", message.date);
			summary.packetId = response.optString("packetId", "");
			summary.sendNO = response.optString("sendNO", "");
			return summary;
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * 发送消息回执：chatId is the received packet id, jid the receiver, toId the original sender.
	 */
	public Summary sendDeliveryReceipt(ChatMessage2 message) throws IOException {
		try {
			JSONObject request = new JSONObject();
			request.put("chatId", message.chatId);
			request.put("jid", message.jid);
			request.put("toId", message.toId);
			request.put("date", message.date);
			request.put("sendNO", message.sendNO);
			JSONObject response = post("SendDeliveryReceipt", request);
			Summary summary = new Summary();
			// Only status is read from a receipt reply; the Summary's other fields keep their
			// defaults.
			summary.status = response.getInt("status");
			return summary;
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	private JSONObject post(String method, JSONObject request) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE_URL + method).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			// Any code other than 200, e.g. 204 or 500, becomes an IOException with that code, and
			// the body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// Reads the body in 1024-byte chunks until read returns -1, then decodes it all at
			// once, so a UTF-8 character split across chunks stays whole.
			byte[] chunk = new byte[1024];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return new JSONObject(buf.toString("UTF-8"));
		} finally {
			// In finally, so the connection is released on success, on an HTTP error or on an
			// exception.
			connection.disconnect();
		}
	}
}
