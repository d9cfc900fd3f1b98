package com.dorrobex.ui.style.drawable.paint;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.dorrobex.ui.css.CssLength;

/**
 * A view's CSS background: the colour over the bounds, then the image or gradient at its position
 * and size, tiled on the axes that repeat.
 */
public class BackgroundDrawable extends Drawable {

    /**
     * 0 until set: fully transparent, so nothing shows under the image.
     */
    private int color;

    private Drawable drawable;

    private Shader.TileMode repeatX;

    private Shader.TileMode repeatY;

    private CssLength positionX;

    private CssLength positionY;

    private CssLength width;

    private CssLength height;

    /**
     * Each setter invalidates, so the view the drawable is attached to draws again.
     */
    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidateSelf();
    }

    /**
     * A null axis is not tiled.
     */
    public void setRepeat(Shader.TileMode x, Shader.TileMode y) {
        this.repeatX = x;
        this.repeatY = y;
        invalidateSelf();
    }

    /**
     * A null side is at 0. A percentage places that point of the image at that point of the box.
     */
    public void setPosition(CssLength x, CssLength y) {
        this.positionX = x;
        this.positionY = y;
        invalidateSelf();
    }

    /**
     * A null side is auto: the image's own, kept in proportion to the other side when that is
     * given; the box's for a drawable without a size of its own, such as a gradient.
     */
    public void setSize(CssLength width, CssLength height) {
        this.width = width;
        this.height = height;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // drawColor covers the canvas's current clip and is painted before the clip to the bounds
        // below.
        canvas.drawColor(color);
        if (drawable == null) {
            return;
        }
        // -1 for a drawable without a size of its own, such as a gradient.
        int ownW = drawable.getIntrinsicWidth();
        int ownH = drawable.getIntrinsicHeight();
        float w = width != null ? width.resolve(b.width()) : ownW;
        float h = height != null ? height.resolve(b.height()) : ownH;
        // The auto side keeps the image's proportion: an image of 100x50 given a height of 20 is
        // 40 wide.
        if (width == null && height != null && ownH > 0) {
            w = ownW * h / ownH;
        } else if (height == null && width != null && ownW > 0) {
            h = ownH * w / ownW;
        }
        // A side that is still 0 or below, such as an auto side with no size of its own, takes the
        // box's.
        w = w > 0 ? w : b.width();
        h = h > 0 ? h : b.height();
        // A percentage applies to the free space: with a box of 200, an image of 50 and 50%, x is
        // 75, so the centres meet.
        float x = b.left + (positionX == null ? 0 : positionX.resolve(b.width() - w));
        float y = b.top + (positionY == null ? 0 : positionY.resolve(b.height() - h));
        if (repeatX != null) {
            // Steps back whole tiles until the first tile starts at or before the left edge: with
            // x 75 and w 50, x becomes -25, and tiles fall at -25, 25, 75, 125 and 175.
            x -= (float) Math.ceil((x - b.left) / w) * w;
        }
        if (repeatY != null) {
            y -= (float) Math.ceil((y - b.top) / h) * h;
        }
        canvas.save();
        // Keeps the tiles past the edges, and an image larger than the box, within the bounds.
        canvas.clipRect(b);
        for (float tx = x; tx < b.right; tx += w) {
            for (float ty = y; ty < b.bottom; ty += h) {
                drawable.setBounds(Math.round(tx), Math.round(ty), Math.round(tx + w), Math.round(ty + h));
                drawable.draw(canvas);
                // Without a repeat on an axis, only the first tile along it is drawn.
                if (repeatY == null) {
                    break;
                }
            }
            if (repeatX == null) {
                break;
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Translucent, since the colour can have alpha and the image need not cover the box.
        return PixelFormat.TRANSLUCENT;
    }
}
