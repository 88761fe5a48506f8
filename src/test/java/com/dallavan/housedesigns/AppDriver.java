/*
 * Launch helpers shared by the tests and AppStart. pointAtImageHost starts the local image host
 * once per JVM and writes its URL, AES/CBC encrypted and Base64 encoded, into
 * AppConstants.imageBaseUrl. launch then builds MainActivity through Robolectric. Pictures load on
 * background threads, while Robolectric runs the main looper only when told to, so await
 * alternates idling with short sleeps. imageLoaded asks Glide's request, stored on the view,
 * whether it completed.
 */
package com.dallavan.housedesigns;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.widget.GridView;
import android.widget.ImageView;

import com.dallavan.homedesigns.R;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import imagehost.ImageHost;

/** Starts the app as the launcher does, pointed at the image host stand-in, for the tests and the start. */
final class AppDriver {
    /**
     * Created on first use and shared by every later launch in the same JVM, so all tests talk to
     * one server.
     */
    static ImageHost imageHost;

    private AppDriver() {
    }

    /** The image host setting: the stand-in's base URL (and path), encrypted as AppConstants keeps it. */
    static void pointAtImageHost(String path) throws Exception {
        if (imageHost == null) {
            imageHost = ImageHost.start();
        }
        // The key is the first 16 bytes of cipherKey in UTF-8, padded with zeros when shorter. For
        // example, a 10-byte key leaves bytes 10 to 15 zero, and a 20-byte key is cut to 16.
        byte[] key = new byte[16];
        byte[] seed = AppConstants.cipherKey.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(seed, 0, key, 0, Math.min(seed.length, key.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The same 16 bytes also serve as the IV, so one URL always encrypts to the same text.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        byte[] url = cipher.doFinal((imageHost.baseUrl() + path).getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        AppConstants.imageBaseUrl = Base64.encodeToString(url, Base64.NO_WRAP);
    }

    static ActivityController<MainActivity> launch() throws Exception {
        return launch("");
    }

    /** Launches MainActivity with the image host setting at the stand-in's base URL plus path. */
    static ActivityController<MainActivity> launch(String path) throws Exception {
        pointAtImageHost(path);
        // Robolectric does not create the providers that the manifest lists; Android would.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work MainActivity posted during startup before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper until the condition holds, while the image loads finish on their threads. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling, checking and then sleeping 20 ms, about ten seconds in all.
        // After that it returns false, and the caller's assertTrue reports the timeout.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static GridView grid(MainActivity activity) {
        return activity.findViewById(R.id.grvPreview);
    }

    static boolean thumbnailLoaded(GridView grid, int position) {
        // The position is a child index, so it is valid only for cells the grid has laid out.
        return imageLoaded(grid.getChildAt(position).findViewById(R.id.imgPreview));
    }

    /** Whether Glide has put the host's picture into the view (not the placeholder or error icon). */
    static boolean imageLoaded(ImageView image) {
        // Glide keeps its request under this tag, so the tag is absent before any load. isComplete
        // stays false for a failed request, so the error icon does not count as loaded.
        Object request = image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return request instanceof com.bumptech.glide.request.Request
                && ((com.bumptech.glide.request.Request) request).isComplete();
    }
}
