package com.dorrobex.ui.style.drawable.paint;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Paints a linear gradient from the top of its bounds to the bottom.
 */
public class GradientShape extends Drawable {

    private final int[] colors;

    private final float[] positions;

    private final Paint paint = new Paint();

    public GradientShape(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
    }

    @Override
    public void draw(Canvas canvas) {
        // The shader is rebuilt on every draw so it always spans the current bounds. CLAMP repeats
        // the end colors past the ends, and null positions spread the colors evenly.
        Rect b = getBounds();
        paint.setShader(new LinearGradient(b.left, b.top, b.left, b.bottom, colors, positions, Shader.TileMode.CLAMP));
        canvas.drawRect(b, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the colors or the alpha can let what is behind show through.
        return PixelFormat.TRANSLUCENT;
    }
}
