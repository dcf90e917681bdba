/*
 * Runs one HTTP call as a Runnable: it executes the request with the shared context, then gives
 * the response to the handler, which turns it into a success or failure callback. An IOException
 * from the call becomes a failure with no content.
 */
package com.norsarix.http.client;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * One request, run on the client's thread pool; its reply or error goes to the handler.
 */
class AsyncHttpRequest implements Runnable {
   private final DefaultHttpClient client;
   private final HttpContext context;
   private final HttpUriRequest request;
   private final HttpResponseHandler responseHandler;

   AsyncHttpRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request, HttpResponseHandler responseHandler) {
      this.client = client;
      this.context = context;
      this.request = request;
      this.responseHandler = responseHandler;
   }

   public void run() {
      try {
         HttpResponse response = client.execute(request, context);
         // With no handler, or once this thread has been interrupted, the response is not read;
         // the request is aborted instead and no callback follows.
         if (responseHandler != null && !Thread.currentThread().isInterrupted()) {
            responseHandler.sendResponseMessage(response);
         } else {
            request.abort();
         }
      } catch (IOException e) {
         if (responseHandler != null) {
            // The cast to String selects the two-argument overload with empty content, since there
            // is no reply body.
            responseHandler.sendFailureMessage(e, (String)null);
         }
      }
   }
}
