package com.welnelio.host;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Replacement for the directory part of the sync server at T_System.SyncUrl
 * (update-mobile.example:4363/EDI/DataInf): exchanges, departments, contacts and accounts, loaded
 * from stubs/data/directory.xml, plus what clients send (corrections, client operations, feedback,
 * shared contacts, meeting launches, secretary settings). Every operator answers from that store in
 * the reply format the app's SAX handlers read; a change made here (addContact, deleteContact,
 * renameDept, destroyAccount) shows in the next sync. Requests with an unknown or destroyed account
 * get the error reply `<message result="1004" info=".."/>`.
 */
public final class DirectoryService {
    public static final String DATA = "stubs/data/directory.xml";

    static final class Exch {
        String id, name, num, pinyin;
        final List<Dept> roots = new ArrayList<Dept>();
    }

    static final class Dept {
        String id, name, pinyin, ext, synctime;
        int orderby;
        Dept parent;
        Exch exchange;
        final List<Dept> children = new ArrayList<Dept>();
        final List<Person> people = new ArrayList<Person>();
    }

    static final class Person {
        final Map<String, String> attrs = new LinkedHashMap<String, String>();
        Dept dept;
    }

    static final class Account {
        final Map<String, String> attrs = new LinkedHashMap<String, String>();
        boolean destroyed;
        String isopen = "0", mode = "0", sendsms = "1";
    }

    /** A change made on the server: kind add, update or delete, of a contact or a department. */
    static final class Change {
        String time, kind, name, fullname, oldfullname, deptId;
        boolean ofDept;
        Dept where;
    }

    private final Map<String, Exch> exchanges = new LinkedHashMap<String, Exch>();
    private final Map<String, Dept> depts = new LinkedHashMap<String, Dept>();
    private final Map<String, Person> people = new LinkedHashMap<String, Person>();
    private final List<Account> accounts = new ArrayList<Account>();
    private final List<Change> changes = new ArrayList<Change>();
    private final List<Element> received = new ArrayList<Element>();
    private String device;
    private String clock;
    private static DirectoryService current;

    /** Loads the data afresh and registers the directory operators on the sync server. */
    public static synchronized void register(ReplacementServer server) throws IOException {
        current = new DirectoryService();
        try {
            current.load(new File(DATA));
        } catch (Exception e) {
            throw new IOException("cannot load " + DATA, e);
        }
        current.registerOperators(server);
    }

    /** The service registered by the last ReplacementServer.start(). */
    public static synchronized DirectoryService get() {
        return current;
    }

    private void load(File file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        device = root.getAttribute("device");
        clock = root.getAttribute("synctime");
        for (Element e : children(root, "exchange")) {
            Exch x = new Exch();
            x.id = e.getAttribute("id");
            x.name = e.getAttribute("name");
            x.num = e.getAttribute("exchangenum");
            x.pinyin = e.getAttribute("pinyin");
            exchanges.put(x.id, x);
            for (Element d : children(e, "dept")) {
                x.roots.add(loadDept(d, x, null));
            }
        }
        for (Element e : children(root, "account")) {
            Account a = new Account();
            copy(e, a.attrs);
            accounts.add(a);
        }
    }

    private Dept loadDept(Element e, Exch x, Dept parent) {
        Dept d = new Dept();
        d.id = e.getAttribute("id");
        d.name = e.getAttribute("name");
        d.pinyin = e.getAttribute("pinyin");
        d.ext = e.getAttribute("ext");
        d.orderby = Integer.parseInt(e.getAttribute("orderby"));
        d.synctime = clock;
        d.exchange = x;
        d.parent = parent;
        depts.put(d.id, d);
        for (Element c : children(e, "contact")) {
            Person p = new Person();
            copy(c, p.attrs);
            p.dept = d;
            d.people.add(p);
            people.put(p.attrs.get("id"), p);
        }
        for (Element c : children(e, "dept")) {
            d.children.add(loadDept(c, x, d));
        }
        return d;
    }

    private void registerOperators(ReplacementServer server) {
        String[] names = { "userinfo", "accountlist2", "accountlistvalidcode", "accountlist", "deptlist",
                "contactslist", "checktopdeptmodify", "deptext", "modifyinfo", "deptmodifyinfo",
                "deptmodifydetial", "destorycontacts", "lastlogtime", "getscheduleauth2", "getsecretaryinfo",
                "uploadsecretaryinfo", "getmeetingauth", "launchmeeting", "clientoperate", "recoverynumber",
                "feedback", "sharecontacts" };
        for (String name : names) {
            server.operator(name, new Op(this, name));
        }
    }

    /** One operator, answered by DirectoryService.answer. */
    private static final class Op implements ReplacementServer.Operator {
        private final DirectoryService owner;
        private final String name;

        Op(DirectoryService owner, String name) {
            this.owner = owner;
            this.name = name;
        }

        public String reply(Element request) throws Exception {
            synchronized (owner) {
                owner.received.add(request);
                String answer = owner.answer(name, request);
                if (name.equals("checktopdeptmodify") && answer.startsWith("<message")) {
                    // DeptModifyParser reads its errors from an error element
                    answer += answer.replace("<message", "<error");
                }
                return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + answer + "</root>";
            }
        }
    }

    private String answer(String op, Element r) {
        if (op.equals("accountlist2")) {
            return accountList(device, null);
        } else if (op.equals("accountlistvalidcode")) {
            return accountList(r.getAttribute("phonenum"), null).length() > 0
                    ? response("true", "验证码已发送") : response("false", "该号码未开通总机服务");
        } else if (op.equals("accountlist")) {
            String list = accountList(r.getAttribute("account"), r.getAttribute("validcode"));
            return list.length() > 0 ? list : message("1002", "验证码错误");
        } else if (op.equals("destorycontacts")) {
            Account a = find(r.getAttribute("exchangeid"), r.getAttribute("account"), r.getAttribute("pwd"), true);
            return a == null ? message("1004", "账号不存在") : response(String.valueOf(a.destroyed), "");
        } else if (op.equals("getscheduleauth2")) {
            StringBuilder sb = new StringBuilder();
            for (Account a : accounts) {
                if (!a.destroyed && a.attrs.get("loginnumber").equals(r.getAttribute("account"))
                        && a.attrs.get("pwd").equals(r.getAttribute("pwd"))) {
                    Exch x = exchanges.get(a.attrs.get("exchangeid"));
                    sb.append(exchangeOpen(x));
                    for (Dept d : x.roots) {
                        deptTree(sb, d);
                    }
                    sb.append("</exchange>");
                }
            }
            return sb.length() > 0 ? sb.toString() : message("1004", "账号无效");
        } else if (op.equals("getsecretaryinfo") || op.equals("uploadsecretaryinfo")
                || op.equals("getmeetingauth") || op.equals("launchmeeting")) {
            return itemsOperator(op, r);
        }
        Account account = find(r.getAttribute("exchangeid"), r.getAttribute("account"), r.getAttribute("pwd"), false);
        if (account == null) {
            return message("1004", "账号无效");
        }
        Exch x = exchanges.get(account.attrs.get("exchangeid"));
        if (op.equals("userinfo")) {
            return "<user" + personAttrs(account) + "/>";
        } else if (op.equals("deptlist")) {
            StringBuilder sb = new StringBuilder();
            int total = 0;
            for (Dept d : x.roots) {
                total += count(d);
            }
            for (Dept d : x.roots) {
                sb.append("<dept id=\"" + esc(d.id) + "\" name=\"" + esc(d.name) + "\" count=\"" + count(d)
                        + "\" total=\"" + total + "\"/>");
            }
            return sb.toString();
        } else if (op.equals("contactslist")) {
            Dept d = depts.get(r.getAttribute("deptid"));
            if (d == null || d.exchange != x) {
                return message("1005", "部门不存在");
            }
            StringBuilder sb = new StringBuilder(exchangeOpen(x));
            deptTree(sb, d);
            return sb.append("</exchange>").toString();
        } else if (op.equals("checktopdeptmodify") || op.equals("modifyinfo")) {
            return modifyInfo(r, op.equals("modifyinfo"));
        } else if (op.equals("deptmodifyinfo")) {
            return deptModifyInfo(r);
        } else if (op.equals("deptext")) {
            StringBuilder sb = new StringBuilder("<exchange id=\"" + esc(x.id) + "\">");
            for (Element e : descendants(r.getOwnerDocument().getDocumentElement(), "dept")) {
                Dept d = depts.get(e.getAttribute("id"));
                if (d != null) {
                    sb.append("<dept id=\"" + esc(d.id) + "\" ext=\"" + esc(d.ext) + "\"/>");
                }
            }
            return sb.append("</exchange>").toString();
        } else if (op.equals("deptmodifydetial")) {
            Dept d = depts.get(r.getAttribute("deptid"));
            if (d == null) {
                return message("1005", "部门不存在");
            }
            List<Change> found = changesIn(d, r.getAttribute("synctime"), false);
            return "<add>" + contents(found, "add") + "</add><update>" + contents(found, "update")
                    + "</update><delete>" + contents(found, "delete") + "</delete>";
        } else if (op.equals("lastlogtime")) {
            for (Person p : people.values()) {
                if (p.dept.exchange.id.equals(r.getAttribute("userexchangeid"))
                        && p.attrs.get("useraccount").length() > 0
                        && p.attrs.get("useraccount").equals(r.getAttribute("useraccount"))) {
                    return "<account userexchangeid=\"" + esc(p.dept.exchange.id) + "\" useraccount=\""
                            + esc(p.attrs.get("useraccount")) + "\" lastlogtime=\"" + esc(p.attrs.get("lastlogtime")) + "\"/>";
                }
            }
            return message("1006", "该联系人未开通账号");
        } else if (op.equals("recoverynumber")) {
            return response("true", "您的纠错信息已提交，我们会尽快处理");
        }
        // clientoperate, feedback, sharecontacts: kept in the received list
        return response("true", "已提交");
    }

    /** The accounts of one login number (and validation code when given), as accountlist replies. */
    private String accountList(String login, String code) {
        StringBuilder sb = new StringBuilder();
        for (Account a : accounts) {
            if (!a.destroyed && a.attrs.get("loginnumber").equals(login)
                    && (code == null || a.attrs.get("validcode").equals(code))) {
                sb.append("<account exchangenumber=\"" + esc(a.attrs.get("exchangenumber")) + "\" pwd=\""
                        + esc(a.attrs.get("pwd")) + "\" loginnumber=\"" + esc(login) + "\"" + personAttrs(a) + "/>");
            }
        }
        return sb.toString();
    }

    /** Secretary and meeting operators: their accounts come as data/item elements. */
    private String itemsOperator(String op, Element r) {
        List<Account> found = new ArrayList<Account>();
        StringBuilder items = new StringBuilder();
        for (Element item : descendants(r.getOwnerDocument().getDocumentElement(), "item")) {
            Account a = find(item.getAttribute("exchangeid"), item.getAttribute("account"), item.getAttribute("pwd"), false);
            if (a != null) {
                found.add(a);
                items.append("<item exchangeid=\"" + esc(a.attrs.get("exchangeid")) + "\" isauth=\""
                        + esc(a.attrs.get("meeting")) + "\"/>");
            }
        }
        if (found.isEmpty()) {
            return message("1004", "账号无效");
        }
        Account first = found.get(0);
        if (op.equals("getmeetingauth")) {
            return response("true", "") + items;
        } else if (op.equals("launchmeeting")) {
            return first.attrs.get("meeting").equals("1") ? response("true", "会议已发起，请等待来电")
                    : response("false", "您的账号未开通电话会议");
        } else if (op.equals("uploadsecretaryinfo")) {
            for (Account a : found) {
                a.isopen = r.getAttribute("isopen");
                a.mode = r.getAttribute("secretarymode");
                a.sendsms = r.getAttribute("issendsms");
            }
            return response("true", "设置已保存");
        }
        return "<response result=\"true\" msg=\"\" isauth=\"" + esc(first.attrs.get("isauth")) + "\" isopen=\""
                + esc(first.isopen) + "\" secretarymode=\"" + esc(first.mode) + "\" issendsms=\""
                + esc(first.sendsms) + "\"/>";
    }

    /** modifyinfo / checktopdeptmodify: changes below each sent dept since its synctime. */
    private String modifyInfo(Element r, boolean withLists) {
        StringBuilder sb = new StringBuilder();
        for (Element ex : descendants(r, "exchange")) {
            int total = 0;
            StringBuilder lines = new StringBuilder();
            List<Change> contactChanges = new ArrayList<Change>();
            for (Element e : descendants(ex, "dept")) {
                Dept d = depts.get(e.getAttribute("id"));
                if (d == null) {
                    continue;
                }
                String since = e.getAttribute("synctime");
                int n = changesIn(d, since, null).size();
                boolean top = !(e.getParentNode() instanceof Element) || !((Element) e.getParentNode()).getTagName().equals("dept");
                if (top) {
                    total += n;
                    contactChanges.addAll(changesIn(d, since, false));
                }
                lines.append("<dept id=\"" + esc(d.id) + "\" parentid=\"" + (d.parent == null ? "" : esc(d.parent.id))
                        + "\" modifycount=\"" + n + "\"/>");
            }
            sb.append("<exchange id=\"" + esc(ex.getAttribute("id")) + "\" ismodify=\"" + (total > 0)
                    + "\" modifycount=\"" + total + "\">").append(lines);
            if (withLists) {
                for (String kind : new String[] { "add", "update", "delete" }) {
                    StringBuilder names = new StringBuilder();
                    int n = 0;
                    for (Change c : contactChanges) {
                        if (c.kind.equals(kind)) {
                            names.append(n++ > 0 ? "^" : "").append(c.name);
                        }
                    }
                    sb.append("<" + kind + " count=\"" + n + "\" msg=\"" + esc(names.toString()) + "\"/>");
                }
            }
            sb.append("</exchange>");
        }
        return sb.toString();
    }

    private String deptModifyInfo(Element r) {
        StringBuilder sb = new StringBuilder();
        for (Element ex : descendants(r, "exchange")) {
            List<Change> found = new ArrayList<Change>();
            for (Element e : children(ex, "dept")) {
                Dept d = depts.get(e.getAttribute("id"));
                if (d != null) {
                    found.addAll(changesIn(d, e.getAttribute("synctime"), true));
                }
            }
            sb.append("<exchange id=\"" + esc(ex.getAttribute("id")) + "\">");
            for (String kind : new String[] { "add", "update", "delete" }) {
                sb.append("<dept" + kind + ">");
                for (Change c : found) {
                    if (c.kind.equals(kind)) {
                        sb.append("<dept topdeptid=\"" + esc(top(c.where).id) + "\" deptid=\"" + esc(c.deptId)
                                + "\" fullname=\"" + esc(c.fullname) + "\""
                                + (c.oldfullname == null ? "" : " oldfullname=\"" + esc(c.oldfullname) + "\"") + "/>");
                    }
                }
                sb.append("</dept" + kind + ">");
            }
            sb.append("</exchange>");
        }
        return sb.toString();
    }

    // ---- changes made on the server (tests, the start launcher) ----

    /** Adds a contact to a department; attrs as in the data file (name, pinyin, sex, position, phonelist…). */
    public synchronized void addContact(String deptId, Map<String, String> attrs) {
        Dept d = depts.get(deptId);
        Person p = new Person();
        for (String key : new String[] { "id", "name", "pinyin", "sex", "position", "email", "msn", "orderby",
                "useraccount", "lastlogtime", "phonelist" }) {
            p.attrs.put(key, attrs.containsKey(key) ? attrs.get(key) : (key.equals("orderby") ? "99" : ""));
        }
        p.dept = d;
        d.people.add(p);
        people.put(p.attrs.get("id"), p);
        record("add", p.attrs.get("name"), d, false, null);
    }

    public synchronized void deleteContact(String contactId) {
        Person p = people.remove(contactId);
        p.dept.people.remove(p);
        record("delete", p.attrs.get("name"), p.dept, false, null);
    }

    public synchronized void renameDept(String deptId, String name) {
        Dept d = depts.get(deptId);
        String old = fullName(d);
        d.name = name;
        record("update", name, d, true, old);
    }

    public synchronized void destroyAccount(String exchangeId, String loginNumber) {
        for (Account a : accounts) {
            if (a.attrs.get("exchangeid").equals(exchangeId) && a.attrs.get("loginnumber").equals(loginNumber)) {
                a.destroyed = true;
            }
        }
    }

    /** The requests received for one operator, oldest first. */
    public synchronized List<Element> received(String operator) {
        List<Element> list = new ArrayList<Element>();
        for (Element e : received) {
            if (e.getAttribute("operator").equals(operator)) {
                list.add(e);
            }
        }
        return list;
    }

    private void record(String kind, String name, Dept where, boolean ofDept, String oldFullName) {
        Change c = new Change();
        c.time = tick();
        c.kind = kind;
        c.name = name;
        c.where = where;
        c.ofDept = ofDept;
        c.deptId = where.id;
        c.fullname = fullName(where);
        c.oldfullname = oldFullName;
        changes.add(c);
        for (Dept d = where; d != null; d = d.parent) {
            d.synctime = c.time;
        }
    }

    /** Server time as yyyyMMddHHmmss, always later than the time it gave before. */
    private String tick() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String now = f.format(new Date());
        if (now.compareTo(clock) <= 0) {
            try {
                now = f.format(new Date(f.parse(clock).getTime() + 1000));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        clock = now;
        return now;
    }

    /** Changes below dept d later than since; ofDept null = all, else only dept or only contact changes. */
    private List<Change> changesIn(Dept d, String since, Boolean ofDept) {
        List<Change> list = new ArrayList<Change>();
        for (Change c : changes) {
            if (c.time.compareTo(since) > 0 && (ofDept == null || c.ofDept == ofDept)) {
                for (Dept w = c.where; w != null; w = w.parent) {
                    if (w == d) {
                        list.add(c);
                        break;
                    }
                }
            }
        }
        return list;
    }

    private Account find(String exchangeId, String login, String pwd, boolean withDestroyed) {
        for (Account a : accounts) {
            if (a.attrs.get("exchangeid").equals(exchangeId) && a.attrs.get("loginnumber").equals(login)
                    && a.attrs.get("pwd").equals(pwd) && (withDestroyed || !a.destroyed)) {
                return a;
            }
        }
        return null;
    }

    /** name sex position exchangeid exchangename deptid deptname contactId topdeptid deptfullname of an account. */
    private String personAttrs(Account a) {
        Person p = people.get(a.attrs.get("contactid"));
        Exch x = exchanges.get(a.attrs.get("exchangeid"));
        return " name=\"" + esc(p.attrs.get("name")) + "\" sex=\"" + esc(p.attrs.get("sex")) + "\" position=\""
                + esc(p.attrs.get("position")) + "\" exchangeid=\"" + esc(x.id) + "\" exchangename=\"" + esc(x.name)
                + "\" deptid=\"" + esc(p.dept.id) + "\" deptname=\"" + esc(p.dept.name) + "\" contactId=\""
                + esc(p.attrs.get("id")) + "\" topdeptid=\"" + esc(top(p.dept).id) + "\" deptfullname=\""
                + esc(accountDeptName(p.dept)) + "\"";
    }

    private String exchangeOpen(Exch x) {
        return "<exchange id=\"" + esc(x.id) + "\" name=\"" + esc(x.name) + "\" exchangenum=\"" + esc(x.num)
                + "\" pinyin=\"" + esc(x.pinyin) + "\">";
    }

    /** A department, its contacts and the departments below it, as contactslist replies. */
    private void deptTree(StringBuilder sb, Dept d) {
        sb.append("<dept id=\"" + esc(d.id) + "\" name=\"" + esc(d.name) + "\" parentid=\""
                + (d.parent == null ? "" : esc(d.parent.id)) + "\" orderby=\"" + d.orderby + "\" count=\"" + count(d)
                + "\" pinyin=\"" + esc(d.pinyin) + "\" synctime=\"" + d.synctime + "\" ext=\"" + esc(d.ext) + "\"/>");
        for (Person p : d.people) {
            sb.append("<contact deptid=\"" + esc(d.id) + "\" topdeptid=\"" + esc(top(d).id) + "\"");
            for (Map.Entry<String, String> e : p.attrs.entrySet()) {
                sb.append(" " + e.getKey() + "=\"" + esc(e.getValue()) + "\"");
            }
            sb.append("/>");
        }
        for (Dept c : d.children) {
            deptTree(sb, c);
        }
    }

    private String contents(List<Change> found, String kind) {
        StringBuilder sb = new StringBuilder();
        for (Change c : found) {
            if (c.kind.equals(kind)) {
                sb.append("<content name=\"" + esc(c.name) + "\"/>");
            }
        }
        return sb.toString();
    }

    private static int count(Dept d) {
        int n = d.people.size();
        for (Dept c : d.children) {
            n += count(c);
        }
        return n;
    }

    private static Dept top(Dept d) {
        while (d.parent != null) {
            d = d.parent;
        }
        return d;
    }

    private static String fullName(Dept d) {
        return d.parent == null ? d.name : fullName(d.parent) + "-" + d.name;
    }

    /** An account's deptfullname: "^" before each department from the top, "^A^B" (AccountListAdapter). */
    private static String accountDeptName(Dept d) {
        return (d.parent == null ? "" : accountDeptName(d.parent)) + "^" + d.name;
    }

    private static String response(String result, String msg) {
        return "<response result=\"" + result + "\" msg=\"" + esc(msg) + "\"/>";
    }

    private static String message(String result, String info) {
        return "<message result=\"" + result + "\" info=\"" + esc(info) + "\"/>";
    }

    private static String esc(String s) {
        return ReplacementServer.escape(s == null ? "" : s);
    }

    private static void copy(Element e, Map<String, String> to) {
        NamedNodeMap map = e.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            to.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static List<Element> descendants(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }
}
