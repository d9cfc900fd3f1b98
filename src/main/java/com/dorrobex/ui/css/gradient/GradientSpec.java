package com.dorrobex.ui.css.gradient;

/**
 * A linear gradient's colours and their positions, from 0 to 1.
 */
public class GradientSpec {

    public final int[] colors;

    /**
     * The same length as colors. Both arrays are kept as given.
     */
    public final float[] positions;

    public GradientSpec(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
    }
}
