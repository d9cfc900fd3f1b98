package com.dorrobex.ui.css.background;

import android.view.View;

import com.dorrobex.ui.css.CssLength;
import com.dorrobex.ui.css.CssValues;
import com.dorrobex.ui.style.drawable.paint.BackgroundDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The view's background drawable, and the parts of the background shorthand.
 */
public class BackgroundValues {

    /**
     * The view's one BackgroundDrawable; with create, one is made and set as its background when
     * it has none.
     */
    public static BackgroundDrawable getDrawable(View view, boolean create) {
        // Only a BackgroundDrawable is reused.
        if (view.getBackground() instanceof BackgroundDrawable) {
            return (BackgroundDrawable) view.getBackground();
        }
        if (!create) {
            return null;
        }
        BackgroundDrawable drawable = new BackgroundDrawable();
        // Any other background the view had is replaced.
        view.setBackground(drawable);
        return drawable;
    }

    public static boolean isGradient(String str) {
        // Only linear gradients count.
        return str != null && str.trim().startsWith("linear-gradient(");
    }

    /**
     * url(a.png), url('a.png') or url("a.png") give a.png; other forms null.
     */
    public static String extractUrl(String str) {
        if (str == null) {
            return null;
        }
        String s = str.trim();
        if (!s.startsWith("url(") || !s.endsWith(")")) {
            return null;
        }
        s = s.substring(4, s.length() - 1).trim();
        // Quotes are removed only when the same quote stands at both ends; "'a.png" stays as it
        // is.
        if (s.length() > 1 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(s.length() - 1) == s.charAt(0)) {
            s = s.substring(1, s.length() - 1);
        }
        // url() and url('') give null.
        return s.isEmpty() ? null : s;
    }

    /**
     * The first token that parses as a colour; "transparent" counts.
     */
    public static String findColor(String[] tokens) {
        for (String token : tokens) {
            if (CssValues.isColor(token)) {
                return token;
            }
        }
        return null;
    }

    public static String findImage(String[] tokens) {
        for (String token : tokens) {
            String url = extractUrl(token);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    public static String findRepeat(String[] tokens) {
        for (String token : tokens) {
            // Matches only these exact, lower-case words.
            if (token.equals("repeat") || token.equals("repeat-x") || token.equals("repeat-y") || token.equals("no-repeat")) {
                return token;
            }
        }
        return null;
    }

    /**
     * The first two tokens that are lengths or position keywords, as x and y; y is null when only
     * one is given. Null when there is none.
     */
    public static CssLength[] findPosition(String[] tokens) {
        List<CssLength> found = new ArrayList<>();
        for (String token : tokens) {
            CssLength length = CssLength.parse(token);
            // Plain numbers and keywords count as well: "no-repeat center 20%" gives 50% and 20%,
            // and "left" alone gives 0% and null.
            if (length != null && found.size() < 2) {
                found.add(length);
            }
        }
        if (found.isEmpty()) {
            return null;
        }
        return new CssLength[]{found.get(0), found.size() > 1 ? found.get(1) : null};
    }
}
