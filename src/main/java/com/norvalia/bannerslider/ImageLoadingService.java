package com.norvalia.bannerslider;

import android.widget.ImageView;

// Loads slide images for the Slider (set once with Slider.init).
public interface ImageLoadingService {
    /**
     * placeHolder and errorDrawable are drawable resource ids, passed as given.
     */
    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
