/*
 * Builds XML request strings for a remote service, sends them over HTTP, and keeps a local request
 * cache, reading account and department rows from a local database. The account loaders turn
 * T_Account rows plus DeviceInfo into AccountInfo objects. Request builders pass these objects to
 * buildCommonHeader, which opens a root/request element carrying credentials, device details and
 * an ApiMethod operator; each builder then adds its own attributes or children and closes the
 * document. httpPost sends such a string and returns the response body. The department builders
 * walk T_Dept recursively into nested dept elements, and the request-cache methods write
 * clientoperate requests into T_RequestCache.
 */
package com.welnelio.exchange2.sync;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state, only static helpers. httpPost is the only synchronized method, so concurrent
 * posts through it run one at a time on the class lock, while httpGet and the builders can run in
 * parallel.
 */
public class ExchangeXmlBuilder {

    /**
     * Returns the response body with line terminators dropped, because readLine strips them and
     * lines are appended with no separator: a body "a\nb" comes back as "ab". On any exception the
     * stack trace is printed and whatever was read so far is returned, which is usually an empty
     * string.
     */
    public static String httpGet(String url) {
        StringBuilder builder = new StringBuilder();
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedReader rd = null;
        try {
            // A malformed URL throws here and falls into the generic catch, so the caller only
            // sees an empty result.
            URL parsedUrl = new URL(url);  
            conn = (HttpURLConnection)parsedUrl.openConnection();
            conn.setDoInput(true);
            // Only the connect phase is bounded here, at 60 seconds.
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("GET"); 
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("accept", "*/*");
            // These three headers together ask intermediaries not to serve a cached copy.
            conn.setRequestProperty("Cache-Control","no-cache");
            conn.setRequestProperty("Pragma","no-cache");
            conn.setRequestProperty("Expires","Wed, 26 Feb 1997 08:21:57 GMT");
            in = conn.getInputStream();
            rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = rd.readLine()) != null) {
                builder.append(line);
            }
            // Streams are closed on the success path and again in finally; closing an already
            // closed Closeable has no effect, so the second close is harmless.
            in.close();
            rd.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block releases the reader, stream and connection when an exception stops
            // the read partway.
            closeQuietly(rd);
            closeQuietly(in);
            if (conn != null)
                conn.disconnect();
        }
        return builder.toString();
    }
    
    /**
     * Returns the body only when the server answers 200, otherwise an empty string, so callers
     * cannot tell a network failure from a non-200 reply. Because the method is synchronized on
     * the class, a slow request blocks every other caller for up to the connect and read timeouts.
     */
    public synchronized static String httpPost(String url, String param){
        String response = "";
        HttpURLConnection conn = null;
        OutputStream outstream = null;
        BufferedReader bufferedReader = null;
        try{
            URL parsedUrl = new URL(url);
            conn = (HttpURLConnection)parsedUrl.openConnection(); 
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestMethod("POST");
            // The body is encoded with the platform default charset, which is UTF-8 on Android.
            // Content-length is therefore a byte count, not a character count: "é" adds 2 to the
            // length.
            byte[] entitydata = param.getBytes();
            conn.setRequestProperty("Content-length", "" + entitydata.length);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Cache-Control","no-cache");
            conn.setRequestProperty("Pragma","no-cache");
            conn.setRequestProperty("Expires","Wed, 26 Feb 1997 08:21:57 GMT");
            // The whole body is written and the output stream closed before getResponseCode, which
            // is the call that actually completes the request and waits for the status.
            outstream = conn.getOutputStream();
            outstream.write(entitydata);
            outstream.flush();
            outstream.close();
            // Any status other than exactly 200, including other 2xx codes, leaves response as "".
            if(conn.getResponseCode() == 200){
                StringBuffer buf=new StringBuffer();
                InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
                bufferedReader = new BufferedReader(isr);
                String textLine = null;
                while ((textLine = bufferedReader.readLine()) != null) {
                    // Unlike httpGet, a newline follows every line, including the last one, so a
                    // one-line body "ok" is returned as "ok\n".
                    buf.append(textLine).append("\n");
                }
                bufferedReader.close();
                response = buf.toString();
            }
            conn.disconnect();
        }catch(SocketException e) {
            e.printStackTrace();
            String message = e.getMessage();
            if(!TextUtils.isEmpty(message) && message.equalsIgnoreCase("Permission denied")) {
                try {  
                    // A failure while sending the broadcast is swallowed so that httpPost still
                    // returns normally.
                    ExchangeApp.getInstance().sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_PERMISSION_DENIED"));
                } catch (Exception e1) {
                    e.printStackTrace();
                }  
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            closeQuietly(outstream);
            closeQuietly(bufferedReader);
            if(conn != null)
                conn.disconnect();
        }
        // Every response is logged, including empty ones.
        LogUtil.debug("dump >> response: " + response);
        return response;
    }
    
    /**
     * Builds the subtree below parentId depth-first. Each child row becomes a dept element with id
     * and synctime, and its own children are nested inside it by a recursive call. Example: rows A
     * (parent P) and B (parent A) with parentId P give <dept id="A" synctime="..."><dept id="B"
     * synctime="..."></dept></dept>. A department with no children yields "". Each level keeps its
     * own cursor open until its children are done, so the number of open cursors equals the
     * current depth.
     */
    public static String buildDeptTreeXml(DatabaseManager db, String parentId) {
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        try{
            cursor = db.query(
                    "T_Dept", 
                    "dId,dSyncTime", 
                    "dParentDeptId=?",
                    new String[]{ parentId }, 
                    null, null, null, null);
            if(cursor.getCount() > 0){
                // The cursor is rewound to before the first row so that the first moveToNext lands
                // on row 0.
                cursor.moveToPosition(-1);
                while(cursor.moveToNext()){
                    sb.append("<dept id=\"" 
                            + cursor.getString(cursor.getColumnIndex("dId")) + "\"" 
                            + " synctime=\"" 
                            + cursor.getString(cursor.getColumnIndex("dSyncTime")) + "\">");
                    // The child's dId is read again and used as the parent id for the next level.
                    sb.append(buildDeptTreeXml(db, cursor.getString(cursor.getColumnIndex("dId"))));
                    sb.append("</dept>");
                }
            }
        }catch(Exception e){
            // An exception at one level is logged there and returns what that level built so far,
            // so the parent level still closes its element normally.
            e.printStackTrace();
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return sb.toString();
    }
    
    /**
     * Produces an exchange element for one exchange, listing its top-level departments
     * (dParentDeptId='') with their synctime. When addStructure is true, each top-level department
     * also contains its full subtree from buildDeptTreeXml. The result is "" when no exchange row
     * or no top-level department is found, or when an exception occurs before any department is
     * counted.
     */
    public static String buildExchangeDeptXml(DatabaseManager db, String exchangeId, boolean addStructure) {
        Cursor cursor = null;
        Cursor deptCursor = null;
        StringBuilder sb = new StringBuilder();
        int count = 0;
        try{
            // sqlLiteral quotes and escapes the id. This clause is only applied when exchangeId is
            // non-empty; a null or empty id queries T_Exchange with no filter, and the first row
            // returned is used.
            final String where = "eId = " + sqlLiteral(exchangeId);
            cursor = db.query(
                    "T_Exchange", 
                    "eId", 
                    (exchangeId == null || exchangeId.equals("")) ? null : where);
            // Only the first exchange row is considered, even when the unfiltered query returns
            // several.
            if(cursor.getCount() > 0 && cursor.moveToFirst()){
                deptCursor = db.query(
                        "T_Dept", 
                        "dId,dSyncTime", 
                        "dExchangeId=" + sqlLiteral(cursor.getString(cursor.getColumnIndex("eId"))) 
                        + " and dParentDeptId=''");
                if(deptCursor.getCount() > 0 && deptCursor.moveToFirst()){
                    // count records how many top-level departments exist and decides at the end
                    // whether the built string or "" is returned.
                    count += deptCursor.getCount();
                    sb.append("<exchange id=\"" + cursor.getString(cursor.getColumnIndex("eId")) + "\">");
                    do{
                        sb.append("<dept id=\"" 
                                + deptCursor.getString(deptCursor.getColumnIndex("dId")) + "\"" 
                                + " synctime=\"" 
                                + deptCursor.getString(deptCursor.getColumnIndex("dSyncTime")) + "\">");
                        if(addStructure)
                            sb.append(buildDeptTreeXml(db, deptCursor.getString(deptCursor.getColumnIndex("dId"))));
                        sb.append("</dept>");
                    }while(deptCursor.moveToNext());
                    sb.append("</exchange>");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null)
                cursor.close();
            if(deptCursor != null)
                deptCursor.close();
        }
        // Example: exchange E1 with top-level departments D1 and D2 and addStructure false gives
        // <exchange id="E1"><dept id="D1" synctime="..."></dept><dept id="D2"
        // synctime="..."></dept></exchange>.
        return count > 0 ? sb.toString() : "";
    }
    
    /**
     * Builds an authorization request that has no exchangeid or exchange attributes and a fixed
     * getscheduleauth2 operator. Attribute values come from the same AccountInfo getters
     * buildCommonHeader uses: account from getEmail, pwd from getCompany, and so on. A null
     * deviceInfo returns "".
     */
    public static String buildAuthRequest(AccountInfo deviceInfo) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<root>");
            sb.append("<request");
            sb.append(" account=\"" + deviceInfo.getEmail() + "\"");
            sb.append(" pwd=\"" + deviceInfo.getCompany() + "\"");
            sb.append(" deviceid=\"" + deviceInfo.getDeviceModel() + "\"");
            sb.append(" phonemodel=\"" + deviceInfo.getDeviceId() + "\"");
            sb.append(" os=\"" + deviceInfo.getSystemInfo() + "\"");
            sb.append(" version=\"" + deviceInfo.getNetworkType() + "\"");
            sb.append(" operator=\"" + ApiMethod.getscheduleauth2.toString() + "\" ");
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }
    
    /**
     * The common header plus "/>" produces a request element with no extra attributes, closed
     * inside root.
     */
    public static String buildApiRequest(AccountInfo deviceInfo, ApiMethod method) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, method));
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }
    
    /**
     * requestContent goes after the closed request element as a sibling inside root, not inside
     * request. A null requestContent is appended by StringBuilder as the text "null".
     */
    public static String buildSimpleRequest(AccountInfo deviceInfo, ApiMethod method, String requestContent) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, method));
            sb.append("/>");
            sb.append(requestContent);
            sb.append("</root>");
        }
        return sb.toString();
    }
    
    /**
     * Opens the request element with ">" so requestBody becomes its child content, then closes
     * request and root.
     */
    public static String buildApiRequestBody(AccountInfo deviceInfo, ApiMethod method, String requestBody) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, method));
            sb.append(">");
            sb.append(requestBody);
            sb.append("</request>");
            sb.append("</root>");
        }
        return sb.toString();
    }
    
    /**
     * Produces exactly the same output as buildApiRequestBody for the same arguments.
     */
    public static String buildRequestBody(AccountInfo deviceInfo, ApiMethod method, String requestBody) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, method));
            sb.append(">");
            sb.append(requestBody);
            sb.append("</request>");
            sb.append("</root>");
        }
        return sb.toString();
    }
    
    /**
     * Unlike the other builders, this one has no null check. A null deviceInfo makes
     * buildCommonHeader return "", so the result starts with the deptid attribute and has no XML
     * declaration; a null cardInfo throws NullPointerException. deptid is taken from getName and
     * synctime from getAddress. No leading space is needed before deptid because the header ends
     * with a space.
     */
    public static String buildDeptDetailRequest(AccountInfo deviceInfo, ApiMethod method, CardInfo cardInfo) {
        return buildCommonHeader(deviceInfo, method)
                    + "deptid=\"" + cardInfo.getName() + "\""
                    + " synctime=\"" + cardInfo.getAddress() + "\""
                    + "/>"
                + "</root>";
    }

    /**
     * Appends level and deptid attributes after the header; both are inserted as given, so a null
     * value becomes the text "null".
     */
    public static String buildLevelDeptRequest(AccountInfo deviceInfo, ApiMethod deptlevel, String level, String deptId) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, deptlevel));
            sb.append(" level=\"" + level + "\"");
            sb.append(" deptid=\"" + deptId + "\"");
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }
    
    /**
     * starttime and endtime are left out when null, while pagesize and pageindex are always
     * written. Example: null times with pageSize 20 and pageIndex 1 add ` pagesize="20"
     * pageindex="1"/>` after the header.
     */
    public static String buildAnnouncementListRequest(AccountInfo deviceInfo, String startTime, String endTime, int pageSize, int pageIndex) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, ApiMethod.getannouncementlist));
            if(startTime != null)
                sb.append(" starttime=\"" + startTime + "\"");
            if(endTime != null)
                sb.append(" endtime=\"" + endTime + "\"");
            sb.append(" pagesize=\"" + pageSize + "\"");
            sb.append(" pageindex=\"" + pageIndex + "\"");
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }
    
    /**
     * Adds a single id attribute naming the announcement to fetch.
     */
    public static String buildAnnouncementRequest(AccountInfo deviceInfo, String id) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, ApiMethod.getannouncement));
            sb.append(" id=\"" + id + "\"");
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }

    /**
     * Returns null when exchangeId is null or the map is null or empty. Returns "" when only
     * deviceInfo is null. Otherwise the result holds one self-closing dept element per map entry
     * inside an exchange element inside request. Example: {D1=t1} for E1 gives ...><exchange
     * id="E1"><dept id="D1" synctime="t1"/></exchange></request></root>.
     */
    public static String buildCheckTopDeptModifyRequest(AccountInfo deviceInfo, String exchangeId, Map<String, String> deptSyncTimes) {
        String result;
        if(exchangeId != null && deptSyncTimes != null && deptSyncTimes.size() != 0) {
            final StringBuilder sb = new StringBuilder();
            if(deviceInfo != null) {
                sb.append(buildCommonHeader(deviceInfo, ApiMethod.checktopdeptmodify) + ">");
                sb.append("<exchange id=\"" + exchangeId + "\">");
                // Dept elements follow the map's keySet iteration order, which depends on the Map
                // implementation the caller passes.
                for(String deptId : deptSyncTimes.keySet()) {
                    sb.append("<dept id=\"" + deptId + "\" synctime=\"" + deptSyncTimes.get(deptId) + "\"/>");
                }
                sb.append("</exchange></request></root>");
            }
            result = sb.toString();
        }else{
            result = null;
        }
        return result;
    }

    /**
     * Returns null for a null or empty list, and "" when only deviceInfo is null. The deptlist
     * element goes after the closed request element as a sibling inside root, with one dept
     * element per id in list order; duplicate ids are repeated.
     */
    public static String buildDeptExtRequest(AccountInfo deviceInfo, List<String> deptIds) {
        String result;
        if(deptIds != null && deptIds.size() != 0) {
            final StringBuilder sb = new StringBuilder();
            if(deviceInfo != null) {
                sb.append(buildCommonHeader(deviceInfo, ApiMethod.deptext));
                sb.append("/>");
                sb.append("<deptlist>");
                for(String deptId : deptIds) {
                    sb.append("<dept id=\"");
                    sb.append(deptId);
                    sb.append("\"/>");
                }
                sb.append("</deptlist></root>");
            }
            result = sb.toString();
        }else{
            result = null;
        }
        return result;
    }
    
    /**
     * The space before "=" in the useraccount attribute is allowed by XML's attribute syntax, so
     * parsers still read the attribute name as useraccount.
     */
    public static String buildUserAccountRequest(AccountInfo deviceInfo, ApiMethod method ,String userExchangeId, String userAccount) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, method ));
            sb.append("userexchangeid=\"");
            sb.append(userExchangeId);
            sb.append("\" useraccount =\"");
            sb.append(userAccount);
            sb.append("\"/>");
            sb.append("</root>");
        }
        return sb.toString();
    }
    
    /**
     * Takes its header values from the first loaded account, which loadAccounts orders
     * default-first, and lists every account as an item under data. secretarySetting must split on
     * "|" into at least three parts. "1|2|0" gives isopen="1" secretarymode="2" issendsms="0", but
     * "1|2|" splits into only two parts, because trailing empty strings are dropped, and throws
     * ArrayIndexOutOfBoundsException, which is not caught here. Returns null when no accounts
     * exist.
     */
    public static String buildSecretarySettingsRequest(DatabaseManager db, DeviceInfo deviceInfo, String secretarySetting) {
        ArrayList<AccountInfo> list = loadAccounts(db, deviceInfo);
        if(list.size() > 0){
            String[] settings = secretarySetting.split("\\|");
            final StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<root>");
            sb.append("<request");
            sb.append(" account=\"" + list.get(0).getEmail() + "\"");
            sb.append(" deviceid=\"" + list.get(0).getDeviceModel() + "\"");
            sb.append(" phonemodel=\"" + list.get(0).getDeviceId() + "\"");
            sb.append(" os=\"" + list.get(0).getSystemInfo() + "\"");
            sb.append(" version=\"" + list.get(0).getNetworkType() + "\"");
            sb.append(" operator=\"" + ApiMethod.uploadsecretaryinfo.toString() + "\"");
            sb.append(" isopen=\"" + settings[0] + "\"");
            sb.append(" secretarymode=\"" + settings[1] + "\"");
            sb.append(" issendsms=\"" + settings[2] + "\"");
            sb.append("/>");
            sb.append("<data>");
            // Every account gets an item, including the first one already used in the header.
            for(AccountInfo info : list){
                sb.append("<item ");
                sb.append("exchangeid=\"" + info.getName() +"\" ");
                sb.append("exchange=\"" + info.getPhone() + "\" ");
                sb.append("account=\"" + info.getEmail() + "\" ");
                sb.append("pwd=\"" + info.getCompany() + "\"");
                sb.append("/>");
            }
            sb.append("</data>");
            sb.append("</root>");
            return sb.toString();
        }else{
            return null;
        }
    }
    
    /**
     * The header already ends with a space, so clientoperatetype follows it directly. Both values
     * are inserted as given.
     */
    public static String buildClientOperateRequest(AccountInfo deviceInfo, String clientoperatetype, String privatedata) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, ApiMethod.clientoperate));
            sb.append("clientoperatetype=\"" + clientoperatetype + "\"");
            sb.append(" privatedata=\"" + privatedata + "\"");
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }
    /**
     * account and validcode come from the caller rather than from deviceInfo, and no pwd or
     * exchange attributes are sent. deviceInfo only supplies device, OS and version fields and
     * must be non-null for any output.
     */
    public static String buildAccountValidRequest(AccountInfo deviceInfo, String account, String code) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<root>");
            sb.append("<request ");
            sb.append("account=" + "\"" + account + "\"" +" ");
            sb.append("validcode=" + "\"" + code + "\"" +" ");
            sb.append("deviceid=" + "\"" + deviceInfo.getDeviceModel() + "\"" +" ");
            sb.append("phonemodel=" + "\"" + deviceInfo.getDeviceId() + "\"" +" ");
            sb.append("os=" + "\"" + deviceInfo.getSystemInfo() + "\"" +" ");
            sb.append("version=" + "\"" + deviceInfo.getNetworkType() + "\"" +" ");
            sb.append("operator=" + "\"" + ApiMethod.accountlist.toString() + "\"");
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }

    /**
     * Has the same shape as buildAccountValidRequest, but carries only the phone number and uses
     * the accountlistvalidcode operator.
     */
    public static String buildPhoneNumRequest(AccountInfo deviceInfo, String  phonenum) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<root>");
            sb.append("<request ");
            sb.append("phonenum=" + "\"" + phonenum + "\"" +" ");
            sb.append("deviceid=" + "\"" + deviceInfo.getDeviceModel() + "\"" +" ");
            sb.append("phonemodel=" + "\"" + deviceInfo.getDeviceId() + "\"" +" ");
            sb.append("os=" + "\"" + deviceInfo.getSystemInfo() + "\"" +" ");
            sb.append("version=" + "\"" + deviceInfo.getNetworkType() + "\"" +" ");
            sb.append("operator=" + "\"" + ApiMethod.accountlistvalidcode.toString() + "\"");
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }

    /**
     * Same structure as buildSecretaryInfoRequest but with the getmeetingauth operator: the first
     * account supplies the header, and every account becomes a data item. Returns null when there
     * are no accounts.
     */
    public static String buildMeetingAuthRequest(DatabaseManager db, DeviceInfo deviceInfo) {
        ArrayList<AccountInfo> list = loadAccounts(db, deviceInfo);
        if(list.size() > 0){
            final StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<root>");
            sb.append("<request");
            sb.append(" account=\"" + list.get(0).getEmail() + "\"");
            sb.append(" deviceid=\"" + list.get(0).getDeviceModel() + "\"");
            sb.append(" phonemodel=\"" + list.get(0).getDeviceId() + "\"");
            sb.append(" os=\"" + list.get(0).getSystemInfo() + "\"");
            sb.append(" version=\"" + list.get(0).getNetworkType() + "\"");
            sb.append(" operator=\"" + ApiMethod.getmeetingauth.toString() + "\"");
            sb.append("/>");
            sb.append("<data>");
            for(AccountInfo info : list){
                sb.append("<item ");
                sb.append("exchangeid=\"" + info.getName() +"\" ");
                sb.append("exchange=\"" + info.getPhone() + "\" ");
                sb.append("account=\"" + info.getEmail() + "\" ");
                sb.append("pwd=\"" + info.getCompany() + "\"");
                sb.append("/>");
            }
            sb.append("</data>");
            sb.append("</root>");
            return sb.toString();
        }else{
            return null;
        }
    }
    
    /**
     * sponsornumber repeats the first account's login value. Only accounts whose getName value
     * (the aExchangeId column) is a key in partners get an item, and that item's partnernumber is
     * the map's value. Example: accounts E1 and E2 with partners {E2=8001} produce one item, for
     * E2, with partnernumber="8001". partnercount is sent as given and is not checked against the
     * number of items. A null partners map throws NullPointerException once the loop runs.
     */
    public static String buildPartnerRequest(DatabaseManager db, DeviceInfo deviceInfo, HashMap<String, String> partners, String partnercount) {
        ArrayList<AccountInfo> list = loadAccounts(db, deviceInfo);
        if(list.size() > 0){
            final StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<root>");
            sb.append("<request");
            sb.append(" account=\"" + list.get(0).getEmail() + "\"");
            sb.append(" deviceid=\"" + list.get(0).getDeviceModel() + "\"");
            sb.append(" phonemodel=\"" + list.get(0).getDeviceId() + "\"");
            sb.append(" os=\"" + list.get(0).getSystemInfo() + "\"");
            sb.append(" version=\"" + list.get(0).getNetworkType() + "\"");
            sb.append(" operator=\"" + ApiMethod.launchmeeting.toString() + "\"");
            sb.append(" sponsornumber=\"" + list.get(0).getEmail() + "\"");
            sb.append(" partnercount=\"" + partnercount + "\"");
            sb.append("/>");
            sb.append("<data>");
            for(AccountInfo info : list){
                if(partners.containsKey(info.getName())){
                    sb.append("<item ");
                    sb.append("exchangeid=\"" + info.getName() +"\" ");
                    sb.append("exchange=\"" + info.getPhone() + "\" ");
                    sb.append("account=\"" + info.getEmail() + "\" ");
                    sb.append("pwd=\"" + info.getCompany() +"\" ");
                    sb.append("partnernumber=\"" + partners.get(info.getName()) + "\"");
                    sb.append("/>");
                }
            }
            sb.append("</data>");
            sb.append("</root>");
            return sb.toString();
        }else{
            return null;
        }
    }
    
    /**
     * Lists every stored account as a data item under a getsecretaryinfo request headed by the
     * first account. Returns null when there are no accounts.
     */
    public static String buildSecretaryInfoRequest(DatabaseManager db, DeviceInfo deviceInfo) {
        ArrayList<AccountInfo> list = loadAccounts(db, deviceInfo);
        if(list.size() > 0){
            final StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<root>");
            sb.append("<request");
            sb.append(" account=\"" + list.get(0).getEmail() + "\"");
            sb.append(" deviceid=\"" + list.get(0).getDeviceModel() + "\"");
            sb.append(" phonemodel=\"" + list.get(0).getDeviceId() + "\"");
            sb.append(" os=\"" + list.get(0).getSystemInfo() + "\"");
            sb.append(" version=\"" + list.get(0).getNetworkType() + "\"");
            sb.append(" operator=\"" + ApiMethod.getsecretaryinfo.toString() + "\"");
            sb.append("/>");
            sb.append("<data>");
            for(AccountInfo info : list){
                sb.append("<item ");
                sb.append("exchangeid=\"" + info.getName() +"\" ");
                sb.append("exchange=\"" + info.getPhone() + "\" ");
                sb.append("account=\"" + info.getEmail() + "\" ");
                sb.append("pwd=\"" + info.getCompany() + "\"");
                sb.append("/>");
            }
            sb.append("</data>");
            sb.append("</root>");
            return sb.toString();
        }else{
            return null;
        }
    }
    
    /**
     * Identifies the device by uuid only. It sends no account, pwd or deviceid, and uses the
     * accountlist2 operator.
     */
    public static String buildUuidRequest(AccountInfo deviceInfo, String uuid) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<root>");
            sb.append("<request ");
            sb.append("uuid=" + "\"" + uuid + "\"" +" ");
            sb.append("phonemodel=" + "\"" + deviceInfo.getDeviceId() + "\"" +" ");
            sb.append("os=" + "\"" + deviceInfo.getSystemInfo() + "\"" +" ");
            sb.append("version=" + "\"" + deviceInfo.getNetworkType() + "\"" +" ");
            sb.append("operator=" + "\"" + ApiMethod.accountlist2.toString() + "\"");
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }
    
    /**
     * Builds one insert into T_RequestCache per queue entry and runs them together through
     * executeBatch. Each row stores the full clientoperate XML as rcBody, action as rcPrivateType,
     * the entry as rcPrivateData, and the current time. If no default account exists, info is
     * null, buildClientOperateRequest returns "", and the stored bodies are empty. A null queue or
     * any exception while building the list is logged, and nothing is inserted.
     */
    public static void queueClientOperations(DatabaseManager db, DeviceInfo dInfo, String action, ArrayList<String> queue){
        try{
            List<String> actions = new ArrayList<String>();
            AccountInfo info = loadDefaultAccount(db, dInfo);
            for(String privateData : queue){
                actions.add("insert into T_RequestCache" +
                            " (rcType,rcBody,rcPrivateType,rcPrivateData,rcTime) " +
                            "values" +
                            " (" +
                                "'clientoperate'," + 
                                sqlLiteral(buildClientOperateRequest(info, action, privateData)) + "," +
                                sqlLiteral(action) + "," +
                                sqlLiteral(privateData) + "," +
                                "'" + DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString() + "'" +
                            ");");
            }
            db.executeBatch(actions);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Keeps a single per-day counter row per action for the default account. It looks for today's
     * clientoperate row of this action whose rcPrivateData starts with the account's exchange id.
     * If one is found, the count after "^" goes up by one and the body and time are rewritten;
     * otherwise a row with count 1 is inserted. Example: a stored rcPrivateData of "E1^3" becomes
     * "E1^4", and the body's privatedata becomes "4^<today>". Nothing is written when there is no
     * default account.
     */
    @SuppressLint("SimpleDateFormat")
    public static void saveRequestCache(DatabaseManager db, DeviceInfo dInfo, String action){
        Cursor cursor = null;
        try{
            List<String> actions = new ArrayList<String>();
            AccountInfo info = loadDefaultAccount(db, dInfo);
            if(info != null){
                Date date = new Date();
                // today has the form yyyy-MM-dd and is matched against the start of rcTime, which
                // is written as yyyy-MM-dd followed by the time, so only rows saved on the current
                // date are found.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
                cursor = db.query(
                        "T_RequestCache", 
                        "rcPK,rcPrivateData", 
                        "rcType='clientoperate' and "
                        + "rcPrivateType=" + sqlLiteral(action) + " and "
                        + "rcPrivateData like " + sqlLiteral(info.getName() + "%") + " and " 
                        + "rcTime like '" + today + "%'", 
                        null, 
                        "0,1");
                if(cursor != null && cursor.getCount() > 0){
                    cursor.moveToFirst();
                    // rcPrivateData holds "<exchangeId>^<count>"
                    String privateData = cursor.getString(cursor.getColumnIndex("rcPrivateData"))
                            .split("\\^")[1];
                    // A non-numeric count, or a value with no "^", throws here; the catch logs it
                    // and no update is executed.
                    privateData = String.valueOf(Integer.parseInt(privateData) + 1);
                    actions.add("update T_RequestCache set " + 
                                "rcBody=" + 
                                    sqlLiteral(buildClientOperateRequest(info, action, privateData + "^" + today)) + "," + 
                                "rcPrivateData=" + sqlLiteral(info.getName() + "^" + privateData) + ","+ 
                                "rcTime='" + 
                                    DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString() + "'" +  
                                " where rcPK" 
                                + "=" + cursor.getString(cursor.getColumnIndex("rcPK")));
                }else{
                    actions.add("insert into T_RequestCache" +
                                " (rcType,rcBody,rcPrivateType,rcPrivateData,rcTime) " +
                                "values" +
                                " (" +
                                    "'clientoperate'," + 
                                    sqlLiteral(buildClientOperateRequest(info, action, "1"+ "^" + today)) + "," +
                                    sqlLiteral(action) + "," +
                                    sqlLiteral(info.getName() + "^" + "1") + "," +
                                    "'" + DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString() + "'" +
                                ");");
                }
                cursor.close();
                // The batch runs after the cursor is closed, so no query is left open while the
                // write happens.
                db.executeBatch(actions);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null)
                cursor.close();
        }
    }
    
    /**
     * Returns every T_Account row, with the default account first (aDefault descending) and the
     * rest in aPK order. Column values go into AccountInfo through reused setters: aExchangeId to
     * name, aExchangeNumber to phone, aLoginNumber to email, and aPassword to company. Every entry
     * gets the same device identifier, model, OS text and app version name from dInfo. Returns an
     * empty list when there are no rows or on error; a null dInfo fails on the first row and also
     * yields an empty list.
     */
    public static ArrayList<AccountInfo> loadAccounts(DatabaseManager db, DeviceInfo dInfo) {
        Cursor cursor = null;
        ArrayList<AccountInfo> list = new ArrayList<AccountInfo>();
       try{
           cursor = db.query(
                       "T_Account", 
                       "aExchangeId,aExchangeNumber,aLoginNumber,aPassword", 
                       null,
                       "aDefault desc,aPK asc");
           if(cursor != null && cursor.getCount() > 0){
               cursor.moveToFirst();
               while(!cursor.isAfterLast()){
                   AccountInfo info = new AccountInfo();
                   info.setName(cursor.getString(cursor.getColumnIndex("aExchangeId")));
                   info.setPhone(cursor.getString(cursor.getColumnIndex("aExchangeNumber")));
                   info.setEmail(cursor.getString(cursor.getColumnIndex("aLoginNumber")));
                   info.setCompany(cursor.getString(cursor.getColumnIndex("aPassword")));
                   info.setDeviceModel(dInfo.getDeviceIdentifier());
                   info.setDeviceId(dInfo.model);
                   // Example: osVersion "12" with sdkVersion 31 gives "Android 12 SDK:31".
                   info.setSystemInfo("Android" + " " + dInfo.osVersion + " SDK:" + dInfo.sdkVersion);
                   info.setNetworkType(dInfo.getVersionName());
                   list.add(info);
                   cursor.moveToNext();
               }
           }
       }catch(Exception e){
           e.printStackTrace();
       }finally{
           if(cursor != null)
               cursor.close();
       }
       return list;
   }
    
    /**
     * Only rows with a non-empty exchange id, a non-empty password and aDefault=1 qualify, and the
     * "0,1" limit returns at most the first of them. Returns null when no row qualifies or on
     * error, so callers must check before use.
     */
    public static AccountInfo loadDefaultAccount(DatabaseManager db, DeviceInfo dInfo) {
        Cursor cursor = null;
        AccountInfo info = null;
        try{
            cursor = db.query(
                        "T_Account", 
                        "aExchangeId,aExchangeNumber,aLoginNumber,aPassword", 
                        "aExchangeId <> ''" + " and "
                        + "aPassword <> ''" + " and "
                        + "aDefault=1 ",
                        null,
                        "0,1");
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                info = new AccountInfo();
                info.setName(cursor.getString(cursor.getColumnIndex("aExchangeId")));
                info.setPhone(cursor.getString(cursor.getColumnIndex("aExchangeNumber")));
                info.setEmail(cursor.getString(cursor.getColumnIndex("aLoginNumber")));
                info.setCompany(cursor.getString(cursor.getColumnIndex("aPassword")));
                info.setDeviceModel(dInfo.getDeviceIdentifier());
                info.setDeviceId(dInfo.model);
                info.setSystemInfo("Android" + " " + dInfo.osVersion + " SDK:" + dInfo.sdkVersion);
                info.setNetworkType(dInfo.getVersionName());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return info;
    }
    
    /**
     * Uses the first row whose aExchangeId equals exchangeId after escaping. A null id is compared
     * as the text 'null'. Returns null when nothing matches.
     */
    public static AccountInfo loadAccountByExchangeId(DatabaseManager db, DeviceInfo dInfo, String exchangeId) {
        Cursor cursor = null;
        AccountInfo info = null;
        try{
            cursor = db.query(
                "T_Account", 
                 "aExchangeId,aExchangeNumber,aLoginNumber,aPassword", 
                 "aExchangeId = " + sqlLiteral(exchangeId));
            if(cursor.getCount() > 0){
                 cursor.moveToFirst();
                 info = new AccountInfo();
                 info.setName(cursor.getString(cursor.getColumnIndex("aExchangeId")));
                 info.setPhone(cursor.getString(cursor.getColumnIndex("aExchangeNumber")));
                 info.setEmail(cursor.getString(cursor.getColumnIndex("aLoginNumber")));
                 info.setCompany(cursor.getString(cursor.getColumnIndex("aPassword")));
                 info.setDeviceModel(dInfo.getDeviceIdentifier());
                 info.setDeviceId(dInfo.model);
                 info.setSystemInfo("Android" + " " + dInfo.osVersion + " SDK:" + dInfo.sdkVersion);
                 info.setNetworkType(dInfo.getVersionName());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return info;
    }

    /**
     * Unlike the other loaders, this never returns null. With no matching aPK, or on error, it
     * returns an AccountInfo whose fields were never set. The key is bound as a selection argument
     * rather than concatenated. moveToLast picks the last matching row, which is the only one when
     * aPK is unique.
     */
    public static AccountInfo loadAccountByPk(DatabaseManager databaseManager,
            DeviceInfo mDeviceInfo, String aPk) {
        AccountInfo info = new AccountInfo();
        Cursor cursor = null;
        try{
            cursor = databaseManager.query(
                 "T_Account", 
                    "aExchangeId,aExchangeNumber,aLoginNumber,aPassword", 
                    "aPK =?",
                    new String[]{ aPk },
                    null, null, null, null);
            if(cursor.getCount() > 0 && cursor.moveToLast()){
                info.setName(cursor.getString(cursor
                        .getColumnIndex("aExchangeId")));
                info.setPhone(cursor.getString(cursor
                        .getColumnIndex("aExchangeNumber")));
                info.setEmail(cursor.getString(cursor
                        .getColumnIndex("aLoginNumber")));
                info.setCompany(cursor.getString(cursor
                        .getColumnIndex("aPassword")));
                info.setDeviceModel(mDeviceInfo.getDeviceIdentifier());
                info.setDeviceId(mDeviceInfo.model);
                info.setSystemInfo("Android" + " " + mDeviceInfo.osVersion + " SDK:"
                        + mDeviceInfo.sdkVersion);
                info.setNetworkType(mDeviceInfo.getVersionName());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null)
                cursor.close();
        }
       return info;
    }
    
    /**
     * Turns a value into a quoted SQL string literal by wrapping it in single quotes and doubling
     * any inner quote: O'Neil becomes 'O''Neil'. String.valueOf runs first, so a null becomes the
     * literal 'null', not SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    
    /**
     * Skips null, and logs an IOException from close instead of propagating it, so cleanup in
     * finally blocks cannot replace an earlier exception.
     */
    private static void closeQuietly(Closeable c) {
        if(c == null)
            return;
        try{
            c.close();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Leaves the request element open and ends with a space after the operator attribute, so
     * callers append further attributes with no leading space and then close with "/>" or ">".
     * Attribute values come from reused AccountInfo getters: exchangeid from getName, exchange
     * from getPhone, account from getEmail, pwd from getCompany, deviceid from getDeviceModel,
     * phonemodel from getDeviceId, os from getSystemInfo, and version from getNetworkType. Returns
     * "" for a null deviceInfo; a null method throws NullPointerException.
     */
    private static String buildCommonHeader(AccountInfo deviceInfo, ApiMethod method) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<root>");
            sb.append("<request");
            sb.append(" exchangeid=\"" + deviceInfo.getName() + "\"");
            sb.append(" exchange=\"" + deviceInfo.getPhone() + "\"");
            sb.append(" account=\"" + deviceInfo.getEmail() + "\"");
            sb.append(" pwd=\"" + deviceInfo.getCompany() + "\"");
            sb.append(" deviceid=\"" + deviceInfo.getDeviceModel() + "\"");
            sb.append(" phonemodel=\"" + deviceInfo.getDeviceId() + "\"");
            sb.append(" os=\"" + deviceInfo.getSystemInfo() + "\"");
            sb.append(" version=\"" + deviceInfo.getNetworkType() + "\"");
            sb.append(" operator=\"" + method.toString() + "\" ");
        }
        return sb.toString();
    }

    public static String buildContactRequest(AccountInfo deviceInfo,
            ApiMethod getcontactdetail, String contactId, String userprovidemsg) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, getcontactdetail));
            // These two values are passed through TextUtils.htmlEncode, which escapes &, <, >, and
            // both quote characters, so a"b is written as a&quot;b. String.valueOf turns a null
            // into the text "null" before encoding.
            sb.append("contactid=\"" + TextUtils.htmlEncode(String.valueOf(contactId)) + "\"");
            sb.append(" userprovidemsg=\"" + TextUtils.htmlEncode(String.valueOf(userprovidemsg)) + "\"");
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }

    public static String buildInfoRequest(AccountInfo deviceInfo,
            ApiMethod method, String info) {
        final StringBuilder sb = new StringBuilder();
        if(deviceInfo != null) {
            sb.append(buildCommonHeader(deviceInfo, method));
            // info is inserted into the attribute exactly as given, with no encoding, unlike the
            // values in buildContactRequest.
            sb.append("info=\"" + info + "\"");
            sb.append("/>");
            sb.append("</root>");
        }
        return sb.toString();
    }
}
