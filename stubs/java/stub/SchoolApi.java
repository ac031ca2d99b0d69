// A small working stand-in for the school's HTTP API, used by the tests and for running the app here.
// It serves the endpoints the app calls (the endpoint is the last non-empty path segment) on
// 127.0.0.1, from the tables in stubs/data/seed.json, loaded afresh by each start() and kept in
// memory, and the files under stubs/files at /files/NAME. Rows store links as "{base}files/NAME";
// replies carry them as baseUrl() + "files/NAME", so they point at this server whatever its port.
// The JDK's server takes a request path that starts with "//" for an authority and answers 404 before
// any handler runs, so the public port is a small relay that collapses the leading slashes of each
// request line and passes everything else to the HttpServer on a private loopback port.
// Run from the project root: mvn -q test-compile exec:java -Dexec.mainClass=stub.SchoolApi -Dexec.classpathScope=test
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolApi {

    private static final String NO_DATA = "No Data Found";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Path dir;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private HttpServer server;
    private ServerSocket front;

    private SchoolApi(Path dir) throws IOException {
        this.dir = dir;
        String seed = new String(Files.readAllBytes(dir.resolve("data/seed.json")), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(seed).getAsJsonObject().entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
            tables.put(e.getKey(), rows);
        }
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with a fresh copy of the seed data. */
    public static SchoolApi start(int port) throws IOException {
        SchoolApi api = new SchoolApi(Paths.get(System.getProperty("stubs.dir", "stubs")));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        api.server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        api.server.createContext("/", api::handle);
        api.server.start();
        api.front = new ServerSocket(port, 50, loopback);
        daemon(() -> {
            try {
                while (true) {
                    Socket client = api.front.accept();
                    daemon(() -> api.relay(client));
                }
            } catch (IOException closed) {
                // stop() closed the socket
            }
        });
        return api;
    }

    public int port() {
        return front.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        SchoolApi api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School API stand-in serving " + api.baseUrl());
        Thread.currentThread().join();
    }

    // ---- relay ----

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** Passes one client connection to the HttpServer, request by request (bodies by Content-Length). */
    private void relay(Socket client) {
        Socket inner = null;
        try {
            Socket upstream = inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            daemon(() -> {
                try {
                    upstream.getInputStream().transferTo(client.getOutputStream());
                } catch (IOException ignored) {
                    // either side closed
                }
                close(upstream, client);
            });
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = upstream.getOutputStream();
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ", 3);
                if (parts.length == 3) line = parts[0] + " " + parts[1].replaceFirst("^/+", "/") + " " + parts[2];
                StringBuilder head = new StringBuilder(line).append("\r\n");
                int length = 0;
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
                    head.append(h).append("\r\n");
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(in.readNBytes(length));
                out.flush();
            }
            // The server answers what it has read, then closes, and the thread above closes both.
            upstream.shutdownOutput();
        } catch (IOException e) {
            close(inner, client);
        }
    }

    private static void close(Socket... sockets) {
        for (Socket s : sockets) {
            try {
                if (s != null) s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') buf.write(b);
        }
        return b == -1 && buf.size() == 0 ? null : buf.toString(StandardCharsets.ISO_8859_1);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            List<String> segments = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().split("/")) {
                if (!s.isEmpty()) segments.add(s);
            }
            if (segments.size() == 2 && segments.get(0).equals("files")) {
                serveFile(ex, segments.get(1));
                return;
            }
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
                p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String endpoint = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            JsonObject reply;
            switch (endpoint) {
                case "get_table_muti_row": reply = getTableMultiRow(p); break;
                case "get_table_sin_row": reply = getTableSingleRow(p); break;
                case "login": reply = login(p); break;
                case "sign_up": reply = signUp(p); break;
                case "send_suggestion": reply = sendSuggestion(p); break;
                case "view_exam_list": reply = viewExamList(p); break;
                case "exam_start": reply = examStart(p); break;
                case "next_question": reply = nextQuestion(p); break;
                case "exam_result": reply = examResult(p); break;
                default:
                    send(ex, 404, "application/json; charset=utf-8",
                            GSON.toJson(reply("failed", "Unknown endpoint " + endpoint, new JsonPrimitive(NO_DATA))).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(reply("failed", String.valueOf(e), new JsonPrimitive(NO_DATA))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = dir.resolve("files").resolve(name);
        if (name.startsWith(".") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type;
        switch (ext) {
            case "png": type = "image/png"; break;
            case "jpg": case "jpeg": type = "image/jpeg"; break;
            case "pdf": type = "application/pdf"; break;
            case "mp3": type = "audio/mpeg"; break;
            case "mp4": type = "video/mp4"; break;
            default: type = "application/octet-stream";
        }
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- replies and rows ----

    private static JsonObject reply(String status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject ok(String message, JsonElement data) {
        return reply("success", message, data);
    }

    private static JsonObject noData() {
        return reply("failed", NO_DATA, new JsonPrimitive(NO_DATA));
    }

    /** A copy of a row for a reply: no password, links pointing at this server. */
    private JsonObject out(JsonObject row) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (e.getKey().equals("password")) continue;
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                v = new JsonPrimitive(v.getAsString().replace("{base}", baseUrl()));
            }
            o.add(e.getKey(), v);
        }
        return o;
    }

    private static String str(JsonObject row, String col) {
        JsonElement v = row.get(col);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private List<JsonObject> table(String name) {
        return tables.getOrDefault(name, new ArrayList<>());
    }

    private List<JsonObject> rowsWhere(String table, String col, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (col == null || col.isEmpty() || (value != null && value.equals(str(row, col)))) found.add(row);
        }
        return found;
    }

    private JsonObject firstWhere(String table, String col, String value) {
        List<JsonObject> rows = rowsWhere(table, col, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String nextId(String table, String col) {
        long max = 0;
        for (JsonObject row : table(table)) {
            max = Math.max(max, Long.parseLong(str(row, col)));
        }
        return String.valueOf(max + 1);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- endpoints ----

    private JsonObject getTableMultiRow(Map<String, String> p) {
        String tname = p.get("tname");
        if (blank(tname) || !tables.containsKey(tname)) return noData();
        List<JsonObject> rows = rowsWhere(tname, p.get("where"), p.get("value"));
        if (rows.isEmpty()) return noData();
        String countTable = p.get("return_table_count");
        String countCol = p.get("t_where");
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = out(row);
            if (!blank(countTable) && !blank(countCol)) {
                o.addProperty("t_count", rowsWhere(countTable, countCol, str(row, countCol)).size());
            }
            data.add(o);
        }
        return ok("Data Found", data);
    }

    private JsonObject getTableSingleRow(Map<String, String> p) {
        String tname = p.get("tname");
        if (blank(tname) || !tables.containsKey(tname)) return noData();
        JsonObject row = firstWhere(tname, p.get("where"), p.get("value"));
        return row == null ? noData() : ok("Data Found", out(row));
    }

    private JsonObject login(Map<String, String> p) {
        String email = p.get("email");
        String password = p.get("password");
        for (JsonObject user : table("users")) {
            if (email != null && email.trim().equalsIgnoreCase(str(user, "email")) && str(user, "password").equals(password)) {
                return ok("Login successful", out(user));
            }
        }
        return reply("failed", "Invalid email or password", null);
    }

    private JsonObject signUp(Map<String, String> p) {
        String email = p.get("email");
        if (blank(p.get("name")) || blank(email) || blank(p.get("password"))) {
            return reply("failed", "Name, email and password are required", null);
        }
        for (JsonObject user : table("users")) {
            if (email.trim().equalsIgnoreCase(str(user, "email"))) {
                return reply("failed", "Email already registered", null);
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", nextId("users", "user_id"));
        user.addProperty("name", p.get("name").trim());
        user.addProperty("email", email.trim());
        user.addProperty("password", p.get("password"));
        user.addProperty("phone", p.getOrDefault("phone", ""));
        user.addProperty("class_id", p.getOrDefault("class_id", ""));
        tables.computeIfAbsent("users", k -> new ArrayList<>()).add(user);
        return ok("Registered successfully", out(user));
    }

    private JsonObject sendSuggestion(Map<String, String> p) {
        if (firstWhere("users", "user_id", p.get("user_id")) == null) return reply("failed", "Unknown user", null);
        if (blank(p.get("sugg"))) return reply("failed", "Suggestion is empty", null);
        JsonObject row = new JsonObject();
        row.addProperty("sugg_id", nextId("suggestion", "sugg_id"));
        row.addProperty("user_id", p.get("user_id"));
        row.addProperty("sugg", p.get("sugg"));
        row.addProperty("create_at", System.currentTimeMillis() / 1000);
        tables.computeIfAbsent("suggestion", k -> new ArrayList<>()).add(row);
        return ok("Suggestion sent", out(row));
    }

    private boolean hasAnswered(String userId, String examId) {
        for (JsonObject a : table("answer")) {
            if (userId.equals(str(a, "user_id")) && examId.equals(str(a, "exam_id"))) return true;
        }
        return false;
    }

    private JsonObject viewExamList(Map<String, String> p) {
        JsonObject user = firstWhere("users", "user_id", p.get("user_id"));
        if (user == null) return noData();
        JsonArray data = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonObject exam : rowsWhere("exam", "class_id", str(user, "class_id"))) {
            String examId = str(exam, "exam_id");
            String button;
            if (hasAnswered(str(user, "user_id"), examId)) {
                button = "View Result";
            } else if (LocalDate.parse(str(exam, "examdate")).isBefore(today)) {
                button = "Missed";
            } else {
                button = "Start Now";
            }
            JsonObject o = new JsonObject();
            o.addProperty("exam_id", examId);
            o.addProperty("date", str(exam, "examdate"));
            o.addProperty("name", str(exam, "name"));
            o.addProperty("topics", str(exam, "topics"));
            o.addProperty("button", button);
            data.add(o);
        }
        return data.size() == 0 ? noData() : ok("Data Found", data);
    }

    private JsonObject examStart(Map<String, String> p) {
        JsonObject exam = firstWhere("exam", "exam_id", p.get("examid"));
        if (exam == null) return noData();
        JsonArray data = new JsonArray();
        for (JsonObject q : rowsWhere("question", "exam_id", str(exam, "exam_id"))) {
            JsonObject o = new JsonObject();
            for (String col : new String[]{"id", "qns", "optiona", "optionb", "optionc", "optiond"}) {
                o.addProperty(col, str(q, col));
            }
            data.add(o);
        }
        if (data.size() == 0) return noData();
        JsonObject e = new JsonObject();
        e.addProperty("id", str(exam, "exam_id"));
        e.addProperty("examdate", str(exam, "examdate"));
        e.addProperty("markqns", str(exam, "markqns"));
        e.addProperty("minusmark", str(exam, "minusmark"));
        e.addProperty("totaltime", str(exam, "totaltime"));
        JsonObject reply = ok("Data Found", data);
        reply.add("exam", e);
        return reply;
    }

    private JsonObject nextQuestion(Map<String, String> p) {
        String userId = p.get("user_id");
        String examId = p.get("examid");
        String qnsId = p.get("qnsid");
        String ans = p.get("ans");
        JsonObject q = firstWhere("question", "id", qnsId);
        if (firstWhere("users", "user_id", userId) == null || q == null || !String.valueOf(examId).equals(str(q, "exam_id"))) {
            return reply("failed", "Unknown user, exam or question", null);
        }
        if (ans == null || !ans.matches("[ABCD0]")) return reply("failed", "Answer must be A, B, C, D or 0", null);
        List<JsonObject> answers = tables.computeIfAbsent("answer", k -> new ArrayList<>());
        for (JsonObject a : answers) {
            if (userId.equals(str(a, "user_id")) && examId.equals(str(a, "exam_id")) && qnsId.equals(str(a, "qns_id"))) {
                a.addProperty("ans", ans);
                return ok("Answer updated", out(a));
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("answer_id", nextId("answer", "answer_id"));
        a.addProperty("user_id", userId);
        a.addProperty("exam_id", examId);
        a.addProperty("qns_id", qnsId);
        a.addProperty("ans", ans);
        answers.add(a);
        return ok("Answer saved", out(a));
    }

    private static String optionText(JsonObject q, String letter) {
        return str(q, "option" + letter.toLowerCase());
    }

    private JsonObject examResult(Map<String, String> p) {
        String userId = p.get("user_id");
        JsonObject exam = firstWhere("exam", "exam_id", p.get("examid"));
        if (exam == null || firstWhere("users", "user_id", userId) == null) return noData();
        String examId = str(exam, "exam_id");
        Map<String, String> given = new HashMap<>();
        for (JsonObject a : table("answer")) {
            if (userId.equals(str(a, "user_id")) && examId.equals(str(a, "exam_id"))) given.put(str(a, "qns_id"), str(a, "ans"));
        }
        int answered = 0, wrong = 0;
        JsonArray data = new JsonArray();
        for (JsonObject q : rowsWhere("question", "exam_id", examId)) {
            String right = str(q, "answer");
            String mine = given.get(str(q, "id"));
            String yourAns;
            if (mine == null) {
                yourAns = "Not answered";
            } else if (mine.equals("0")) {
                yourAns = "Skipped";
            } else {
                answered++;
                if (!mine.equals(right)) wrong++;
                yourAns = optionText(q, mine);
            }
            JsonObject o = new JsonObject();
            o.addProperty("qns", str(q, "qns"));
            o.addProperty("currect_anwser", optionText(q, right));
            o.addProperty("explanation", str(q, "explanation"));
            o.addProperty("your_ans", yourAns);
            data.add(o);
        }
        if (data.size() == 0) return noData();
        JsonObject totals = new JsonObject();
        totals.addProperty("total_ans", answered);
        totals.addProperty("total_worng", wrong);
        totals.addProperty("total_mark", (answered - wrong) * Integer.parseInt(str(exam, "markqns"))
                - wrong * Integer.parseInt(str(exam, "minusmark")));
        JsonObject reply = ok("Data Found", data);
        reply.add("f_result", totals);
        return reply;
    }
}
