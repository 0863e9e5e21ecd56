package com.ixdetor.ile.controller;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base for loaders that fetch over HTTP. Subclasses supply loadInBackground.
 */
public abstract class HttpLoader<T> extends AsyncTaskLoader<T> {

    public HttpLoader(Context context) {
        super(context);
        // Marked changed here, loaded once started: a load begun here could run before a
        // subclass's constructor has set its fields.
        onContentChanged();
    }

    @Override
    protected void onStartLoading() {
        if (takeContentChanged()) {
            forceLoad();
        }
    }
}
