package com.norsarix.http.client;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Retries a request that failed on the way up to maxRetries times; an unknown host, a time-out
 * or an SSL failure is not retried.
 */
class RetryHandler implements HttpRequestRetryHandler {
   private final int maxRetries;

   RetryHandler(int maxRetries) {
      this.maxRetries = maxRetries;
   }

   public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
      if (executionCount > maxRetries) {
         return false;
      }
      return !(exception instanceof UnknownHostException || exception instanceof InterruptedIOException
            || exception instanceof SSLException);
   }
}
