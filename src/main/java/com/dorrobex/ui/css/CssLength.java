package com.dorrobex.ui.css;

/**
 * A length: a number of pixels, or a percentage of the box it is resolved against.
 */
public class CssLength {

    public final float value;

    /**
     * When true, value is a percentage: 50 means half of the box.
     */
    public final boolean percent;

    public CssLength(float value, boolean percent) {
        this.value = value;
        this.percent = percent;
    }

    /**
     * "10px", "10", "50%", or a position keyword (left and top 0%, center 50%, right and bottom
     * 100%); null for anything else.
     */
    public static CssLength parse(String token) {
        // Keywords match only in lower case; "Left" is not one and gives null.
        switch (token) {
            case "left":
            case "top":
                return new CssLength(0, true);
            case "center":
                return new CssLength(50, true);
            case "right":
            case "bottom":
                return new CssLength(100, true);
            default:
                break;
        }
        boolean percent = token.endsWith("%");
        // "10px" and "10" give 10 pixels and "50%" gives 50 percent; "10em" fails to parse and
        // gives null.
        String number = percent ? token.substring(0, token.length() - 1)
                : token.endsWith("px") ? token.substring(0, token.length() - 2) : token;
        try {
            return new CssLength(Float.parseFloat(number), percent);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 50% of a box of 200 is 100; a pixel length ignores the box.
     */
    public float resolve(float box) {
        return percent ? box * value / 100f : value;
    }
}
