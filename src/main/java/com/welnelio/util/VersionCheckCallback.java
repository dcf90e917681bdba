/*
 * Turns the update server's reply into message 2 for VersionChecker. On success the Bundle carries
 * CodeName and CodeNumber; on failure, or when either key is missing, no Bundle is attached.
 */
package com.welnelio.util;

import android.os.Bundle;
import android.os.Message;

import com.norsarix.http.client.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查回调
 */
class VersionCheckCallback extends JsonHttpResponseHandler {

	final VersionChecker owner;

	VersionCheckCallback(VersionChecker owner) {
		super();
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see JsonHttpResponseHandler#onFailure(java.lang.Throwable, org.json.JSONObject)
	 */
	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		Message message = new Message();
		message.what = 2;
		message.setData(null);
		// Failure still sends message 2, so VersionChecker records the check time either way.
		owner.sendMessage(message);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see JsonHttpResponseHandler#onSuccess(org.json.JSONObject)
	 */
	@Override
	public void onSuccess(JSONObject response) {
		Message message = new Message();
		message.what = 2;
		try {
			// getString and getInt throw JSONException when a key is missing or has the wrong
			// type, which drops the whole Bundle.
			String codeName = response.getString("CodeName");
			int codeNumber = response.getInt("CodeNumber");
			Bundle data = new Bundle();
			data.putString("CodeName", codeName);
			data.putInt("CodeNumber", codeNumber);
			message.setData(data);
		} catch (JSONException e) {
			e.printStackTrace();
			// No Bundle is set in this path, so the message reaches the handler without data.
			message.obj = null;
		}
		owner.sendMessage(message);
	}
}
