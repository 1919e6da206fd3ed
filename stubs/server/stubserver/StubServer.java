// Stand-in for the app's backend (the mRechargeWSA ASMX services), which cannot be had here.
// A plain JDK HTTPS server on 127.0.0.1:443: it takes the SOAP 1.2 envelopes and the sRequest form posts the app
// sends, dispatches on the SOAP method name (host ignored, path case-insensitive), reads the <MRREQ> fields and
// answers {"MRRESP":{"STCODE":..,"STMSG":..}} computed from the request and the in-memory Store.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final Map<String, Function<Req, String>> METHODS = new HashMap<>();
    private static HttpsServer server;
    public static Store store;

    /** One request: the method name and the MRREQ fields. */
    public static class Req {
        public final String method;
        public final Map<String, String> f;
        Req(String method, Map<String, String> f) { this.method = method; this.f = f; }
        public String get(String tag) { String v = f.get(tag); return v == null ? "" : v.trim(); }
        public double num(String tag) { try { return Double.parseDouble(get(tag)); } catch (NumberFormatException e) { return 0; } }
    }

    public static void on(String method, Function<Req, String> handler) { METHODS.put(method.toLowerCase(), handler); }

    private static final Map<String, Function<String, String>> PAGES = new HashMap<>();

    /** A web page answered to GET on the path (case-insensitive), from the raw query string. */
    public static void page(String path, Function<String, String> handler) { PAGES.put(path.toLowerCase(), handler); }

    private static final Map<String, Function<String, byte[]>> IMAGES = new HashMap<>();

    /** A PNG image answered to GET on the path (case-insensitive), from the raw query string; null = 404. */
    public static void image(String path, Function<String, byte[]> handler) { IMAGES.put(path.toLowerCase(), handler); }

    public static synchronized void start(Path dir) throws Exception {
        if (server != null) return;
        store = Store.load(dir.resolve("seed.txt"));
        Methods.register();
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("../stub-server.p12").toFile())) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(4));
        s.start();
        server = s;
    }

    /** Starts the server from the stubs/server folder and keeps it running. */
    public static void main(String[] args) throws Exception {
        start(Path.of(args.length > 0 ? args[0] : "stubs/server"));
        System.out.println("stand-in server on https://127.0.0.1:443");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        String answer;
        int code = 200;
        String type = "application/soap+xml; charset=utf-8";
        Function<String, String> page = PAGES.get(path.toLowerCase());
        Function<String, byte[]> image = IMAGES.get(path.toLowerCase());
        if ("GET".equals(ex.getRequestMethod()) && image != null) {
            byte[] png;
            synchronized (store) { png = image.apply(ex.getRequestURI().getRawQuery()); }
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
            try (OutputStream os = ex.getResponseBody()) { if (png != null) os.write(png); }
            return;
        }
        if ("GET".equals(ex.getRequestMethod()) && page != null) {
            synchronized (store) { answer = page.apply(ex.getRequestURI().getRawQuery()); }
            type = "text/html; charset=utf-8";
        } else if (!"POST".equals(ex.getRequestMethod())) {
            code = 404; answer = "";
        } else {
            String method, mrreq;
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                method = path.substring(path.lastIndexOf('/') + 1);
                mrreq = formField(body, "sRequest");
                type = "text/xml; charset=utf-8";
            } else {
                method = soapMethod(body);
                mrreq = unescape(body);
            }
            // A real server parses the MRREQ as XML, so a bare '&' (one that starts no entity) makes the request fail.
            String json = Pattern.compile("&(?!#\\d+;|lt;|gt;|amp;|quot;|apos;)").matcher(mrreq).find()
                    ? Json.fail("Invalid request") : dispatch(method, fields(mrreq));
            answer = type.startsWith("text/xml")
                    ? "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\"><![CDATA[" + json + "]]></string>"
                    : "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><"
                    + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result><![CDATA[" + json + "]]></" + method
                    + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** Answers one call; used by the HTTP handler. */
    public static String dispatch(String method, Map<String, String> fields) {
        Function<Req, String> h = METHODS.get(method.toLowerCase());
        if (h == null) return Json.fail("Unknown method " + method);
        synchronized (store) {
            try {
                return h.apply(new Req(method, fields));
            } catch (RuntimeException e) {
                return Json.fail("Server error: " + e.getMessage());
            }
        }
    }

    static String soapMethod(String body) {
        Matcher m = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    /** The <TAG>value</TAG> pairs of the MRREQ, read leniently. */
    static Map<String, String> fields(String mrreq) {
        Map<String, String> f = new LinkedHashMap<>();
        int start = mrreq.indexOf("<MRREQ>");
        String s = start >= 0 ? mrreq.substring(start + 7) : mrreq;
        Matcher m = Pattern.compile("<([A-Za-z_][\\w]*)>(.*?)</\\1>", Pattern.DOTALL).matcher(s);
        // values are unescaped once more: the app htmlEncodes many of them before the envelope escapes the MRREQ
        while (m.find()) f.putIfAbsent(m.group(1).toUpperCase(), unescape(m.group(2).replace("<![CDATA[", "").replace("]]>", "")));
        return f;
    }

    static String unescape(String s) {
        Matcher m = Pattern.compile("&#(\\d+);").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
        s = m.appendTail(b).toString();
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    static String formField(String body, String name) {
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).equals(name)) return URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toByteArray();
    }
}
