// Stand-in for the app's API server, used by tests and the start command (not part of the app).
// Handlers: the JSON endpoints (login, dashboard, dak, nothi, summary, potro, notifications) over the Store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Req;
import stubserver.Store.Copy;
import stubserver.Store.Dak;
import stubserver.Store.Desig;
import stubserver.Store.Employee;
import stubserver.Store.Master;
import stubserver.Store.Move;
import stubserver.Store.NRow;
import stubserver.Store.Page;
import stubserver.Store.Part;
import stubserver.Store.Potro;
import stubserver.Store.User;

import static stubserver.Store.blank;
import static stubserver.Store.bn;
import static stubserver.Store.nz;

final class Handlers {
    static final String NO_AUTH = "আপনার সেশনের মেয়াদ শেষ হয়েছে, অনুগ্রহ করে পুনরায় লগইন করুন";
    static final String BAD_DESIG = "পদবি সঠিক নয়";

    private final ApiServer app;

    Handlers(ApiServer app) { this.app = app; }

    private Store st() { return app.store; }

    // ------------------------------------------------------------------ JSON helpers
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Number) j.add(k, new JsonPrimitive((Number) v));
            else j.addProperty(k, v == null ? "" : v.toString());
        }
        return j;
    }
    static JsonObject error(String msg) { return o("status", "error", "message", msg, "msg", msg); }
    static JsonObject ok(String msg) { return o("status", "success", "message", msg, "msg", msg); }
    static JsonObject with(JsonObject j, Object... kv) {
        JsonObject add = o(kv);
        for (String k : add.keySet()) j.add(k, add.get(k));
        return j;
    }
    private static Reply json(JsonElement e) { return Reply.json(e); }

    // ------------------------------------------------------------------ auth
    static final String STATIC_KEY = "1234abc";
    User user(Req r) {
        String uid = app.tokens.get(r.p("api_key"));
        return uid == null ? null : st().userById(uid);
    }
    Desig desig(Req r, User u, String key) {
        if (u == null) return null;
        String id = r.p(key);
        for (Desig d : st().desigsOf(u)) if (d.id.equals(id)) return d;
        return null;
    }
    /** The designation named by user_designation when the token's user holds it, else null. */
    Desig me(Req r) { return desig(r, user(r), "user_designation"); }
    private String authError(Req r) { return user(r) == null ? NO_AUTH : BAD_DESIG; }

    // ------------------------------------------------------------------ A. login
    Reply login(Req r) {
        Store st = st();
        String version = r.p("version");
        if (version.matches(".*[0-9].*") && compareVersion(version, st.s.min_app_version) < 0)
            return json(with(error("অ্যাপটির পুরনো সংস্করণ ব্যবহার করছেন, অনুগ্রহ করে নতুন সংস্করণ ইনস্টল করুন"), "old_app", "1"));
        String id = r.p("userid"), alias = r.p("alias");
        String pw = r.params.getOrDefault("password", "");
        if (blank(id) && blank(alias))
            return json(with(error("লগইন আইডি অথবা লগইন নাম প্রদান করুন"), "old_app", "0"));
        User u = null;
        for (User x : st.s.users) {
            if (!blank(id) ? x.username.equals(id) : nz(x.alias).equalsIgnoreCase(alias)) u = x;
        }
        if (u == null || !u.password.equals(pw))
            return json(with(error("লগইন আইডি অথবা পাসওয়ার্ড সঠিক নয়"), "old_app", "0"));
        if (!"1".equals(u.active))
            return json(with(error("আপনার অ্যাকাউন্টটি সক্রিয় নয়"), "old_app", "0"));
        String token = app.newToken();
        app.tokens.put(token, u.id);
        Employee e = st.employeeOf(u);
        JsonObject user = o("id", u.id, "username", u.username, "employee_record_id", u.employee_record_id,
                "active", u.active, "photo", u.photo, "user_status", u.user_status, "user_role_id", u.user_role_id,
                "name_bng", st.userName(u), "personal_mobile", u.personal_mobile, "personal_email", u.personal_email,
                "default_sign", e == null ? "0" : e.default_sign, "alias", nz(u.alias));
        return json(o("status", "success", "message", "লগইন সফল হয়েছে", "token", token, "old_app", "0",
                "data", o("user", user)));
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    Reply designations(Req r) {
        User u = user(r);
        if (u == null) return json(error(NO_AUTH));
        if (r.has("user_id") && !r.p("user_id").equals(u.id)) return json(error("ব্যবহারকারী সঠিক নয়"));
        JsonArray data = new JsonArray();
        for (Desig d : st().desigsOf(u)) data.add(desigRow(d));
        return json(o("status", "success", "data", data));
    }

    private JsonObject desigRow(Desig d) {
        Store st = st();
        return o("designation", d.label, "office_unit_organogram_id", d.id, "office_name", st.officeOf(d).name,
                "office_id", st.officeIdOf(d), "office_unit_id", d.unit_id, "unit_name", st.unitOf(d).name,
                "incharge_label", nz(d.incharge_label));
    }

    Reply setFcm(Req r) {
        User u = user(r);
        if (u == null) return json(error(NO_AUTH));
        if (!blank(r.p("username")) && !r.p("username").equals(u.username)) return json(error("ব্যবহারকারী সঠিক নয়"));
        u.fcm_token = r.p("fcm_token");
        return json(ok("এফসিএম টোকেন সংরক্ষিত হয়েছে"));
    }

    // ------------------------------------------------------------------ B. dashboard
    Reply userSummary(Req r) {
        User u = user(r);
        if (u == null) return json(error(NO_AUTH));
        if (r.has("user_id") && !r.p("user_id").equals(u.id)) return json(error("ব্যবহারকারী সঠিক নয়"));
        long[] sum = new long[6];
        JsonObject per = new JsonObject();
        for (Desig d : st().desigsOf(u)) {
            long[] c = counts(d);
            for (int i = 0; i < 6; i++) sum[i] += c[i];
            per.add(d.id, countObj(c));
        }
        return json(o("status", "success", "data", o("total", countObj(sum), "designation", per)));
    }

    /** totalDak, totalDakNew, totalNothi, totalNothiNew, totalOnisponnoNothi, totalOnisponnoOtherNothi */
    long[] counts(Desig d) {
        Store st = st();
        long inbox = st.copiesAt(d.id, "inbox").size();
        long unread = st.unreadCount(d.id);
        long own = st.nothiRows(d, "inbox").size();
        long other = st.nothiRows(d, "other").size();
        return new long[]{inbox, unread, own + other, st.unseenParts(d.id), own, other};
    }

    private static JsonObject countObj(long[] c) {
        return o("totalDak", String.valueOf(c[0]), "totalDakNew", String.valueOf(c[1]), "totalNothi", String.valueOf(c[2]),
                "totalNothiNew", String.valueOf(c[3]), "totalOnisponnoNothi", String.valueOf(c[4]),
                "totalOnisponnoOtherNothi", String.valueOf(c[5]));
    }

    Reply seal(Req r) {
        Desig d = me(r);
        if (d == null) return json(error(authError(r)));
        JsonArray data = new JsonArray();
        for (String id : d.seal) {
            Desig t = st().desigs.get(id);
            if (t != null) data.add(sealRow(t, "designation_name_bng"));
        }
        return json(o("status", "success", "data", data));
    }

    private JsonObject sealRow(Desig t, String labelKey) {
        Store st = st();
        return o("name_bng", st.holderName(t.id), labelKey, t.label, "unit_name_bng", st.unitOf(t).name,
                "office_unit_id", t.unit_id, "office_unit_organogram_id", t.id, "office_id", st.officeIdOf(t));
    }

    Reply employees(Req r) {
        if (user(r) == null) return json(error(NO_AUTH));
        String office = r.p("office_id");
        if (!st().offices.containsKey(office)) return json(error("অফিস পাওয়া যায়নি"));
        JsonArray data = new JsonArray();
        for (Desig t : st().desigsOfOffice(office)) data.add(sealRow(t, "designation"));
        return json(o("status", "success", "data", data));
    }

    Reply employeeInfo(Req r) {
        if (user(r) == null) return json(error(NO_AUTH));
        Employee e = st().employees.get(r.p("employee_record_id"));
        if (e == null) return json(error("কর্মকর্তার তথ্য পাওয়া যায়নি"));
        return json(o("status", "success", "data", o("employee_record_id", e.id, "name_bng", e.name_bng,
                "default_sign", e.default_sign)));
    }

    // ------------------------------------------------------------------ C. dak
    Reply dakList(Req r) {
        Desig d = me(r);
        if (d == null) return json(error(authError(r)));
        Store st = st();
        String group = r.p("dak_group").toLowerCase();
        String state;
        switch (group) {
            case "": case "inbox": state = "inbox"; break;
            case "sent": state = "sent"; break;
            case "archive": case "archived": state = "archived"; break;
            case "nothijat": state = "nothijat"; break;
            default: return json(error("ডাকের ধরন সঠিক নয়"));
        }
        String q = r.p("dak_subject").toLowerCase();
        List<Object[]> rows = new ArrayList<>();
        for (Object[] dc : st.copiesAt(d.id, state)) {
            if (!q.isEmpty() && !((Dak) dc[0]).subject.toLowerCase().contains(q)) continue;
            rows.add(dc);
        }
        JsonArray unreadD = new JsonArray(), unreadN = new JsonArray();
        JsonObject attD = new JsonObject(), attN = new JsonObject();
        for (Object[] dc : rows) {
            Dak k = (Dak) dc[0];
            Copy c = (Copy) dc[1];
            if (!c.read) (k.nagorik() ? unreadN : unreadD).add(k.id);
            if (c.attention()) (k.nagorik() ? attN : attD).addProperty(k.id, "0");
        }
        List<Object[]> page = page(rows, r);
        JsonArray list = new JsonArray();
        for (Object[] dc : page) list.add(dakRow((Dak) dc[0], (Copy) dc[1]));
        return json(o("status", "success", "recordsTotal", rows.size(), "recordsFiltered", rows.size(),
                "data", o("unreadDaptorik", unreadD, "unreadNagorik", unreadN, "attentionDaptorik", attD,
                        "attentionNagorik", attN, "dak_list", list)));
    }

    static <T> List<T> page(List<T> rows, Req r) {
        if (blank(r.p("length"))) return rows;
        int len, page;
        try {
            len = Integer.parseInt(r.p("length"));
            page = blank(r.p("page")) ? 1 : Integer.parseInt(r.p("page"));
        } catch (NumberFormatException e) {
            return rows;
        }
        if (len <= 0) return rows;
        int from = (Math.max(page, 1) - 1) * len;
        if (from >= rows.size()) return new ArrayList<>();
        return rows.subList(from, Math.min(rows.size(), from + len));
    }

    private JsonObject dakRow(Dak k, Copy c) {
        Store st = st();
        String recv = c.state.equals("sent") && c.sent_to != null ? c.sent_to : st.currentReceiver(k);
        JsonObject row = o("id", k.id, "modified", c.listTime(),
                "sender_name", k.nagorik() ? nz(k.applicant) : (c.from != null ? st.holderName(c.from) : k.origin_name),
                "receiving_officer_name", st.holderName(recv),
                "receiving_officer_designation_label", st.label(recv),
                "receiving_office_unit_name", st.unitName(recv),
                "dak_subject", k.subject, "dak_security_level", k.security, "dak_priority_level", k.priority,
                "dak_type", k.type, "attachment_count", String.valueOf(k.attachments.size()));
        if (k.nagorik()) {
            row.addProperty("dak_type_id", nz(k.dak_type_id).isEmpty() ? "1" : k.dak_type_id);
        } else {
            row.addProperty("sender_office_name", c.from != null ? st.officeName(c.from) : k.origin_office);
            row.addProperty("sender_officer_designation_label", c.from != null ? st.label(c.from) : k.origin_designation);
        }
        return row;
    }

    Reply decisions(Req r) {
        Desig d = me(r);
        if (d == null) return json(error(authError(r)));
        JsonArray data = new JsonArray();
        for (String s : st().decisions(d)) data.add(o("dak_action_name", s));
        return json(o("status", "success", "data", data));
    }

    Reply forward(Req r) {
        Desig d = me(r);
        if (d == null) return json(error(authError(r)));
        Store st = st();
        String to = r.p("toOfficerId");
        if (!st.desigs.containsKey(to) || to.equals(d.id)) return json(error("প্রাপক সঠিক নয়"));
        List<String> cc = new ArrayList<>();
        for (String x : Store.ids(r.p("cc_designations")))
            if (st.desigs.containsKey(x) && !x.equals(to) && !x.equals(d.id)) cc.add(x);
        String comment = blank(r.p("comment")) ? "" : r.p("comment");
        String now = Store.now();
        int done = 0;
        for (String id : Store.ids(r.p("dak_id"))) {
            Dak k = st.daks.get(id);
            if (k == null) continue;
            Copy mine = st.inboxCopy(k, d.id, true);
            if (mine == null) continue;
            mine.state = "sent";
            mine.sent_to = to;
            mine.read = true;
            mine.changed = now;
            mine.seq = st.nextSeq();
            st.deliver(k, to, d.id, true, now);
            for (String x : cc) st.deliver(k, x, d.id, false, now);
            Move m = new Move();
            m.from = d.id;
            m.to = to;
            m.cc.addAll(cc);
            m.comment = comment;
            m.time = now;
            k.movements.add(m);
            done++;
        }
        if (done == 0) return json(error("কোনো ডাক প্রেরণ করা যায়নি"));
        return json(ok("ডাক সফলভাবে প্রেরণ করা হয়েছে"));
    }

    Reply sealSave(Req r) {
        Desig d = me(r);
        if (d == null) return json(error(authError(r)));
        List<String> add = Store.ids(r.p("add_designations_in_seal"));
        if (add.isEmpty()) return json(error("সীলমোহরে যুক্ত করার জন্য কোনো পদবি নির্বাচন করা হয়নি"));
        for (String x : add) if (!st().desigs.containsKey(x)) return json(error("পদবি পাওয়া যায়নি"));
        for (String x : add) if (!x.equals(d.id) && !d.seal.contains(x)) d.seal.add(x);
        return json(ok("সীলমোহরে সফলভাবে যুক্ত করা হয়েছে"));
    }

    Reply sealDelete(Req r) {
        Desig d = me(r);
        if (d == null) return json(error(authError(r)));
        List<String> del = Store.ids(r.p("delete_designations_from_seal"));
        if (del.isEmpty()) return json(error("মুছে ফেলার জন্য কোনো পদবি নির্বাচন করা হয়নি"));
        for (String x : del) if (!d.seal.contains(x)) return json(error("পদবিটি সীলমোহরে নেই"));
        d.seal.removeAll(del);
        return json(ok("সীলমোহর থেকে সফলভাবে মুছে ফেলা হয়েছে"));
    }

    Reply archive(Req r) {
        Desig d = me(r);
        if (d == null) return json(error(authError(r)));
        Dak k = st().daks.get(r.p("dak_id"));
        Copy c = k == null ? null : st().inboxCopy(k, d.id, false);
        if (c == null) return json(error("ডাকটি আর্কাইভ করা যায়নি"));
        c.state = "archived";
        c.read = true;
        c.changed = Store.now();
        c.seq = st().nextSeq();
        return json(ok("ডাকটি আর্কাইভ করা হয়েছে"));
    }

    Reply permittedNothi(Req r) {
        User u = user(r);
        Desig d = desig(r, u, "designation_id");
        if (d == null) return json(error(u == null ? NO_AUTH : BAD_DESIG));
        Store st = st();
        String office = blank(r.p("office_id")) ? st.officeIdOf(d) : r.p("office_id");
        List<Master> list = new ArrayList<>();
        for (Master m : st.masters.values())
            if (m.office_id.equals(office) && st.permitted(m).contains(d.id)) list.add(m);
        if (list.isEmpty()) return json(error("অনুমোদিত কোনো নথি পাওয়া যায়নি"));
        list.sort((a, b) -> b.modified.compareTo(a.modified));
        JsonArray data = new JsonArray();
        for (Master m : list) {
            data.add(o("id", m.id, "nothi_no", m.nothi_no, "nothi_types_id", m.type_id, "office_id", m.office_id,
                    "office_units_id", m.unit_id, "subject", m.subject, "nothi_created_date", m.created,
                    "created", m.created, "nothi_class", m.nothi_class, "modified", m.modified,
                    "is_active", m.is_active, "NothiTypes", o("type_name", m.type_name)));
        }
        return json(o("status", "success", "data", data));
    }

    Reply nothijat(Req r) {
        Desig d = me(r);
        if (d == null) return json(error(authError(r)));
        Store st = st();
        Dak k = st.daks.get(r.p("dak_id"));
        Master m = st.masters.get(r.p("nothi_master_id"));
        if (k == null || m == null) return json(error("ডাক অথবা নথি পাওয়া যায়নি"));
        if (!st.permitted(m).contains(d.id)) return json(error("এই নথিতে আপনার অনুমতি নেই"));
        Copy c = st.inboxCopy(k, d.id, true);
        if (c == null) return json(error("ডাকটি নথিজাত করা যায়নি"));
        List<Part> parts = st.partsOf(m.id);
        if (parts.isEmpty()) return json(error("নথিতে কোনো নোট নেই"));
        Part part = parts.get(parts.size() - 1);
        String now = Store.now();
        List<Page> pages = new ArrayList<>();
        Page main = new Page();
        main.type = "text/html";
        main.desc = "ডাক: " + k.subject;
        main.body = Pages.dakBody(st, k);
        pages.add(main);
        for (Store.Att a : k.attachments) {
            Page p = new Page();
            p.type = a.mime;
            p.desc = a.name;
            pages.add(p);
        }
        st.addPotro(part, k.sarok_no, pages, now);
        c.state = "nothijat";
        c.nothi_master_id = m.id;
        c.read = true;
        c.changed = now;
        c.seq = st.nextSeq();
        m.modified = now;
        return json(ok("ডাকটি নথিজাত করা হয়েছে"));
    }

    // ------------------------------------------------------------------ D. nothi lists
    Reply nothiList(Req r) {
        Desig d = me(r);
        if (d == null) return json(with(error(authError(r)), "data", new JsonArray()));
        Store st = st();
        String lt = r.p("list_type").toLowerCase();
        if (!lt.equals("inbox") && !lt.equals("sent") && !lt.equals("other") && !lt.equals("other_sent"))
            return json(with(error("তালিকার ধরন সঠিক নয়"), "data", new JsonArray()));
        String subject = r.p("subject").toLowerCase(), no = r.p("nothi_no"), from = r.p("from"), to = r.p("to");
        boolean important = r.p("show_only_important").equals("1");
        List<NRow> rows = new ArrayList<>();
        for (NRow n : st.nothiRows(d, lt)) {
            String day = n.date.length() >= 10 ? n.date.substring(0, 10) : n.date;
            if (!subject.isEmpty() && !n.m.subject.toLowerCase().contains(subject)) continue;
            if (!no.isEmpty() && !n.m.nothi_no.contains(no)) continue;
            if (!from.isEmpty() && day.compareTo(from) < 0) continue;
            if (!to.isEmpty() && day.compareTo(to) > 0) continue;
            if (important && !"1".equals(n.m.important)) continue;
            rows.add(n);
        }
        JsonArray data = new JsonArray();
        for (NRow n : page(rows, r)) {
            Master m = n.m;
            String unit = st.units.containsKey(m.unit_id) ? st.units.get(m.unit_id).name : "";
            String c6 = m.id + "/" + m.office_id;
            String imp = "1".equals(m.important) ? "1" : "0";
            String cnt = String.valueOf(n.count);
            String[] cells;
            switch (lt) {
                case "other":
                    cells = new String[]{m.id, m.nothi_no, cnt, m.subject, n.date, unit, c6, n.date, imp};
                    break;
                case "other_sent": {
                    String desk = n.latest.desk();
                    String holder = st.unitName(desk) + ", " + st.officeName(desk);
                    cells = new String[]{m.id, m.nothi_no, m.subject, holder, n.date, unit, c6, n.date, imp};
                    break;
                }
                default:
                    cells = new String[]{m.id, m.nothi_no, cnt, m.type_name, m.subject, unit, c6, n.date, imp};
            }
            JsonArray row = new JsonArray();
            for (String c : cells) row.add(c);
            data.add(row);
        }
        return json(o("status", "success", "recordsTotal", rows.size(), "data", data));
    }

    Reply nothiParts(Req r) {
        JsonObject empty = o("my_desk", new JsonObject(), "parts_no", new JsonArray());
        User u = user(r);
        if (u == null) return json(with(empty, "status", "error", "message", NO_AUTH));
        Desig d = desig(r, u, "user_designation");
        String mid = r.seg(2);
        if (!st().masters.containsKey(mid)) return json(with(empty, "status", "error", "message", "নথি পাওয়া যায়নি"));
        JsonObject myDesk = new JsonObject();
        JsonArray list = new JsonArray();
        for (Part p : st().partsOf(mid)) {
            if (d != null && p.desk().equals(d.id)) myDesk.addProperty(p.id, p.id);
            list.add(o("id", p.id, "nothi_part_no", p.no, "nothi_part_no_bn", bn(p.no),
                    "NothiNotes", o("subject", p.subject)));
        }
        return json(o("my_desk", myDesk, "parts_no", list));
    }

    // ------------------------------------------------------------------ E. summary
    Reply summaryList(Req r) {
        Desig d = me(r);
        if (d == null) return json(with(error(authError(r)), "data", new JsonArray()));
        Store st = st();
        List<Part> list = new ArrayList<>();
        for (Part p : st.parts.values()) if (p.summary && p.desk().equals(d.id)) list.add(p);
        list.sort((a, b) -> b.arrived().compareTo(a.arrived()));
        JsonArray data = new JsonArray();
        for (Part p : list) {
            Master m = st.masterOf(p);
            Potro sp = st.potros.get(nz(p.summary_potro));
            data.add(o("nothi_potro_id", nz(p.summary_potro), "nothi_master_id", m.id, "to_office_id", m.office_id,
                    "nothi_part_no", p.id, "subject", p.subject, "is_approved", "0",
                    "sarok_no", sp == null ? "" : sp.sarok_no, "nothi_type", m.type_name, "nothi_no", m.nothi_no,
                    "view_status", p.unseen ? "1" : "0", "issue_date", p.arrived()));
        }
        return json(o("status", "success", "data", data));
    }

    Reply forwardUsers(Req r) {
        JsonObject empty = o("users", new JsonArray());
        Desig d = me(r);
        if (d == null) return json(with(empty, "status", "error", "message", authError(r)));
        Store st = st();
        Potro potro = st.potros.get(r.seg(2));
        String office = r.seg(3);
        if (potro == null) return json(with(empty, "status", "error", "message", "পত্র পাওয়া যায়নি"));
        Master m = st.masterOf(st.parts.get(potro.part));
        JsonArray users = new JsonArray();
        for (String id : st.permitted(m)) {
            Desig t = st.desigs.get(id);
            Employee e = st.holders.get(id);
            if (t == null || e == null || id.equals(d.id) || !st.officeIdOf(t).equals(office)) continue;
            users.add(o("to_office_id", st.officeIdOf(t), "to_unit_id", t.unit_id, "to_unit_name", st.unitOf(t).name,
                    "to_officer_name", e.name_bng, "to_org_id", t.id, "to_org_name", t.label, "to_officer_id", e.id));
        }
        return json(o("users", users));
    }

    Reply forwardNothi(Req r) {
        Desig d = me(r);
        if (d == null) return json(o("status", "error", "msg", authError(r), "message", authError(r)));
        Store st = st();
        Part p = st.parts.get(r.seg(2));
        String to = r.p("to_officer_designation_id");
        if (p == null) return json(o("status", "error", "msg", "নোট পাওয়া যায়নি", "message", "নোট পাওয়া যায়নি"));
        if (!p.desk().equals(d.id))
            return json(o("status", "error", "msg", "নোটটি আপনার ডেস্কে নেই", "message", "নোটটি আপনার ডেস্কে নেই"));
        if (!st.desigs.containsKey(to) || to.equals(d.id))
            return json(o("status", "error", "msg", "প্রাপক সঠিক নয়", "message", "প্রাপক সঠিক নয়"));
        String now = Store.now();
        List<String> mv = new ArrayList<>();
        mv.add(d.id);
        mv.add(to);
        mv.add(now);
        p.moves.add(mv);
        p.unseen = true;
        st.masterOf(p).modified = now;
        return json(o("status", "success", "msg", "নথি সফলভাবে প্রেরণ করা হয়েছে", "message", "নথি সফলভাবে প্রেরণ করা হয়েছে"));
    }

    // ------------------------------------------------------------------ F. potro
    Reply potroList(Req r) {
        JsonObject empty = o("potros", new JsonArray(), "total", 0);
        User u = user(r);
        if (u == null) return json(with(empty, "status", "error", "message", NO_AUTH));
        Part p = st().parts.get(r.seg(2));
        if (p == null) return json(with(empty, "status", "error", "message", "নোট পাওয়া যায়নি"));
        JsonArray list = new JsonArray();
        for (Potro t : st().potrosOf(p.id))
            list.add(o("id", t.id, "sarok_no", t.sarok_no, "total", String.valueOf(t.pages.size())));
        return json(o("status", "success", "potros", list, "total", list.size()));
    }

    Reply potroPages(Req r) {
        JsonObject empty = o("potros", new JsonArray());
        User u = user(r);
        if (u == null) return json(with(empty, "status", "error", "message", NO_AUTH));
        Store st = st();
        Potro t = st.potros.get(r.seg(2));
        if (t == null) return json(with(empty, "status", "error", "message", "পত্র পাওয়া যায়নি"));
        Part part = st.parts.get(t.part);
        Master m = st.masterOf(part);
        Employee author = st.holders.get(part.moves.get(0).get(1));
        String by = author == null ? "" : author.id;
        JsonArray list = new JsonArray();
        for (Page pg : t.pages) {
            boolean text = pg.type.contains("text");
            String body = text ? (pg.body != null ? pg.body : Pages.defaultPotroBody(part)) : "";
            list.add(o("id", pg.id, "nothi_master_id", m.id, "nothi_potro_id", t.id, "is_main", pg.no == 1 ? "1" : "0",
                    "nothi_potro_page", String.valueOf(pg.no), "nothi_potro_page_bn", bn(String.valueOf(pg.no)),
                    "sarok_no", t.sarok_no, "attachment_type", pg.type, "attachment_description", nz(pg.desc),
                    "file_name", text ? "" : pg.file, "file_dir", text ? "" : Store.FILE_DIR, "potro_cover", "0",
                    "content_body", body, "potrojari", "0", "potrojari_id", "0", "potrojari_status", "",
                    "is_summary_nothi", t.summary ? "1" : "0", "is_approved", "0", "created", t.created,
                    "modified", t.created, "created_by", by, "modified_by", by));
        }
        return json(o("status", "success", "potros", list));
    }

    // ------------------------------------------------------------------ H. notifications
    Reply notificationData(Req r) {
        // The key is a token while the login process lives; the alarm's process after a restart
        // sends the static key, and the user is then the one that user_id names.
        User u = r.p("api_key").equals(STATIC_KEY) ? st().userById(r.p("user_id")) : user(r);
        if (u == null) return json(error(NO_AUTH));
        if (!r.p("user_id").equals(u.id)) return json(error("ব্যবহারকারী সঠিক নয়"));
        Store st = st();
        List<Desig> ds = st.desigsOf(u);
        if (ds.isEmpty()) return json(error("কোনো পদবি নেই"));
        String last = r.p("last_request_time").replace(' ', 'T');
        JsonObject per = new JsonObject();
        for (Desig d : ds) {
            int dak = 0, nothi = 0;
            for (Object[] dc : st.copiesAt(d.id, "inbox")) {
                Copy c = (Copy) dc[1];
                if (last.isEmpty() ? !c.read : c.time.compareTo(last) > 0) dak++;
            }
            for (Part p : st.parts.values()) {
                if (!p.desk().equals(d.id)) continue;
                if (last.isEmpty() ? p.unseen : p.arrived().compareTo(last) > 0) nothi++;
            }
            per.add(d.id, o("name", d.label, "data", o("totalNothiNew", nothi, "totalDakNew", dak)));
        }
        String now = LocalDateTime.now().withNano(0).format(Store.TS).replace('T', ' ');
        return json(o("status", "success", "data", o("last_request_time", now, "designation", per)));
    }

}
