// Stand-in for an internal of the AndroidX activity library (no public form), as PayloadConverter uses it.
package androidx.activity.result;

/** Takes an activity's result. */
public interface b_2<O> {
    void c(O result);
}
