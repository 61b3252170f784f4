// Stand-in for the crash SDK bundled with the ad SDK (not served): throwable text.
package x0;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    /** The stack trace with its causes, as printStackTrace writes it. */
    public static String describe(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
