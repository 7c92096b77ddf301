/*
 * Base class that keeps the Context given at construction and hands it to subclasses.
 */
package com.garlalin.androidsdk.db.base;

import android.content.Context;

public abstract class ContextHolder {
    private Context mContext;

    public ContextHolder(Context contx) {
        mContext = contx;
    }

    public final Context getContext() {
        return mContext;
    }

}
