/*
 * Switches one list area between four states: the list, a loading view, an empty view and an error
 * view, all inflated from recycler_lcee_layout. The constructor finds the views, gives the list a
 * vertical LinearLayoutManager and starts in the loading state. The host fills the empty and error
 * views through the setters, reads the RecyclerView to attach an adapter, and registers an
 * ItemInsertListener. The error button's tap reaches that listener with the button id. One Handler
 * holds the delayed empty-state post, and each show method and the detach step clear it.
 */
package com.belvetia.firedown.phone.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import app.breadcrumbs.ItemInsertListener;

import com.belvetia.firedown.pro.R;

/**
 * Wraps a list with loading, empty and error views. Each show method makes one of list, loading or
 * error visible and hides the others; showEmpty (at once, or showLoadingDelayed after 250 ms) shows
 * the empty view with the text and image set for it.
 */
public class LCEERecyclerView extends ConstraintLayout
        implements View.OnClickListener {


    /**
     * Bound to the Looper of the thread that builds the view; clearing it removes only posts made
     * through this handler.
     */
    private final Handler handler = new Handler();

    private final RecyclerView recyclerView;

    private final ConstraintLayout emptyView;

    private final LinearLayout loadingView;

    private final ConstraintLayout errorView;

    private final TextView errorText;

    private final TextView emptyText;

    private final ImageView emptyImage;

    public final ImageView errorImage;

    public final Resources resources;

    /**
     * Null until setCallback is called, and cleared again on detach.
     */
    private ItemInsertListener callback;

    private final View errorButton;

    public LCEERecyclerView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        resources = context.getResources();

        // With attachToRoot true, the layout becomes this view's children and inflate returns this
        // view, so root is this.
        View root = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.recycler_lcee_layout, this, true);
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.empty_view);
        loadingView = root.findViewById(R.id.loading_view);
        errorView = root.findViewById(R.id.error_view);
        emptyText = emptyView.findViewById(R.id.empty_text);
        errorText = errorView.findViewById(R.id.error_text);
        emptyImage = emptyView.findViewById(R.id.empty_image);
        errorImage = errorView.findViewById(R.id.error_image);
        // Shows the overscroll effect even when the content fits on screen.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        errorButton = errorView.findViewById(R.id.error_button);
        errorButton.setOnClickListener(this);
        // The list stays hidden until the owner calls showContent.
        showLoading();

    }

    public void setErrorImageViewAlpha(float alpha) {
        errorImage.setAlpha(alpha);
    }

    /**
     * An id of 0 sets a null drawable, which clears the image.
     */
    public void setEmptyImage(@DrawableRes int id, int contrast) {
        Drawable icon = null;
        if(id != 0){
            icon = ResourcesCompat.getDrawable(resources, id, null);
        }
        emptyImage.setImageDrawable(icon);
    }

    public void setEmptyImageViewAlpha(float alpha) {
        emptyImage.setAlpha(alpha);
    }


    public void setEmptyText(@StringRes int id) {
        emptyText.setText(id);
    }

    /**
     * The colour is resolved with no theme.
     */
    public void setEmptyTextColor(@ColorRes int id) {
        int color = ResourcesCompat.getColor(resources, id, null);
        emptyText.setTextColor(color);
    }

    public void setErrorText(@StringRes int id) {
        errorText.setText(id);
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }

    public void setErrorTextColor(@ColorRes int id) {
        int color = ResourcesCompat.getColor(resources, id, null);
        errorText.setTextColor(color);
    }


    /**
     * Takes a View visibility constant such as VISIBLE or GONE, not a resource id.
     */
    public void setErrorButtonVisibility(int id) {
        errorButton.setVisibility(id);
    }


    /**
     * Calls showEmpty, which clears the handler queue itself before changing views.
     */
    private final Runnable loadingRunnable = () -> showEmpty();

    public View getEmptyView() {
        return emptyView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Shows the empty view (with the text and image set for it) after 250 ms, unless another state
     * is requested before, so a list that is about to fill does not flash it. Every show method
     * cancels the pending post.
     */
    public void showLoadingDelayed() {
        // Clearing first means repeated calls restart the 250 ms wait instead of queueing several
        // posts.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(loadingRunnable, 250);
    }

    public void showContent() {
        handler.removeCallbacksAndMessages(null);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void showError() {
        handler.removeCallbacksAndMessages(null);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the list's visibility as it was: after showContent the list stays visible, and after
     * showLoading or showError it stays hidden.
     */
    public void showEmpty() {
        handler.removeCallbacksAndMessages(null);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void showLoading() {
        handler.removeCallbacksAndMessages(null);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the error button reaches the callback; with no callback set, the tap is ignored.
        if(viewId == R.id.error_button && callback != null){
            callback.onItemInserted(viewId);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        errorButton.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the callback and pending posts are gone; the error button listener is
        // set again on attach. A reattached view ignores retry taps until the callback is set
        // again.
        callback = null;
        errorButton.setOnClickListener(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces any earlier listener; passing null stops retry callbacks.
     */
    public void setCallback(ItemInsertListener callback) {
        this.callback = callback;
    }

}
