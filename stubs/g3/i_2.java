// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package g3;

/** A transport context: the backend, its priority and extras. */
public abstract class i_2 {
    public static a_2 a() {
        return new b_2.b_3().c(o3.a_2.DEFAULT);
    }

    public abstract static class a_2 {
        public abstract a_2 b(String backendName);

        public abstract a_2 c(o3.a_2 priority);
    }
}
