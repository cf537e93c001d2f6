// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package l7;

import java.util.AbstractList;

/** Int helpers. */
public final class b_2 {
    /** An int array seen as a list. */
    public static final class a_2 extends AbstractList<Integer> {
        private final int[] values;

        public a_2(int[] values) {
            this.values = values;
        }

        @Override
        public Integer get(int index) {
            return values[index];
        }

        @Override
        public int size() {
            return values.length;
        }
    }
}
