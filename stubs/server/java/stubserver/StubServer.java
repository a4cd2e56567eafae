// Stand-in for the club's HTTP server (core part), written for tests and manual runs.
// It keeps the club's data in an in-memory H2 database filled from <stub.dir>/sql/*.sql and answers
// the app's JSON calls; every registered call replies HTTP 200 with a JSON object that has "Error".
//
// Run: java -cp gson.jar:h2.jar:<classes> stubserver.StubServer
//   -Dstub.port=18082 (default)  -Dstub.dir=stubs/server (default)  -Dstub.appVersion=1.0 (optional)
//   -Dstub.takeAwayHours=HH:mm-HH:mm (optional, overrides the seeded take-away hours)
//   -Dstub.foreground=true keeps it running after the process that started it has ended.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StubServer {

    /** One call: gets the parsed request body, returns the reply (without "Error" on success). */
    interface Call {
        JsonObject run(JsonObject body) throws Exception;
    }

    /** Thrown by a call for an app-level error; its message becomes "Error". */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    static int port;
    static Connection db;
    private static final Map<String, Call> calls = new HashMap<>();
    private static final Map<String, String> defaultsByPath = new HashMap<>();
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static void main(String[] args) throws Exception {
        port = Integer.getInteger("stub.port", 18082);
        String folder = System.getProperty("stub.dir", "stubs/server");
        Optional<ProcessHandle> parent = ProcessHandle.current().parent();

        db = DriverManager.getConnection("jdbc:h2:mem:club;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;"
                + "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        runSqlFiles(Paths.get(folder, "sql"));

        LoginCalls.register();
        OrderCalls.register();
        // Calls of the other parts (events/news, ledger/feedback, pre-orders) are registered here:
        EventCalls.register();
        ReportCalls.register();
        PreOrderCalls.register();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server listening on " + port);

        if (!Boolean.getBoolean("stub.foreground") && parent.isPresent()) {
            ProcessHandle p = parent.get();
            Thread watch = new Thread(() -> {
                while (p.isAlive()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                System.exit(0);
            });
            watch.setDaemon(true);
            watch.start();
        }
    }

    /** Runs every *.sql file of the folder in file-name order; statements end with ';' at line end. */
    static void runSqlFiles(Path dir) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(f -> f.toString().endsWith(".sql")).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            for (String part : text.split(";[ \\t]*(\\r?\\n|$)")) {
                String code = Stream.of(part.split("\\r?\\n"))
                        .filter(l -> !l.trim().startsWith("--")).collect(Collectors.joining("\n")).trim();
                if (code.isEmpty()) continue;
                try (Statement st = db.createStatement()) {
                    st.execute(code);
                } catch (Exception e) {
                    throw new Exception(f.getFileName() + ": " + e.getMessage(), e);
                }
            }
        }
    }

    /** Registers a POST path. defaults: JSON object text with every reply key the app reads, with its empty value. */
    static void route(String path, String defaults, Call call) {
        JsonParser.parseString(defaults).getAsJsonObject(); // fail early on a bad defaults text
        calls.put(path.toLowerCase(Locale.ROOT), call);
        defaultsByPath.put(path.toLowerCase(Locale.ROOT), defaults);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.equals("/weatherforecast")) {
                JsonObject w = new JsonObject();
                w.addProperty("date", LocalDate.now().toString());
                w.addProperty("temperatureC", 25);
                w.addProperty("summary", "Mild");
                send(ex, 200, w.toString());
                return;
            }
            Call call = calls.get(path);
            if (call == null) {
                send(ex, 404, "{\"Error\":\"Not found\"}");
                return;
            }
            send(ex, 200, gson.toJson(answer(path, call, new String(in, StandardCharsets.UTF_8))));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{}");
        }
    }

    private static synchronized JsonObject answer(String path, Call call, String body) {
        JsonObject defaults = JsonParser.parseString(defaultsByPath.get(path)).getAsJsonObject();
        JsonObject reply;
        try {
            JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            reply = call.run(request);
            if (reply == null) reply = new JsonObject();
            if (!reply.has("Error")) reply.addProperty("Error", "");
        } catch (Exception e) {
            if (!(e instanceof Fail)) e.printStackTrace();
            reply = new JsonObject();
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            reply.addProperty("Error", message);
        }
        for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
            if (!reply.has(d.getKey())) reply.add(d.getKey(), d.getValue());
        }
        return reply;
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- helpers for the call files ----

    private static PreparedStatement prepare(String sql, Object... params) throws Exception {
        PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
        return ps;
    }

    /**
     * All rows, each a JsonObject keyed by the column label as written in the SQL. Every value is a
     * string: integers without decimals, decimals as plain text without trailing zeros ("250", "12.5"),
     * booleans "true"/"false", TIMESTAMP "dd-MMM-yyyy HH:mm", DATE "dd-MMM-yyyy", TIME "HH:mm", null "".
     */
    static JsonArray rows(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            JsonArray out = new JsonArray();
            while (rs.next()) {
                JsonObject o = new JsonObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    o.addProperty(md.getColumnLabel(i), plain(rs.getObject(i)));
                }
                out.add(o);
            }
            return out;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** First row, or null. */
    static JsonObject row(String sql, Object... params) {
        JsonArray a = rows(sql, params);
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    /** INSERT/UPDATE/DELETE; returns the row count. */
    static int update(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** INSERT into a table with an IDENTITY column; returns the new key. */
    static int insert(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.executeUpdate();
            try (ResultSet k = ps.getGeneratedKeys()) {
                k.next();
                return k.getInt(1);
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** A reply holding the rows under one key. */
    static JsonObject reply(String key, JsonArray rows) {
        JsonObject r = new JsonObject();
        r.add(key, rows);
        return r;
    }

    /** The string value of a request key, or "" when absent or null. */
    static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A database value as the app expects it in a row (see rows). */
    static String plain(Object v) {
        if (v == null) return "";
        if (v instanceof BigDecimal) return ((BigDecimal) v).stripTrailingZeros().toPlainString();
        if (v instanceof Double || v instanceof Float) {
            return BigDecimal.valueOf(((Number) v).doubleValue()).stripTrailingZeros().toPlainString();
        }
        if (v instanceof Timestamp) return new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US).format(v);
        if (v instanceof java.sql.Date) return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(v);
        if (v instanceof Time) return new SimpleDateFormat("HH:mm", Locale.US).format(v);
        if (v instanceof java.time.LocalDateTime) return plain(Timestamp.valueOf((java.time.LocalDateTime) v));
        if (v instanceof java.time.LocalDate) return plain(java.sql.Date.valueOf((java.time.LocalDate) v));
        if (v instanceof java.time.LocalTime) return plain(Time.valueOf((java.time.LocalTime) v));
        return v.toString();
    }
}
