/*
 * Stub school server (see SchoolServer): the school's data, kept in memory as the JSON of
 * stubs/server/seed.json plus the image files of stubs/server/uploads/, with the lookups the
 * endpoints share.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

public final class School {

    /** This server's own root, "http://127.0.0.1:PORT/". */
    public final String base;
    /** Image files by their path under uploads/, e.g. "logo_image/logo.png". */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Every endpoint call received, oldest first. */
    public final List<SchoolServer.Call> calls = new CopyOnWriteArrayList<>();
    public JSONObject db;
    private final Path seedDir;

    School(Path seedDir, String base) throws IOException {
        this.seedDir = seedDir;
        this.base = base;
        reset();
    }

    /** Loads the seed data again, dropping every change and recorded call. */
    public synchronized void reset() throws IOException {
        try {
            db = new JSONObject(new String(Files.readAllBytes(seedDir.resolve("seed.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
        files.clear();
        calls.clear();
        Path uploads = seedDir.resolve("uploads");
        try (Stream<Path> paths = Files.walk(uploads)) {
            for (Path p : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                files.put(uploads.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
            }
        }
    }

    /** A table of the data, e.g. "buses"; made empty when the seed has none. */
    public JSONArray table(String name) {
        JSONArray table = db.optJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            try {
                db.put(name, table);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return table;
    }

    /** The rows of a table whose field, as text, equals value. */
    public List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.optJSONObject(i);
            if (row != null && String.valueOf(row.opt(key)).equals(value)) rows.add(row);
        }
        return rows;
    }

    /** The first row whose field equals value, or null. */
    public JSONObject find(String table, String key, String value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The next free numeric id of a table's id field. */
    public String nextId(String table, String key) {
        long max = 0;
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            max = Math.max(max, all.optJSONObject(i).optLong(key, 0));
        }
        return String.valueOf(max + 1);
    }

    public static JSONObject success(String msg) {
        return reply("success", msg);
    }

    public static JSONObject failure(String msg) {
        return reply("failure", msg);
    }

    private static JSONObject reply(String status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
