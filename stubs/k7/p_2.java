// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package k7;

import java.util.AbstractList;

/** A list that can't be changed. */
public abstract class p_2<E> extends AbstractList<E> {
}
