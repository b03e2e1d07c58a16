/*
 * Base class for the Robolectric tests. Its static block serves the stub images over HTTP,
 * freshGlide resets Glide before each test, and waitFor, pixel and shows let a test poll until an
 * image from the server is on screen.
 */
package com.myapp.mehandi_design_offline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Serves stubs/images at server_url (localhost:8080), as the README's image server does, and waits for background work. */
public abstract class AppTest {

    static {
        // Runs once per JVM, when the first subclass loads. Binding port 8080 a second time
        // throws, and that is ignored.
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
            server.createContext("/", exchange -> {
                // The request path is looked up under stubs/images, so /hand1.png reads
                // stubs/images/hand1.png. A missing file throws here and no 200 is sent, which the
                // missing.png tests depend on.
                byte[] body = Files.readAllBytes(Paths.get("stubs/images", exchange.getRequestURI().getPath()));
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        } catch (Exception alreadyServing) {
            // a server started by an earlier test class, or the README's one, serves the same files
        }
    }

    /** Glide outlives a test: a load left running by an earlier test would never deliver to a new one. */
    @Before
    public void freshGlide() throws Exception {
        // Calls Glide's non-public static tearDown by reflection, dropping the singleton so that
        // the next use builds a new one.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** Runs the main looper until done holds, while Glide, AsyncTasks and the Firebase client work on their threads. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 rounds with a 10 ms sleep each, about ten seconds, before the
        // assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static int pixel(Drawable drawable) {
        // Glide's crossfade leaves a TransitionDrawable whose layer 1 is the loaded image.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        Bitmap bitmap = drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap()
                : drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // Reads the centre pixel. Any other kind of drawable gives 0, which is transparent and so
        // never passes shows.
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Whether a pixel has the colour of a file on the image server (a PNG round trip may shift a channel a little). */
    protected static boolean shows(String file, int pixel) {
        int colour = BitmapFactory.decodeFile("stubs/images/" + file).getPixel(0, 0);
        // Takes the file's (0,0) pixel as its colour and sums the channel gaps. For example,
        // 200/100/50 against 204/98/50 sums to 6 and passes, while any alpha below 255 fails.
        return Math.abs(Color.red(colour) - Color.red(pixel)) + Math.abs(Color.green(colour) - Color.green(pixel))
                + Math.abs(Color.blue(colour) - Color.blue(pixel)) < 12 && Color.alpha(pixel) == 255;
    }
}
