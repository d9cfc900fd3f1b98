package com.evdavex.image.loader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.evdavex.AppContextHolder;
import com.evdavex.image.net.RequestCallbacks;
import com.evdavex.image.net.RequestQueue;
import com.evdavex.image.net.impl.QueueFactory;
import com.evdavex.image.net.impl.UrlHttpStack;
import com.evdavex.image.net.http.ConnectionFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private static HttpServer server;
    /**
     * Concurrent maps because the server's handler threads write hits and read bodies while the
     * test thread does the reverse.
     */
    private static final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    private ImageLoader loader;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port and backlog 0 takes the default; serve builds
        // urls from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Counted before the lookup, so requests answered with 404 are counted too.
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            byte[] body = bodies.get(path);
            // A length of -1 sends the headers with no body; for 200 the exact body length is
            // announced.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        loader = ImageLoader.getDefault();
    }

    /** Serves a png of that size at path and gives its url. */
    private static String serve(String path, int width, int height) {
        bodies.put(path, png(width, height));
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static int hits(String path) {
        // Throws NullPointerException for a path never requested, since no counter exists for it
        // yet.
        return hits.get(path).get();
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 10 ms make the ten seconds; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static class ImageResults implements ImageCallback {
        final List<CachedImage> images = new ArrayList<>();
        final List<ImageError> errors = new ArrayList<>();
        boolean offMain;

        @Override
        public void onGetSuccess(CachedImage image) {
            // Or-assigned so a single call off the main looper keeps the flag true for good.
            offMain |= Looper.myLooper() != getMainLooper();
            images.add(image);
        }

        @Override
        public void onGetError(ImageError error) {
            errors.add(error);
        }
    }

    private static class FileResults implements FileCallback {
        final List<DiskEntry> files = new ArrayList<>();
        final List<ImageError> errors = new ArrayList<>();

        @Override
        public void onFile(DiskEntry file) {
            files.add(file);
        }

        @Override
        public void onError(ImageError error) {
            errors.add(error);
        }
    }

    @Test
    public void loadSyncDecodesLocalImagesAndKeepsResizedOnes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(40, 30));
        }
        // A bare path with no scheme decodes at the file's own 40x30.
        Bitmap natural = ImageLoader.loadSync(ImageOptions.create(file.getPath())).asBitmap();
        assertEquals(40, natural.getWidth());
        assertEquals(30, natural.getHeight());

        ImageOptions sized = ImageOptions.create("file://" + file.getPath());
        sized.width = 20;
        sized.height = 15;
        CachedImage small = ImageLoader.loadSync(sized);
        assertEquals(20, small.asBitmap().getWidth());
        assertEquals(15, small.asBitmap().getHeight());
        assertTrue(file.delete());
        // The file is gone, so getting the same object proves the 20x15 result was kept in memory
        // rather than decoded again.
        assertSame(small, ImageLoader.loadSync(sized));

        // An empty url gives null instead of an exception.
        assertNull(ImageLoader.loadSync(ImageOptions.create("")));
    }

    @Test
    public void loadBitmapFetchesOnceForBothCallersThenServesFromMemory() throws Exception {
        String url = serve("/twice.png", 16, 8);
        ImageResults callback = new ImageResults();
        loader.loadBitmap(ImageOptions.create(url), callback);
        loader.loadBitmap(ImageOptions.create(url), callback);
        // Both calls go out before any wait, and the single hit below shows one download answers
        // both.
        await(() -> callback.images.size() == 2);
        // Every success callback ran on the main looper.
        assertFalse(callback.offMain);
        assertEquals(16, callback.images.get(1).asBitmap().getWidth());
        assertEquals(1, hits("/twice.png"));

        loader.loadBitmap(ImageOptions.create(url), callback);
        // No await here: a url already in memory is answered within the call itself.
        assertEquals(3, callback.images.size());
        assertEquals(1, hits("/twice.png"));
    }

    @Test
    public void failuresReachTheErrorCallbacks() throws Exception {
        String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png";
        ImageResults images = new ImageResults();
        FileResults files = new FileResults();
        loader.loadBitmap(ImageOptions.create(missing), images);
        loader.loadFile(FileRequest.create(missing, true, 1, ""), files);
        await(() -> images.errors.size() == 1 && files.errors.size() == 1);
        // code carries the HTTP status and message its reason phrase.
        assertEquals(404, images.errors.get(0).code);
        assertEquals("Not Found", images.errors.get(0).message);
        assertEquals(404, files.errors.get(0).code);

        // A retry from the error callback is answered too, by a download of its own.
        FileResults retried = new FileResults();
        // The retry is issued from inside the first request's error callback, while that request
        // is still being answered.
        loader.loadFile(FileRequest.create(missing, true, 1, ""), new FileResults() {
            @Override
            public void onError(ImageError error) {
                loader.loadFile(FileRequest.create(missing, true, 1, ""), retried);
            }
        });
        await(() -> retried.errors.size() == 1);

        int port;
        // Opening and closing a socket yields a port nothing listens on, so the connection is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        loader.loadBitmap(ImageOptions.create("http://127.0.0.1:" + port + "/x.png"), images);
        await(() -> images.errors.size() == 2);
        // -1 marks a failure with no HTTP status; the message names the connect failure.
        assertEquals(-1, images.errors.get(1).code);
        assertTrue(images.errors.get(1).message, images.errors.get(1).message.contains("Connect"));
        assertTrue(images.images.isEmpty());
    }

    @Test
    public void loadFileSharesOneDownloadThatLoadBitmapThenDecodes() throws Exception {
        String url = serve("/file.png", 24, 12);
        FileResults callback = new FileResults();
        loader.loadFile(FileRequest.create(url, true, 1, ""), callback);
        loader.loadFile(FileRequest.create(url, true, 1, ""), callback);
        await(() -> callback.files.size() == 2);
        DiskEntry entry = callback.files.get(0);
        // Two requests for one url share one download and receive the very same DiskEntry.
        assertSame(entry, callback.files.get(1));
        assertEquals(1, hits("/file.png"));
        // The file holds the served bytes unchanged, and its cache key is its path plus #png.
        assertArrayEquals(bodies.get("/file.png"), Files.readAllBytes(new File(entry.path).toPath()));
        assertEquals(entry.path + "#png", entry.cacheKey);
        // requestFile answers synchronously from the files already downloaded.
        assertSame(entry, loader.requestFile(FileRequest.create(url, true, 1, "")));

        ImageResults images = new ImageResults();
        loader.loadBitmap(ImageOptions.create(url), images);
        // Read without await: the bitmap is decoded from the downloaded file within the call, with
        // no new request.
        assertEquals(24, images.images.get(0).asBitmap().getWidth());
        ImageOptions sized = ImageOptions.create(url);
        sized.width = 6;
        sized.height = 3;
        loader.loadBitmap(sized, images);
        loader.loadBitmap(sized, images);
        assertEquals(6, images.images.get(1).asBitmap().getWidth());
        // A sized request decodes 6x3 from the same file and a repeat returns the same object,
        // still after one download.
        assertSame(images.images.get(1), images.images.get(2));
        assertEquals(1, hits("/file.png"));
    }

    @Test
    public void trimMemoryDropsOnlyOldFiles() throws Exception {
        String oldUrl = serve("/old.bin", 2, 2);
        String newUrl = serve("/new.bin", 2, 2);
        FileResults callback = new FileResults();
        loader.loadFile(FileRequest.create(oldUrl, true, 1, ""), callback);
        loader.loadFile(FileRequest.create(newUrl, true, 1, ""), callback);
        await(() -> callback.files.size() == 2);
        File old = new File(loader.requestFile(FileRequest.create(oldUrl, true, 1, "")).path);
        // Backdated two hours, past the one hour limit given to trimMemory below.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000));

        loader.trimMemory(3600 * 1000);
        assertNull(loader.requestFile(FileRequest.create(oldUrl, true, 1, "")));
        // The old file is gone from disk and from requestFile, while the newer one stays valid.
        assertFalse(old.exists());
        assertTrue(loader.requestFile(FileRequest.create(newUrl, true, 1, "")).isValid());
    }

    @Test
    public void imageCacheAnswersAMemoryMissFromTheDiskCache() throws Exception {
        String url = serve("/disk.png", 10, 6);
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/disk-test/";
        // A separate queue with its own disk folder, and an http stack whose first argument
        // returns its input unchanged.
        RequestQueue queue = QueueFactory.newRequestQueue(RuntimeEnvironment.getApplication(),
                new UrlHttpStack(original -> original, new ConnectionFactory()), -1, dir, "test");
        ImageOptions op = ImageOptions.create(url);
        op.config = Bitmap.Config.ARGB_8888;
        List<CachedImage> got = new ArrayList<>();
        // The response this leaves in the queue's cache is what the lookup below finds.
        queue.add(new BitmapRequest(url, (RequestCallbacks.Listener<CachedImage>) got::add, op, null));
        await(() -> got.size() == 1);

        ImageCache cache = ImageCache.forDirectory(RuntimeEnvironment.getApplication(), dir);
        cache.setDiskCache(queue.getCache());
        // The key is built from the same options, ARGB_8888 included, that the request used.
        String key = CachePaths.buildCacheKey(op);
        assertNull(cache.getFromMemory(key));
        // A fresh ImageCache starts with nothing in memory; get misses there, decodes the 10px
        // wide image from the disk cache and keeps it in memory.
        assertEquals(10, cache.get(key).asBitmap().getWidth());
        assertNotNull(cache.getFromMemory(key));

        // gzip data stays as bytes.
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(png(2, 2));
        }
        queue.getCache().put("gz", gz.toByteArray());
        assertTrue(cache.get("gz").isBytes());
        // A key in neither cache gives null.
        assertNull(cache.get("absent"));
    }
}
