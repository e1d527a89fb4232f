/*
 * Holds the single in-memory profile of actions and macros and persists it as pretty-printed JSON
 * under the config directory. load replaces the shared data object from disk, falling back to
 * empty lists when the file is absent, empty or malformed, or when it cannot be read. save writes
 * whatever the lists hold at that moment. actions() and macros() return the live lists, so edits
 * made through them go straight into the next save. Triggers pass through a custom adapter that
 * also accepts a bare key code.
 */
package com.jalnovio.macrostudio.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.mojang.logging.LogUtils;
import com.jalnovio.macrostudio.client.action.InputAction;
import com.jalnovio.macrostudio.client.action.Macro;
import com.jalnovio.macrostudio.client.action.TriggerInput;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class ProfileManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final class TriggerInputAdapter implements JsonDeserializer<TriggerInput>, JsonSerializer<TriggerInput> {
        @Override
        public TriggerInput deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
            // A bare number is read as a keyboard key code.
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
                // Example: a bare 65 becomes TriggerInput.key(65), so a profile storing plain ints
                // still loads.
                return TriggerInput.key(json.getAsInt());
            }
            JsonObject obj = json.getAsJsonObject();
            // A missing code, an unknown kind or a code that is no number fails as malformed JSON
            // does, so load starts fresh.
            if (!obj.has("code")) throw new JsonSyntaxException("Trigger without a code: " + obj);
            try {
                // A missing kind defaults to KEY, so {"code": 65} reads the same as the bare
                // number 65.
                TriggerInput.Kind kind = obj.has("kind")
                        ? TriggerInput.Kind.valueOf(obj.get("kind").getAsString())
                        : TriggerInput.Kind.KEY;
                int code = obj.get("code").getAsInt();
                return new TriggerInput(kind, code);
            } catch (IllegalArgumentException e) {
                // valueOf's IllegalArgumentException for an unknown kind, and the
                // NumberFormatException subclass for a non-numeric code string, are rewrapped so
                // load's JsonSyntaxException catch handles them.
                throw new JsonSyntaxException("Unreadable trigger: " + obj, e);
            }
        }

        @Override
        public JsonElement serialize(TriggerInput src, Type type, JsonSerializationContext ctx) {
            JsonObject obj = new JsonObject();
            // Kind is always written explicitly, so saved files never depend on the KEY default
            // when read back.
            obj.add("kind", new JsonPrimitive(src.kind.name()));
            obj.add("code", new JsonPrimitive(src.code));
            return obj;
        }
    }

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(TriggerInput.class, new TriggerInputAdapter())
            .create();

    private static Path configDir() {
        return FMLPaths.CONFIGDIR.get().resolve("macrostudio");
    }

    private static Path configFile() {
        return configDir().resolve("profile.json");
    }

    public static class SaveData {
        public List<InputAction> actions = new ArrayList<>();
        public List<Macro> macros = new ArrayList<>();
    }

    /**
     * load swaps this reference rather than clearing the lists, so a list obtained from actions()
     * or macros() before a load no longer reflects the current profile.
     */
    private static SaveData data = new SaveData();

    public static List<InputAction> actions() {
        return data.actions;
    }

    public static List<Macro> macros() {
        return data.macros;
    }

    /** A copy through the profile's JSON form: what save would write, with no playback state. */
    public static <T> T copy(T value, Class<T> type) {
        // Serializes and parses back, so only what the JSON form carries survives and the result
        // shares no objects with the input.
        return GSON.fromJson(GSON.toJson(value), type);
    }

    /** Short random 8-character id. */
    public static String newId() {
        // The first 8 characters of a UUID string are the hex digits before its first dash, so
        // each id carries 32 random bits.
        return UUID.randomUUID().toString().substring(0, 8);
    }

    public static void load() {
        Path file = configFile();
        if (!Files.exists(file)) {
            // No file yet: reset to an empty profile rather than keeping earlier data.
            data = new SaveData();
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            SaveData loaded = GSON.fromJson(reader, SaveData.class);
            // fromJson returns null for an empty file, so that case also starts with an empty
            // profile.
            data = loaded != null ? loaded : new SaveData();
            // An explicit null in the file overwrites SaveData's list initializers; these checks
            // keep callers from ever receiving a null list.
            if (data.actions == null) {
                data.actions = new ArrayList<>();
            }
            if (data.macros == null) {
                data.macros = new ArrayList<>();
            }
        } catch (IOException | JsonSyntaxException e) {
            // The in-memory profile is emptied, but the unreadable file stays on disk until the
            // next save overwrites it.
            LOGGER.error("[MacroStudio] Failed to load profile.json, starting fresh", e);
            data = new SaveData();
        }
    }

    public static void save() {
        try {
            Path dir = configDir();
            if (!Files.exists(dir)) {
                // createDirectories also creates any missing parent folders.
                Files.createDirectories(dir);
            }
            // Opening the writer truncates the existing file before the new JSON is written; any
            // IOException is logged below and not rethrown.
            try (Writer writer = Files.newBufferedWriter(configFile(), StandardCharsets.UTF_8)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            LOGGER.error("[MacroStudio] Failed to save profile.json", e);
        }
    }

    private ProfileManager() {}
}
