/*
 * Turns integer download state codes into string resource ids, finds the NavController attached to
 * a view or to PhoneActivity's content frame, and flattens a response header map into one text
 * block stored under "headers". All members are static and share no state; both NavController
 * lookups go through getNavController and differ only in how they find the starting view and which
 * exception they throw.
 */
package app.log;

import android.os.Build;
import android.view.View;

import androidx.lifecycle.n0_2;

import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.pro.R;

import androidx.navigation.NavController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * The app's static helpers: the download error text for a state code, the NavController of a view
 * or of PhoneActivity's content frame, and the ffmpeg header string. Library code R8 had merged in
 * with them is app.log.LibraryUtils.
 */
public abstract class AppUtils {

    /**
     * Maps HTTP status codes (400 to 503) and the app's own small codes (1 to 28) to a message
     * resource, so 28 gives error_no_space_left and 17 gives error_opening_file.
     */
    public static int errorMessageRes(int errorCode) {

        // Any code without a case, for example 0 or 999, keeps this default and gets the HTTP 400
        // message.
        int errorMessage = R.string.error_http_400;

        switch (errorCode) {
            case 400:
                errorMessage = R.string.error_http_400;
                break;
            case 403:
                errorMessage = R.string.error_http_403;
                break;
            case 404:
                errorMessage = R.string.error_http_404;
                break;
            case 401:
                errorMessage = R.string.error_http_401;
                break;
            case 408:
                errorMessage = R.string.error_http_408;
                break;
            case 500:
                errorMessage = R.string.error_http_500;
                break;
            case 502:
                errorMessage = R.string.error_http_502;
                break;
            case 503:
                errorMessage = R.string.error_http_503;
                break;
            case 1:
                errorMessage = R.string.error_io_exception;
                break;
            case 2:
                errorMessage = R.string.error_malformed_url;
                break;
            case 13:
                errorMessage = R.string.error_external_storage;
                break;
            case 9:
                errorMessage = R.string.error_external_storage;
                break;
            case 4:
            case 28:
                errorMessage = R.string.error_no_space_left;
                break;
            case 8:
                errorMessage = R.string.error_check_internet_connection;
                break;
            case 5:
                errorMessage = R.string.error_magnet_fetching;
                break;
            case 6:
                errorMessage = R.string.error_too_many_attempts;
                break;
            case 7:
                errorMessage = R.string.error_no_video_found;
                break;
            case 16:
                errorMessage = R.string.error_no_video_available;
                break;
            case 17:
                errorMessage = R.string.error_opening_file;
                break;
            case 15:
                errorMessage = R.string.error_needs_login;
                break;
        }

        return errorMessage;

    }

    /**
     * Same lookup as getNavController, but a view with no controller raises IllegalStateException
     * instead of returning null.
     */
    public static final NavController requireNavController( View view) {
        NavController navController = getNavController(view);
        if (navController != null) {
            return navController;
        } else {
            throw new IllegalStateException("View " + view + " does not have a NavController set");
        }
    }

    public static final NavController findNavController(PhoneActivity activity) {
        View view;
        int viewId = R.id.content_frame;
        // From API 28 the platform-backed requireViewById throws when content_frame is absent;
        // older releases use findViewById and throw IllegalArgumentException with the same text,
        // so callers see a missing frame as an exception on every release.
        if (Build.VERSION.SDK_INT >= 28) {
            view = androidx.core.app.ActivityCompat.requireViewById(activity, viewId);
        } else {
            View requireViewByIdCompat = activity.findViewById(viewId);
            if (requireViewByIdCompat == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }

            view = requireViewByIdCompat;
        }

        NavController navController = getNavController(view);
        if (navController != null) {
            return navController;
        } else {
            throw new IllegalStateException("Activity " + activity + " does not have a NavController set on " + viewId);
        }
    }

    /**
     * Builds a lazy Kotlin sequence seeded with the view and advanced by the w function, maps each
     * element through the x function, drops nulls and returns the first remaining element, or null
     * when the sequence runs out. Because the sequence is lazy, it stops at the first non-null
     * result.
     */
    public static NavController getNavController( View view) {
        Sequence parents = SequencesKt.generateSequence(view, n0_2.w);
        n0_2 controllerOf = n0_2.x;
        Sequence controllers = SequencesKt.map(parents, controllerOf);

        Sequence nonNullControllers = SequencesKt.filterNotNull(controllers);
        Iterator iterator = nonNullControllers.iterator();

        return (NavController) (!iterator.hasNext() ? null : iterator.next());
    }

    /**
     * A null map leaves data without a "headers" entry. Otherwise lines are written in the map's
     * key iteration order and joined with CRLF. For example, {A=1, B=x\ny} becomes "A: 1\r\nB:
     * xy\r\n". A null key gives an empty name, and a null value gives an empty value.
     */
    public static void putHeaders(HashMap data, Map responseHeaders) {
        if (responseHeaders != null) {
            java.lang.StringBuilder headers = new java.lang.StringBuilder();
            Iterator headerList = responseHeaders.keySet().iterator();

            while(headerList.hasNext()) {
                String key = (String) headerList.next();
                if (headers.length() > 0) {
                    headers.append("\r\n");
                }

                String value = (String) responseHeaders.get(key);
                if (value != null) {
                    // Removing embedded CR and LF keeps each header on one line, so one value
                    // cannot split into extra lines.
                    value = value.replace("\n", "").replace("\r", "");
                }

                java.lang.StringBuilder line = headers.append(key != null ? key : "");
                line = line.append(": ");
                value = value != null ? value : "";
                line.append(value);
            }

            // The trailing CRLF is always added, so an empty map still stores "\r\n".
            headers.append("\r\n");
            data.put("headers", headers.toString());
        }
    }

}
