package com.norvalia.bannerslider.adapters;

import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

// The slides of a Slider: how many, and which image each one shows.
public abstract class SliderAdapter {
    public abstract int getItemCount();

    /**
     * Call holder.bindImageSlide here to load the image for this position.
     */
    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
