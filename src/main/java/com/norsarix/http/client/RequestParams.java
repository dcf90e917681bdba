/*
 * Holds query parameters in insertion order and renders them as a URL-encoded query string.
 */
package com.norsarix.http.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * The query parameters of a GET, encoded as UTF-8 "key=value" pairs joined by "&".
 */
public class RequestParams {
   /**
    * A LinkedHashMap keeps keys in the order they were put, so the query string keeps that order.
    */
   private final Map urlParams = new LinkedHashMap();

   public String getParamString() {
      List pairs = new ArrayList();
      for (Object key : urlParams.keySet()) {
         pairs.add(new BasicNameValuePair((String)key, (String)urlParams.get(key)));
      }
      // Each name and value is encoded in UTF-8 and the pairs are joined with "&", e.g. q="a b",
      // n="1" gives q=a+b&n=1.
      return URLEncodedUtils.format((List<NameValuePair>)pairs, "UTF-8");
   }
}
