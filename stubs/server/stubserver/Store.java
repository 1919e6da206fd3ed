// Part of the stand-in backend server: its state, in memory, as tables of rows (field -> value),
// seeded from seed.txt (one row a line: "table field=value | field=value ...") and changed by the calls.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {
    public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private int serial = 1000;

    public static Store load(Path seed) throws IOException {
        Store s = new Store();
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int sp = line.indexOf(' ');
            Map<String, String> row = new LinkedHashMap<>();
            for (String kv : line.substring(sp + 1).split("\\|")) {
                int i = kv.indexOf('=');
                if (i > 0) row.put(kv.substring(0, i).trim(), days(kv.substring(i + 1).trim()));
            }
            s.table(line.substring(0, sp)).add(row);
        }
        return s;
    }

    /** Seed dates relative to the start: "{today}" or "{today-N}" become dd/MM/yyyy. */
    private static String days(String v) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{today(-\\d+)?\\}").matcher(v);
        if (!m.find()) return v;
        long back = m.group(1) == null ? 0 : Long.parseLong(m.group(1).substring(1));
        String d = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - back * 86400000L));
        return v.substring(0, m.start()) + d + v.substring(m.end());
    }

    public List<Map<String, String>> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    public Map<String, String> find(String table, String field, String value) {
        for (Map<String, String> r : table(table)) if (value != null && value.trim().equalsIgnoreCase(r.getOrDefault(field, ""))) return r;
        return null;
    }

    public List<Map<String, String>> where(String table, String field, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(table)) if (value.equalsIgnoreCase(r.getOrDefault(field, ""))) out.add(r);
        return out;
    }

    public Map<String, String> add(String table, Object... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], String.valueOf(kv[i + 1]));
        table(table).add(r);
        return r;
    }

    public String next() { return String.valueOf(++serial); }

    /** The calling member, by the AUTH fields MOBILENO + SMSPWD; null when they do not match. */
    public Map<String, String> auth(StubServer.Req q) {
        Map<String, String> m = find("member", "mobile", q.get("MOBILENO"));
        return m != null && m.get("smspin").equals(q.get("SMSPWD")) ? m : null;
    }

    public static double num(Map<String, String> r, String field) {
        try { return Double.parseDouble(r.getOrDefault(field, "0")); } catch (NumberFormatException e) { return 0; }
    }

    public static void put(Map<String, String> r, String field, double v) { r.put(field, money(v)); }

    public static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    public static String now() { return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()); }

    /** Parses the app's d/M/yyyy dates (with or without a time or trailing blanks); null when unreadable. */
    public static Date date(String s) {
        try { return new SimpleDateFormat("d/M/yyyy", Locale.US).parse(s.trim()); } catch (Exception e) { return null; }
    }
}
