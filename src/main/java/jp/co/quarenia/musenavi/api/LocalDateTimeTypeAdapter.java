/*
 * Converts API timestamps in the form yyyy-MM-dd HH:mm:ss to and from LocalDateTime for Gson. A
 * JSON null reads as null and a null value is written as JSON null. The static read also parses
 * plain strings outside Gson.
 */
package jp.co.quarenia.musenavi.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * API の日付文字列 (yyyy-MM-dd HH:mm:ss) と LocalDateTime の変換。
 */
public class LocalDateTimeTypeAdapter extends TypeAdapter<LocalDateTime> {
    private static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    public static LocalDateTime read(String value) {
        // Joda throws IllegalArgumentException when the text does not match the pattern exactly.
        return FORMAT.parseLocalDateTime(value);
    }

    @Override
    public void write(JsonWriter out, LocalDateTime value) throws IOException {
        out.value(value == null ? null : FORMAT.print(value));
    }

    @Override
    public LocalDateTime read(JsonReader in) throws IOException {
        // The null token must be consumed, or the reader would stay on it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return read(in.nextString());
    }
}
