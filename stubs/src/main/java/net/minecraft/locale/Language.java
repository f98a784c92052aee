// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * English texts by translation key: the union of every assets/NAMESPACE/lang/en_us.json on the classpath,
 * loaded once. The minecraft namespace is read first, so a mod's files win on a shared key.
 */
public class Language {
    private static final String LANG_FILE = "/lang/en_us.json";
    private static Language instance;
    private final Map<String, String> storage;

    protected Language(Map<String, String> storage) {
        this.storage = storage;
    }

    /**
     * Built lazily from every en_us.json found on the classpath; the game's instance is the
     * selected language and can be replaced through inject, which this stub does not offer.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(load());
        }
        return instance;
    }

    /** The text for key, or key itself when no lang file has it. */
    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return storage.containsKey(key);
    }

    private static Map<String, String> load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        Map<String, String> storage = new HashMap<>();
        try {
            Set<String> namespaces = new TreeSet<>();
            for (String marker : List.of("assets", "META-INF/MANIFEST.MF")) {
                for (URL url : Collections.list(loader.getResources(marker))) {
                    namespaces.addAll(namespacesIn(url.toString(), marker));
                }
            }
            namespaces.remove("minecraft");
            List<String> order = new ArrayList<>(List.of("minecraft"));
            order.addAll(namespaces);
            Set<String> seen = new HashSet<>();
            for (String namespace : order) {
                for (URL url : Collections.list(loader.getResources("assets/" + namespace + LANG_FILE))) {
                    if (seen.add(url.toString())) {
                        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                // Values are kept exactly as written; the game's loader also
                                // rewrites format specifiers such as %d or %.1f into %s.
                                storage.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the lang files", e);
        }
        return storage;
    }

    /** The namespaces under assets/ in the folder or jar holding a resource ("file:/x/marker", "jar:file:/x.jar!/marker"). */
    private static Set<String> namespacesIn(String url, String marker) {
        Set<String> found = new HashSet<>();
        try {
            if (url.startsWith("jar:") && url.contains("!/")) {
                try (ZipFile zip = new ZipFile(Paths.get(new URI(url.substring(4, url.indexOf("!/")))).toFile())) {
                    zip.stream().map(entry -> entry.getName())
                            .filter(name -> name.startsWith("assets/") && name.endsWith(LANG_FILE))
                            .forEach(name -> found.add(name.substring(7, name.length() - LANG_FILE.length())));
                }
            } else if (url.startsWith("file:")) {
                Path root = Paths.get(new URI(url));
                for (int i = marker.split("/").length; i > 0; i--) {
                    root = root.getParent();
                }
                if (Files.isDirectory(root.resolve("assets"))) {
                    try (Stream<Path> dirs = Files.list(root.resolve("assets"))) {
                        dirs.forEach(dir -> found.add(dir.getFileName().toString()));
                    }
                }
            }
        } catch (Exception e) {
            // not a listable classpath root
        }
        return found;
    }
}
