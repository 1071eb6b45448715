package app.ui.dialog;

import androidx.lifecycle.e0_2;

import java.util.ArrayList;

import app.database.ListResult;
import org.apache.commons.collections4.queue.CircularFifoQueue;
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
 */
public final class ObservingAction
        implements e0_2, ItemListener, ContextAction {

    /**
     * Selects what run does: 2 runs the Script branch, and any other value runs the Global branch.
     * The other callbacks ignore it.
     */
    public final int kind;

    public final Object target;

    public ObservingAction(int kind, Object target) {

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
    public void q(Object data) {

        // Casts target to BrowserOptionsDialog, so q only works for instances built with that
        // dialog as the target.
        var dialog = (BrowserOptionsDialog) target;

        var downloadResult = (ListResult) data;

        if (downloadResult != null) {

            CircularFifoQueue downloadItems =
                    (CircularFifoQueue) downloadResult.data;

            if (downloadItems != null &&
                    !downloadItems.isEmpty()) {

                dialog.recyclerView.setAdapter(dialog.listAdapter);

                // The adapter gets a copy of the list, not the list held by the result.
                dialog.listAdapter.l(new ArrayList<>(downloadItems));

                return;
            }
        }

        // A null result, a null list and an empty list all end here: the empty adapter is shown
        // and the list adapter is cleared.
        dialog.recyclerView.setAdapter(dialog.emptyAdapter);

        dialog.listAdapter.l(null);
    }

    @Override
    public Object run(Context cx) {

        return switch (kind) {

            case 2 -> JavaAdapter.b((Script) target, cx);

            default -> Global.b((Global) target, cx);
        };
    }
}
