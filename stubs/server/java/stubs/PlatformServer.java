/*
 * Stand-in for the platform's servers (login.vendor.example, beacon.vendor.example and
 * dc.vendor.example): one HTTPS server on 127.0.0.1:443 that answers from what it receives and
 * keeps its state (bound openids, order counter, event count) in memory. JDK only. Its key is the
 * PKCS12 keystore named by javax.net.ssl.trustStore / javax.net.ssl.trustStorePassword.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlatformServer {
    /** JVM-wide "started" mark: test runners may load this class more than once, in several loaders. */
    private static final String STARTED = "stubs.PlatformServer.started";
    private static final Pattern OPENID = Pattern.compile("\"openid\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern EVENT_TYPE = Pattern.compile("\"event_type\"\\s*:\\s*\"?([^\",}]*)");

    private static final Set<String> boundOpenids = ConcurrentHashMap.newKeySet();
    /** Openids that account conversion has issued; the heartbeat of any other account is stopped. */
    private static final Set<String> issuedOpenids = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger orders = new AtomicInteger();
    private static final AtomicInteger events = new AtomicInteger();

    /** Starts the server once per JVM; returns at once if it is already running. */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "platform-stub");
                    t.setDaemon(true);
                    return t;
                }
            }));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(STARTED, "true");
            System.out.println("[platform-stub] listening on https://127.0.0.1:443");
        } catch (Exception e) {
            throw new IllegalStateException("platform stub server did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String reply;
        String note;
        int status = 200;
        if ("/upload/zip".equals(path)) {
            List<String> types = new ArrayList<String>();
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body));
            while (zip.getNextEntry() != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(zip, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        Matcher m = EVENT_TYPE.matcher(line);
                        types.add(m.find() ? m.group(1) : "?");
                    }
                }
            }
            reply = "{\"code\":0}";
            note = types.size() + " events " + types + ", total " + events.addAndGet(types.size());
        } else {
            Map<String, String> f = parseForm(new String(body, StandardCharsets.UTF_8));
            note = f.toString();
            if ("/service/convert-account".equals(path)) {
                Long channel = number(f.get("channel_id"));
                if (empty(f.get("openid")) || empty(f.get("token"))) {
                    reply = error(1, "openid and token are required");
                } else if (channel == null) {
                    reply = error(1, "channel_id is not a number");
                } else {
                    String openid = "1-" + f.get("openid");
                    issuedOpenids.add(openid);
                    String entity = "{\"openid\":" + quote(openid) + ",\"account_type\":" + channel + "}";
                    reply = "{\"code\":0,\"entity\":" + entity + ",\"sign\":" + quote(md5(entity))
                            + ",\"realname\":" + realname(openid) + "}";
                }
            } else if ("/service/create-order".equals(path)) {
                if (empty(f.get("accid"))) {
                    reply = error(1, "accid is required");
                } else {
                    String orderId = "stub-" + System.currentTimeMillis() + "-" + orders.incrementAndGet();
                    reply = "{\"code\":0,\"order_id\":" + quote(orderId) + ",\"realname\":" + realname(f.get("accid")) + "}";
                }
            } else if ("/service/bind-idcard".equals(path)) {
                String entity = f.get("entity");
                Matcher m = OPENID.matcher(entity == null ? "" : entity);
                if (entity == null || !md5(entity).equalsIgnoreCase(String.valueOf(f.get("sign")))) {
                    reply = error(1, "sign is not the MD5 of entity");
                } else if (f.get("idcard") == null || f.get("idcard").length() != 18) {
                    reply = error(2, "idcard must have 18 characters");
                } else if (!m.find()) {
                    reply = error(3, "entity has no openid");
                } else {
                    boundOpenids.add(unescape(m.group(1)));
                    reply = "{\"code\":0}";
                }
            } else if ("/certification/active".equals(path)) {
                reply = empty(f.get("openid")) ? error(1, "openid is required")
                        : "{\"code\":0,\"data\":{\"stop\":" + (issuedOpenids.contains(f.get("openid")) ? 0 : 1)
                        + ",\"reject\":" + reject(f.get("openid")) + "}}";
            } else if ("/upload/event".equals(path)) {
                if (empty(f.get("event_type"))) {
                    reply = error(1, "event_type is required");
                } else {
                    reply = "{\"code\":0}";
                    note = "event_type=" + f.get("event_type") + ", total " + events.incrementAndGet();
                }
            } else {
                status = 404;
                reply = error(1, "unknown path");
            }
        }
        System.out.println("[platform-stub] " + exchange.getRequestMethod() + " " + path + " " + note + " -> " + reply);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static int reject(String openid) {
        return boundOpenids.contains(openid) ? 0 : 2;
    }

    private static String realname(String openid) {
        return "{\"reject\":" + reject(openid) + ",\"intval\":1,\"duration\":0}";
    }

    private static String error(int code, String text) {
        return "{\"code\":" + code + ",\"error\":" + quote(text) + "}";
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    private static Long number(String s) {
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.length() > 0) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return fields;
    }

    /** A JSON string literal, escaped as org.json on Android writes it, so its re-serialised entity matches. */
    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': case '\\': case '/': b.append('\\').append(c); break;
                case '\t': b.append("\\t"); break;
                case '\b': b.append("\\b"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\f': b.append("\\f"); break;
                default:
                    if (c <= 0x1F) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                b.append(c);
                continue;
            }
            char e = s.charAt(++i);
            if (e == 'u' && i + 4 < s.length()) {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                b.append(e == 't' ? '\t' : e == 'b' ? '\b' : e == 'n' ? '\n' : e == 'r' ? '\r' : e == 'f' ? '\f' : e);
            }
        }
        return b.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
