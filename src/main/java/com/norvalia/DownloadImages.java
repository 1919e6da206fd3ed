package com.norvalia;

import android.os.Environment;

// Storage check for the downloaded images (profile picture, operator logos).
public class DownloadImages {

    /** True when external storage is mounted and writable. */
    public boolean checkExternalStorage() {
        // MEDIA_MOUNTED means mounted read-write. Read-only storage reports a different state, so
        // this returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
