/*
 * Answers SOAP calls by parsing the posted envelope, taking the first element inside Body as the
 * method and dispatching on its local name in answer(), which runs while holding this service's
 * lock, then wrapping the result in a MethodResponse envelope, or a soap:Fault with status 500
 * when parsing or the call throws or failing is set. All state is the schedules list, seeded by
 * load() at register() time; postings are looked up by platform id and optional flag, and removal
 * only sets deleted. Attachment contents are kept as strings and served as UTF-8 bytes by
 * AttachmentHandler, which matches the posting guid and the URL-decoded file name.
 */
package com.welnelio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Replacement for the schedule SOAP service (calendar-service.example:9080/ScheduleService.asmx,
 * SOAP 1.1, .NET style, namespace http://ns.calendar-service.example/) and its attachment files
 * (/attachments/{posting guid}/{file name}). Schedules, receipts, participants and replies live in
 * memory, start from stubs/data/schedules.xml and are created and changed by the calls.
 */
public final class ScheduleService implements HttpHandler {
    public static final String HOST = "calendar-service.example";
    public static final String NS = "http://ns.calendar-service.example/";
    public static final String ATTACHMENTS = "http://" + HOST + ":" + ReplacementServer.SOAP_PORT + "/attachments";

    /** One posting with its receipts, participants, replies and attachments. */
    public static final class Schedule {
        public String guid, flag, platformId, organization = "", title, location = "", content = "";
        public Date start, end, logTime = new Date(), lastEditTime = new Date();
        public int version = 1;
        public boolean deleted;
        public final List<Receipt> receipts = new ArrayList<Receipt>();
        public final List<Participant> participants = new ArrayList<Participant>();
        public final List<String[]> replies = new ArrayList<String[]>();
        public final List<String[]> attachments = new ArrayList<String[]>();

        public Participant find(String phone) {
            for (Participant p : participants) {
                if (p.phone.equals(phone) && !p.deleted) {
                    return p;
                }
            }
            return null;
        }
    }

    public static final class Receipt {
        public String guid = UUID.randomUUID().toString(), platformId, organization = "";
    }

    public static final class Participant {
        public String receiptGuid, name, pinyin = "", position = "", phone;
        public int identityFlag;
        public boolean read, deleted;

        String identity() {
            return new String[] { "发起者", "参会者", "收文员", "转发者" }[identityFlag];
        }
    }

    /** The service of the running replacement server. */
    public static volatile ScheduleService current;

    /** Every schedule the server holds, in creation order. */
    public final List<Schedule> schedules = new ArrayList<Schedule>();
    /** When set, every call answers with a SOAP Fault (the service is failing). */
    public volatile boolean failing;

    public static ScheduleService register(ReplacementServer server) throws IOException {
        ScheduleService service = new ScheduleService();
        service.load(new File("stubs/data/schedules.xml"));
        server.route(HOST, ReplacementServer.SOAP_PORT, "/ScheduleService.asmx", service);
        server.route(HOST, ReplacementServer.SOAP_PORT, "/attachments/", new AttachmentHandler(service));
        current = service;
        return service;
    }

    public synchronized Schedule find(String flag, String platformId) {
        for (Schedule s : schedules) {
            if (s.platformId.equals(platformId) && (flag == null || s.flag.equals(flag))) {
                return s;
            }
        }
        return null;
    }

    public void handle(HttpExchange ex) throws IOException {
        String reply;
        int status = 200;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(
                    new ByteArrayInputStream(ReplacementServer.read(ex.getRequestBody()).getBytes("UTF-8")));
            Element body = child(doc.getDocumentElement(), "Body");
            Element call = firstElement(body);
            if (failing) {
                throw new IllegalStateException("service unavailable");
            }
            String result;
            synchronized (this) {
                result = answer(call.getLocalName(), call);
            }
            reply = "<" + call.getLocalName() + "Response xmlns=\"" + NS + "\">" + result + "</"
                    + call.getLocalName() + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + ReplacementServer.escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>";
        ReplacementServer.send(ex, status, "text/xml; charset=utf-8", envelope.getBytes("UTF-8"));
    }

    private String answer(String method, Element call) throws Exception {
        if ("CreateSchedule".equals(method)) {
            return result(method, createSchedule(child(call, "schedule")));
        }
        if ("LoadScheduleList".equals(method)) {
            String phone = text(call, "attendeePhoneNumber");
            Date from = parse(text(call, "loadTime"));
            StringBuilder sb = new StringBuilder();
            for (Schedule s : schedules) {
                if (s.find(phone) != null && (!s.start.before(from) || !s.lastEditTime.before(from))) {
                    sb.append("<ScheduleObject>").append(scheduleXml(s)).append("</ScheduleObject>");
                }
            }
            return result(method, sb.toString());
        }
        Schedule s = find(text(call, "platformFlag"), text(call, "platformPostingId"));
        if ("GetSchedule".equals(method)) {
            if (s == null || s.deleted || s.find(text(call, "attendeePhoneNumber")) == null) {
                return "";
            }
            return result(method, scheduleXml(s));
        }
        if ("UpdatePostingContent".equals(method)) {
            Element posting = child(call, "posting");
            s = find(text(posting, "PostingPlatformFlag"), text(posting, "PostingPlatformId"));
            if (s == null || s.deleted) {
                return result(method, "false");
            }
            readPosting(s, posting);
            touch(s);
            return result(method, "true");
        }
        if (s == null || s.deleted) {
            throw new IllegalArgumentException("no schedule " + text(call, "platformPostingId"));
        }
        if ("SetReadStatus".equals(method)) {
            Participant p = s.find(text(call, "attendeePhoneNumber"));
            if (p == null) {
                return result(method, "false");
            }
            p.read = !"0".equals(text(call, "readStatus"));
            return result(method, "true");
        }
        if ("AddReply".equals(method)) {
            Participant p = s.find(text(call, "attendeePhoneNumber"));
            if (p == null) {
                return result(method, "false");
            }
            s.replies.add(new String[] { UUID.randomUUID().toString(), p.phone, p.name, text(call, "content"), format(new Date()) });
            return result(method, "true");
        }
        if ("GetReplyList".equals(method)) {
            StringBuilder sb = new StringBuilder();
            for (String[] r : s.replies) {
                sb.append("<OutReply>").append(el("rGuid", r[0])).append(el("rPostingGuid", s.guid))
                        .append(el("rPostingPlatformFlag", s.flag)).append(el("rPostingPlatformId", s.platformId))
                        .append(el("rPhoneNumber", r[1])).append(el("rName", r[2])).append(el("rContent", r[3]))
                        .append(el("rLogTime", r[4])).append("</OutReply>");
            }
            return result(method, sb.toString());
        }
        if ("RemoveSchedule".equals(method)) {
            Participant p = s.find(text(call, "operatorPhoneNumber"));
            if (p == null || p.identityFlag != 0) {
                return result(method, "false");
            }
            s.deleted = true;
            touch(s);
            return result(method, "true");
        }
        if ("SetAttendees".equals(method)) {
            Receipt receipt = receipt(s, text(call, "platformReceiptId"));
            if (receipt == null) {
                return result(method, "false");
            }
            for (Participant p : new ArrayList<Participant>(s.participants)) {
                if (receipt.guid.equals(p.receiptGuid) && p.identityFlag != 0) {
                    s.participants.remove(p);
                }
            }
            addAttendees(s, receipt.guid, child(call, "attendees"), 1);
            touch(s);
            return result(method, "true");
        }
        if ("TransferAttendee".equals(method)) {
            Element source = child(call, "sourceAttendee");
            Participant p = s.find(text(source, "PhoneNumber"));
            if (p == null || p.identityFlag != 1) {
                throw new IllegalArgumentException("not an attendee: " + text(source, "PhoneNumber"));
            }
            p.identityFlag = 3;
            addAttendees(s, p.receiptGuid, child(call, "targetAttendees"), 1);
            touch(s);
            return result(method, "true");
        }
        throw new IllegalArgumentException("unknown method " + method);
    }

    private String createSchedule(Element schedule) throws Exception {
        Element posting = child(schedule, "Posting");
        if (find(text(posting, "PostingPlatformFlag"), text(posting, "PostingPlatformId")) != null) {
            throw new IllegalArgumentException("duplicate PostingPlatformId " + text(posting, "PostingPlatformId"));
        }
        Schedule s = new Schedule();
        s.guid = UUID.randomUUID().toString();
        s.flag = text(posting, "PostingPlatformFlag");
        s.platformId = text(posting, "PostingPlatformId");
        readPosting(s, posting);
        Element creator = child(schedule, "Creator");
        Participant c = participant(creator, UUID.randomUUID().toString(), 0);
        c.read = true;
        s.participants.add(c);
        for (Element in : elements(child(schedule, "ReceiptList"))) {
            Receipt receipt = new Receipt();
            receipt.platformId = text(in, "ReceiptPlatformId");
            receipt.organization = text(in, "Organization");
            s.receipts.add(receipt);
            addAttendees(s, receipt.guid, child(in, "AttendeeList"), 1);
        }
        schedules.add(s);
        return s.guid;
    }

    private static void readPosting(Schedule s, Element posting) throws Exception {
        s.organization = text(posting, "Organization");
        s.title = text(posting, "Title");
        s.start = parse(text(posting, "StartTime"));
        s.end = parse(text(posting, "EndTime"));
        s.location = text(posting, "Location");
        s.content = text(posting, "Content");
    }

    private static void touch(Schedule s) {
        s.version++;
        s.lastEditTime = new Date();
    }

    private static void addAttendees(Schedule s, String receiptGuid, Element list, int identityFlag) {
        for (Element in : elements(list)) {
            if (s.find(text(in, "PhoneNumber")) == null) {
                s.participants.add(participant(in, receiptGuid, identityFlag));
            }
        }
    }

    private static Participant participant(Element in, String receiptGuid, int identityFlag) {
        Participant p = new Participant();
        p.receiptGuid = receiptGuid;
        p.name = text(in, "Name");
        p.position = text(in, "Position");
        p.phone = text(in, "PhoneNumber");
        p.identityFlag = identityFlag;
        return p;
    }

    private static Receipt receipt(Schedule s, String platformId) {
        for (Receipt r : s.receipts) {
            if (r.platformId.equals(platformId)) {
                return r;
            }
        }
        return null;
    }

    private static String scheduleXml(Schedule s) {
        StringBuilder sb = new StringBuilder(el("AttachmentPublicPath", ATTACHMENTS));
        sb.append("<Posting>").append(el("pGuid", s.guid)).append(el("pPostingPlatformFlag", s.flag))
                .append(el("pPostingPlatformId", s.platformId)).append(el("pOrganization", s.organization))
                .append(el("pTitle", s.title)).append(el("pStartTime", format(s.start))).append(el("pEndTime", format(s.end)))
                .append(el("pLocation", s.location)).append(el("pContent", s.content)).append(el("pLogTime", format(s.logTime)))
                .append(el("pLastEditTime", format(s.lastEditTime))).append(el("pVersion", String.valueOf(s.version)))
                .append(el("pDeleteFlag", String.valueOf(s.deleted))).append("</Posting><AttachmentList>");
        for (String[] a : s.attachments) {
            sb.append("<OutAttachment>").append(el("aFileName", a[0])).append(el("aFileMD5", md5(a[1])))
                    .append(el("aPosingGuid", s.guid)).append("</OutAttachment>");
        }
        sb.append("</AttachmentList><ParticipantList>");
        for (Participant p : s.participants) {
            sb.append("<OutParticipant>").append(el("pPostingGuid", s.guid)).append(el("pReceiptGuid", p.receiptGuid))
                    .append(el("pName", p.name)).append(el("pPinyin", p.pinyin)).append(el("pPosition", p.position))
                    .append(el("pPhoneNumber", p.phone)).append(el("pIdentityFlag", String.valueOf(p.identityFlag)))
                    .append(el("pIdentity", p.identity())).append(el("pRead", String.valueOf(p.read)))
                    .append(el("pDeleteFlag", String.valueOf(p.deleted))).append("</OutParticipant>");
        }
        sb.append("</ParticipantList><ReceiptList>");
        for (Receipt r : s.receipts) {
            sb.append("<OutReceipt>").append(el("rGuid", r.guid)).append(el("rPostingGuid", s.guid))
                    .append(el("rReceiptPlatformId", r.platformId)).append(el("rOrganization", r.organization))
                    .append("</OutReceipt>");
        }
        return sb.append("</ReceiptList>").toString();
    }

    /** The start of a data file's entry: "day" days from today, at "time" (HH:mm). */
    static Date startOf(Element e) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(e.getAttribute("day")));
        String[] hm = e.getAttribute("time").split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Loads the initial schedules; their days are counted from today. */
    private void load(File file) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            NodeList list = doc.getDocumentElement().getElementsByTagName("schedule");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                Schedule s = new Schedule();
                s.guid = e.getAttribute("guid");
                s.flag = e.getAttribute("flag");
                s.platformId = e.getAttribute("id");
                s.organization = e.getAttribute("organization");
                s.title = e.getAttribute("title");
                s.location = e.getAttribute("location");
                s.content = e.getAttribute("content");
                s.start = startOf(e);
                s.end = new Date(s.start.getTime() + 60000L * Integer.parseInt(e.getAttribute("minutes")));
                for (Element r : elements(e)) {
                    if ("receipt".equals(r.getTagName())) {
                        Receipt receipt = new Receipt();
                        receipt.guid = r.getAttribute("guid");
                        receipt.platformId = r.getAttribute("id");
                        receipt.organization = r.getAttribute("organization");
                        s.receipts.add(receipt);
                    } else if ("participant".equals(r.getTagName())) {
                        Participant p = new Participant();
                        p.receiptGuid = r.getAttribute("receipt");
                        p.name = r.getAttribute("name");
                        p.position = r.getAttribute("position");
                        p.phone = r.getAttribute("phone");
                        p.identityFlag = Integer.parseInt(r.getAttribute("identity"));
                        p.read = "true".equals(r.getAttribute("read"));
                        s.participants.add(p);
                    } else if ("attachment".equals(r.getTagName())) {
                        s.attachments.add(new String[] { r.getAttribute("name"), r.getTextContent() });
                    }
                }
                schedules.add(s);
            }
        } catch (Exception e) {
            throw new IOException("stubs/data/schedules.xml: " + e.getMessage(), e);
        }
    }

    /** GET /attachments/{posting guid}/{file name}: the file's bytes. */
    private static class AttachmentHandler implements HttpHandler {
        private final ScheduleService service;

        AttachmentHandler(ScheduleService service) {
            this.service = service;
        }

        public void handle(HttpExchange ex) throws IOException {
            String[] parts = ex.getRequestURI().getRawPath().split("/");
            if (parts.length == 4) {
                String name = URLDecoder.decode(parts[3], "UTF-8");
                synchronized (service) {
                    for (Schedule s : service.schedules) {
                        for (String[] a : s.attachments) {
                            if (s.guid.equals(parts[2]) && URLDecoder.decode(a[0], "UTF-8").equals(name)) {
                                ReplacementServer.send(ex, 200, "application/octet-stream", a[1].getBytes("UTF-8"));
                                return;
                            }
                        }
                    }
                }
            }
            ReplacementServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The method's result element around inner (markup or a plain value). */
    private static String result(String method, String inner) {
        return "<" + method + "Result>" + inner + "</" + method + "Result>";
    }

    private static String el(String name, String text) {
        return "<" + name + ">" + ReplacementServer.escape(text) + "</" + name + ">";
    }

    private static Element child(Element parent, String name) {
        for (Element e : elements(parent)) {
            if (name.equals(e.getLocalName() != null ? e.getLocalName() : e.getTagName())) {
                return e;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        return elements(parent).get(0);
    }

    private static List<Element> elements(Element parent) {
        List<Element> list = new ArrayList<Element>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    list.add((Element) n);
                }
            }
        }
        return list;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    private static Date parse(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.replace('T', ' '));
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }

    private static String md5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
