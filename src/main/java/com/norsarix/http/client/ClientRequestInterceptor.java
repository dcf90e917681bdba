/*
 * Runs on each request before HttpClient sends it. It asks for a gzip reply unless the caller
 * already set Accept-Encoding, then adds every entry of the client's requestHeaders map.
 */
package com.norsarix.http.client;

import java.util.Iterator;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Adds the client's own headers to every request and asks for a gzip reply.
 */
class ClientRequestInterceptor implements HttpRequestInterceptor {
   private final AsyncHttpClient client;

   ClientRequestInterceptor(AsyncHttpClient client) {
      this.client = client;
   }

   public void process(HttpRequest request, HttpContext context) {
      // A caller's own Accept-Encoding is kept, so gzip is only a default.
      if (!request.containsHeader("Accept-Encoding")) {
         request.addHeader("Accept-Encoding", "gzip");
      }
      Iterator it = client.requestHeaders.keySet().iterator();
      while (it.hasNext()) {
         String header = (String)it.next();
         // addHeader appends, so a name already on the request is sent twice.
         request.addHeader(header, (String)client.requestHeaders.get(header));
      }
   }
}
