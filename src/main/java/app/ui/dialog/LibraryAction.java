package app.ui.dialog;

import listener.ItemListener;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.JavaAdapter;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.tools.shell.Global;
import text.TextSink;
import text.TextWriter;

/**
 * Shared callback object; {@code kind} selects which script action {@link #run} performs.
 * Library code R8 merged into app.ui.dialog.ObservingAction: Rhino's JavaAdapter.runScript (kind
 * 2) and Global.init (other kinds) context actions, and an unidentified library's text-sink
 * callback (writeTo, onBindEmpty). Left out of the build: it needs Rhino's private members.
 */
public final class LibraryAction
        implements ItemListener, ContextAction {

    /**
     * Selects what run does: 2 runs the Script branch, and any other value runs the Global branch.
     * The other callbacks ignore it.
     */
    public final int kind;

    public final Object target;

    public LibraryAction(int kind, Object target) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onBindEmpty(TextSink sb, int index) {

    }

    @Override
    public void writeTo(TextSink sb, int index) {

        // Casts target to StringBuilder, so this callback only works for instances built with a
        // StringBuilder target.
        TextWriter.write(sb, (StringBuilder) target);
    }


    @Override
    public Object run(Context cx) {

        return switch (kind) {

            case 2 -> JavaAdapter.b((Script) target, cx);

            default -> Global.b((Global) target, cx);
        };
    }
}
