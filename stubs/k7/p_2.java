// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package k7;

import java.util.AbstractList;
import java.util.NoSuchElementException;

/** A list that can't be changed; p iterates over nothing. */
public abstract class p_2<E> extends AbstractList<E> {
    public static final a_2<Object> p = new a_2<Object>() {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public Object next() {
            throw new NoSuchElementException();
        }
    };
}
