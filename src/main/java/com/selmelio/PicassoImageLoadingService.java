package com.selmelio;

import android.content.Context;
import android.widget.ImageView;

import com.norvalia.bannerslider.ImageLoadingService;
import com.squareup.picasso.Picasso;

// Loads the banner slides of the home screens with Picasso.
public class PicassoImageLoadingService implements ImageLoadingService {
    // Picasso keeps its own application context, so the screen's Context is not held.
    public PicassoImageLoadingService(Context context) {
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        // placeHolder shows until the image arrives, and errorDrawable shows if loading fails.
        // Both must be non-zero resource ids, because Picasso rejects a zero id.
        Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }
}
