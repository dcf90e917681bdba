/*
 * Runs on each response before the handlers read it. When the entity's Content-Encoding lists
 * gzip, the entity is wrapped in a GzipDecompressingEntity that inflates the body as it is read;
 * any other reply is left untouched.
 */
package com.norsarix.http.client;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks a gzip reply, so that the handlers always read plain text.
 */
class ClientResponseInterceptor implements HttpResponseInterceptor {
   private final AsyncHttpClient client;

   ClientResponseInterceptor(AsyncHttpClient client) {
      this.client = client;
   }

   public void process(HttpResponse response, HttpContext context) {
      HttpEntity entity = response.getEntity();
      // A reply without a body has nothing to unpack.
      if (entity == null) {
         return;
      }
      Header encoding = entity.getContentEncoding();
      if (encoding != null) {
         HeaderElement[] elements = encoding.getElements();
         for (int i = 0; i < elements.length; i++) {
            // Content-Encoding may list several codings, such as "gzip, deflate". The name match
            // ignores case, and the first gzip found wraps the entity once and ends the loop.
            if ("gzip".equalsIgnoreCase(elements[i].getName())) {
               response.setEntity(new GzipDecompressingEntity(entity));
               return;
            }
         }
      }
   }
}
