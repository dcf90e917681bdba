package com.welnelio.host;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Replacement for the announcement part of the sync server (tests and the start launcher only):
 * the operators "getannouncementlist" (newest first, pagesize/pageindex from 1, with the total)
 * and "getannouncement" (one by id, with its body), answered from stubs/data/announcements.xml.
 * Reply format (read by announcement.parser.AnnouncementDetailCallback):
 * {@code <root><message result="true" info=""/><announcements total="n"><announcement id title
 * publishtime timestamp>body</announcement>...</announcements></root>}.
 */
public final class AnnouncementService {
    static final String DATA = "stubs/data/announcements.xml";

    private final List<Element> items = new ArrayList<Element>();

    /** Loads the data afresh and registers the two operators on the sync server. */
    public static void register(ReplacementServer server) throws IOException {
        final AnnouncementService service = new AnnouncementService();
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA))
                    .getDocumentElement().getElementsByTagName("announcement");
            for (int i = 0; i < list.getLength(); i++) {
                service.items.add((Element) list.item(i));
            }
        } catch (Exception e) {
            throw new IOException("cannot load " + DATA, e);
        }
        server.operator("getannouncementlist", new ListOperator(service));
        server.operator("getannouncement", new DetailOperator(service));
    }

    /** The exchange's announcements, newest first (the data file keeps that order). */
    List<Element> of(String exchangeId) {
        List<Element> result = new ArrayList<Element>();
        for (Element e : items) {
            if (e.getAttribute("exchangeid").equals(exchangeId)) {
                result.add(e);
            }
        }
        return result;
    }

    static String item(Element e, boolean withBody) throws Exception {
        long timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(e.getAttribute("publishtime")).getTime();
        return "<announcement id=\"" + ReplacementServer.escape(e.getAttribute("id")) + "\" title=\""
                + ReplacementServer.escape(e.getAttribute("title")) + "\" publishtime=\""
                + e.getAttribute("publishtime") + "\" timestamp=\"" + timestamp + "\">"
                + (withBody ? ReplacementServer.escape(e.getTextContent()) : "") + "</announcement>";
    }

    static final String OK = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><message result=\"true\" info=\"\"/>";

    private static final class ListOperator implements ReplacementServer.Operator {
        private final AnnouncementService service;

        ListOperator(AnnouncementService service) {
            this.service = service;
        }

        public String reply(Element request) throws Exception {
            List<Element> all = service.of(request.getAttribute("exchangeid"));
            int size = Integer.parseInt(request.getAttribute("pagesize"));
            int index = Integer.parseInt(request.getAttribute("pageindex"));
            StringBuilder sb = new StringBuilder(OK).append("<announcements total=\"" + all.size() + "\">");
            for (int i = (index - 1) * size; i >= 0 && i < Math.min(all.size(), index * size); i++) {
                sb.append(item(all.get(i), false));
            }
            return sb.append("</announcements></root>").toString();
        }
    }

    private static final class DetailOperator implements ReplacementServer.Operator {
        private final AnnouncementService service;

        DetailOperator(AnnouncementService service) {
            this.service = service;
        }

        public String reply(Element request) throws Exception {
            for (Element e : service.of(request.getAttribute("exchangeid"))) {
                if (e.getAttribute("id").equals(request.getAttribute("id"))) {
                    return OK + item(e, true) + "</root>";
                }
            }
            return ReplacementServer.error("no announcement " + request.getAttribute("id"));
        }
    }
}
