/*
 * Plays the host engine's part for the ad module under Robolectric. Each line of the calls file
 * becomes a UZModuleContext holding its JSON params, and the matching jsmethod_ is invoked on one
 * module bound to a UZWebView in an Activity. After each call the main looper is drained. Then
 * every result that any call so far has received since the last pass is printed under that call's
 * label, so late answers to earlier calls still appear. The calls and printed maps share the same
 * keys in the same order. At the end the view tree is listed and, on request, the window is drawn
 * to a PNG.
 */
package com.belrivia.zytencentad;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Does the engine's part: one call a line of -Dcalls=FILE, as "method {json params}", then every
 * result that came back and the views in the window. -Dpng=FILE saves a picture of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModuleHostExample {

    /**
     * Each context's label, in the order of the calls; results are printed in this order.
     */
    private final Map<UZModuleContext, String> calls = new LinkedHashMap<>();
    /**
     * How many of each context's results are already printed, so a pass shows only new ones.
     */
    private final Map<UZModuleContext, Integer> printed = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UZWebView webView = new UZWebView(activity);
        activity.setContentView(webView);
        zyTencentAd module = new zyTencentAd(webView);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Splits only at the first run of white space, so spaces inside the JSON stay; a line
            // without params gets {}.
            String[] parts = line.split("\\s+", 2);
            UZModuleContext ctx = new UZModuleContext(activity, new JSONObject(parts.length > 1 ? parts[1] : "{}"));
            // calls.size() is read before the put, so the first call gets index 0 and the third
            // gets index 2, and a method called twice still has two labels.
            calls.put(ctx, parts[0] + "#" + calls.size());
            printed.put(ctx, 0);
            System.out.println("> " + line);
            // A name with no public jsmethod_ taking a UZModuleContext throws
            // NoSuchMethodException and ends the run.
            zyTencentAd.class.getMethod("jsmethod_" + parts[0], UZModuleContext.class).invoke(module, ctx);
            // Runs what is posted, delayed ones too, until nothing is left.
            do {
                shadowOf(getMainLooper()).runToEndOfTasks();
            } while (!shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero());
            for (Map.Entry<UZModuleContext, String> call : calls.entrySet()) {
                UZModuleContext c = call.getKey();
                // Starts at the count already printed, so only results added since the previous
                // pass appear.
                for (int i = printed.get(c); i < c.getResults().size(); i++) {
                    System.out.println("  " + call.getValue() + " <- " + c.getResults().get(i));
                }
                printed.put(c, c.getResults().size());
            }
        }
        System.out.println("window:");
        printViews((ViewGroup) activity.findViewById(android.R.id.content), "  ");

        String png = System.getProperty("png");
        if (png != null) {
            View root = activity.getWindow().getDecorView();
            // The decor view must be laid out with a nonzero size, because createBitmap rejects a
            // width or height of 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png);
        }
    }

    /**
     * Lists a view tree depth first, indenting two more spaces per level. Each view shows its
     * position in the window and its size, and an ARGB colour only when its background is a
     * ColorDrawable, such as #FFFF0000 for opaque red.
     */
    private static void printViews(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            String colour = v.getBackground() instanceof ColorDrawable
                    ? String.format(" #%08X", ((ColorDrawable) v.getBackground()).getColor()) : "";
            System.out.println(indent + v.getClass().getSimpleName() + " [" + at[0] + "," + at[1] + " "
                    + v.getWidth() + "x" + v.getHeight() + "]" + colour);
            if (v instanceof ViewGroup) {
                printViews((ViewGroup) v, indent + "  ");
            }
        }
    }
}
