/*
 * Parses CSS colour and linear-gradient text into Android colour ints and a GradientSpec. A bad
 * colour is reported as a CssException and a bad gradient as null. parseGradient splits the stops
 * with CssStrings and reuses parseColor and CssLength for each stop.
 */
package com.dorrobex.ui.css;

import android.graphics.Color;

import com.dorrobex.ui.css.gradient.GradientSpec;

public class CssValues {

    /**
     * True exactly when parseColor accepts the text.
     */
    public static boolean isColor(String str) {
        try {
            parseColor(str);
            return true;
        } catch (CssException e) {
            return false;
        }
    }

    /**
     * #rgb, #rrggbb, rgb(r, g, b), rgba(r, g, b, a) with a from 0 to 1, transparent, and the colour
     * names that Android knows.
     */
    public static int parseColor(String str) throws CssException {
        String s = str.trim().toLowerCase();
        // NumberFormatException is an IllegalArgumentException, so bad digits in rgb(...) land in
        // the same catch as a colour name that Color.parseColor does not know.
        try {
            if (s.matches("#[0-9a-f]{3}")) {
                // Each hex digit times 17 is that digit doubled: #f80 gives 255, 136, 0, the same
                // as #ff8800.
                return Color.rgb(Integer.parseInt(s.substring(1, 2), 16) * 17,
                        Integer.parseInt(s.substring(2, 3), 16) * 17, Integer.parseInt(s.substring(3, 4), 16) * 17);
            }
            if (s.matches("#[0-9a-f]{6}")) {
                return 0xFF000000 | Integer.parseInt(s.substring(1), 16);
            }
            if (s.matches("rgba?\\(.*\\)")) {
                String[] parts = s.substring(s.indexOf('(') + 1, s.length() - 1).split(",");
                if (parts.length == (s.startsWith("rgba") ? 4 : 3)) {
                    // An alpha of 0.5 rounds to 128; a part count that does not fit rgb or rgba
                    // skips straight to the throw.
                    int alpha = parts.length == 4 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                    return Color.argb(channel(alpha), channel(Integer.parseInt(parts[0].trim())),
                            channel(Integer.parseInt(parts[1].trim())), channel(Integer.parseInt(parts[2].trim())));
                }
            } else if (s.equals("transparent")) {
                return Color.TRANSPARENT;
            } else if (s.matches("[a-z]+")) {
                return Color.parseColor(s);
            }
        } catch (IllegalArgumentException e) {
            // falls through to the error below
        }
        throw new CssException("not a colour: " + str);
    }

    /**
     * Throws CssException itself, which the catch in parseColor does not take, so it passes out of
     * parseColor as it is.
     */
    private static int channel(int value) throws CssException {
        if (value < 0 || value > 255) {
            throw new CssException("colour channel out of range: " + value);
        }
        return value;
    }

    /**
     * linear-gradient(stop, stop, ...), each stop a colour with an optional percentage, painted
     * from top to bottom; a stop without a percentage is spaced by its index. Null for anything
     * else, a direction among them.
     */
    public static GradientSpec parseGradient(String str) {
        String s = str.trim();
        if (!s.startsWith("linear-gradient(") || !s.endsWith(")")) {
            return null;
        }
        // Splits only at commas outside parentheses, so rgb(1, 2, 3) stays one stop.
        String[] stops = CssStrings.splitOutside(s.substring("linear-gradient(".length(), s.length() - 1), ',');
        if (stops.length < 2) {
            return null;
        }
        int[] colors = new int[stops.length];
        float[] positions = new float[stops.length];
        for (int i = 0; i < stops.length; i++) {
            String[] parts = CssStrings.split(stops[i]);
            try {
                colors[i] = parseColor(parts[0]);
            } catch (CssException e) {
                return null;
            }
            // Default spacing puts three stops at 0, 0.5 and 1. A given 25% replaces that with
            // 0.25, while a px length or a direction such as to bottom makes the whole gradient
            // null.
            positions[i] = (float) i / (stops.length - 1);
            if (parts.length > 1) {
                CssLength at = CssLength.parse(parts[1]);
                if (at == null || !at.percent) {
                    return null;
                }
                positions[i] = at.value / 100f;
            }
        }
        return new GradientSpec(colors, positions);
    }
}
