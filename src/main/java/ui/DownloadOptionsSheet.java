/*
 * Bottom sheet fragment that keeps its PhoneActivity between A and F, sizes and expands its sheet
 * in M, and starts downloads by sending a start intent to the RunnableManager service.
 * startDownload packs every download parameter into intent extras, then asks the activity for
 * notification permission and plays its download animation. Both M and startDownload read
 * activity, so they must run while the fragment is attached.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.PhoneActivity;

import sheet.BaseBottomSheetFragment;

public class DownloadOptionsSheet extends BaseBottomSheetFragment {

    public PhoneActivity activity;

    public View contentView;

    // Releases the content view.
    @Override
    public final void D() {
        P = true;
        // Clearing contentView keeps the sheet from holding a view after D; M skips resizing while
        // it is null.
        contentView = null;
    }

    // Sizes the bottom sheet to the screen and expands it.
    @Override
    public final void M() {
        super.M();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // On a 1080 by 2340 portrait screen the smaller side is 1080, giving a max width of 1026
        // and a peek height of 1638.
        int screenLarger = Math.min(width, height);

        if(contentView != null) {
            BottomSheetBehavior bottomSheetBehavior =
                    BottomSheetBehavior.from((View) contentView.getParent());
            // Width follows the smaller screen side, so the sheet also fits in landscape; peek
            // height follows the full height.
            bottomSheetBehavior.setMaxWidth((int) (screenLarger * 0.95));
            bottomSheetBehavior.setPeekHeight((int) (height * 0.7));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void A(Context context) {
        super.A(context);
        // The check admits any Activity but the cast needs a PhoneActivity, so the host must be
        // one or attaching throws ClassCastException.
        if(context instanceof Activity){
            activity = (PhoneActivity) context;
        }
    }

    @Override
    public void F() {
        super.F();
        activity = null;
    }

    public final void startDownload(int downloadType,
                              String url,
                              String origin,
                              String referer,
                              String headers,
                              String  name,
                              String  mime,
                              String  img,
                              boolean mapper,
                                 int mapVideo,
                                 int mapAudio) {
        // Each parameter travels as an extra under its own key, with mapper as a boolean and
        // mapVideo and mapAudio under download_map_video and download_map_audio.
        Intent intent = new Intent(activity, RunnableManager.class);
        intent.setAction("com.mom.firedown.download.start");
        intent.putExtra("download_type", downloadType);
        intent.putExtra("download_url", url);
        intent.putExtra("download_mime", mime);
        intent.putExtra("download_name", name);
        intent.putExtra("download_origin", origin);
        intent.putExtra("download_referer", referer);
        intent.putExtra("download_headers", headers);
        intent.putExtra("download_mapper", mapper);
        intent.putExtra("download_img", img);
        intent.putExtra("download_map_audio", mapAudio);
        intent.putExtra("download_map_video", mapVideo);
        activity.startService(intent);
        activity.requestNotificationPermission();
        activity.animateDownloadImage();
    }

}
