// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package c4;

/** Reads the AC-3 format. */
public final class c_2 implements u3.i_2 {
}
