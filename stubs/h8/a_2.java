// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package h8;

import com.google.gson.Gson;

/** Encodes a value as JSON. */
public final class a_2 {
    private final Gson gson = new Gson();

    public String h(Object value) {
        return gson.toJson(value);
    }
}
