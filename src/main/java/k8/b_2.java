package k8;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** R8 name of the APK parser's charset constants (library code). */
public final class b_2 {
    public static final Charset a = StandardCharsets.UTF_16LE;

    private b_2() {
    }
}
