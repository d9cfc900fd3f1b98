/*
 * Receives the drawable that UiContext builds once an image has decoded.
 */
package com.dorrobex.ui.image;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawable(Drawable drawable);
}
