// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package k7;

import java.util.Iterator;

/** An iterator that can't change its list. */
public interface a_2<E> extends Iterator<E> {
}
