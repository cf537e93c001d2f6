// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package d4;

/** Reads the MPEG-TS format. */
public final class w_2 implements u3.i_2 {
}
