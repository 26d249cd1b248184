/*
 * Bare View subclass; only the Context constructor, nothing else added.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.view.View;

public class loaddingView extends View {
    public loaddingView(Context context) {
        super(context);
    }
}
