/*
 * Holds an alert dialog's state: window, host dialog, title, message, custom view, list and three
 * buttons, plus layout ids and flags read once from the theme. The constructor reads the alert
 * dialog style and asks the host's delegate for window feature 1. setButton fills the per-button
 * text and Message fields. The two static helpers pick or inflate a panel and toggle scroll
 * indicators.
 */
package app.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import app.res.Styleables;

import com.belvetia.firedown.pro.R;

public final class AlertDialogController {
    public AlertController$RecycleListView listView;
    public int checkedItem;
    public final Window window;
    public final DialogHost dialog;
    public CharSequence title;
    public CharSequence message;
    public View customView;
    public NestedScrollView scrollView;
    public final MessageHandler handler;
    public Button positiveButton;
    public CharSequence positiveButtonText;
    public Message positiveButtonMessage;
    public Drawable positiveButtonIcon;
    public Button negativeButton;
    public CharSequence negativeButtonText;
    public Message negativeButtonMessage;
    public Drawable negativeButtonIcon;
    public Button neutralButton;
    public CharSequence neutralButtonText;
    public Message neutralButtonMessage;
    public Drawable neutralButtonIcon;
    public Drawable icon;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public ListAdapter listAdapter;
    public final Context context;
    public final int alertDialogLayout;
    public final int listLayout;
    public final int buttonPanelLayout;
    public final int buttonPanelSideLayout;
    /**
     * -1 means no list item layout has been chosen; unlike the other layouts it is not read from
     * the theme.
     */
    public int listItemLayout = -1;
    public final boolean showTitle;
    public final int iconSize;
    public final ClickHandler buttonHandler = new ClickHandler(0, this);


    public AlertDialogController(Context context, DialogHost dialog, Window window) {
        super();
        checkedItem = 0;
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        handler = new MessageHandler(dialog);
        // Attributes come from the theme's alertDialogStyle with no AttributeSet and no default
        // style resource. A missing resource id falls back to 0, so a 0 layout means the theme
        // supplied none.
        TypedArray typedArray = context.obtainStyledAttributes(null, Styleables.ALERT_DIALOG,
                R.attr.alertDialogStyle, 0);
        alertDialogLayout = typedArray.getResourceId(0, 0);
        typedArray.getResourceId(2, 0);
        listLayout = typedArray.getResourceId(4, 0);
        typedArray.getResourceId(5, 0);
        buttonPanelLayout = typedArray.getResourceId(7, 0);
        buttonPanelSideLayout = typedArray.getResourceId(3, 0);
        // The title shows unless the theme sets this flag to false.
        showTitle = typedArray.getBoolean(6, true);
        iconSize = typedArray.getDimensionPixelSize(1, 0);
        // The TypedArray must be recycled after its last read; nothing is read from it after this
        // point.
        typedArray.recycle();
        dialog.getDelegate().requestWindowFeature(1);
    }

    /**
     * Makes each indicator VISIBLE (0) only while the content can still scroll that way, and
     * otherwise INVISIBLE (4), which keeps its layout space. For a list at its very top with more
     * below, the top indicator is hidden and the bottom one shown. A null indicator is skipped,
     * but content must not be null.
     */
    public static void updateScrollIndicators(View content, View topIndicator, View bottomIndicator) {
        int visible = 0;
        if (topIndicator != null) {
            int visibility;
            if (content.canScrollVertically(-1)) {
                visibility = 0;
            } else {
                visibility = 4;
            }
            topIndicator.setVisibility(visibility);
        }
        if (bottomIndicator != null) {
            int visibility;
            if (content.canScrollVertically(1)) {
                visibility = visible;
            } else {
                visibility = 4;
            }
            bottomIndicator.setVisibility(visibility);
        }
    }

    /**
     * Uses the custom panel when one is given, and first detaches the default panel from its
     * parent so the two never appear together. Either panel may be a ViewStub, which is inflated
     * and replaced by its inflated ViewGroup. A non-stub panel must already be a ViewGroup or the
     * cast throws. With both panels null the result is null.
     */
    public static ViewGroup inflateIfStub(View customPanel, View defaultPanel) {
        ViewGroup viewGroup;
        if (customPanel == null) {
            if (defaultPanel instanceof ViewStub) {
                viewGroup = (ViewGroup) ((ViewStub) defaultPanel).inflate();
            } else {
                viewGroup = (ViewGroup) defaultPanel;
            }
        } else {
            if (defaultPanel != null) {
                ViewParent viewParent = defaultPanel.getParent();
                if ((viewParent instanceof ViewGroup)) {
                    ((ViewGroup) viewParent).removeView(defaultPanel);
                }
            }
            if ((customPanel instanceof ViewStub)) {
                viewGroup = (ViewGroup) ((ViewStub) customPanel).inflate();
            } else {
                viewGroup = (ViewGroup) customPanel;
            }
        }
        return viewGroup;
    }

    /**
     * Ids follow DialogInterface: -1 positive, -2 negative, -3 neutral. The Message carries the
     * button id as what and the listener as obj, and a null listener stores a null Message.
     * Setting a button also drops any icon it had. Any other id throws IllegalArgumentException.
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        Message message;
        if (listener != null) {
            message = handler.obtainMessage(whichButton, listener);
        } else {
            message = null;
        }
        switch (whichButton) {
            default:
                throw new IllegalArgumentException("Button does not exist");
            case -1:
                positiveButtonText = text;
                positiveButtonMessage = message;
                positiveButtonIcon = null;
                break;
            case -2:
                negativeButtonText = text;
                negativeButtonMessage = message;
                negativeButtonIcon = null;
                break;
            case -3:
                neutralButtonText = text;
                neutralButtonMessage = message;
                neutralButtonIcon = null;
                break;
        }
    }
}
