/*
 * Holds one slide's ImageView; binding passes the URL and the placeholder and error drawables to
 * the service set by Slider.init.
 */
package com.norvalia.bannerslider.viewholder;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.bannerslider.Slider;

// One slide: an ImageView filled through the Slider's image loading service.
public class ImageSlideViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        // If Slider.init has not set a service, the lookup returns null and this call throws.
        Slider.getImageLoadingService().loadImage(url, placeHolder, errorDrawable, imageView);
    }
}
