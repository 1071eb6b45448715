package app.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.leanback.widget.SearchBar;
import androidx.preference.Preference;

import app.browser.AboutFragment;

import com.belvetia.firedown.App;
import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.phone.fragments.AboutFragmentPhone;
import com.belvetia.firedown.tv.TVActivity;

import menu.MenuItemEntry;
import navigation.NavigationItemView;
import navigation.NavigationMenuView;
import sheet.SheetDialog;

/**
 * One listener type serving several targets. kind picks the cast applied to target, so a kind
 * paired with the wrong target type throws ClassCastException on click.
 */
public final class ClickDispatcher implements View.OnClickListener {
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
    		    t.collapseActionView();
    		}    break;
    		
    		case 2:{
    		    final SearchBar t = (SearchBar) this.target;
	            if (t.isRecognizing()) {
	                t.stopRecognition();
	            } else {
	                t.startRecognition();
	            }
    		}    break;
    		case 3:
    			((Preference) this.target).performClick();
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
    		    // The item is marked checked only when performItemAction returns false.
    		    if (!t3.menuBuilder.performItemAction(item, t3.presenter, 0)) {
    		        item.setChecked(true);
    		    }
    			break;
            case 7:
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", ((PhoneActivity)this.target).getPackageName(), null));
                // If no activity can show the app details screen, the click silently does nothing.
                try {
                    ((PhoneActivity)this.target).startActivity(i);
                } catch(ActivityNotFoundException e) {
                    int state = PhoneActivity.DEFAULT_STATE;
                }
                break;
            case 8:
                try {
                    String tag = App.TAG;
                    Uri uri;
                    if (Build.MANUFACTURER.equals("Amazon")) {
                        uri = Uri.parse("amzn://apps/android?s=" + ((AboutFragmentPhone)this.target).linkType);
                    } else {
                        uri = Uri.parse("market://search?q=" + ((AboutFragmentPhone)this.target).linkType);
                    }
                    ((AboutFragmentPhone)this.target).X(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException anfe) {
                    // If no activity handles the store scheme, the same search opens as a web URL.
                    Uri uri = Uri.parse("https://play.google.com/store/search?q=" + ((AboutFragmentPhone)this.target).linkType);
                    ((AboutFragmentPhone)this.target).X(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
    		case 9:
                Intent i2 = new Intent();
                i2.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i2.setData(Uri.fromParts("package", ((TVActivity)this.target).getPackageName(), null));
                try {
                    ((TVActivity)this.target).startActivity(i2);
                } catch(ActivityNotFoundException e) {
                    int state = TVActivity.DEFAULT_STATE;
                }
                break;
            // Reached for kind 10 and for any kind not listed above.
            default :
                try {
                    String tag = App.TAG;
                    Uri uri;
                    if (Build.MANUFACTURER.equals("Amazon")) {
                        uri = Uri.parse("amzn://apps/android?s=" + ((AboutFragment)this.target).linkType);
                    } else {
                        uri = Uri.parse("market://search?q=" + ((AboutFragment)this.target).linkType);
                    }
                    ((AboutFragment)this.target).X(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException anfe) {
                    Uri uri = Uri.parse("https://play.google.com/store/search?q=" + ((AboutFragment)this.target).linkType);
                    ((AboutFragment)this.target).X(new Intent(Intent.ACTION_VIEW, uri));
                }
    		
    	}
	}

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ClickDispatcher(AboutFragmentPhone target) {
        this( 8, target);
    }
    
    public ClickDispatcher(AboutFragment target) {
        this( 10, target);
    }
}
