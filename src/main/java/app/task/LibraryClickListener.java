package app.task;

import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.leanback.widget.SearchBar;
import androidx.preference.Preference;

import menu.MenuItemEntry;
import navigation.NavigationItemView;
import navigation.NavigationMenuView;
import sheet.SheetDialog;

/**
 * One listener type serving several targets. kind picks the cast applied to target, so a kind
 * paired with the wrong target type throws ClassCastException on click.
 * Library code R8 merged into app.task.ClickDispatcher: 0 appcompat AlertController buttons,
 * 1 Toolbar collapse, 2 leanback SearchBar speech, 3 Preference, 4 material sheet dialog outside
 * touch, 5 MaterialDatePicker input-mode toggle, 6 NavigationMenuPresenter item. Left out of the
 * build: it needs those libraries' private members. The app's kinds (7-10: app settings and
 * store search from About) stay in ClickDispatcher.
 */
public final class LibraryClickListener implements View.OnClickListener {
    public final Object target;
    public int kind;

	// Dispatches the click by kind; the type of target depends on kind.
	@Override
	public final void onClick( View v ) {
		switch(this.kind) {
    		case 0:{
    		    Message m = null;
    		    final AlertDialogController t = (AlertDialogController) this.target;
    		    if (v == t.positiveButton && t.positiveButtonMessage != null) {
    		        // Message.obtain copies the stored message, so the original stays available
    		        // for later clicks.
    		        m = Message.obtain(t.positiveButtonMessage);
    		    } else if (v == t.negativeButton && t.negativeButtonMessage != null) {
    		        m = Message.obtain(t.negativeButtonMessage);
    		    } else if (v == t.neutralButton && t.neutralButtonMessage != null) {
    		        m = Message.obtain(t.neutralButtonMessage);
    		    }
    		    // At most one button message is sent per click. A click on any other view still
    		    // sends the message below.
    		    if (m != null) m.sendToTarget();

    		    // Then hand the dialog to the handler with message code 1
    		    t.handler.obtainMessage(1, t.dialog).sendToTarget();
    		}    break;
    		
    		case 1:{
    		    final Toolbar t = (Toolbar) this.target;
    		    // Collapses only when there is an expanded item; otherwise the click does nothing.
    		    MenuItemEntry expandedItem = t.b0!=null?t.b0.n:null;
   	            if(expandedItem != null) expandedItem.collapseActionView();
    		}    break;
    		
    		case 2:{
    		    final SearchBar t = (SearchBar) this.target;
	            if (t.H) {
	                t.b();
	            } else {
	                t.a();
	            }
    		}    break;
    		case 3:
    			((Preference) this.target).f(v);
    			break;
    		case 4:
    			final SheetDialog t = (SheetDialog) this.target;
    			if (t.cancelable && t.isShowing()) {
    	            // The theme attribute is read on the first outside touch and then cached. It
    	            // defaults to true when the theme does not set it.
    	            if (!t.touchOutsideResolved) {
    	                TypedArray a = t.getContext().obtainStyledAttributes(
    	                        new int[]{android.R.attr.windowCloseOnTouchOutside});
    	                t.cancelOnTouchOutside = a.getBoolean(0, true);
    	                // TypedArray must be recycled once its value has been read.
    	                a.recycle();
    	                t.touchOutsideResolved = true;
    	            }
    	            if (t.cancelOnTouchOutside) {
    	                t.cancel();
    	            }
    	        }
    			break;
    		case 5:
    			final com.google.android.material.datepicker.l_2 t2 = (com.google.android.material.datepicker.l_2) this.target;
    			int inputMode = t2.l0;
    	        // Toggles between input modes 1 and 2; any other mode is left unchanged.
    	        if (inputMode == 2) {
    	        	t2.a0(1);
    	        } else if (inputMode == 1) {
    	        	t2.a0(2);
    	        }
    			break;
    		case 6:
    			final NavigationMenuView t3 = (NavigationMenuView) this.target;
    			MenuItemEntry item = ((NavigationItemView) v).getItemData();
    		    // The item is marked checked only when performItemAction returns true.
    		    if (t3.menuBuilder.performItemAction(item, t3.presenter, 0)) {
    		        item.setChecked(true);
    		    }
    			break;
    	}
	}

    public LibraryClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
