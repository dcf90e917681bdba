package com.norsarix.http.client;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

/**
 * Wraps one shared DefaultHttpClient and runs every request on a thread pool. Requests started
 * with a Context are also recorded per Context.
 */
public class AsyncHttpClient {
   private final DefaultHttpClient httpClient;
   private final Map contextRequests;
   private final HttpContext httpContext;
   private ThreadPoolExecutor threadPool;
   final Map requestHeaders;
   /**
    * Static and read only in this constructor, so changes affect only clients built afterwards.
    * The timeout is in milliseconds and is used for the connection-pool wait, the socket read and
    * the connect.
    */
   private static int maxConnections = 10;
   private static int timeout = 10000;

   public AsyncHttpClient() {
      BasicHttpParams params = new BasicHttpParams();
      ConnManagerParams.setTimeout(params, (long)timeout);
      ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnections));
      ConnManagerParams.setMaxTotalConnections(params, 10);
      HttpConnectionParams.setSoTimeout(params, timeout);
      HttpConnectionParams.setConnectionTimeout(params, timeout);
      HttpConnectionParams.setTcpNoDelay(params, true);
      HttpConnectionParams.setSocketBufferSize(params, 8192);
      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setUserAgent(params, String.format("android-async-http/%s (http://loopj.com/android-async-http)", new Object[]{"1.4.1"}));
      SchemeRegistry registry = new SchemeRegistry();
      registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
      // A thread-safe connection manager is needed because pool threads use this one client at the
      // same time.
      ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
      // A single context is shared by all requests, so it is wrapped to synchronize attribute
      // access.
      this.httpContext = new SyncBasicHttpContext(new BasicHttpContext());
      this.httpClient = new DefaultHttpClient(manager, params);
      this.httpClient.addRequestInterceptor(new ClientRequestInterceptor(this));
      this.httpClient.addResponseInterceptor(new ClientResponseInterceptor(this));
      this.httpClient.setHttpRequestRetryHandler(new RetryHandler(5));
      // The cached pool has no thread limit. Open connections are still capped at 10 per route and
      // 10 in total, and extra requests wait up to the timeout for one.
      this.threadPool = (ThreadPoolExecutor)Executors.newCachedThreadPool();
      // Weak keys let a Context be collected without its entry being removed here. The futures are
      // also held only weakly.
      this.contextRequests = new WeakHashMap();
      this.requestHeaders = new HashMap();
   }

   /**
    * Picks "?" or "&" depending on whether the url already has a query. For example, "a?x=1" with
    * "y=2" gives "a?x=1&y=2". Null params return the url unchanged.
    */
   public static String getUrlWithQueryString(String url, RequestParams params) {
      if(params != null) {
         String paramString = params.getParamString();
         if(url.indexOf("?") == -1) {
            url = url + "?" + paramString;
         } else {
            url = url + "&" + paramString;
         }
      }

      return url;
   }

   private HttpEntityEnclosingRequestBase addEntity(HttpEntityEnclosingRequestBase request, HttpEntity entity) {
      if(entity != null) {
         request.setEntity(entity);
      }

      return request;
   }

   public void get(Context context, String url, HttpResponseHandler responseHandler) {
      this.get(context, url, (RequestParams)null, responseHandler);
   }

   public void get(Context context, String url, RequestParams params, HttpResponseHandler responseHandler) {
      String fullUrl = getUrlWithQueryString(url, params);
      this.sendRequest(this.httpClient, this.httpContext, new HttpGet(fullUrl), (String)null, responseHandler, context);
   }

   public void post(Context context, String url, HttpEntity entity, String contentType, HttpResponseHandler responseHandler) {
      this.sendRequest(this.httpClient, this.httpContext, this.addEntity(new HttpPost(url), entity), contentType, responseHandler, context);
   }

   /**
    * The request is submitted before it is tracked, so it runs even when context is null.
    * Content-Type is added only when one is given.
    */
   protected void sendRequest(DefaultHttpClient client, HttpContext localContext, HttpUriRequest request, String contentType, HttpResponseHandler responseHandler, Context context) {
      if(contentType != null) {
         request.addHeader("Content-Type", contentType);
      }

      Future requestFuture = null;
      requestFuture = this.threadPool.submit(new AsyncHttpRequest(client, localContext, request, responseHandler));
      if(context != null) {
         List requestList = (List)this.contextRequests.get(context);
         if(requestList == null) {
            requestList = new LinkedList();
            this.contextRequests.put(context, requestList);
         }

         requestList.add(new WeakReference(requestFuture));
      }

   }
}
