package app.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import app.browser.AboutFragment;

import com.belvetia.firedown.App;
import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.phone.fragments.AboutFragmentPhone;
import com.belvetia.firedown.tv.TVActivity;

/**
 * One listener type serving several targets. kind picks the cast applied to target, so a kind
 * paired with the wrong target type throws ClassCastException on click.
 * These are the app's kinds: 7 and 9 open the app's details settings (phone, TV), 8 and 10 search
 * the app store from About (phone, TV). The library listeners R8 had merged in (kinds 0-6) are
 * app.task.LibraryClickListener.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;
    public int kind;

	// Dispatches the click by kind; the type of target depends on kind.
	@Override
	public final void onClick( View v ) {
		switch(this.kind) {
            case 7:
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", ((PhoneActivity)this.target).getPackageName(), null));
                // If no activity can show the app details screen, the click silently does nothing.
                try {
                    ((PhoneActivity)this.target).startActivity(i);
                } catch(ActivityNotFoundException e) {
                }
                break;
            case 8:
                try {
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
                }
                break;
            // Reached for kind 10 and for any kind not listed above.
            default :
                try {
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
