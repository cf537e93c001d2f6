// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package g3;

/** The transport context's value class and its builder; extras may be null. */
public final class b_2 extends i_2 {
    public final String backendName;
    public final byte[] extras;
    public final o3.a_2 priority;

    b_2(String backendName, byte[] extras, o3.a_2 priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static final class b_3 extends i_2.a_2 {
        private String backendName;
        private o3.a_2 priority;
        public byte[] b;

        @Override
        public i_2.a_2 b(String backendName) {
            this.backendName = backendName;
            return this;
        }

        @Override
        public i_2.a_2 c(o3.a_2 priority) {
            this.priority = priority;
            return this;
        }

        /** Builds the context; a backend name is required. */
        public b_2 a() {
            if (backendName == null) {
                throw new IllegalStateException("Missing required properties: backendName");
            }
            return new b_2(backendName, b, priority);
        }
    }
}
