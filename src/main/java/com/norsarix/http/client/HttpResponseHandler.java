package com.norsarix.http.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Receives the outcome of one request as text. The result is handed to onSuccess or onFailure on
 * the thread that created the handler when it has a Looper (normally the UI thread), otherwise on
 * the request's own thread. A status of 300 or above is a failure carrying the body.
 */
public class HttpResponseHandler {
   private static final int SUCCESS_MESSAGE = 0;
   private static final int FAILURE_MESSAGE = 1;

   private Handler handler;

   public HttpResponseHandler() {
      if (Looper.myLooper() != null) {
         handler = new ResultHandler(this);
      }
   }

   /** The body of a successful reply. */
   public void onSuccess(String content) {
   }

   /** The request failed: no reply, or an error status (content is then the body). */
   public void onFailure(Throwable error, String content) {
   }

   void sendResponseMessage(HttpResponse response) {
      StatusLine status = response.getStatusLine();
      String body = null;
      try {
         HttpEntity entity = response.getEntity();
         if (entity != null) {
            body = EntityUtils.toString(entity, "UTF-8");
         }
      } catch (IOException e) {
         sendFailureMessage(e, null);
         return;
      }
      if (status.getStatusCode() >= 300) {
         sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), body);
      } else {
         sendMessage(SUCCESS_MESSAGE, new Object[]{body});
      }
   }

   void sendFailureMessage(Throwable error, String content) {
      sendMessage(FAILURE_MESSAGE, new Object[]{error, content});
   }

   private void sendMessage(int what, Object[] data) {
      if (handler != null) {
         handler.sendMessage(handler.obtainMessage(what, data));
      } else {
         handleMessage(what, data);
      }
   }

   void handleMessage(int what, Object[] data) {
      if (what == SUCCESS_MESSAGE) {
         handleSuccess((String)data[0]);
      } else {
         handleFailure((Throwable)data[0], (String)data[1]);
      }
   }

   /** Subclasses that turn the text into another form hook in here. */
   void handleSuccess(String content) {
      onSuccess(content);
   }

   void handleFailure(Throwable error, String content) {
      onFailure(error, content);
   }

   private static class ResultHandler extends Handler {
      private final HttpResponseHandler owner;

      ResultHandler(HttpResponseHandler owner) {
         this.owner = owner;
      }

      @Override
      public void handleMessage(Message msg) {
         owner.handleMessage(msg.what, (Object[])msg.obj);
      }
   }
}
