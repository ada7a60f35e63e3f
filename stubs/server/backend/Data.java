// Part of the backend stand-in for the app's server: loads the seed data in stubs/server/data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Seed data: stubs/server/data/NAME.json, parsed once (leniently, so each file may open with a
 * "//" comment line). Callers that change what they read take a deepCopy first; State does.
 */
public final class Data {
    private static final Map<String, JsonElement> CACHE = new ConcurrentHashMap<>();
    private static volatile File dir;

    private Data() {
    }

    public static JsonObject object(String name) {
        return load(name).getAsJsonObject();
    }

    public static JsonArray array(String name) {
        return load(name).getAsJsonArray();
    }

    public static JsonElement load(String name) {
        return CACHE.computeIfAbsent(name, n -> {
            File f = new File(dir(), n + ".json");
            try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r);
            } catch (IOException e) {
                throw new UncheckedIOException("backend data " + f, e);
            }
        });
    }

    /** A file under data/files by its relative path, or null when missing or outside that folder. */
    public static File file(String relative) {
        try {
            File base = new File(dir(), "files").getCanonicalFile();
            File f = new File(base, relative).getCanonicalFile();
            if (!f.getPath().startsWith(base.getPath() + File.separator) || !f.isFile()) {
                return null;
            }
            return f;
        } catch (IOException e) {
            return null;
        }
    }

    /** stubs/server/data, found from the working directory (the project root under surefire) or above it. */
    public static File dir() {
        File d = dir;
        if (d == null) {
            d = find(new File(System.getProperty("user.dir")));
            if (d == null) {
                try {
                    d = find(new File(Data.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
                } catch (URISyntaxException | RuntimeException e) {
                    d = null;
                }
            }
            if (d == null) {
                throw new IllegalStateException("stubs/server/data not found from " + System.getProperty("user.dir"));
            }
            dir = d;
        }
        return d;
    }

    private static File find(File start) {
        for (File f = start.getAbsoluteFile(); f != null; f = f.getParentFile()) {
            File c = new File(f, "stubs/server/data");
            if (c.isDirectory()) {
                return c;
            }
        }
        return null;
    }
}
