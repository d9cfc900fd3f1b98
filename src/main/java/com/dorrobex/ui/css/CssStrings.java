package com.dorrobex.ui.css;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for splitting and reading CSS strings.
 */
public class CssStrings {

    /**
     * Lengths in their order; a token that is no length, such as auto, stands as null.
     */
    public static class LengthList extends ArrayList<CssLength> {
        /**
         * Typed, so callers get a CssLength[] instead of an Object[]; null entries are kept.
         */
        @Override
        public CssLength[] toArray() {
            return toArray(new CssLength[0]);
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * The tokens between white space; what stands in parentheses, as in url(...), rgb(...) or a
     * gradient, stays whole.
     */
    public static String[] split(String value) {
        return splitOutside(value.trim(), ' ');
    }

    /**
     * Splits at the separator (or at any white space for ' ') where it stands outside
     * parentheses, dropping empty parts.
     */
    static String[] splitOutside(String value, char separator) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        int depth = 0;
        for (char c : value.toCharArray()) {
            // For ' ', tabs and newlines split as well.
            boolean split = separator == ' ' ? Character.isWhitespace(c) : c == separator;
            if (split && depth == 0) {
                // Empty parts are dropped: "a   b" gives two parts, and leading or trailing
                // separators give none.
                if (part.toString().trim().length() > 0) {
                    parts.add(part.toString().trim());
                }
                part.setLength(0);
                continue;
            }
            // depth above 0 means inside parentheses: "url(a b.png) no-repeat" splits into "url(a
            // b.png)" and "no-repeat". The parentheses stay in the part.
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            part.append(c);
        }
        if (part.toString().trim().length() > 0) {
            parts.add(part.toString().trim());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * One entry per token, null where a token is no length, so indexes match: "10px auto" gives
     * 10px and null.
     */
    public static LengthList parseLengths(String value) {
        LengthList lengths = new LengthList();
        for (String token : split(value)) {
            lengths.add(CssLength.parse(token));
        }
        return lengths;
    }
}
