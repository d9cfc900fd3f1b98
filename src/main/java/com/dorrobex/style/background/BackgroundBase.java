package com.dorrobex.style.background;

import android.view.View;

import com.dorrobex.ui.CssStyle;
import com.dorrobex.ui.UiContext;

/**
 * A style that applies CSS properties to a view within a UiContext.
 */
abstract class BackgroundBase {

    private final UiContext uiContext;

    BackgroundBase(UiContext uiContext) {
        this.uiContext = uiContext;
    }

    protected UiContext getUiContext() {
        return uiContext;
    }

    /**
     * Whether a view is invalidated after a change, so that it draws again.
     */
    protected boolean shouldRefresh() {
        // Always true here; a subclass may override it.
        return true;
    }

    /**
     * Applies the properties this style knows and returns the others.
     */
    public abstract CssStyle apply(View v, CssStyle css);
}
