/*
 * Lists the file-type filters in a RecyclerView built from two resource arrays and highlights the
 * row for the current mime sort. It passes itself to the adapter as the ItemMoveListener. When a
 * row holder reports a tap through onItemMoved, the highlight moves to that row and the row
 * position is posted through the shared ResultViewModel. onCreate sets viewModel and is written
 * after onCreateView, but the Fragment lifecycle runs it first.
 */
package app.ui.dialog;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import model.DownloadAction;
import app.breadcrumbs.ItemMoveListener;
import app.media.SortSettings;
import app.media.SortSettingsHolder;
import app.viewmodel2.ResultViewModel;
import ui.SortTypeAdapter;

public class PopularSortTypeDialog extends TvBaseDialogFragment implements View.OnClickListener, ItemMoveListener {

    public SortTypeAdapter typeAdapter;

    public ResultViewModel viewModel;

    @Override
    public final @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_popular_sort_type, container , false);
        View mCollapseButton = view.findViewById(R.id.collapse_button);
        mCollapseButton.setOnClickListener(this);
        mCollapseButton.requestFocus();

        RecyclerView mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        // Icon ids come from a TypedArray. An entry with no resource falls back to ic_draft_24,
        // and the array is recycled once the ids have been copied into resImg.
        final TypedArray imgs = getResources().obtainTypedArray(R.array.popular_options_icon);
        final String[] resText = getResources().getStringArray(R.array.popular_options_type);
        final int[] resImg = new int[imgs.length()];
        for (int i = 0; i < resImg.length; i++) {
            resImg[i] = imgs.getResourceId(i, R.drawable.ic_draft_24);
        }
        imgs.recycle();
        typeAdapter = new SortTypeAdapter(
                resText, resImg, this, 2);

        LinearLayoutManager linearLayoutManager  =  new LinearLayoutManager(tvActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(typeAdapter);

        // Mime strings map to adapter rows as follows: all 0, apk 1, video 2, audio 3, documents
        // 4, torrent 5, zip 6. An unknown string selects row 0, as all does.
        SortSettings settings = SortSettingsHolder.settings;
        int index;
        String sort = settings.getMimeSort();
        switch (sort){
            case "all":
                index = 0;
                break;
            case "torrent":
                index = 5;
                break;
            case "video":
                index = 2;
                break;
            case "apk":
                index = 1;
                break;
            case "documents":
                index = 4;
                break;
            case "audio":
                index = 3;
                break;
            case "zip":
                index = 6;
                break;
            default:
                index = 0;
                break;
        }
        // Each case passes its own index, so this switch works as setSelectedIndex(index) for all
        // seven values the mapping above can produce.
        switch (index){
            case 6:
                typeAdapter.setSelectedIndex(6);
                break;
            case 5:
                typeAdapter.setSelectedIndex(5);
                break;
            case 4:
                typeAdapter.setSelectedIndex(4);
                break;
            case 3:
                typeAdapter.setSelectedIndex(3);
                break;
            case 2:
                typeAdapter.setSelectedIndex(2);
                break;
            case 1:
                typeAdapter.setSelectedIndex(1);
                break;
            case 0:
                typeAdapter.setSelectedIndex(0);
                break;
        }
        return view;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(tvActivity).get(ResultViewModel.class);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if(id == R.id.collapse_button) {
            dismissFragment();
        }else{
            viewModel.setItem(new DownloadAction(id, id));
        }
    }

    @Override
    public final void onItemSwapped(int from, int to) {

    }

    /**
     * When SortTypeViewHolder calls this, from is the row's adapter position and to is the clicked
     * view's id. The highlight moves to that row before the pair is posted, so tapping the video
     * row sends DownloadAction(2, id of button_sort_group_type).
     */
    @Override
    public final void onItemMoved(int from, int to) {
        typeAdapter.setSelectedIndex(from);
        viewModel.setItem(new DownloadAction(from, to));
    }

}
