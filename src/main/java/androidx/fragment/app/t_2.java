package androidx.fragment.app;

/** R8 name of the APK parser's ParserException (library code merged into app.database). */
public class t_2 extends RuntimeException {

    public t_2(String message) {
        super(message);
    }
}
