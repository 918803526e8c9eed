/*
 * Converts API time strings in the form HH:mm (24-hour, no seconds) to and from LocalTime for
 * Gson. A JSON null maps to null both ways, and the static read parses plain strings.
 */
package jp.co.quarenia.musenavi.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * API の日付文字列 (HH:mm) と LocalTime の変換。
 */
public class LocalTimeTypeAdapter extends TypeAdapter<LocalTime> {
    private static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern("HH:mm");

    public static LocalTime read(String value) {
        // Text with seconds or another layout does not match, and Joda then throws
        // IllegalArgumentException.
        return FORMAT.parseLocalTime(value);
    }

    @Override
    public void write(JsonWriter out, LocalTime value) throws IOException {
        out.value(value == null ? null : FORMAT.print(value));
    }

    @Override
    public LocalTime read(JsonReader in) throws IOException {
        // Consuming the null token keeps the reader positioned for the next value.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return read(in.nextString());
    }
}
