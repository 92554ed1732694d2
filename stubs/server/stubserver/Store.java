// Stand-in for the app's API server, used by tests and the start command (not part of the app).
// Store: the in-memory state, loaded from stubs/seed.json, and the derived views every endpoint shares.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String FILE_DIR = "https://api.nothi.gov.bd/files/potro/";
    static final String DEFAULT_COMMENT = "প্রয়োজনীয় ব্যবস্থা গ্রহণ করুন";

    // ---- entities (field names are the seed.json keys) ----
    static final class Office { String id, name; }
    static final class Unit { String id, office_id, name; }
    static final class Desig {
        String id, unit_id, label, incharge_label = "";
        List<String> seal = new ArrayList<>();
        List<String> decisions;
    }
    static final class Employee {
        String id, name_bng, default_sign = "0";
        List<String> designations = new ArrayList<>();
    }
    static final class User {
        String id, username, alias, password, employee_record_id, active = "1", photo = "", user_status = "1",
                user_role_id = "3", personal_mobile = "", personal_email = "", fcm_token;
    }
    static final class Att { String id, name, mime; }
    /** One designation's copy of a dak. state: inbox, sent, archived, nothijat. */
    static final class Copy {
        String at, role = "main", state = "inbox", from, time, changed, sent_to, comment, nothi_master_id;
        boolean read;
        transient long seq;
        String listTime() { return changed != null ? changed : time; }
        boolean attention() { return "attention".equals(role); }
    }
    static final class Move {
        String from, to, comment, time;
        List<String> cc = new ArrayList<>();
    }
    static final class Dak {
        String id, type = "Daptorik", subject, security = "1", priority = "1", sarok_no, dak_type_id, applicant,
                origin_name = "", origin_designation = "", origin_office = "", body;
        List<Att> attachments = new ArrayList<>();
        List<Copy> copies = new ArrayList<>();
        transient List<Move> movements = new ArrayList<>();
        boolean nagorik() { return "Nagorik".equals(type); }
    }
    static final class Master {
        String id, nothi_no, type_id, type_name, office_id, unit_id, subject, nothi_class = "খ", created, modified,
                important = "0", is_active = "1";
        List<String> permitted_extra = new ArrayList<>();
    }
    static final class Part {
        String id, master, no, subject, summary_potro;
        boolean unseen, summary;
        /** movements as [from, to, time]; the desk is the last "to". */
        List<List<String>> moves = new ArrayList<>();
        String desk() { return moves.get(moves.size() - 1).get(1); }
        String arrived() { return moves.get(moves.size() - 1).get(2); }
        String created() { return moves.get(0).get(2); }
    }
    static final class Page {
        String type, body, desc, file;
        transient String id;
        transient int no;
    }
    static final class Potro {
        String id, part, sarok_no, created;
        boolean summary;
        List<Page> pages = new ArrayList<>();
    }
    static final class Seed {
        String min_app_version = "1.0";
        List<String> decisions = new ArrayList<>();
        List<Office> offices = new ArrayList<>();
        List<Unit> units = new ArrayList<>();
        List<Desig> designations = new ArrayList<>();
        List<Employee> employees = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Dak> daks = new ArrayList<>();
        List<Master> masters = new ArrayList<>();
        List<Part> parts = new ArrayList<>();
        List<Potro> potros = new ArrayList<>();
    }

    final Seed s;
    final Map<String, Office> offices = new LinkedHashMap<>();
    final Map<String, Unit> units = new LinkedHashMap<>();
    final Map<String, Desig> desigs = new LinkedHashMap<>();
    final Map<String, Employee> employees = new LinkedHashMap<>();
    final Map<String, Employee> holders = new LinkedHashMap<>();
    final Map<String, Dak> daks = new LinkedHashMap<>();
    final Map<String, Master> masters = new LinkedHashMap<>();
    final Map<String, Part> parts = new LinkedHashMap<>();
    final Map<String, Potro> potros = new LinkedHashMap<>();
    private long seq;
    private int nextPotroId;

    private Store(Seed seed) {
        s = seed;
        for (Office o : s.offices) offices.put(o.id, o);
        for (Unit u : s.units) units.put(u.id, u);
        for (Desig d : s.designations) desigs.put(d.id, d);
        for (Employee e : s.employees) {
            employees.put(e.id, e);
            for (String d : e.designations) holders.put(d, e);
        }
        for (Dak d : s.daks) {
            daks.put(d.id, d);
            if (d.sarok_no == null) d.sarok_no = "ডাক/" + bn(d.id);
            List<Copy> mains = new ArrayList<>();
            for (Copy c : d.copies) {
                c.seq = ++seq;
                if (!c.attention()) mains.add(c);
            }
            mains.sort(Comparator.comparing(c -> c.time));
            for (Copy c : mains) {
                Move m = new Move();
                m.from = c.from == null ? "" : c.from;
                m.to = c.at;
                m.time = c.time;
                m.comment = c.comment == null ? DEFAULT_COMMENT : c.comment;
                for (Copy a : d.copies) if (a.attention() && a.time.equals(c.time)) m.cc.add(a.at);
                d.movements.add(m);
            }
        }
        for (Master m : s.masters) {
            masters.put(m.id, m);
            if (m.modified == null) m.modified = m.created;
        }
        for (Part p : s.parts) parts.put(p.id, p);
        for (Potro p : s.potros) {
            potros.put(p.id, p);
            nextPotroId = Math.max(nextPotroId, Integer.parseInt(p.id) + 1);
            if (p.created == null) p.created = parts.get(p.part).created();
            numberPages(p);
        }
    }

    static Store load(Path seedFile) throws IOException {
        String json = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        return new Store(new Gson().fromJson(json, Seed.class));
    }

    private static void numberPages(Potro p) {
        int n = 0;
        for (Page pg : p.pages) {
            n++;
            pg.no = n;
            pg.id = p.id + String.format("%02d", n);
            if (pg.type == null) pg.type = "text/html";
            if (!pg.type.contains("text") && pg.file == null) pg.file = pg.id + ext(pg.type);
        }
    }

    static String ext(String mime) {
        if (mime.contains("png")) return ".png";
        if (mime.contains("pdf")) return ".pdf";
        if (mime.contains("jpeg") || mime.contains("jpg")) return ".png";
        return ".txt";
    }

    // ---- small helpers ----
    static String now() { return LocalDateTime.now().withNano(0).format(TS); }
    static String bn(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c >= '0' && c <= '9' ? (char) ('০' + (c - '0')) : c);
        return b.toString();
    }
    static String nz(String s) { return s == null ? "" : s; }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    static List<String> ids(String csv) {
        Set<String> out = new LinkedHashSet<>();
        if (csv != null) for (String x : csv.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return new ArrayList<>(out);
    }
    long nextSeq() { return ++seq; }
    String nextPotroId() { return String.valueOf(nextPotroId++); }

    // ---- people and posts ----
    User userById(String id) { for (User u : s.users) if (u.id.equals(id)) return u; return null; }
    Employee employeeOf(User u) { return employees.get(u.employee_record_id); }
    String userName(User u) { Employee e = employeeOf(u); return e == null ? "" : nz(e.name_bng); }
    List<Desig> desigsOf(User u) {
        List<Desig> out = new ArrayList<>();
        Employee e = employeeOf(u);
        if (e != null) for (String id : e.designations) if (desigs.containsKey(id)) out.add(desigs.get(id));
        return out;
    }
    Unit unitOf(Desig d) { return units.get(d.unit_id); }
    String officeIdOf(Desig d) { return unitOf(d).office_id; }
    Office officeOf(Desig d) { return offices.get(officeIdOf(d)); }
    String holderName(String desigId) { Employee e = holders.get(desigId); return e == null ? "" : nz(e.name_bng); }
    String label(String desigId) { Desig d = desigs.get(desigId); return d == null ? "" : d.label; }
    String unitName(String desigId) { Desig d = desigs.get(desigId); return d == null ? "" : unitOf(d).name; }
    String officeName(String desigId) { Desig d = desigs.get(desigId); return d == null ? "" : officeOf(d).name; }
    List<String> decisions(Desig d) { return d.decisions != null && !d.decisions.isEmpty() ? d.decisions : s.decisions; }
    List<Desig> desigsOfOffice(String officeId) {
        List<Desig> out = new ArrayList<>();
        for (Desig d : desigs.values()) if (officeIdOf(d).equals(officeId)) out.add(d);
        return out;
    }

    // ---- dak ----
    /** D's copies in one state, newest first. */
    List<Object[]> copiesAt(String desigId, String state) {
        List<Object[]> out = new ArrayList<>();
        for (Dak d : daks.values())
            for (Copy c : d.copies)
                if (c.at.equals(desigId) && c.state.equals(state)) out.add(new Object[]{d, c});
        out.sort((a, b) -> {
            Copy x = (Copy) a[1], y = (Copy) b[1];
            int k = y.listTime().compareTo(x.listTime());
            return k != 0 ? k : Long.compare(y.seq, x.seq);
        });
        return out;
    }
    int unreadCount(String desigId) {
        int n = 0;
        for (Object[] dc : copiesAt(desigId, "inbox")) if (!((Copy) dc[1]).read) n++;
        return n;
    }
    Copy inboxCopy(Dak d, String desigId, boolean mainOnly) {
        Copy best = null;
        for (Copy c : d.copies)
            if (c.at.equals(desigId) && c.state.equals("inbox") && (!mainOnly || !c.attention()))
                if (best == null || c.seq > best.seq) best = c;
        return best;
    }
    /** The current main receiver of a dak: the last hop's target. */
    String currentReceiver(Dak d) {
        return d.movements.isEmpty() ? "" : d.movements.get(d.movements.size() - 1).to;
    }
    /** A copy of a dak arrives at a designation: an inbox copy already there is refreshed. */
    void deliver(Dak d, String at, String from, boolean main, String time) {
        Copy c = inboxCopy(d, at, false);
        if (c == null) {
            c = new Copy();
            c.at = at;
            c.role = main ? "main" : "attention";
            d.copies.add(c);
        } else if (main) {
            c.role = "main";
        }
        c.from = from;
        c.read = false;
        c.time = time;
        c.changed = null;
        c.seq = nextSeq();
    }

    // ---- nothi ----
    Master masterOf(Part p) { return masters.get(p.master); }
    Set<String> permitted(Master m) {
        Set<String> out = new LinkedHashSet<>();
        for (Desig d : desigsOfOffice(m.office_id)) out.add(d.id);
        out.addAll(m.permitted_extra);
        return out;
    }
    List<Part> partsOf(String masterId) {
        List<Part> out = new ArrayList<>();
        for (Part p : parts.values()) if (p.master.equals(masterId)) out.add(p);
        out.sort(Comparator.comparingInt((Part p) -> Integer.parseInt(p.no)).thenComparing(p -> p.id));
        return out;
    }
    List<Potro> potrosOf(String partId) {
        List<Potro> out = new ArrayList<>();
        for (Potro p : potros.values()) if (p.part.equals(partId)) out.add(p);
        return out;
    }
    Potro addPotro(Part part, String sarok, List<Page> pages, String time) {
        Potro p = new Potro();
        p.id = nextPotroId();
        p.part = part.id;
        p.sarok_no = sarok;
        p.created = time;
        p.pages = pages;
        numberPages(p);
        potros.put(p.id, p);
        return p;
    }
    /** Which page serves a file name under /files/potro/. */
    Page pageByFile(String name) {
        for (Potro p : potros.values()) for (Page pg : p.pages) if (name.equals(pg.file)) return pg;
        return null;
    }
    Att attachment(String id) {
        for (Dak d : daks.values()) for (Att a : d.attachments) if (a.id.equals(id)) return a;
        return null;
    }

    /** One row of a nothi list: a master with its count, date and the part that set the date. */
    static final class NRow {
        Master m;
        int count;
        String date = "";
        Part latest;
    }

    /** list types: inbox, other (parts at D), sent, other_sent (parts moved from D); own = master in D's office. */
    List<NRow> nothiRows(Desig d, String listType) {
        boolean sent = listType.equals("sent") || listType.equals("other_sent");
        boolean own = listType.equals("inbox") || listType.equals("sent");
        String office = officeIdOf(d);
        Map<String, NRow> rows = new LinkedHashMap<>();
        for (Part p : parts.values()) {
            Master m = masterOf(p);
            if (m == null || m.office_id.equals(office) != own) continue;
            String date = null;
            if (sent) {
                for (List<String> mv : p.moves) if (mv.get(0).equals(d.id) && (date == null || mv.get(2).compareTo(date) > 0)) date = mv.get(2);
            } else if (p.desk().equals(d.id)) {
                date = p.arrived();
            }
            if (date == null) continue;
            NRow r = rows.computeIfAbsent(m.id, k -> { NRow n = new NRow(); n.m = m; return n; });
            r.count++;
            if (date.compareTo(r.date) > 0) { r.date = date; r.latest = p; }
        }
        List<NRow> out = new ArrayList<>(rows.values());
        out.sort((a, b) -> {
            int k = b.date.compareTo(a.date);
            return k != 0 ? k : Integer.compare(Integer.parseInt(b.m.id), Integer.parseInt(a.m.id));
        });
        return out;
    }
    int unseenParts(String desigId) {
        int n = 0;
        for (Part p : parts.values()) if (p.desk().equals(desigId) && p.unseen) n++;
        return n;
    }
}
