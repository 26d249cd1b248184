/*
 * Spinner with only the Context constructor, so it can be created in code but not inflated from
 * layout XML.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.widget.Spinner;

public class SpinnerView extends Spinner {
    private Context context;

    public SpinnerView(Context context) {
        super(context);
        this.context = context;
    }
}
