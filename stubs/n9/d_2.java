// Stand-in for an internal of the AndroidX activity library (no public form), as PayloadConverter uses it.
package n9;

import android.content.Intent;

/** An activity's result: its code and data. */
public final class d_2 {
    public final int resultCode;
    public final Intent data;

    public d_2(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ActivityResult{resultCode=" + resultCode + ", data=" + data + "}";
    }
}
