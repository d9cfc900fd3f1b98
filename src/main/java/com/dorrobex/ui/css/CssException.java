package com.dorrobex.ui.css;

/**
 * A CSS value that does not parse.
 */
public class CssException extends Exception {

    /**
     * Checked, so every caller of a parse has to decide what bad input leads to.
     */
    public CssException(String message) {
        super(message);
    }
}
