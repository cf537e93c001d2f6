// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package x7;

import java.nio.charset.Charset;

/** A crash report; a is the charset of its text. */
public final class a0_2 {
    public static final Charset a = Charset.forName("UTF-8");

    public final String sdkVersion;
    public final String installationUuid;

    public a0_2(String sdkVersion, String installationUuid) {
        this.sdkVersion = sdkVersion;
        this.installationUuid = installationUuid;
    }
}
