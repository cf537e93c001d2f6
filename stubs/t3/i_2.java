// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package t3;

/** The DRM session events. */
public final class i_2 {
    /** A DRM session listener to tell. */
    public interface a_2 {
        void a();
    }
}
