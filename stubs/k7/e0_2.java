// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package k7;

/** A list that can't be changed, over an array of r items; s is the empty one. */
public final class e0_2<E> extends p_2<E> {
    public static final e0_2<Object> s = new e0_2<>(new Object[0]);

    private final Object[] items;
    public final int r;

    public e0_2(Object[] items) {
        this.items = items;
        this.r = items.length;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return r;
    }
}
