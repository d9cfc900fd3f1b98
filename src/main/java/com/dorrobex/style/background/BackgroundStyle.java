/*
 * Maps the background keys of a CSS style onto one BackgroundDrawable per view, fetched through
 * BackgroundValues.getDrawable(v, true), and returns a new style holding the keys it did not
 * handle. Keys run in the order css.keys() gives them, and each handler writes color, drawable,
 * repeat, position or size onto that same drawable. Colors and gradients are set at once, while
 * images are set later, when the UI context's image loader calls back with a drawable.
 */
package com.dorrobex.style.background;

import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.CssStyle;
import com.dorrobex.ui.UiContext;
import com.dorrobex.ui.css.CssException;
import com.dorrobex.ui.css.CssLength;
import com.dorrobex.ui.css.CssStrings;
import com.dorrobex.ui.css.CssValues;
import com.dorrobex.ui.css.background.BackgroundValues;
import com.dorrobex.ui.css.gradient.GradientSpec;
import com.dorrobex.ui.image.DrawableCallback;
import com.dorrobex.ui.style.drawable.paint.BackgroundDrawable;
import com.dorrobex.ui.style.drawable.paint.GradientShape;
import com.evdavex.image.loader.ImageOptions;

import java.util.Collection;

class BackgroundStyle extends BackgroundBase {

    public BackgroundStyle(UiContext app) {
        super(app);
    }

    private void applyPosition(View v, CssLength x, CssLength y) {
        getHelper(v).setPosition(x, y);
    }

    /**
     * If CssValues.parseGradient returns null the drawable is left as it was. Otherwise it is
     * replaced by a GradientShape built from the gradient's colors and stop positions.
     */
    private void applyGradient(View v, String str) {
        GradientSpec gradient = CssValues.parseGradient(str);
        if (null != gradient) {
            getHelper(v).setDrawable(new GradientShape(gradient.colors, gradient.positions));
        }
    }

    /**
     * background
     * backgroundColor
     * backgroundImage
     * backgroundRepeat
     * backgroundPosition
     * backgroundSize
     */
    private CssStyle applyBackground(View v, CssStyle css) {
        // Collects the keys not consumed here so the caller can pass them on; a style with only
        // background keys yields an empty style.
        CssStyle unhandled = css.newStyle();

        Collection<String> keys = css.keys();
        for (String k : keys) {
            switch (k) {
                case "background": {
                    applyBackgroundShorthand(v, css);
                    break;
                }
                case "backgroundColor": {
                    applyBackgroundColor(v, css);
                    break;
                }
                case "backgroundImage": {
                    applyBackgroundImage(v, css);
                    break;
                }
                case "backgroundRepeat": {
                    applyRepeatStyle(v, css);
                    break;
                }
                case "backgroundPosition": {
                    applyPositionStyle(v, css);
                    break;
                }
                case "backgroundSize": {
                    applySizeStyle(v, css);
                    break;
                }
                default:
                    unhandled.put(k, css.getValue(k));
                    break;
            }
        }

        return unhandled;
    }

    /**
     * A null value sets color 0 without parsing. A value that fails to parse throws CssException
     * before setColor runs, so the old color stays and nothing is invalidated.
     */
    private void applyColor(View v, String value) {
        try {
            int color = 0;
            if (null != value) {
                color = CssValues.parseColor(value);
            }

            getHelper(v).setColor(color);
            // 刷新样式
            if (shouldRefresh()) {
                // Redraws only when shouldRefresh() allows it; otherwise the new color shows on
                // the next draw.
                v.invalidate();
            }
        } catch (CssException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every handler goes through this lookup, so all of them act on the one drawable
     * BackgroundValues keeps for the view.
     */
    private static BackgroundDrawable getHelper(View v) {
        return BackgroundValues.getDrawable(v, true);
    }

    private void applyBackgroundShorthand(View v, CssStyle css) {
        String str = css.getString("background");
        if (CssStrings.isEmpty(str)) {
            return;
        }

        String[] tokens = CssStrings.split(str);
        // A lone token that is a color or a gradient takes the short path. For example, "#fff"
        // only sets the color, and no image, repeat or position is looked at.
        if (1 == tokens.length) {
            String one = tokens[0];
            if (isColorValue(one)) {
                applyColor(v, one);
                return;
            } else if (BackgroundValues.isGradient(one)) {
                applyGradient(v, one);
                return;
            }
        }

        // 有颜色的话，要先设背景色
        String color = BackgroundValues.findColor(tokens);
        // Runs even when findColor finds no color, in which case applyColor gets null and sets
        // color 0 before the image is applied.
        applyColor(v, color);

        String imageUrl = BackgroundValues.findImage(tokens);
        String wgtPath = css.getBasePath();
        // The image is loaded only when the style has a base path and the resolver maps the url to
        // a path. Unlike backgroundImage, the shorthand's url is resolved against that base path.
        if (null != wgtPath && null != imageUrl) {
            String realPath = getUiContext().getPathResolver().resolve(wgtPath, imageUrl);
            if (null != realPath) {
                applyImageUrl(v, realPath);
            }
        }

        String repeat = BackgroundValues.findRepeat(tokens);
        if (null != repeat) {
            applyRepeat(v, repeat);
        }

        // parse position
        CssLength[] ls = BackgroundValues.findPosition(tokens);
        if (null != ls) {
            applyPosition(v, ls[0], ls[1]);
        }
    }

    /**
     * Only "repeat", "repeat-x" and "repeat-y" reach setRepeat, and the axis not named stays null,
     * so "repeat-x" gives (REPEAT, null). "no-repeat" and any other value return early and leave
     * the drawable's repeat untouched.
     */
    private void applyRepeat(View v, String repeat) {
        Shader.TileMode x = null;
        Shader.TileMode y = null;
        switch (repeat) {
            case "repeat":
                x = Shader.TileMode.REPEAT;
                y = Shader.TileMode.REPEAT;
                break;
            case "repeat-x":
                x = Shader.TileMode.REPEAT;
                break;
            case "repeat-y":
                y = Shader.TileMode.REPEAT;
                break;
            case "no-repeat":
                return;
            default:
                return;
        }

        getHelper(v).setRepeat(x, y);
    }

    private boolean isColorValue(String str) {
        return CssValues.isColor(str);
    }

    private void applyBackgroundColor(View v, CssStyle css) {
        String str = css.getString("backgroundColor");
        applyColor(v, str);
    }

    /**
     * Loads with WRAP_CONTENT on both sides and caching off, then swaps the view's drawable when
     * the callback arrives; the callback holds the view until then.
     */
    private void applyImageUrl(final View v, String url) {
        ImageOptions op = ImageOptions.create(url);
        op.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        op.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        op.cacheable = false;

        getUiContext().getImageLoader().load(op, new DrawableCallback() {
            @Override
            public void onDrawable(Drawable drawable) {
                getHelper(v).setDrawable(drawable);
            }
        });
    }

    /**
     * A gradient is drawn directly. Otherwise extractUrl's result is loaded as it is, without base
     * path resolution, and a null result changes nothing.
     */
    private void applyBackgroundImage(final View v, CssStyle css) {
        String str = css.getString("backgroundImage");

        // gradient
        if (BackgroundValues.isGradient(str)) {
            applyGradient(v, str);
            return;
        }

        str = BackgroundValues.extractUrl(str);
        if (null == str) {
            return;
        }

        applyImageUrl(v, str);
    }

    private void applyRepeatStyle(View v, CssStyle css) {
        String str = css.getString("backgroundRepeat");
        if (null == str) {
            return;
        }

        applyRepeat(v, str);
    }

    /**
     * A single length sets x and passes null for y, for example "10px" gives (10px, null). A value
     * with no lengths in it changes nothing.
     */
    private void applyPositionStyle(View v, CssStyle css) {
        String str = css.getString("backgroundPosition");
        if (null == str) {
            return;
        }

        CssLength[] ls = CssStrings.parseLengths(str).toArray();
        if (ls.length > 0) {
            applyPosition(v, ls[0], ls.length > 1 ? ls[1] : null);
        }
    }

    /**
     * One length sets the width only. Two or more lengths use the first two. None changes nothing.
     */
    private void applySizeStyle(View v, CssStyle css) {
        BackgroundDrawable h = getHelper(v);
        String str = css.getString("backgroundSize");
        if (null != str) {
            CssLength[] ls = CssStrings.parseLengths(str).toArray();
            if (1 == ls.length) {
                h.setSize(ls[0], null);
            } else if (ls.length > 1) {
                h.setSize(ls[0], ls[1]);
            }
        }
    }

    @Override
    public CssStyle apply(View v, CssStyle css) {
        return applyBackground(v, css);
    }
}
