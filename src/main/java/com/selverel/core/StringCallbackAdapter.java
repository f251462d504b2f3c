package com.selverel.core;

/**
 * Routes every message to the owner's postResult.
 */
class StringCallbackAdapter implements StringCallback {
    final ImagePicker owner;

    StringCallbackAdapter(ImagePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String message) {
        this.owner.postResult(message);
    }
}
