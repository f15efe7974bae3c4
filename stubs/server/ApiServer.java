package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.velvoria.hookup.lib.constant.HttpConstant;

/**
 * Server replacement: the app's backend can't be had, so this small HTTP server keeps the
 * members in memory and answers the endpoints that the app calls, on the loopback port of
 * HttpConstant.BASE_URL. Paths are "5.0/NAME" without a session and "SESSION/5.0/NAME" with one;
 * forms come url-encoded, answers are JSON with HTTP 200, and a failure carries errcode, errmsg
 * and errs as the app's BaseBean reads them.
 */
public class ApiServer {
    /** errcode of an unknown session; the app drops toasts that say "Session expired". */
    public static final String SESSION_EXPIRED = "100";
    public static final String CHAT_HOST = "chat.localhost";

    public interface Endpoint {
        Object answer(Request request);
    }

    /** One call: its session's account (null without one), its form or query fields. */
    public static class Request {
        public String session;
        public Account account;
        public final Map<String, String> params = new HashMap<String, String>();

        public String get(String key) {
            String value = params.get(key);
            return value == null || "null".equals(value) ? "" : value.trim();
        }

        /** The bytes of an uploaded file part (null without one). */
        public byte[] file(String name) {
            String part = params.get(name);
            return part == null ? null : part.getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    private static ApiServer instance;
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Endpoint> open = new ConcurrentHashMap<String, Endpoint>();
    private final Map<String, Endpoint> withSession = new ConcurrentHashMap<String, Endpoint>();
    private final Map<String, Endpoint> anySession = new ConcurrentHashMap<String, Endpoint>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    public final Map<String, Account> sessions = new ConcurrentHashMap<String, Account>();
    /** What the members sent that has no other place: feedback, password resets. */
    public final List<Map<String, String>> mailbox = new ArrayList<Map<String, String>>();
    private int nextId = 1000;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        Accounts.register(this);
        MainScreen.register(this);
        Settings.register(this);
        Chat.register(this);
        Browse.register(this);
        // after Browse: Let's meet's meet_ (likes, passes, matches) takes the place of the browse one
        Spark.register(this);
        Payment.register(this);
        Moments.register(this);
        Profile.register(this);
        UserProfile.register(this);
        http.start();
    }

    /** Starts the server once, on the port of HttpConstant.BASE_URL. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer(URI.create(HttpConstant.BASE_URL).getPort());
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on " + HttpConstant.BASE_URL, e);
            }
        }
        return instance;
    }

    /** Forgets every member, session and message. */
    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
        mailbox.clear();
    }

    public void endpoint(String name, Endpoint endpoint) {
        open.put(name, endpoint);
    }

    public void sessionEndpoint(String name, Endpoint endpoint) {
        withSession.put(name, endpoint);
    }

    /** An endpoint for members and guests alike: the account is null for an unknown session. */
    public void anySessionEndpoint(String name, Endpoint endpoint) {
        anySession.put(name, endpoint);
    }

    private final Map<String, String> pages = new ConcurrentHashMap<String, String>();

    /** A plain web page at "NAME" and "SESSION/NAME". */
    public void page(String name, String html) {
        pages.put(name, html);
    }

    public synchronized Account newAccount() {
        Account account = new Account(String.valueOf(nextId++));
        return account;
    }

    /** Keeps what a member (or a guest: null) sent that has no other place. */
    public synchronized void post(String kind, Account from, String text) {
        Map<String, String> message = new LinkedHashMap<String, String>();
        message.put("kind", kind);
        message.put("from", from == null ? "" : from.username);
        message.put("text", text);
        mailbox.add(message);
    }

    public Account findAccount(String usernameOrEmail) {
        for (Account account : accounts.values()) {
            if (account.username.equalsIgnoreCase(usernameOrEmail)
                    || (account.email != null && account.email.equalsIgnoreCase(usernameOrEmail))) {
                return account;
            }
        }
        return null;
    }

    /** A fresh session for the account, answered as the signed-in user. */
    public Map<String, Object> signIn(Account account) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, account);
        return account.toUser(session, CHAT_HOST);
    }

    public static Map<String, Object> error(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("errcode", code);
        body.put("errmsg", message);
        List<Map<String, String>> errs = new ArrayList<Map<String, String>>();
        Map<String, String> err = new LinkedHashMap<String, String>();
        err.put("errcode", code);
        err.put("errmsg", message);
        errs.add(err);
        body.put("errs", errs);
        return body;
    }

    public static Map<String, Object> ok() {
        return new LinkedHashMap<String, Object>();
    }

    /** Files the members uploaded, served at BASE_URL + "files/" + name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    /** Keeps a file and answers the address it is served at. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return HttpConstant.BASE_URL + "files/" + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String[] pagePath = path.replaceAll("^/+", "").split("/");
        String page = pagePath.length <= 2 ? pages.get(pagePath[pagePath.length - 1]) : null;
        byte[] file = path.startsWith("/files/") ? files.get(path.substring(7)) : null;
        Object answer;
        if (page != null) {
            answer = page;
        } else if (file != null) {
            answer = file;
        } else {
            try {
                answer = route(exchange);
            } catch (RuntimeException e) {
                answer = error("500", String.valueOf(e));
            }
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        String type = answer instanceof byte[] ? "image/jpeg"
                : page != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String[] parts = path.replaceAll("^/+", "").split("/");
        Request request = new Request();
        readParams(exchange, request);
        if (parts.length == 2 && "5.0".equals(parts[0]) && open.containsKey(parts[1])) {
            return open.get(parts[1]).answer(request);
        }
        if (parts.length == 3 && "5.0".equals(parts[1]) && anySession.containsKey(parts[2])) {
            request.session = parts[0];
            request.account = sessions.get(parts[0]);
            return anySession.get(parts[2]).answer(request);
        }
        if (parts.length == 3 && "5.0".equals(parts[1]) && withSession.containsKey(parts[2])) {
            request.session = parts[0];
            request.account = sessions.get(parts[0]);
            if (request.account == null || !accounts.containsKey(request.account.id)) {
                return error(SESSION_EXPIRED, "Session expired, please log in again");
            }
            return withSession.get(parts[2]).answer(request);
        }
        return null;
    }

    private static void readParams(HttpExchange exchange, Request request) throws IOException {
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, request.params);
        }
    }

    /**
     * Reads a multipart/form-data body into fields: text parts as they are, file parts as their
     * bytes in ISO-8859-1 (one char a byte) under the part's name.
     */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> into) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            int n = headers.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (headers.contains("filename=\"")) {
                into.put(name, value);
            } else {
                into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
