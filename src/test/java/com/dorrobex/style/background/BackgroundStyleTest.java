/*
 * Checks that BackgroundStyle turns CSS background properties into what a View paints, by laying
 * the view out at a fixed size, drawing it into a bitmap and reading single pixels, with
 * Robolectric's native graphics so the drawing is real. Before each test a 4x4 solid blue PNG is
 * written to img/dot.png under the app's www folder, and base holds that folder's path, which
 * css() gives every CssStyle so relative urls find the image. Other tests call the colour, token,
 * length, url and gradient parsers and the UiContext path resolver directly.
 */
package com.dorrobex.style.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.dorrobex.ui.CssStyle;
import com.dorrobex.ui.UiContext;
import com.dorrobex.ui.css.CssException;
import com.dorrobex.ui.css.CssLength;
import com.dorrobex.ui.css.CssStrings;
import com.dorrobex.ui.css.CssValues;
import com.dorrobex.ui.css.background.BackgroundValues;
import com.dorrobex.ui.css.gradient.GradientSpec;
import com.evdavex.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundStyleTest {

    /**
     * Opaque blue in ARGB and also the fill of dot.png, so a BLUE pixel shows where the image was
     * drawn.
     */
    private static final int BLUE = 0xFF0000FF;

    private BackgroundStyle style;
    private UiContext ui;
    private View view;
    private String base;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        ui = new UiContext(app);
        style = new BackgroundStyle(ui);
        view = new View(app);
        File dot = new File(app.getFilesDir(), "www/img/dot.png");
        // FileOutputStream cannot create missing folders, so www/img must exist before the write.
        dot.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        try (FileOutputStream out = new FileOutputStream(dot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        base = new File(app.getFilesDir(), "www").getPath() + "/";
    }

    /**
     * Reads the arguments as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    private CssStyle css(String... keysAndValues) {
        CssStyle css = new CssStyle(base);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            css.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return css;
    }

    private Bitmap draw(int width, int height) {
        // Measuring with EXACTLY and laying out at 0,0 gives the view this size for the background
        // to fill; the new ARGB_8888 bitmap starts fully transparent.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void shorthandPaintsColourAndRepeatedImageFromTheBasePath() {
        // apply uses up the background shorthand and hands back only what it did not use, here
        // width, keeping the base path.
        CssStyle rest = style.apply(view, css("width", "5px", "background", "#00ff00 url(img/dot.png) repeat-x 0px 10px"));
        assertEquals(Arrays.asList("width"), new ArrayList<>(rest.keys()));
        assertEquals("5px", rest.getValue("width"));
        assertEquals(base, rest.getBasePath());

        Bitmap b = draw(40, 30);
        // The 4x4 tile placed at y 10 covers rows 10 to 13, and repeat-x copies it along all 40px,
        // so x 37 lies in the tile at 36 to 39; rows above and below the strip show the green
        // colour.
        assertEquals(BLUE, b.getPixel(1, 11));
        assertEquals(BLUE, b.getPixel(37, 13));
        assertEquals(Color.GREEN, b.getPixel(1, 20));
        assertEquals(Color.GREEN, b.getPixel(20, 2));
    }

    @Test
    public void colourValuesAndABadOneThatIsIgnored() {
        style.apply(view, css("background", "red"));
        assertEquals(Color.RED, draw(10, 10).getPixel(5, 5));
        style.apply(view, css("backgroundColor", "#0f0"));
        assertEquals(Color.GREEN, draw(10, 10).getPixel(5, 5));
        // An unknown colour is dropped without an exception and the previous green stays.
        style.apply(view, css("backgroundColor", "no-such-colour"));
        assertEquals(Color.GREEN, draw(10, 10).getPixel(5, 5));
    }

    @Test
    public void gradientsAsShorthandOrImageWithASize() {
        style.apply(view, css("background", "linear-gradient(#ff0000, #0000ff)"));
        Bitmap b = draw(20, 100);
        // With no direction the gradient runs top to bottom; rows 1 and 98 are near the ends but
        // not at them, hence the 240 bound rather than exact colours.
        assertTrue(Color.red(b.getPixel(10, 1)) > 240 && Color.blue(b.getPixel(10, 98)) > 240);

        style.apply(view, css("backgroundColor", "white", "backgroundImage", "linear-gradient(blue, blue)",
                "backgroundSize", "100% 50%"));
        b = draw(20, 100);
        // 100% 50% of a 20x100 view sizes the gradient to 20x50, so row 40 is inside it and row 60
        // shows the white colour, not a second copy.
        assertEquals(BLUE, b.getPixel(10, 40));
        assertEquals(Color.WHITE, b.getPixel(10, 60));
    }

    @Test
    public void imageUrlRepeatPositionAndSize() {
        // The single 10px scales the square 4x4 image to 10x10, and 100% 100% puts it in the
        // bottom right corner at x 30 to 39, y 20 to 29.
        style.apply(view, css("backgroundColor", "white", "backgroundImage", "url('" + base + "img/dot.png')",
                "backgroundRepeat", "no-repeat", "backgroundSize", "10px", "backgroundPosition", "100% 100%"));
        Bitmap b = draw(40, 30);
        assertEquals(BLUE, b.getPixel(35, 25));
        assertEquals(Color.WHITE, b.getPixel(28, 18));
        assertEquals(Color.WHITE, b.getPixel(2, 2));

        // Only repeat and position are given, so the image and size from the previous call stay,
        // and repeat tiles the image over the whole view.
        style.apply(view, css("backgroundRepeat", "repeat", "backgroundPosition", "5px"));
        b = draw(40, 30);
        assertEquals(BLUE, b.getPixel(2, 2));
        assertEquals(BLUE, b.getPixel(38, 28));

        // A position or size with no lengths in it changes nothing.
        style.apply(view, css("backgroundPosition", " ", "backgroundSize", ""));
        assertEquals(BLUE, draw(40, 30).getPixel(2, 2));
    }

    @Test
    public void colourParsing() throws CssException {
        // Three digit hex doubles each digit, abc to AABBCC, with full alpha.
        assertEquals(0xFFAABBCC, CssValues.parseColor("#abc"));
        assertEquals(0xFF123456, CssValues.parseColor("#123456"));
        assertEquals(0xFF0A141E, CssValues.parseColor("rgb(10, 20, 30)"));
        // Alpha 0.5 times 255 is 127.5, which comes out as 0x80.
        assertEquals(0x800A141E, CssValues.parseColor("rgba(10,20,30,0.5)"));
        assertEquals(Color.TRANSPARENT, CssValues.parseColor("transparent"));
        for (String bad : new String[]{"#12", "#1234567", "rgb(300, 0, 0)", "rgb(1, 2)", "repeat", "url(a.png)"}) {
            assertFalse(bad, CssValues.isColor(bad));
        }
    }

    @Test
    public void tokensLengthsUrlsAndGradients() {
        // Splits on spaces outside parentheses, dropping extra and outer spaces, so url(a b.png)
        // and rgb(1, 2, 3) each stay one token.
        String[] tokens = CssStrings.split(" #fff url(a b.png)  rgb(1, 2, 3) no-repeat linear-gradient(red, rgb(0,0,255)) ");
        assertArrayEquals(new String[]{"#fff", "url(a b.png)", "rgb(1, 2, 3)", "no-repeat",
                "linear-gradient(red, rgb(0,0,255))"}, tokens);
        assertEquals("#fff", BackgroundValues.findColor(tokens));
        assertEquals("a b.png", BackgroundValues.findImage(tokens));
        assertEquals("no-repeat", BackgroundValues.findRepeat(tokens));
        assertNull(BackgroundValues.findPosition(tokens));
        CssLength[] at = BackgroundValues.findPosition(CssStrings.split("red right 4px"));
        // right resolves to the full 100 of a 100 length, and 4px to 4.
        assertEquals(100f, at[0].resolve(100), 0);
        assertEquals(4f, at[1].resolve(100), 0);

        CssLength[] lengths = CssStrings.parseLengths("10px 50% auto").toArray();
        assertEquals(3, lengths.length);
        assertEquals(10f, lengths[0].resolve(200), 0);
        assertEquals(100f, lengths[1].resolve(200), 0);
        assertNull(lengths[2]);

        assertEquals("a.png", BackgroundValues.extractUrl("url(\"a.png\")"));
        assertNull(BackgroundValues.extractUrl("a.png"));
        // Quotes are stripped from the url, while text without url( or an empty url gives null.
        assertNull(BackgroundValues.extractUrl("url()"));

        GradientSpec spec = CssValues.parseGradient("linear-gradient(red, #00ff00 30%, blue)");
        assertArrayEquals(new int[]{Color.RED, Color.GREEN, Color.BLUE}, spec.colors);
        // Stops without a position spread to the ends, 0 and 1, around the given 30%.
        assertArrayEquals(new float[]{0f, 0.3f, 1f}, spec.positions, 0.0001f);
        assertNull(CssValues.parseGradient("linear-gradient(to right, red, blue)"));
        assertNull(CssValues.parseGradient("linear-gradient(red)"));
    }

    @Test
    public void pathsResolveAgainstTheBaseFolder() {
        UiContext.PathResolver paths = ui.getPathResolver();
        // a/.. cancels out; a base without a trailing slash is taken as a folder, http bases join
        // the same way, absolute urls and paths come back as they are, and a space gives null.
        assertEquals("/w/b.png", paths.resolve("/w/", "a/../b.png"));
        assertEquals("/w/x.png", paths.resolve("/w", "x.png"));
        assertEquals("http://h/css/img/x.png", paths.resolve("http://h/css/", "img/x.png"));
        assertEquals("http://o/x.png", paths.resolve("/w/", "http://o/x.png"));
        assertEquals("/abs/x.png", paths.resolve("/w/", "/abs/x.png"));
        assertNull(paths.resolve("/w/", "a b.png"));
    }
}
