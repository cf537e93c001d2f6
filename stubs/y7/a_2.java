// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package y7;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The crash report JSON reader: b reads any JSON value (objects as maps, arrays as lists). */
public final class a_2 {
    /** Parses one object from JSON. */
    public interface a_3<T> {
        T e(JsonReader reader) throws IOException;
    }

    public static Object b(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    map.put(reader.nextName(), b(reader));
                }
                reader.endObject();
                return map;
            }
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(b(reader));
                }
                reader.endArray();
                return list;
            }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            case NUMBER:
                return Double.parseDouble(reader.nextString());
            default:
                return reader.nextString();
        }
    }
}
