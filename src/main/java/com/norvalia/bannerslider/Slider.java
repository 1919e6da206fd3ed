/*
 * Stacks a horizontal RecyclerView pager and a row of dots inside a FrameLayout. setAdapter wraps
 * a SliderAdapter in a RecyclerView adapter that creates full-size, center-cropped ImageViews and
 * hands each bind to the SliderAdapter. The selected index changes through setAdapter, through
 * setSelectedSlide and at the end of each scroll, and each change redraws all the dots from the
 * current item count and style. The image loading service is static, so one init serves every
 * Slider.
 */
package com.norvalia.bannerslider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Banner slider: one image per page, swiped horizontally, with a row of indicator dots at the
 * bottom. Slider.init must be given the image loading service before any slide is bound.
 */
public class Slider extends FrameLayout {

    /**
     * Static, so the service set by init is shared by all sliders, and ImageSlideViewHolder reads
     * it from here.
     */
    private static ImageLoadingService imageLoadingService;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicator;
    // 0 circle, 1 square, 2 rounded square, 3 dash
    private int indicatorStyle;
    private int selected;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // The snap helper settles each fling on one page, so once scrolling stops a single slide
        // normally fills the view.
        new PagerSnapHelper().attachToRecyclerView(pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = dp(8);
        addView(indicator, lp);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The dot moves only when scrolling is idle and some slide is fully visible;
                // otherwise the old selection stays.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION) {
                    selected = position;
                    updateIndicator();
                }
            }
        });
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
        updateIndicator();
    }

    public void setAdapter(final SliderAdapter sliderAdapter) {
        // Views are built in code rather than inflated, and each bind is handed to the
        // SliderAdapter together with the holder.
        pager.setAdapter(new RecyclerView.Adapter<ImageSlideViewHolder>() {
            @Override
            public ImageSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new ImageSlideViewHolder(image);
            }

            @Override
            public void onBindViewHolder(ImageSlideViewHolder holder, int position) {
                sliderAdapter.onBindImageSlide(position, holder);
            }

            @Override
            public int getItemCount() {
                return sliderAdapter.getItemCount();
            }
        });
        // A new adapter starts with the first dot selected.
        selected = 0;
        updateIndicator();
    }

    public void setSelectedSlide(int position) {
        selected = position;
        // scrollToPosition jumps without animation; a position outside 0 to count-1 leaves no dot
        // highlighted.
        pager.scrollToPosition(position);
        updateIndicator();
    }

    private void updateIndicator() {
        // All dots are removed and rebuilt on every change, so count, selection and style stay in
        // step; with no adapter the row stays empty.
        indicator.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            // Opaque white marks the selected slide, and half-transparent white marks the rest.
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x88FFFFFF);
            // Style 0 draws an oval; styles 1, 2 and 3 draw rectangles, with 2 dp corners for
            // style 2.
            dot.setShape(indicatorStyle == 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            if (indicatorStyle == 2) {
                dot.setCornerRadius(dp(2));
            }
            ImageView view = new ImageView(getContext());
            view.setImageDrawable(dot);
            // Style 3 dashes are 16 by 3 dp, every other style is 8 by 8 dp, and each dot has 3 dp
            // on each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(indicatorStyle == 3 ? 16 : 8), dp(indicatorStyle == 3 ? 3 : 8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(view, lp);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding; at density 2.75, 8 dp becomes 22 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
