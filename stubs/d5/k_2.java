// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package d5;

import java.util.ArrayList;
import java.util.List;

/** Track selection. */
public final class k_2 {
    /** The tracks of a group to select: all of them, or the given indices. */
    public static final class a_2 implements p3.k_2 {
        public final p4.e0_2 group;
        public final List<Integer> trackIndices;

        public a_2(p4.e0_2 group) {
            this.group = group;
            List<Integer> all = new ArrayList<>();
            for (int index = 0; index < group.o; index++) {
                all.add(index);
            }
            this.trackIndices = all;
        }

        public a_2(p4.e0_2 group, List<Integer> trackIndices) {
            this.group = group;
            this.trackIndices = trackIndices;
        }
    }
}
