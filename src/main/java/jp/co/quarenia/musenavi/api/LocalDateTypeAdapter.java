/*
 * Converts API date strings in the form yyyy-MM-dd to and from LocalDate for Gson. A JSON null
 * maps to null in both directions, and the static read also parses plain strings.
 */
package jp.co.quarenia.musenavi.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * API の日付文字列 (yyyy-MM-dd) と LocalDate の変換。
 */
public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {
    private static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");

    public static LocalDate read(String value) {
        // A string that does not match the pattern makes Joda throw IllegalArgumentException.
        return FORMAT.parseLocalDate(value);
    }

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        out.value(value == null ? null : FORMAT.print(value));
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        // nextNull consumes the null token so the reader moves past it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return read(in.nextString());
    }
}
