// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package u3;

/** Reads one media container format. */
public interface i_2 {
}
