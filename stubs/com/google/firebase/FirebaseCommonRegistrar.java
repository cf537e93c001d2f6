// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package com.google.firebase;

/** Registers the common components; a makes a value safe for a version string. */
public final class FirebaseCommonRegistrar {
    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
