package i5;

/**
 * R8 name of the crash reporter's session event value (timestamp, type, app, device, log), built
 * by the builder half merged into app.database.WebHistoryDao. Library code; the app does not use it.
 */
public final class h0_2 {
    public final Long a;
    public final String b;
    public final l1_2 c;
    public final m1_2 d;
    public final n1_2 e;

    public h0_2(Long a, String b, l1_2 c, m1_2 d, n1_2 e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
