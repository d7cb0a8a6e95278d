/*
 * Stand-in for the maintenance backend (not served): a plain stand-in, since the real backend
 * commands battery cabinets and so is not rebuilt. It answers from a JSON data file and logs
 * every request; it has no logic per Action and no built-in answers.
 *
 * Run: java -cp <classes>:gson-2.8.5.jar standin.BackendServer PORT DATA_FILE LOG_FILE KEYSTORE_P12 PASSWORD
 * It serves HTTPS on 127.0.0.1:PORT and prints "BackendServer listening on https://127.0.0.1:PORT" once ready.
 *
 * Data file: {"actions": {"Login": [{"when": {...}, "reply": {...}}, ...], ...}, "push": ["message 1", ...]}
 * (read again for every request, so a test may change it while the server runs).
 *   POST /ashx/MaintainAppHandler.ashx  body {"Action": a, "Data": {...}} (JSON, whatever the Content-Type):
 *       reply of the first rule of a whose "when" fields all equal Data's fields (as strings; no "when"
 *       matches anything); no rule: {"Res":0,"Msg":"no rule for a"}.
 *   POST /ashx/AppUploadSiteImage.ashx  multipart/form-data: the rules of the pseudo-Action
 *       "AppUploadSiteImage", matched against the text fields.
 * Log file: one JSON line per request, flushed at once: {"Action":a,"Data":{...}}; uploads add
 * "Files":[{"Field":f,"FileName":n,"Bytes":count}]; hub lines are {"Hub":"connect"|"abort",...},
 * {"Hub":h,"Method":m,"Args":[...],"ConnectionId":id} and {"Push":m,"Args":[...],"ConnectionId":id}.
 *
 * Push hub protocol (minimal long polling, JSON bodies, all POST, spoken by the com.zsoft.signala
 * replacement; its hub URL https://ip:port/signalr/hubs has the base https://ip:port/signalr):
 *   POST /signalr/connect                          -> {"ConnectionId":id}
 *   POST /signalr/invoke?connectionId=id  {"H":hub,"M":method,"A":[args],"I":n}
 *                                                  -> {"I":n,"R":result} or {"I":n,"E":error}
 *        registerInfoPush(userId) registers the connection and answers R true; it then gets each
 *        "push" message of the data file once. Other methods answer E "unknown hub method".
 *   POST /signalr/poll?connectionId=id             -> {"M":[{"H":hub,"M":"monitorInfoPush","A":[message]},...]}
 *        held up to 20 s while nothing is queued ("M" then empty); unknown id: HTTP 404.
 *   POST /signalr/abort?connectionId=id            -> {} and the connection is dropped.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    private static final String PUSH_METHOD = "monitorInfoPush";
    private static final String REGISTER_METHOD = "registerInfoPush";
    private static final long POLL_HOLD_SECONDS = 20;

    private final String dataFile;
    private final Writer log;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, LinkedBlockingQueue<JsonObject>> connections =
            new ConcurrentHashMap<String, LinkedBlockingQueue<JsonObject>>();

    public BackendServer(String dataFile, String logFile) throws IOException {
        this.dataFile = dataFile;
        this.log = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: BackendServer PORT DATA_FILE LOG_FILE KEYSTORE_P12 PASSWORD");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        char[] password = args[4].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(args[3]);
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        final BackendServer backend = new BackendServer(args[1], args[2]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/ashx/MaintainAppHandler.ashx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.handleAction(exchange);
            }
        });
        server.createContext("/ashx/AppUploadSiteImage.ashx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.handleUpload(exchange);
            }
        });
        server.createContext("/signalr/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.handleHub(exchange);
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject line = new JsonObject();
                line.addProperty("Path", exchange.getRequestURI().toString());
                line.addProperty("Status", 404);
                backend.log(line);
                backend.send(exchange, 404, "{}");
            }
        });
        server.start();
        System.out.println("BackendServer listening on https://127.0.0.1:" + port);
        System.out.flush();
    }

    // ---- backend actions ----

    private void handleAction(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject request = null;
        try {
            JsonElement parsed = new JsonParser().parse(body);
            if (parsed.isJsonObject()) {
                request = parsed.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null) {
            JsonObject line = new JsonObject();
            line.add("Action", null);
            line.addProperty("Body", body);
            log(line);
            send(exchange, 400, "{\"Res\":0,\"Msg\":\"body is not a JSON object\"}");
            return;
        }
        String action = request.has("Action") && !request.get("Action").isJsonNull()
                ? request.get("Action").getAsString() : "";
        JsonObject data = request.has("Data") && request.get("Data").isJsonObject()
                ? request.getAsJsonObject("Data") : new JsonObject();
        JsonObject line = new JsonObject();
        line.addProperty("Action", action);
        line.add("Data", request.has("Data") ? request.get("Data") : null);
        log(line);
        send(exchange, 200, answer(action, data));
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject fields = new JsonObject();
        JsonArray files = new JsonArray();
        if (contentType != null) {
            parseMultipart(body, boundaryOf(contentType), fields, files);
        }
        JsonObject line = new JsonObject();
        line.addProperty("Action", "AppUploadSiteImage");
        line.add("Data", fields);
        line.add("Files", files);
        log(line);
        send(exchange, 200, answer("AppUploadSiteImage", fields));
    }

    /** The reply of the first rule of the action whose "when" matches data, written as JSON. */
    private String answer(String action, JsonObject data) throws IOException {
        JsonObject root = readData();
        JsonObject actions = root.has("actions") ? root.getAsJsonObject("actions") : new JsonObject();
        if (actions.has(action) && actions.get(action).isJsonArray()) {
            for (JsonElement ruleElement : actions.getAsJsonArray(action)) {
                JsonObject rule = ruleElement.getAsJsonObject();
                if (matches(rule.has("when") ? rule.getAsJsonObject("when") : null, data)) {
                    return gson.toJson(rule.has("reply") ? rule.get("reply") : null);
                }
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("Res", 0);
        none.addProperty("Msg", "no rule for " + action);
        return gson.toJson(none);
    }

    private JsonObject readData() throws IOException {
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            System.err.println("BackendServer: data file " + dataFile + " is not a JSON object: " + e);
            throw new IOException(e);
        }
    }

    private static boolean matches(JsonObject when, JsonObject data) {
        if (when == null) {
            return true;
        }
        for (Map.Entry<String, JsonElement> entry : when.entrySet()) {
            String wanted = asText(entry.getValue());
            String actual = data.has(entry.getKey()) ? asText(data.get(entry.getKey())) : null;
            if (actual == null || !actual.equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    private static String asText(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        return value.toString();
    }

    // ---- push hub ----

    private void handleHub(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String command = path.substring(path.lastIndexOf('/') + 1);
        JsonObject query = new JsonObject();
        parseQuery(exchange.getRequestURI().getRawQuery(), query);
        String id = query.has("connectionId") ? query.get("connectionId").getAsString() : "";
        byte[] body = readAll(exchange.getRequestBody());

        // An ASP.NET SignalR server hands out the connection token at negotiate and expects
        // connect to carry it along with a transport parameter. This server has no negotiate: it
        // makes a new random id at connect and keys the connection by that id alone.
        if ("connect".equals(command)) {
            id = UUID.randomUUID().toString();
            connections.put(id, new LinkedBlockingQueue<JsonObject>());
            JsonObject line = new JsonObject();
            line.addProperty("Hub", "connect");
            line.addProperty("ConnectionId", id);
            log(line);
            JsonObject reply = new JsonObject();
            reply.addProperty("ConnectionId", id);
            send(exchange, 200, gson.toJson(reply));
            return;
        }
        LinkedBlockingQueue<JsonObject> queue = connections.get(id);
        // SignalR takes hub calls at send, form-encoded in a data field, and answers there. This
        // server knows only invoke, poll and abort, so any other command, send included, gets the
        // same 404 as an unknown connection id.
        if (queue == null || !("invoke".equals(command) || "poll".equals(command) || "abort".equals(command))) {
            JsonObject line = new JsonObject();
            line.addProperty("Path", exchange.getRequestURI().toString());
            line.addProperty("Status", 404);
            log(line);
            send(exchange, 404, "{\"E\":\"unknown connection or command\"}");
            return;
        }
        if ("abort".equals(command)) {
            connections.remove(id);
            JsonObject line = new JsonObject();
            line.addProperty("Hub", "abort");
            line.addProperty("ConnectionId", id);
            log(line);
            send(exchange, 200, "{}");
        } else if ("invoke".equals(command)) {
            invoke(exchange, id, queue, body);
        } else {
            poll(exchange, id, queue);
        }
    }

    private void invoke(HttpExchange exchange, String id, LinkedBlockingQueue<JsonObject> queue, byte[] body)
            throws IOException {
        JsonObject call;
        try {
            call = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"E\":\"body is not a JSON object\"}");
            return;
        }
        String hub = call.has("H") ? call.get("H").getAsString() : "";
        String method = call.has("M") ? call.get("M").getAsString() : "";
        JsonObject line = new JsonObject();
        line.addProperty("Hub", hub);
        line.addProperty("Method", method);
        line.add("Args", call.has("A") ? call.get("A") : new JsonArray());
        line.addProperty("ConnectionId", id);
        log(line);

        JsonObject reply = new JsonObject();
        reply.add("I", call.has("I") ? call.get("I") : null);
        // A SignalR hub routes a call to any method its server hub class defines. Here only the
        // exact name registerInfoPush is served, and all it does is queue the data file's push
        // messages for this connection.
        if (REGISTER_METHOD.equals(method)) {
            JsonObject root = readData();
            if (root.has("push") && root.get("push").isJsonArray()) {
                for (JsonElement message : root.getAsJsonArray("push")) {
                    JsonObject push = new JsonObject();
                    push.addProperty("H", hub);
                    push.addProperty("M", PUSH_METHOD);
                    JsonArray pushArgs = new JsonArray();
                    pushArgs.add(message);
                    push.add("A", pushArgs);
                    queue.add(push);
                }
            }
            reply.add("R", new JsonPrimitive(true));
        } else {
            reply.addProperty("E", "unknown hub method " + method);
        }
        send(exchange, 200, gson.toJson(reply));
    }

    private void poll(HttpExchange exchange, String id, LinkedBlockingQueue<JsonObject> queue) throws IOException {
        JsonArray messages = new JsonArray();
        try {
            // SignalR long polls are held for a configurable timeout, and their answers carry a
            // cursor "C" for the next poll. This poll holds for a fixed 20 s and answers with "M"
            // only.
            JsonObject first = queue.poll(POLL_HOLD_SECONDS, TimeUnit.SECONDS);
            if (first != null) {
                messages.add(first);
                JsonObject next;
                while ((next = queue.poll()) != null) {
                    messages.add(next);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (JsonElement message : messages) {
            JsonObject line = new JsonObject();
            line.add("Push", message.getAsJsonObject().get("M"));
            line.add("Args", message.getAsJsonObject().get("A"));
            line.addProperty("ConnectionId", id);
            log(line);
        }
        JsonObject reply = new JsonObject();
        reply.add("M", messages);
        send(exchange, 200, gson.toJson(reply));
    }

    // ---- helpers ----

    private synchronized void log(JsonObject line) throws IOException {
        log.write(gson.toJson(line));
        log.write("\n");
        log.flush();
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void parseQuery(String query, JsonObject fields) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.addProperty(key, value);
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return "";
    }

    /** Text parts go into fields, file parts (those with a filename) into files with their byte count. */
    private static void parseMultipart(byte[] body, String boundary, JsonObject fields, JsonArray files) {
        if (boundary.isEmpty()) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the next delimiter
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                JsonObject file = new JsonObject();
                file.addProperty("Field", name);
                file.addProperty("FileName", fileName);
                file.addProperty("Bytes", contentEnd - contentStart);
                files.add(file);
            } else if (name != null) {
                fields.addProperty(name, new String(body, contentStart, contentEnd - contentStart,
                        StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String headerLine : headers.split("\r\n")) {
            if (!headerLine.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String part : headerLine.split(";")) {
                String p = part.trim();
                if (p.startsWith(param + "=")) {
                    String v = p.substring(param.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
