/*
 * Launches the app, waits up to about ten seconds for every grid thumbnail, prints the title, each
 * drawer item with its checked state and each design's thumbnail status, then draws the window
 * into a PNG and stops the image host. NATIVE graphics mode is what makes the drawing hold real
 * pixels.
 */
package com.dallavan.housedesigns;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Menu;
import android.widget.GridView;

import com.dallavan.homedesigns.R;
import com.dallavan.housedesigns.model.DesignItem;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README), not part of the test run: launches MainActivity as the launcher
 * does, prints what the screen shows and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        GridView grid = AppDriver.grid(activity);
        // The result of await is ignored, so the report still prints after a timeout and marks
        // unfinished thumbnails as not loaded.
        AppDriver.await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (!AppDriver.thumbnailLoaded(grid, i)) {
                    return false;
                }
            }
            // Loaded visible children are not enough: the grid must also have a child for every
            // item.
            return grid.getChildCount() == grid.getCount();
        });
        System.out.println("Image host stand-in: " + AppDriver.imageHost.baseUrl());
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer item " + i + ": " + menu.getItem(i).getTitle()
                    + (menu.getItem(i).isChecked() ? " (checked)" : ""));
        }
        for (int i = 0; i < grid.getCount(); i++) {
            DesignItem design = (DesignItem) grid.getItemAtPosition(i);
            // Items beyond the laid-out children have no view, so they are reported as not loaded
            // instead of failing in getChildAt.
            boolean loaded = i < grid.getChildCount() && AppDriver.thumbnailLoaded(grid, i);
            System.out.println("Design " + design.getId() + " " + design.getImageName()
                    + ": thumbnail " + (loaded ? "loaded" : "not loaded"));
        }
        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
        AppDriver.imageHost.stop();
    }
}
