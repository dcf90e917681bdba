package com.welnelio.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the secretary, phone-meeting and feedback operators of the directory sync server
 * (tests and the start launcher only), part of the ReplacementServer: getsecretaryinfo and
 * uploadsecretaryinfo read and store an account's secretary setting, getmeetingauth tells which of
 * the request's exchanges may hold phone meetings, launchmeeting records a meeting of the sponsor and
 * the partners' numbers, feedback stores the text the client sends. Which exchanges may use the
 * services comes from stubs/data/services.properties; what clients store stays in memory.
 */
public final class SecretaryService {
    private static SecretaryService current;

    private final List<String> secretaryExchanges;
    private final List<String> meetingExchanges;
    private final String defaultSetting;
    private final Map<String, String> settings = new HashMap<String, String>();
    private final List<String> meetings = new ArrayList<String>();
    private final List<String> feedback = new ArrayList<String>();

    SecretaryService(Properties data) {
        secretaryExchanges = Arrays.asList(data.getProperty("secretary.exchanges", "").split(","));
        meetingExchanges = Arrays.asList(data.getProperty("meeting.exchanges", "").split(","));
        defaultSetting = data.getProperty("secretary.default", "0|0|1");
    }

    /** Registers the operators with the replacement server, with the data of stubs/data. */
    public static void register(ReplacementServer server) throws IOException {
        Properties data = new Properties();
        Reader in = new InputStreamReader(new FileInputStream(new File("stubs/data/services.properties")), "UTF-8");
        data.load(in);
        in.close();
        current = new SecretaryService(data);
        Operators operators = new Operators(current);
        for (String name : new String[] {"getsecretaryinfo", "uploadsecretaryinfo", "getmeetingauth", "launchmeeting", "feedback"}) {
            server.operator(name, operators);
        }
    }

    /** The service of the running replacement server. */
    public static SecretaryService current() {
        return current;
    }

    /** The secretary setting (isopen|secretarymode|issendsms) of an account, by its login number. */
    public synchronized String setting(String account) {
        String setting = settings.get(account);
        return setting == null ? defaultSetting : setting;
    }

    /** The meetings launched so far: "sponsor>exchangeid:number^number;…". */
    public synchronized List<String> meetings() {
        return new ArrayList<String>(meetings);
    }

    /** The feedback received so far: "account:text". */
    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    /** The request's data items whose exchange is in the list. */
    static List<Element> items(Element request, List<String> exchanges) {
        List<Element> found = new ArrayList<Element>();
        NodeList items = request.getOwnerDocument().getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            if (exchanges.contains(item.getAttribute("exchangeid"))) {
                found.add(item);
            }
        }
        return found;
    }

    static String response(String attributes, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><response " + attributes + "/>" + body + "</root>";
    }

    synchronized String reply(Element request) {
        String operator = request.getAttribute("operator");
        String account = request.getAttribute("account");
        if (operator.equals("feedback")) {
            String text = request.getOwnerDocument().getDocumentElement().getTextContent().trim();
            if (text.length() == 0) {
                return response("result=\"false\" msg=\"反馈内容为空\"", "");
            }
            feedback.add(account + ":" + text);
            return response("result=\"true\" msg=\"\"", "");
        }
        if (operator.equals("getmeetingauth")) {
            StringBuilder body = new StringBuilder();
            NodeList items = request.getOwnerDocument().getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                String exchange = ((Element) items.item(i)).getAttribute("exchangeid");
                body.append("<item exchangeid=\"").append(ReplacementServer.escape(exchange)).append("\" isauth=\"")
                        .append(meetingExchanges.contains(exchange) ? "1" : "0").append("\"/>");
            }
            return response("result=\"true\" msg=\"\"", body.toString());
        }
        if (operator.equals("launchmeeting")) {
            List<Element> partners = items(request, meetingExchanges);
            int count = 0;
            StringBuilder meeting = new StringBuilder(account).append('>');
            for (Element item : partners) {
                String numbers = item.getAttribute("partnernumber");
                count += numbers.length() == 0 ? 0 : numbers.split("\\^").length;
                meeting.append(item.getAttribute("exchangeid")).append(':').append(numbers).append(';');
            }
            if (partners.isEmpty() || count < 2 || count > 4
                    || !String.valueOf(count).equals(request.getAttribute("partnercount"))) {
                return response("result=\"false\" msg=\"与会人不符合电话会议的要求\"", "");
            }
            meetings.add(meeting.toString());
            return response("result=\"true\" msg=\"电话会议已发起，请留意来电。\"", "");
        }
        if (items(request, secretaryExchanges).isEmpty()) {
            return response("result=\"false\" msg=\"您的帐号尚未开通秘书服务\" isauth=\"0\"", "");
        }
        if (operator.equals("uploadsecretaryinfo")) {
            settings.put(account, request.getAttribute("isopen") + "|" + request.getAttribute("secretarymode") + "|"
                    + request.getAttribute("issendsms"));
        }
        String[] setting = setting(account).split("\\|");
        return response("result=\"true\" msg=\"设置成功\" isauth=\"1\" isopen=\"" + setting[0] + "\" secretarymode=\""
                + setting[1] + "\" issendsms=\"" + setting[2] + "\"", "");
    }

    private static class Operators implements ReplacementServer.Operator {
        private final SecretaryService service;

        Operators(SecretaryService service) {
            this.service = service;
        }

        public String reply(Element request) {
            return service.reply(request);
        }
    }
}
