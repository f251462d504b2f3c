/*
 * Runnable that has its ImagePicker owner download the given Uri into the cache under one fixed
 * file name, so each run reuses that name.
 */
package com.selverel.core;

import android.net.Uri;

class ImageFileSaveTask implements Runnable {
    final ImagePicker owner;
    final Uri fileUri;

    ImageFileSaveTask(ImagePicker owner, Uri fileUri) {
        this.owner = owner;
        this.fileUri = fileUri;
    }

    @Override
    public void run() {
        this.owner.downloadToCache("image_file_name.jpg", this.fileUri);
    }
}
