// Stand-in for the app's API server, used by tests and the start command (not part of the app).
// Pages: the HTML pages the WebViews load, the photo and file downloads, and small PNG/PDF makers.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Req;
import stubserver.Store.Att;
import stubserver.Store.Copy;
import stubserver.Store.Dak;
import stubserver.Store.Desig;
import stubserver.Store.Employee;
import stubserver.Store.Master;
import stubserver.Store.Move;
import stubserver.Store.Page;
import stubserver.Store.Part;
import stubserver.Store.Potro;
import stubserver.Store.User;

import static stubserver.Store.blank;
import static stubserver.Store.bn;
import static stubserver.Store.nz;

final class Pages {
    static final String[] SECURITY = {"", "সাধারণ", "অতি গোপনীয়", "বিশেষ গোপনীয়", "গোপনীয়", "সীমিত"};
    static final String[] PRIORITY = {"", "সাধারণ", "জরুরি", "অবিলম্বে", "সর্বোচ্চ অগ্রাধিকার", "তাগিদপত্র", "দৃষ্টি আকর্ষণ"};
    static final String[][] SIGN_TYPES = {{"0", "ছবি স্বাক্ষর"}, {"1", "ডিজিটাল স্বাক্ষর"}, {"2", "সাইন প্যাডে হাতে লেখা স্বাক্ষর"}};

    private final ApiServer app;
    private final Handlers auth;

    Pages(ApiServer app) {
        this.app = app;
        this.auth = new Handlers(app);
    }

    private Store st() { return app.store; }

    // ------------------------------------------------------------------ helpers
    static String esc(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html lang=\"bn\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#222}h2{color:#1b5e20;font-size:1.2em}"
                + "table{border-collapse:collapse;width:100%;margin:8px 0}td,th{border:1px solid #ccc;padding:4px 6px;text-align:left;font-size:.9em}"
                + "th{background:#e8f5e9}.box{border:1px solid #ddd;padding:8px;margin:8px 0;background:#fafafa}"
                + "button{background:#2e7d32;color:#fff;border:0;padding:10px 18px;font-size:1em;border-radius:4px}</style>"
                + "</head><body>" + body + "</body></html>";
    }

    static Reply message(String title, String text) {
        return Reply.html(page(title, "<h2>" + esc(title) + "</h2><p>" + esc(text) + "</p>"));
    }

    /** yyyy-MM-ddTHH:mm:ss shown as Bangla dd-MM-yyyy HH:mm. */
    static String bnDate(String ts) {
        if (ts == null || ts.length() < 16) return bn(nz(ts));
        return bn(ts.substring(8, 10) + "-" + ts.substring(5, 7) + "-" + ts.substring(0, 4) + " " + ts.substring(11, 16));
    }

    private static String level(String[] names, String v) {
        try {
            return names[Integer.parseInt(v)];
        } catch (Exception e) {
            return "";
        }
    }

    private String who(String desigId) {
        Store st = st();
        if (blank(desigId)) return "";
        String name = st.holderName(desigId);
        return (name.isEmpty() ? "" : name + ", ") + st.label(desigId) + ", " + st.unitName(desigId) + ", " + st.officeName(desigId);
    }

    /** The dak's letter as HTML (also the content of the potro made by nothijat). */
    static String dakBody(Store st, Dak k) {
        StringBuilder b = new StringBuilder();
        b.append("<p><b>স্মারক নং:</b> ").append(esc(k.sarok_no)).append("</p>");
        b.append("<p><b>বিষয়:</b> ").append(esc(k.subject)).append("</p>");
        if (k.body != null) {
            b.append(k.body);
        } else if (k.nagorik()) {
            b.append("<p>মহোদয়,</p><p>বিনীত নিবেদন এই যে, উপর্যুক্ত বিষয়ে আপনার সদয় বিবেচনার জন্য আবেদন করছি।</p>");
        } else {
            b.append("<p>উপর্যুক্ত বিষয়ের প্রেক্ষিতে প্রয়োজনীয় কার্যার্থে এতদসংগে প্রেরণ করা হলো।</p>");
        }
        if (k.nagorik()) b.append("<p>নিবেদক<br>").append(esc(k.applicant)).append("</p>");
        else b.append("<p>").append(esc(k.origin_name)).append("<br>").append(esc(k.origin_designation))
                .append("<br>").append(esc(k.origin_office)).append("</p>");
        return b.toString();
    }

    static String defaultPotroBody(Part p) {
        return "<p><b>বিষয়:</b> " + esc(p.subject) + "</p><p>উপর্যুক্ত বিষয়ে প্রাপ্ত পত্রটি সদয় অবগতি ও পরবর্তী প্রয়োজনীয় "
                + "ব্যবস্থা গ্রহণের জন্য নথিতে উপস্থাপন করা হলো।</p>";
    }

    // ------------------------------------------------------------------ C3 dak view
    Reply dakView(Req r) {
        User u = auth.user(r);
        if (u == null) return message("ডাক", Handlers.NO_AUTH);
        Desig d = auth.desig(r, u, "user_designation");
        if (d == null) return message("ডাক", Handlers.BAD_DESIG);
        Store st = st();
        Dak k = st.daks.get(r.p("dak_id"));
        Copy mine = null;
        if (k != null) {
            mine = st.inboxCopy(k, d.id, false);
            if (mine == null) for (Copy c : k.copies) if (c.at.equals(d.id)) mine = c;
        }
        if (mine == null) return message("ডাক", "ডাকটি পাওয়া যায়নি");
        mine.read = true;
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(k.subject)).append("</h2>");
        b.append("<table>");
        row(b, "ডাকের ধরন", k.nagorik() ? "নাগরিক ডাক" : "দাপ্তরিক ডাক");
        row(b, "স্মারক নং", k.sarok_no);
        row(b, k.nagorik() ? "আবেদনকারী" : "প্রেরক", k.nagorik() ? k.applicant
                : k.origin_name + ", " + k.origin_designation + ", " + k.origin_office);
        if (mine.from != null) row(b, "যার নিকট থেকে এসেছে", who(mine.from));
        row(b, "প্রাপ্তির তারিখ", bnDate(mine.time));
        row(b, "অগ্রাধিকার", level(PRIORITY, k.priority));
        row(b, "গোপনীয়তা", level(SECURITY, k.security));
        if (mine.attention()) row(b, "প্রাপ্তির ধরন", "অনুলিপি (অবগতির জন্য)");
        b.append("</table>");
        b.append("<div class=\"box\">").append(dakBody(st, k)).append("</div>");
        if (!k.attachments.isEmpty()) {
            b.append("<h3>সংযুক্তি</h3><ul>");
            for (Att a : k.attachments) {
                String url = "https://api.nothi.gov.bd/files/dak/" + a.id + "?api_key=" + r.p("api_key");
                b.append("<li><a href=\"").append(esc(url)).append("\" download=\"").append(esc(a.name)).append("\">")
                        .append(esc(a.name)).append("</a> (").append(esc(a.mime)).append(")</li>");
            }
            b.append("</ul>");
        }
        b.append("<h3>ডাকের গতিবিধি</h3><table><tr><th>প্রেরক</th><th>প্রাপক</th><th>অনুলিপি</th><th>সিদ্ধান্ত/মন্তব্য</th><th>তারিখ</th></tr>");
        for (Move m : k.movements) {
            StringBuilder cc = new StringBuilder();
            for (String c : m.cc) cc.append(cc.length() > 0 ? "; " : "").append(who(c));
            b.append("<tr><td>").append(esc(blank(m.from) ? (k.nagorik() ? k.applicant : k.origin_name + ", " + k.origin_office) : who(m.from)))
                    .append("</td><td>").append(esc(who(m.to))).append("</td><td>").append(esc(cc.toString()))
                    .append("</td><td>").append(esc(m.comment)).append("</td><td>").append(esc(bnDate(m.time))).append("</td></tr>");
        }
        b.append("</table>");
        return Reply.html(page(k.subject, b.toString()));
    }

    private static void row(StringBuilder b, String k, String v) {
        b.append("<tr><th>").append(esc(k)).append("</th><td>").append(esc(v)).append("</td></tr>");
    }

    // ------------------------------------------------------------------ E2 summary potro
    Reply summaryPotro(Req r) {
        User u = auth.user(r);
        if (u == null) return message("সার-সংক্ষেপ", Handlers.NO_AUTH);
        Desig d = auth.desig(r, u, "user_designation");
        if (d == null) return message("সার-সংক্ষেপ", Handlers.BAD_DESIG);
        Store st = st();
        Part p = st.parts.get(r.seg(2));
        Potro t = st.potros.get(r.seg(3));
        if (p == null || t == null || !t.part.equals(p.id)) return message("সার-সংক্ষেপ", "সার-সংক্ষেপটি পাওয়া যায়নি");
        if (p.desk().equals(d.id)) p.unseen = false;
        Master m = st.masterOf(p);
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(p.subject)).append("</h2><table>");
        row(b, "নথি নং", m.nothi_no);
        row(b, "নথির বিষয়", m.subject);
        row(b, "স্মারক নং", t.sarok_no);
        row(b, "বর্তমান অবস্থান", who(p.desk()));
        b.append("</table>");
        for (Page pg : t.pages) {
            if (pg.type.contains("text"))
                b.append("<div class=\"box\">").append(pg.body != null ? pg.body : defaultPotroBody(p)).append("</div>");
            else
                b.append("<p>সংযুক্তি: ").append(esc(nz(pg.desc))).append(" (").append(esc(pg.type)).append(")</p>");
        }
        if (p.desk().equals(d.id))
            b.append("<p><button id=\"send\" onclick=\"Android.showSendDialog()\">প্রেরণ করুন</button></p>");
        return Reply.html(page("সার-সংক্ষেপ", b.toString()));
    }

    // ------------------------------------------------------------------ office dashboard / monitoring
    Reply officeDashboard(Req r, boolean allOffices) {
        Store st = st();
        StringBuilder b = new StringBuilder();
        if (allOffices) {
            b.append("<h2>মনিটরিং ড্যাশবোর্ড</h2>");
            for (String office : st.offices.keySet()) officeTable(b, office);
        } else {
            User u = auth.user(r);
            if (u == null) return message("অফিস ড্যাশবোর্ড", Handlers.NO_AUTH);
            Desig d = auth.desig(r, u, "user_designation");
            if (d == null) return message("অফিস ড্যাশবোর্ড", Handlers.BAD_DESIG);
            b.append("<h2>অফিস ড্যাশবোর্ড</h2><p>").append(esc(who(d.id))).append("</p>");
            officeTable(b, st.officeIdOf(d));
        }
        return Reply.html(page("ড্যাশবোর্ড", b.toString()));
    }

    private void officeTable(StringBuilder b, String officeId) {
        Store st = st();
        b.append("<h3>").append(esc(st.offices.get(officeId).name)).append("</h3>");
        b.append("<table class=\"office\" data-office=\"").append(officeId).append("\"><tr><th>পদবি</th><th>কর্মকর্তা</th>")
                .append("<th>আগত ডাক</th><th>অপঠিত ডাক</th><th>আগত নথি</th><th>অন্য অফিসের নথি</th><th>প্রেরিত নথি</th></tr>");
        long[] sum = new long[5];
        for (Desig d : st.desigsOfOffice(officeId)) {
            long[] c = auth.counts(d);
            long sent = st.nothiRows(d, "sent").size() + st.nothiRows(d, "other_sent").size();
            long[] v = {c[0], c[1], c[4], c[5], sent};
            b.append("<tr data-designation=\"").append(d.id).append("\"><td>").append(esc(d.label)).append(" (")
                    .append(esc(st.unitOf(d).name)).append(")</td><td>").append(esc(st.holderName(d.id))).append("</td>");
            for (int i = 0; i < 5; i++) {
                sum[i] += v[i];
                b.append("<td>").append(bn(String.valueOf(v[i]))).append("</td>");
            }
            b.append("</tr>");
        }
        b.append("<tr><th colspan=\"2\">মোট</th>");
        for (long x : sum) b.append("<th>").append(bn(String.valueOf(x))).append("</th>");
        b.append("</tr></table>");
    }

    // ------------------------------------------------------------------ G3 signature type
    Reply signatureForm(Req r) {
        Employee e = signer(r);
        if (e == null) return message("স্বাক্ষর পরিবর্তন", Handlers.NO_AUTH);
        return Reply.html(page("স্বাক্ষর পরিবর্তন", signatureBody(r, e, "")));
    }

    Reply signatureSave(Req r) {
        Employee e = signer(r);
        if (e == null) return message("স্বাক্ষর পরিবর্তন", Handlers.NO_AUTH);
        String v = r.p("default_sign");
        for (String[] t : SIGN_TYPES) {
            if (t[0].equals(v)) {
                e.default_sign = v;
                return Reply.html(page("স্বাক্ষর পরিবর্তন", signatureBody(r, e,
                        "<p id=\"saved\" class=\"box\">স্বাক্ষরের ধরন সফলভাবে পরিবর্তন করা হয়েছে: " + esc(t[1]) + "</p>")));
            }
        }
        return Reply.html(page("স্বাক্ষর পরিবর্তন", signatureBody(r, e, "<p class=\"box\">স্বাক্ষরের ধরন নির্বাচন করুন</p>")));
    }

    /** The employee whose signature the token's user may change. */
    private Employee signer(Req r) {
        User u = auth.user(r);
        if (u == null) return null;
        String id = blank(r.p("employee_record_id")) ? u.employee_record_id : r.p("employee_record_id");
        return id.equals(u.employee_record_id) ? st().employees.get(id) : null;
    }

    private String signatureBody(Req r, Employee e, String note) {
        StringBuilder b = new StringBuilder();
        b.append("<h2>স্বাক্ষরের ধরন পরিবর্তন</h2>").append(note);
        b.append("<p>").append(esc(e.name_bng)).append("</p>");
        b.append("<form method=\"post\" action=\"/postApiUserSignatureTypeSave\">");
        b.append("<input type=\"hidden\" name=\"data_ref\" value=\"api\">");
        b.append("<input type=\"hidden\" name=\"api_key\" value=\"").append(esc(r.p("api_key"))).append("\">");
        b.append("<input type=\"hidden\" name=\"employee_record_id\" value=\"").append(esc(e.id)).append("\">");
        for (String[] t : SIGN_TYPES) {
            b.append("<p><label><input type=\"radio\" name=\"default_sign\" value=\"").append(t[0]).append("\"")
                    .append(t[0].equals(e.default_sign) ? " checked" : "").append("> ").append(esc(t[1])).append("</label></p>");
        }
        b.append("<p><button type=\"submit\">সংরক্ষণ করুন</button></p></form>");
        return b.toString();
    }

    // ------------------------------------------------------------------ static pages
    Reply faq(Req r) {
        String[][] qa = {
                {"কীভাবে লগইন করব?", "আপনার ১২ অঙ্কের লগইন আইডি অথবা লগইন নাম এবং পাসওয়ার্ড দিয়ে লগইন করুন।"},
                {"একাধিক পদবি থাকলে কী করব?", "লগইনের পর পদবির তালিকা থেকে যে পদবিতে কাজ করবেন সেটি নির্বাচন করুন।"},
                {"ডাক কীভাবে প্রেরণ করব?", "আগত ডাকের তালিকা থেকে ডাক নির্বাচন করে সিদ্ধান্ত, প্রাপক ও অনুলিপি বাছাই করে প্রেরণ করুন।"},
                {"সীলমোহর কী?", "যাঁদের কাছে আপনি নিয়মিত ডাক পাঠান তাঁদের তালিকা। অফিসের কর্মকর্তাদের যুক্ত বা বাদ দিতে পারেন।"},
                {"ডাক নথিজাত করা মানে কী?", "ডাকটিকে একটি অনুমোদিত নথির সর্বশেষ নোটে পত্র হিসেবে যুক্ত করা।"},
                {"পাসওয়ার্ড ভুলে গেলে কী করব?", "আপনার অফিসের অ্যাডমিনের সঙ্গে যোগাযোগ করুন।"},
        };
        StringBuilder b = new StringBuilder("<h2>সচরাচর জিজ্ঞাসা</h2><ol>");
        for (int i = 0; i < qa.length; i++) b.append("<li><a href=\"#q").append(i + 1).append("\">").append(esc(qa[i][0])).append("</a></li>");
        b.append("</ol>");
        for (int i = 0; i < qa.length; i++)
            b.append("<div class=\"box\" id=\"q").append(i + 1).append("\"><b>").append(esc(qa[i][0])).append("</b><p>")
                    .append(esc(qa[i][1])).append("</p></div>");
        return Reply.html(page("সচরাচর জিজ্ঞাসা", b.toString()));
    }

    Reply privacy(Req r) {
        return Reply.html(page("গোপনীয়তা নীতি", "<h2>গোপনীয়তা নীতি</h2>"
                + "<p>এই অ্যাপ আপনার লগইন তথ্য, পদবি এবং দাপ্তরিক কাজের তথ্য কেবল ই-নথি সেবা প্রদানের জন্য ব্যবহার করে।</p>"
                + "<p>আপনার ব্যক্তিগত তথ্য তৃতীয় কোনো পক্ষের নিকট প্রকাশ করা হয় না।</p>"
                + "<p>নোটিফিকেশনের জন্য ডিভাইসের টোকেন সংরক্ষণ করা হয়।</p>"));
    }

    Reply home(Req r) {
        return Reply.html(page("OK", "<p>OK</p>"));
    }

    // ------------------------------------------------------------------ B2 photo, F3/C11 files
    Reply photo(Req r) {
        String username = r.seg(1);
        int h = username.hashCode();
        int color = 0x306090 ^ (h & 0x3F3F3F);
        boolean known = false;
        for (User u : st().s.users) if (u.username.equals(username)) known = true;
        byte[] png = avatar(known ? color : 0x9E9E9E);
        Reply rep = Reply.bytes("text/plain; charset=utf-8", Base64.getEncoder().encode(png));
        return rep;
    }

    Reply potroFile(Req r) {
        String name = r.seg(2);
        Page pg = st().pageByFile(name);
        if (pg == null) {
            Reply nf = message("ফাইল", "ফাইলটি পাওয়া যায়নি");
            nf.code = 404;
            return nf;
        }
        Reply rep = Reply.bytes(pg.type, fileBytes(pg.type, name, blank(pg.desc) ? name : pg.desc));
        rep.headers.put("Content-Disposition", "inline; filename=\"" + name + "\"");
        return rep;
    }

    Reply dakFile(Req r) {
        if (auth.user(r) == null) {
            Reply no = message("ফাইল", Handlers.NO_AUTH);
            no.code = 403;
            return no;
        }
        Att a = st().attachment(r.seg(2));
        if (a == null) {
            Reply nf = message("ফাইল", "ফাইলটি পাওয়া যায়নি");
            nf.code = 404;
            return nf;
        }
        Reply rep = Reply.bytes(a.mime, fileBytes(a.mime, a.name, a.name));
        rep.headers.put("Content-Disposition", "attachment; filename=\"" + a.name.replace("\"", "") + "\"");
        return rep;
    }

    /** Real bytes of a stored file, made from its type and name (the same name always gives the same bytes). */
    static byte[] fileBytes(String mime, String name, String label) {
        if (mime.contains("png") || mime.contains("image")) return letterImage(label);
        if (mime.contains("pdf")) return pdf("Document: " + (label.matches("[ -~]+") ? label : name));
        return (label + "\n").getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ PNG / PDF makers (no AWT)
    static byte[] avatar(int rgb) {
        int w = 120, hgt = 120;
        int[] px = new int[w * hgt];
        for (int y = 0; y < hgt; y++) {
            for (int x = 0; x < w; x++) {
                int c = rgb;
                double dh = Math.hypot(x - 60, y - 46);
                double db = Math.hypot((x - 60) / 1.3, y - 122);
                if (dh < 24 || db < 44) c = 0xF5F5F5;
                px[y * w + x] = c;
            }
        }
        return png(w, hgt, px);
    }

    static byte[] letterImage(String seed) {
        int w = 480, hgt = 640, h = seed.hashCode();
        int accent = 0x1B5E20 ^ (h & 0x3F3F3F);
        int[] px = new int[w * hgt];
        for (int y = 0; y < hgt; y++) {
            for (int x = 0; x < w; x++) {
                int c = 0xFFFFFF;
                if (y < 70) c = accent;
                else if (x > 40 && x < w - 40 && y > 110 && y < 470 && (y - 110) % 24 < 6)
                    c = ((x * 7 + y * 3 + h) % 97 < 80) ? 0x9E9E9E : 0xFFFFFF;
                else if (x > 300 && x < 440 && y > 500 && y < 600) c = accent ^ 0x204060;
                px[y * w + x] = c;
            }
        }
        return png(w, hgt, px);
    }

    static byte[] png(int w, int h, int[] rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = rgb[y * w + x];
                raw.write((c >> 16) & 0xFF);
                raw.write((c >> 8) & 0xFF);
                raw.write(c & 0xFF);
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        def.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    static byte[] pdf(String text) {
        StringBuilder ascii = new StringBuilder();
        for (char ch : text.toCharArray()) ascii.append(ch >= 32 && ch < 127 && ch != '(' && ch != ')' && ch != '\\' ? ch : '_');
        String stream = "BT /F1 18 Tf 72 770 Td (" + ascii + ") Tj ET\n";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

}
