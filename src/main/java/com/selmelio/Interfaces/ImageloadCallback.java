package com.selmelio.Interfaces;

import android.graphics.Bitmap;

/**
 * Callback invoked with a loaded bitmap.
 */
public interface ImageloadCallback {
    /**
     * Receives the bitmap once loading has finished.
     */
    void run(Bitmap bm);

}
