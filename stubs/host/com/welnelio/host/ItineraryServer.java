/*
 * Answers the two itinerary SOAP calls from a list that is filled once from the data file at
 * registration. handle takes the first element inside the Body as the call and runs it while
 * holding the instance's lock. It then wraps the result in a SOAP envelope, or wraps a fault
 * instead when any exception occurs or failing is set. The list call merges the person's
 * non-deleted itineraries, matched on leader, with the schedules of the running ScheduleService
 * that the person takes part in. It sorts them by their formatted start text and returns page
 * pageIndex, counted from 1, of pageSize rows.
 */
package com.welnelio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Replacement for the itinerary SOAP service (itinerary.example:9080/Itinerary.asmx, SOAP 1.1,
 * namespace http://schedule.example/): GetItinerary and LoadItineraryAndMeetingListByPage.
 * Itineraries start from stubs/data/itineraries.xml; the meetings are the schedules of the running
 * ScheduleService that the person takes part in. The person is named by phone number (a directory
 * user account is the person's login number, the mobile). Faults come as a soap:Fault body with
 * HTTP 200, the form the app's parser reads.
 */
public final class ItineraryServer implements HttpHandler {
    public static final String HOST = "itinerary.example";
    public static final String NS = "http://schedule.example/";

    /** One itinerary of a leader. */
    public static final class Itinerary {
        public String guid, flag, platformId, organization, content, leader, leaderName, leaderPosition,
                creatorName, creatorPhone;
        public Date start, end, createTime = new Date(), lastEditTime = new Date();
        public int version = 1;
        public boolean deleted;
    }

    /** The service of the running replacement server. */
    public static volatile ItineraryServer current;

    public final List<Itinerary> itineraries = new ArrayList<Itinerary>();
    /** When set, every call answers with a SOAP Fault (the service is failing). */
    public volatile boolean failing;

    public static ItineraryServer register(ReplacementServer server) throws IOException {
        ItineraryServer service = new ItineraryServer();
        service.load(new File("stubs/data/itineraries.xml"));
        server.route(HOST, ReplacementServer.SOAP_PORT, "/Itinerary.asmx", service);
        current = service;
        return service;
    }

    public void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(
                    new ByteArrayInputStream(ReplacementServer.read(ex.getRequestBody()).getBytes("UTF-8")));
            Element call = first(child(doc.getDocumentElement(), "Body"));
            if (failing) {
                throw new IllegalStateException("service unavailable");
            }
            String method = call.getLocalName();
            String result;
            synchronized (this) {
                if ("GetItinerary".equals(method)) {
                    result = itinerary(text(call, "guid"));
                } else if ("LoadItineraryAndMeetingListByPage".equals(method)) {
                    result = list(text(call, "phoneNumber"), parse(text(call, "startDate")), parse(text(call, "endDate")),
                            Integer.parseInt(text(call, "pageSize")), Integer.parseInt(text(call, "pageIndex")));
                } else {
                    throw new IllegalArgumentException("unknown method " + method);
                }
            }
            reply = "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + result + "</" + method
                    + "Result></" + method + "Response>";
        } catch (Exception e) {
            reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + ReplacementServer.escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>";
        ReplacementServer.send(ex, 200, "text/xml; charset=utf-8", envelope.getBytes("UTF-8"));
    }

    private String itinerary(String guid) {
        for (Itinerary i : itineraries) {
            if (i.guid.equals(guid)) {
                return el("iGuid", i.guid) + el("iPlatformFlag", i.flag) + el("iPlatformId", i.platformId)
                        + el("iOrganization", i.organization) + el("iStartTime", xsd(i.start)) + el("iEndTime", xsd(i.end))
                        + el("iContent", i.content) + el("iLeaderName", i.leaderName) + el("iLeaderPhoneNumber", i.leader)
                        + el("iLeaderPosition", i.leaderPosition) + el("iCreatorName", i.creatorName)
                        + el("iCreatorPhoneNumber", i.creatorPhone) + el("iCreatTime", xsd(i.createTime))
                        + el("iLastEditTime", xsd(i.lastEditTime)) + el("iVersion", String.valueOf(i.version))
                        + el("iDeleteFlag", String.valueOf(i.deleted));
            }
        }
        throw new IllegalArgumentException("no itinerary " + guid);
    }

    /** Itineraries (Type 1) and meetings (Type 2) of the person starting within [from, to], by start. */
    private String list(String phone, Date from, Date to, int pageSize, int pageIndex) {
        List<String[]> rows = new ArrayList<String[]>();
        for (Itinerary i : itineraries) {
            if (!i.deleted && i.leader.equals(phone) && within(i.start, from, to)) {
                rows.add(new String[] { "1", i.guid, i.flag, i.platformId, format(i.start), format(i.end), i.content,
                        i.leaderName, i.leader, i.leaderPosition });
            }
        }
        ScheduleService schedules = ScheduleService.current;
        if (schedules != null) {
            synchronized (schedules) {
                for (ScheduleService.Schedule s : schedules.schedules) {
                    ScheduleService.Participant p = s.find(phone);
                    if (!s.deleted && p != null && within(s.start, from, to)) {
                        rows.add(new String[] { "2", s.guid, s.flag, s.platformId, format(s.start), format(s.end), s.title,
                                p.name, p.phone, p.position });
                    }
                }
            }
        }
        Collections.sort(rows, new ByStart());
        StringBuilder sb = new StringBuilder();
        String[] names = { "Type", "ServGuid", "PlatformFlag", "PlatformId", "StartTime", "EndTime", "Content",
                "LeaderName", "LeaderPhoneNumber", "LeaderPosition" };
        for (int r = (pageIndex - 1) * pageSize; r < rows.size() && r < pageIndex * pageSize; r++) {
            sb.append("<OutItinerary>");
            for (int f = 0; f < names.length; f++) {
                sb.append(el(names[f], rows.get(r)[f]));
            }
            sb.append("</OutItinerary>");
        }
        return sb.toString();
    }

    private static final class ByStart implements Comparator<String[]> {
        public int compare(String[] a, String[] b) {
            return a[4].compareTo(b[4]);
        }
    }

    private static boolean within(Date date, Date from, Date to) {
        return !date.before(from) && !date.after(to);
    }

    /** Loads the initial itineraries; their days are counted from today. */
    private void load(File file) throws IOException {
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getDocumentElement().getElementsByTagName("itinerary");
            for (int n = 0; n < list.getLength(); n++) {
                Element e = (Element) list.item(n);
                Itinerary i = new Itinerary();
                i.guid = e.getAttribute("guid");
                i.flag = e.getAttribute("flag");
                i.platformId = e.getAttribute("id");
                i.organization = e.getAttribute("organization");
                i.content = e.getAttribute("content");
                i.leader = e.getAttribute("leader");
                i.leaderName = e.getAttribute("leadername");
                i.leaderPosition = e.getAttribute("leaderposition");
                i.creatorName = e.getAttribute("creatorname");
                i.creatorPhone = e.getAttribute("creatorphone");
                i.start = ScheduleService.startOf(e);
                i.end = new Date(i.start.getTime() + 60000L * Integer.parseInt(e.getAttribute("minutes")));
                itineraries.add(i);
            }
        } catch (Exception e) {
            throw new IOException("cannot load " + file, e);
        }
    }

    private static String el(String name, String text) {
        return "<" + name + ">" + ReplacementServer.escape(text) + "</" + name + ">";
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no " + name + " element");
    }

    private static Element first(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty " + parent.getLocalName());
    }

    private static String text(Element parent, String name) {
        return child(parent, name).getTextContent().trim();
    }

    private static Date parse(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.replace('T', ' '));
    }

    /** The list's times: "yyyy-MM-dd HH:mm:ss", which the week list parses as it comes. */
    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** GetItinerary's times: xsd:dateTime, whose 'T' the app's parser replaces. */
    private static String xsd(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }
}
