/*
 * A composite view that keeps one of four children in sight: a BlockFocusRecyclerView list, an
 * empty view, a loading view and an error view with a retry button, all inflated from
 * recycler_lcee_layout. Every state method first removes all pending posts on the shared handler,
 * so the delayed switch from showLoadingDelayed cannot overwrite a state chosen later. Pressing
 * the error button reports its id to the ItemInsertListener.
 */
package com.belvetia.firedown.tv.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import com.belvetia.firedown.pro.R;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.breadcrumbs.ItemInsertListener;

import app.ui.dialog.ViewRunnable;

public class LCEERecyclerView extends ConstraintLayout implements View.OnClickListener {

    public static final int DEFAULT_STATE = 0;

    /**
     * Taken from the constructing context and used for every drawable, color and dimension lookup
     * in the setters.
     */
    public final Resources resources;

    public final BlockFocusRecyclerView recyclerView;

    public final ConstraintLayout emptyView, errorView;

    public final LinearLayout loadingView;

    public final TextView emptyText, errorText;

    public final AppCompatButton errorButton;

    public final ImageView emptyImage, errorImage;

    /**
     * Receives the error button's id on a click; while null, clicks are ignored.
     */
    public ItemInsertListener callback;

    /**
     * Holds the last setHasData value; nothing in this class reads it.
     */
    public boolean hasData;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    public final Handler handler = new Handler();

    /**
     * The single runnable that showLoadingDelayed posts and showEmpty runs at once.
     */
    public final ViewRunnable showLoadingRunnable = new ViewRunnable(0, this);

    public LCEERecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view and the
        // lookups below search it.
        View rootView = layoutInflater.inflate(com.belvetia.firedown.pro.R.layout.recycler_lcee_layout, this, true);
        recyclerView = rootView.findViewById(com.belvetia.firedown.pro.R.id.recycler_view);
        emptyView = rootView.findViewById(com.belvetia.firedown.pro.R.id.empty_view);
        emptyText = emptyView.findViewById(com.belvetia.firedown.pro.R.id.empty_text);
        emptyImage = emptyView.findViewById(com.belvetia.firedown.pro.R.id.empty_image);
        loadingView = rootView.findViewById(com.belvetia.firedown.pro.R.id.loading_view);
        errorView = rootView.findViewById(com.belvetia.firedown.pro.R.id.error_view);
        // Vertical, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        errorText = errorView.findViewById(com.belvetia.firedown.pro.R.id.error_text);
        errorImage = errorView.findViewById(com.belvetia.firedown.pro.R.id.error_image);
        errorButton = errorView.findViewById(com.belvetia.firedown.pro.R.id.error_button);
        // Set here and again on every attach, because detaching clears it.
        errorButton.setOnClickListener(this);
        // With change animations off, a row updated through notifyItemChanged is rebound in place
        // without the cross-fade; other animator types are left as they are.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    public void setCallback(ItemInsertListener callback) {
        this.callback = callback;
    }

    public void setEmptyImageViewAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        emptyImage.setAlpha(alpha);
    }

    public void setErrorImageViewAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        errorImage.setAlpha(alpha);
    }

    public void setEmptyText(@StringRes int stringResource){
        emptyText.setText(stringResource);
    }

    public void setEmptyImageView(@DrawableRes int drawableResource){
        emptyImage.setImageResource(drawableResource);
    }

    /**
     * A tint resource of 0 keeps the drawable's own colors; a drawable that fails to load clears
     * the image.
     */
    public void setEmptyImage(@DrawableRes int drawableResource, @ColorRes int drawableTintResource){
        Drawable drawable = ResourcesCompat.getDrawable(resources, drawableResource, null);
        if(drawable != null && drawableTintResource != 0){
            DrawableCompat.setTint(drawable, ResourcesCompat.getColor(resources, drawableTintResource, null));
        }
        emptyImage.setImageDrawable(drawable);
    }

    /**
     * Sizes the empty image from two dimension resources.
     */
    public void setEmptyImageViewDimensions(@DimenRes int heightResource, @DimenRes int widthResource) {
        setImageViewDimensions(emptyImage, heightResource, widthResource);
    }

    /**
     * Same as setEmptyImage, for the error view's image.
     */
    public void setErrorImage(@DrawableRes int drawableResource, @ColorRes int drawableTintResource) {
        Drawable drawable = ResourcesCompat.getDrawable(resources, drawableResource, null);
        if (drawable != null && drawableTintResource != 0) {
            DrawableCompat.setTint(drawable, ResourcesCompat.getColor(resources, drawableTintResource, null));
        }
        errorImage.setImageDrawable(drawable);
    }

    public void setErrorImageViewDimensions(@DimenRes int heightResource, @DimenRes int widthResource) {
        setImageViewDimensions(errorImage, heightResource, widthResource);
    }

    /**
     * Overwrites the image's current layout params and sets them back so it is laid out again;
     * getDimensionPixelSize rounds each size to whole pixels. The image must already have layout
     * params, which it gets from being inflated into its parent.
     */
    private void setImageViewDimensions(ImageView imageView, int heightResource, int widthResource) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = resources.getDimensionPixelSize(heightResource);
        params.width = resources.getDimensionPixelSize(widthResource);
        imageView.setLayoutParams(params);
    }

    /**
     * Whether the list holds rows. Only a list with rows takes D-pad focus, so focus never lands
     * on an empty list.
     */
    public void setHasData(boolean hasData) {
        this.hasData = hasData;
        recyclerView.setFocusable(hasData);
    }

    public void setEmptyTextColor(@ColorRes int color) {
        int textColor = ResourcesCompat.getColor(resources, color, null);
        emptyText.setTextColor(textColor);
    }

    public void setErrorText(@StringRes int stringResource){
        errorText.setText(stringResource);
    }

    public void setErrorTextColor(@ColorRes int color) {
        int textColor = ResourcesCompat.getColor(resources, color, null);
        errorText.setTextColor(textColor);
    }

    public void setErrorButtonText(@StringRes int stringResource){
        errorButton.setText(stringResource);
    }

    public BlockFocusRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ConstraintLayout getEmptyView() {
        return emptyView;
    }

    public void setErrorButtonVisibility(int visibility){
        errorButton.setVisibility(visibility);
    }

    /**
     * Makes only the list visible and cancels a pending delayed switch; focus is not moved.
     */
    public void showContent(){
        handler.removeCallbacksAndMessages(null);
        recyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    /**
     * When another state method runs within the 250 ms, the post is removed and the runnable never
     * runs; calling this again restarts the 250 ms.
     */
    public void showLoadingDelayed(){
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(showLoadingRunnable, 250);
    }

    /**
     * Shows the rows (showContent under the name the list screens use).
     */
    public void showList(){
        showContent();
    }

    /**
     * Shows the empty view at once and hides the others.
     */
    public void showEmpty(){
        handler.removeCallbacksAndMessages(null);
        showLoadingRunnable.run();
    }

    /**
     * The retry button takes focus so a D-pad user can press it straight away.
     */
    public void showError(){
        handler.removeCallbacksAndMessages(null);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        errorButton.requestFocus();
    }

    /**
     * Focus is requested on the loading view, which takes it off the views just hidden when that
     * view is focusable.
     */
    public void showLoading(){
        handler.removeCallbacksAndMessages(null);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        loadingView.requestFocus();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        errorButton.setOnClickListener(this);
    }

    /**
     * Clears the callback, the click listener and pending posts, so a late delayed-loading switch
     * never runs on a detached view. The click listener is set again on attach.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback is not restored on attach, so setCallback must be called again after the
        // view is re-attached.
        callback = null;
        errorButton.setOnClickListener(null);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        // Only the error button is handled; its id goes to callback.onItemInserted, and the click
        // is dropped while no callback is set.
        int id = view.getId();
        switch (id) {
            case com.belvetia.firedown.pro.R.id.error_button:
                if(callback != null){
                    callback.onItemInserted(id);
                }
                break;
        }
    }
}
