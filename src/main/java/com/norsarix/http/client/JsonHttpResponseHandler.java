package com.norsarix.http.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the reply as a JSON object. A reply that is not a JSON object is a failure.
 */
public class JsonHttpResponseHandler extends HttpResponseHandler {

   public void onSuccess(JSONObject response) {
   }

   public void onFailure(Throwable error, JSONObject errorResponse) {
   }

   @Override
   void handleSuccess(String content) {
      try {
         onSuccess(new JSONObject(content == null ? "" : content.trim()));
      } catch (JSONException e) {
         onFailure(e, (JSONObject)null);
      }
   }

   @Override
   void handleFailure(Throwable error, String content) {
      JSONObject errorResponse = null;
      if (content != null) {
         try {
            errorResponse = new JSONObject(content.trim());
         } catch (JSONException e) {
            errorResponse = null;
         }
      }
      onFailure(error, errorResponse);
   }
}
