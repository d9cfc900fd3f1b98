/*
 * Drives the image loader as a caller would, one url at a time. Anything not on the network is
 * loaded synchronously and printed at once. A network url is requested both as an image and as a
 * file on disk, and the main looper is pumped until both callbacks have answered or the wait runs
 * out.
 */
package com.evdavex.image.loader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.evdavex.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Does a caller's part: loads each url or path of -Durls (comma-separated), a local one with
 * loadSync (at -Dsize=WxH when given), an http one with loadBitmap and loadFile, and prints what
 * came back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderExample {

    @Test
    public void run() throws Exception {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        ImageLoader loader = ImageLoader.getDefault();
        String size = System.getProperty("size");
        for (String url : System.getProperty("urls").split(",")) {
            ImageOptions op = ImageOptions.create(url.trim());
            if (size != null) {
                // Both sides come from -Dsize: 64x48 gives a width of 64 and a height of 48.
                op.width = Integer.parseInt(size.split("x")[0]);
                op.height = Integer.parseInt(size.split("x")[1]);
            }
            if (!op.isNetwork()) {
                System.out.println(op.url + " loadSync: " + describe(ImageLoader.loadSync(op)));
                continue;
            }
            // Slot 0 holds the bitmap result and slot 1 the file result; an array is used because
            // the anonymous callbacks can only write through a final reference.
            final String[] out = new String[2];
            loader.loadBitmap(op, new ImageCallback() {
                @Override
                public void onGetSuccess(CachedImage image) {
                    out[0] = describe(image);
                }

                @Override
                public void onGetError(ImageError error) {
                    out[0] = "error " + error.code + " " + error.message;
                }
            });
            loader.loadFile(FileRequest.create(op.url, true, 1, ""), new FileCallback() {
                @Override
                public void onFile(DiskEntry file) {
                    out[1] = file.path + " (" + new File(file.path).length() + " bytes)";
                }

                @Override
                public void onError(ImageError error) {
                    out[1] = "error " + error.code + " " + error.message;
                }
            });
            // Waits up to 3000 rounds of 10 ms, about 30 s; a result still missing after that
            // prints as null.
            for (int i = 0; i < 3000 && (out[0] == null || out[1] == null); i++) {
                Thread.sleep(10);
                shadowOf(getMainLooper()).idle();
            }
            System.out.println(op.url + " loadBitmap: " + out[0]);
            System.out.println(op.url + " loadFile: " + out[1]);
        }
    }

    /**
     * Gives null for no image, width x height for a bitmap, and otherwise the byte count.
     */
    private static String describe(CachedImage image) {
        if (image == null) {
            return "null";
        }
        return image.isBitmap()
                ? "bitmap " + image.asBitmap().getWidth() + "x" + image.asBitmap().getHeight()
                : image.asBytes().length + " bytes";
    }
}
