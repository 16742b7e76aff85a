/*
 * Stand-in for the app's backend (its own servers, the Letv cloud upload API and the Weibo API
 * the code calls), written for this project. An in-process server on plain JDK
 * (com.sun.net.httpserver) that answers every path of the backend contract from in-memory data,
 * seeded from stubs/data.json and changed by what the app posts.
 *
 * start() opens 127.0.0.1 ports and points the JVM's proxy settings at them, so the app's own
 * HttpURLConnection calls reach it unchanged: http.proxyHost/Port go to an HttpServer that takes
 * the proxied requests directly, https.proxyHost/Port to a CONNECT relay that hands the tunnel to
 * an HttpsServer with the certificate in stubs/server.p12 (trusted through
 * javax.net.ssl.trustStore; start() sets it when nothing has). Routing is on the path alone:
 * its last two segments, case-insensitive, a trailing / tolerated, for any host.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** A full HTTP answer. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Reply(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String[] PROXY = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static final String JSON = "application/json; charset=utf-8";

    private final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, String> saved = new HashMap<String, String>();
    private final byte[] image;
    private final byte[] voice;
    private ExecutorService pool;
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket relay;

    private StubServer(File dir) throws IOException {
        store = new Store(dir);
        image = Files.readAllBytes(new File(dir, "image.png").toPath());
        voice = Files.readAllBytes(new File(dir, "voice.spx").toPath());
        AccountRoutes.add(routes, store);
        ContentRoutes.add(routes, store);
        QuestionRoutes.add(routes, store);
        DoctorRoutes.add(routes, store);
        DrugRoutes.add(routes, store);
        VideoRoutes.add(routes, store);
        OtherRoutes.add(routes, store);
    }

    /** Starts a server on fresh data and points the JVM's http and https proxies at it. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer(folder());
            s.open();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server did not start", e);
        }
    }

    /** The server's data as it is now (the seed plus what requests changed). */
    public JsonObject data() {
        return store.db;
    }

    /** Closes the ports and puts the proxy settings back. */
    public synchronized void stop() {
        if (pool == null) return;
        for (String k : PROXY) {
            if (saved.get(k) == null) System.clearProperty(k);
            else System.setProperty(k, saved.get(k));
        }
        http.stop(0);
        https.stop(0);
        try {
            relay.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        pool = null;
    }

    /** stubs/ found from the working directory (the project root under Maven) or a parent of it. */
    private static File folder() {
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            if (new File(d, "stubs/data.json").isFile()) return new File(d, "stubs");
        }
        throw new IllegalStateException("stubs/data.json not found above " + new File("").getAbsolutePath());
    }

    private void open() throws Exception {
        File keys = new File(store.dir, "server.p12");
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", keys.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(local, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", this::serve);
            s.setExecutor(pool);
            s.start();
        }
        relay = new ServerSocket(0, 50, local);
        pool.execute(this::accept);

        String[] values = {local.getHostAddress(), String.valueOf(http.getAddress().getPort()),
                local.getHostAddress(), String.valueOf(relay.getLocalPort())};
        for (int i = 0; i < PROXY.length; i++) {
            saved.put(PROXY[i], System.getProperty(PROXY[i]));
            System.setProperty(PROXY[i], values[i]);
        }
    }

    private void accept() {
        while (!relay.isClosed()) {
            try {
                final Socket client = relay.accept();
                pool.execute(() -> tunnel(client));
            } catch (Exception e) {
                return;
            }
        }
    }

    /** Reads a CONNECT request, answers 200 and pipes the tunnel both ways to the HttpsServer. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) throw new IOException("closed");
                head.append((char) b);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                throw new IOException("not CONNECT");
            }
            final Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            pool.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (Exception e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = answer(new Request(ex));
        } catch (Store.Fail f) {
            reply = json(Store.obj("result", f.code, "description", f.getMessage()));
        } catch (Exception e) {
            reply = new Reply(500, JSON, Store.obj("result", 500, "description", String.valueOf(e)).toString()
                    .getBytes(StandardCharsets.UTF_8), null);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private Reply answer(Request r) throws Exception {
        String path = r.path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        String ext = path.substring(path.lastIndexOf('/') + 1).replaceAll("^[^.]*\\.?", "");
        synchronized (store) {
            if (store.files.containsKey(r.path)) return new Reply(200, "application/octet-stream", store.files.get(r.path), null);
        }
        if (ext.matches("spx|amr")) return new Reply(200, "audio/ogg", voice, null);
        if (ext.matches("png|jpe?g|gif|bmp|webp") || r.host.startsWith("img.")) return new Reply(200, "image/png", image, null);

        String[] seg = path.replaceAll("^/+", "").split("/");
        String key = seg.length < 2 ? seg[0] : seg[seg.length - 2] + "/" + seg[seg.length - 1];
        Route route = routes.get(key);
        if (route == null) {
            return new Reply(404, JSON, Store.obj("result", 404, "description", "没有这个接口：" + r.path).toString()
                    .getBytes(StandardCharsets.UTF_8), null);
        }
        Object out;
        synchronized (store) {
            out = route.handle(r);
        }
        if (out instanceof Reply) return (Reply) out;
        if (out instanceof String) return new Reply(200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8), null);
        return json(out);
    }

    static Reply json(Object body) {
        return new Reply(200, JSON, Store.tree(body).toString().getBytes(StandardCharsets.UTF_8), null);
    }
}
