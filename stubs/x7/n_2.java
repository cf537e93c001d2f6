// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package x7;

/** A binary image of a crash report; uuid is optional. */
public final class n_2 {
    public final long baseAddress;
    public final long size;
    public final String name;
    public final String uuid;

    /** The fifth parameter is the builder's access marker, null here. */
    public n_2(long baseAddress, long size, String name, String uuid, Object marker) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }
}
