// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package transport.codec;

import android.util.JsonReader;

import java.io.IOException;

/** JSON helpers: a reads the next name. */
public final class o_2 {
    public static String a(JsonReader reader) throws IOException {
        return reader.nextName();
    }
}
