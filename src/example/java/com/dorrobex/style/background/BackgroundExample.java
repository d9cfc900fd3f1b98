/*
 * Runs a background style once, outside the framework. The CSS JSON is copied into a CssStyle,
 * BackgroundStyle applies it to a bare View and returns the properties it did not take, and the
 * view is then laid out at the requested size, drawn into a bitmap and sampled. AppContextHolder
 * is given the application before anything loads.
 */
package com.dorrobex.style.background;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorrobex.ui.CssStyle;
import com.dorrobex.ui.UiContext;
import com.evdavex.AppContextHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Iterator;

/**
 * Applies the style of -Dcss (JSON, relative urls against -Dbase) to a view of -Dsize=WxH, as the
 * framework would, and prints the properties handed back and the colours at the corners and the
 * centre. -Dpng=FILE saves the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        CssStyle css = new CssStyle(System.getProperty("base"));
        JSONObject json = new JSONObject(System.getProperty("css"));
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            css.put(key, json.get(key));
        }
        // Defaults to 200x100; the text must be two integers joined by x, or parsing throws.
        String[] size = System.getProperty("size", "200x100").split("x");
        int w = Integer.parseInt(size[0]);
        int h = Integer.parseInt(size[1]);

        View view = new View(app);
        CssStyle rest = new BackgroundStyle(new UiContext(app)).apply(view, css);
        // An http image arrives on the main looper.
        for (int i = 0; i < 100; i++) {
            // About two seconds in all: 100 rounds of 20 ms, each running whatever the loader has
            // posted by then.
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        for (String key : rest.keys()) {
            System.out.println("handed back: " + key + " = " + rest.getValue(key));
        }

        // EXACTLY specs and a layout at 0,0 give the view, and so its background's bounds, exactly
        // w by h.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The corners and the centre: for 200x100 these are 0,0, 199,0, 0,99, 199,99 and 100,50.
        int[][] points = {{0, 0}, {w - 1, 0}, {0, h - 1}, {w - 1, h - 1}, {w / 2, h / 2}};
        for (int[] p : points) {
            System.out.println(String.format("pixel %d,%d: #%08X", p[0], p[1], bitmap.getPixel(p[0], p[1])));
        }
        String png = System.getProperty("png");
        if (png != null) {
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png);
        }
    }
}
