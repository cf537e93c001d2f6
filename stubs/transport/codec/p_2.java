// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package transport.codec;

import android.database.Cursor;

/** The transport's SQLite event store: O maps a cursor and closes it. */
public final class p_2 {
    /** A function over the store's values. */
    public interface b_2<T, U> {
        U apply(T value);
    }

    public static <T> T O(Cursor cursor, b_2<Cursor, T> function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
