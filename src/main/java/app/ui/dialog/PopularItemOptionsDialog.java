/*
 * Shows the current popular-list filters (sort order, time range, file type and explicit setting)
 * as four clickable rows plus a collapse button, and turns each click into an action on the shared
 * result ViewModel. onCreate must run before onCreateView, because the view code reads
 * sortSettings, and the Fragment lifecycle calls them in that order. The labels are worked out
 * once, when the view is built, from SortSettingsHolder.settings. They show the settings at that
 * moment, and nothing in this class refreshes them later. Clicking a row posts that row's view id
 * and leaves the dialog open; only the collapse button dismisses it.
 */
package app.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.ViewModelProvider;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.TextViewDrawableSize;

import model.DownloadAction;
import androidx.core.content.res.ResourcesCompat;
import app.media.SortSettings;
import app.media.SortSettingsHolder;
import app.viewmodel2.ResultViewModel;

public class PopularItemOptionsDialog extends TvBaseDialogFragment implements View.OnClickListener {

    public ResultViewModel viewModel;

    public SortSettings sortSettings;

    public TextViewDrawableSize sortView;

    public TextViewDrawableSize timeView;

    public TextViewDrawableSize typeView;

    public TextViewDrawableSize adultView;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a reference to the object the holder points to now, so the reads below see that
        // object's state when the view is built.
        sortSettings  = SortSettingsHolder.settings;
        // Scoping the provider to tvActivity gives this dialog the same ResultViewModel instance
        // as every other user of that owner, so the actions posted here are visible to them.
        viewModel = new ViewModelProvider(tvActivity).get(ResultViewModel.class);
    }

    @Override
    public final @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular_item_options, container , false);
        View mCollapseButton = view.findViewById(R.id.collapse_button);
        mCollapseButton.setOnClickListener(this);
        // Gives the collapse button the first focus, so key navigation starts from it.
        mCollapseButton.requestFocus();
        timeView = (TextViewDrawableSize)view.findViewById(R.id.item_popular_options_time);
        typeView = (TextViewDrawableSize)view.findViewById(R.id.item_popular_options_type);
        sortView = (TextViewDrawableSize)view.findViewById(R.id.item_popular_options_sort);
        adultView = (TextViewDrawableSize)view.findViewById(R.id.item_popular_options_adult);

        View timeHolder = view.findViewById(R.id.item_popular_options_time_holder);
        View typeHolder = view.findViewById(R.id.item_popular_options_type_holder);
        View sortHolder = view.findViewById(R.id.item_popular_options_sort_holder);
        View adultHolder = view.findViewById(R.id.item_popular_options_adult_holder);
        // The holder rows receive clicks, not the inner text views, so onClick sees the holder
        // ids.
        adultHolder.setOnClickListener(this);
        timeHolder.setOnClickListener(this);
        typeHolder.setOnClickListener(this);
        sortHolder.setOnClickListener(this);
        int resSort;
        // The stored sort code defaults to 3, which is shown as views. Codes 0, 1, 3 and 4 have
        // their own labels; 2 or any other value falls to the date label, so a stored 2 displays
        // sort_by_date.
        int sort = sortSettings.mPreferences.getInt("com.belvetia.firedown.preferences.sort.type", 3);
        switch (sort){
            case 0:
                resSort =  R.string.sort_by_date;
                break;
            case 1:
                resSort =  R.string.sort_by_size;
                break;
            case 3:
                resSort =  R.string.sort_by_views;
                break;
            case 4:
                resSort =  R.string.sort_by_likes;
                break;
            default:
                resSort = R.string.sort_by_date;
                break;
        }
        sortView.setText(resSort);
        int resTime;
        // An unrecognised time string shows the all-time label, the same as "all".
        String sortTime = this.sortSettings.getTimeSort();
        switch (sortTime){
            case "year":
                resTime = R.string.sort_by_year;
                break;
            case "week":
                resTime = R.string.sort_by_week;
                break;
            case "month":
                resTime = R.string.sort_by_month;
                break;
            case "all":
                resTime = R.string.sort_by_alltime;
                break;
            default:
                resTime = R.string.sort_by_alltime;
                break;
        }
        timeView.setText(resTime);
        int resType;
        int iconType;
        // Each file type sets both a label and a left icon; an unknown value uses the all-types
        // pair, as "all" does.
        String sortMime = sortSettings.getMimeSort();
        switch (sortMime){
            case "torrent":
                resType = R.string.sort_by_type_torrent;
                iconType = R.drawable.ic_magnet_24;
                break;
            case "all":
                resType = R.string.sort_by_type_all;
                iconType = R.drawable.ic_filter_list_24;
                break;
            case "video":
                resType = R.string.sort_by_type_video;
                iconType = R.drawable.ic_movie_24;
                break;
            case "apk":
                resType = R.string.sort_by_type_apk;
                iconType = R.drawable.ic_baseline_android_24;
                break;
            case "audio":
                resType = R.string.sort_by_type_audio;
                iconType = R.drawable.ic_baseline_audiotrack_24;
                break;
            case "documents":
                resType = R.string.sort_by_type_docs;
                iconType = R.drawable.ic_description_24;
                break;
            case "zip":
                resType = R.string.sort_by_type_zip;
                iconType = R.drawable.ic_folder_zip_24;
                break;
            default:
                resType = R.string.sort_by_type_all;
                iconType = R.drawable.ic_filter_list_24;
                break;
        }
        typeView.setText(resType);
        typeView.setDrawableLeft(iconType);


        int resAdult;
        // The explicit setting picks the label and one color shared by text and icon: "adult" uses
        // adult_selector, and any other value uses white with the no-adult label.
        String explicitSort = this.sortSettings.getExplicitSort();
        if(explicitSort.equals("adult")){
            resAdult = R.string.sort_by_adult;
            int color = getResources().getColor(R.color.adult_selector);
            adultView.setText(resAdult);
            adultView.setTextColor(color);
            Drawable mIcon = ResourcesCompat.getDrawable(getResources(),  R.drawable.ic_weekend_24, null);
            // If the icon cannot be loaded, the label and color are already applied, so the view
            // is returned without a left drawable.
            if(mIcon == null)
                return view;
            DrawableCompat.setTint(mIcon, color);
            // The tinted icon is set at its intrinsic size as the only compound drawable, which
            // replaces any drawables the layout gave this view.
            adultView.setCompoundDrawablesWithIntrinsicBounds(mIcon, null, null, null);
        }else{
            resAdult = R.string.sort_by_no_adult;
            int color = getResources().getColor(R.color.white);
            adultView.setText(resAdult);
            adultView.setTextColor(color);
            Drawable mIcon = ResourcesCompat.getDrawable(getResources(),  R.drawable.ic_weekend_24, null);
            if(mIcon == null)
                return view;
            DrawableCompat.setTint(mIcon, color);
            adultView.setCompoundDrawablesWithIntrinsicBounds(mIcon, null, null, null);
        }
        return view;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Any click except collapse sends a DownloadAction with the clicked holder's id in both
        // fields, and the dialog stays open afterwards.
        if(id == R.id.collapse_button) {
            dismissFragment();
        }else{
            viewModel.setItem(new DownloadAction(id, id));
        }
    }

}
