package com.ixdetor.ile.controller;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base for loaders that fetch over HTTP. Subclasses supply loadInBackground.
 */
public abstract class HttpLoader<T> extends AsyncTaskLoader<T> {

    public HttpLoader(Context context) {
        super(context);
        forceLoad();
    }
}
