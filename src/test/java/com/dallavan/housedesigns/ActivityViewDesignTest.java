/*
 * Drives the design viewer from start to finish under Robolectric. Each test launches MainActivity
 * through AppDriver against the local image host, taps a grid cell, and starts ActivityViewDesign
 * with the intent MainActivity recorded, because Robolectric records started activities instead of
 * launching them. After every click the main looper is idled so that posted work runs before the
 * asserts. Image loads finish on other threads, so checks that depend on them go through
 * AppDriver.await. returnTo hands the viewer's result back so the grid reloads, and the database
 * checks read through the viewer's own database handle.
 */
package com.dallavan.housedesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.dallavan.homedesigns.R;
import com.dallavan.housedesigns.model.DesignItem;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityViewDesignTest {
    /**
     * Holds the intent from the latest open call. returnTo must give this same intent back with
     * the result, so each returnTo answers the most recent open.
     */
    private Intent openIntent;

    /** Taps a grid item and starts the viewer with the intent the fragment sent, as Android would. */
    private ActivityViewDesign open(MainActivity main, int position) throws Exception {
        GridView grid = AppDriver.grid(main);
        // getChildAt gives null for a position the grid has not laid out yet, so this waits for
        // that cell first. A position past the grid's count fails here after about ten seconds.
        assertTrue(AppDriver.await(() -> grid.getChildCount() > position));
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        // The intent must have been started for a result, since the viewer later returns one.
        // getNextStartedActivityForResult also takes it off Robolectric's queue.
        openIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup runs create, start, post-create, resume and visible, as a launched activity would
        // get them.
        ActivityViewDesign viewer = Robolectric.buildActivity(ActivityViewDesign.class, openIntent).setup().get();
        // the interstitial stand-in answers "no ad", and the viewer fills in its screen
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    /** Hands the viewer's result back to MainActivity, as Android does when it finishes. */
    private void returnTo(MainActivity main, ActivityViewDesign viewer) {
        // The viewer must already be finishing with result code 1 on both home and back.
        // receiveResult finds the request code through openIntent, which is why open keeps that
        // intent.
        assertTrue(viewer.isFinishing());
        assertEquals(1, shadowOf(viewer).getResultCode());
        shadowOf(main).receiveResult(openIntent, 1, shadowOf(viewer).getResultIntent());
        // Lets MainActivity's reload after the result run before the caller checks the grid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(ActivityViewDesign viewer, int buttonId) {
        viewer.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(Drawable shown, int drawableId) {
        // True only when the drawable was inflated from that resource ID. A null drawable, which
        // is what a view gives before anything is shown, yields false instead of an exception.
        return shown != null && shadowOf(shown).getCreatedFromResId() == drawableId;
    }

    private static boolean favouriteIcon(ActivityViewDesign viewer, int drawableId) {
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the icon above
        // the button text.
        return shows(((Button) viewer.findViewById(R.id.btnFavorite)).getCompoundDrawables()[1], drawableId);
    }

    private static int count(ActivityViewDesign viewer, String sql, int designId) {
        // Binds the design ID to the one placeholder and returns the first column of the first
        // row. With no row, moveToFirst fails and getInt throws, so callers ask for a count or for
        // a column of a design that exists. The try block closes the cursor.
        try (Cursor c = viewer.database.rawQuery(sql, new String[]{String.valueOf(designId)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static boolean toastSays(String text) {
        // Checks that a toast exists first, because latestToast dereferences it without a check.
        return ShadowToast.getLatestToast() != null && text.equals(MainActivityTest.latestToast());
    }

    @Test
    public void openingADesignShowsItsImageAndFavouriteState() throws Exception {
        MainActivity main = AppDriver.launch().get();
        DesignItem tapped = (DesignItem) AppDriver.grid(main).getItemAtPosition(1);
        ActivityViewDesign viewer = open(main, 1);
        // Position 1 is used, so a viewer that always showed the first design would fail.
        assertEquals(tapped.getId(), viewer.currentDesign.getId());
        assertTrue(((ViewGroup) viewer.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        // The progress dialog is taken right after open, while the picture is still loading, and
        // it must be closed once Glide completes.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.await(() -> AppDriver.imageLoaded(viewer.findViewById(R.id.imgWallpaper))));
        assertFalse(loading.isShowing());
        assertTrue(favouriteIcon(viewer, R.drawable.icon_unlove));
    }

    @Test
    public void hostWithoutThePictureShowsNoImageAndWallpaperError() throws Exception {
        // The "missing/" path makes each request resolve under a subfolder, which the host answers
        // with 404. The viewer must therefore show noimage and close its dialog.
        MainActivity main = AppDriver.launch("missing/").get();
        ActivityViewDesign viewer = open(main, 0);
        ImageView image = viewer.findViewById(R.id.imgWallpaper);
        assertTrue(AppDriver.await(() -> shows(image.getDrawable(), R.drawable.noimage)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Setting the wallpaper fetches the same absent picture, so it must report the error toast
        // and close the dialog again.
        click(viewer, R.id.btnSetWallpaper);
        assertTrue(AppDriver.await(() -> toastSays("Set Wallpaper error!")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouriteButtonChangesDesignRowFavoriteRowAndIconTogether() throws Exception {
        ActivityViewDesign viewer = open(AppDriver.launch().get(), 0);
        int id = viewer.currentDesign.getId();
        // One click must set IsFavorited in Design, add a Favorite row under category 1 (the
        // launch category) and switch the icon. The second click must undo all three.
        click(viewer, R.id.btnFavorite);
        assertTrue(viewer.currentDesign.isFavorited());
        assertEquals(1, count(viewer, "select IsFavorited from Design where ID=?", id));
        assertEquals(1, count(viewer, "select count(*) from Favorite where CategoriID=1 and DesignID=?", id));
        assertTrue(favouriteIcon(viewer, R.drawable.icon_love));
        click(viewer, R.id.btnFavorite);
        assertFalse(viewer.currentDesign.isFavorited());
        assertEquals(0, count(viewer, "select IsFavorited from Design where ID=?", id));
        // This count is not limited to a category, so no leftover row may remain under any
        // category.
        assertEquals(0, count(viewer, "select count(*) from Favorite where DesignID=?", id));
        assertTrue(favouriteIcon(viewer, R.drawable.icon_unlove));
    }

    @Test
    public void homeAndBackReturnTheStateAndTheGridReloads() throws Exception {
        MainActivity main = AppDriver.launch().get();
        ActivityViewDesign viewer = open(main, 0);
        click(viewer, R.id.btnFavorite);
        click(viewer, R.id.btnHome);
        // The default of false means a missing extra would fail the check.
        assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("isFavorite", false));
        returnTo(main, viewer);
        assertTrue(((DesignItem) AppDriver.grid(main).getItemAtPosition(0)).isFavorited());

        viewer = open(main, 0);
        // Reopening shows the love icon, so the favourite state is read back from storage and not
        // only kept in the finished viewer.
        assertTrue(favouriteIcon(viewer, R.drawable.icon_love));
        click(viewer, R.id.btnFavorite);
        // Back is sent straight to onKeyDown. A default of true makes a missing extra fail here.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(shadowOf(viewer).getResultIntent().getBooleanExtra("isFavorite", true));
        returnTo(main, viewer);
        assertFalse(((DesignItem) AppDriver.grid(main).getItemAtPosition(0)).isFavorited());
    }

    @Test
    public void favouritesGridListsFavouritesAndDropsOneUnfavourited() throws Exception {
        MainActivity main = AppDriver.launch().get();
        ActivityViewDesign viewer = open(main, 0);
        int livingRoomId = viewer.currentDesign.getId();
        click(viewer, R.id.btnFavorite);
        click(viewer, R.id.btnHome);
        returnTo(main, viewer);
        MainActivityTest.selectDrawerItem(main, R.id.nav_kitchen_room);
        // The second favourite comes from another category and another position, so the favourites
        // grid has to combine both.
        viewer = open(main, 1);
        int kitchenId = viewer.currentDesign.getId();
        click(viewer, R.id.btnFavorite);
        click(viewer, R.id.btnHome);
        returnTo(main, viewer);

        MainActivityTest.selectDrawerItem(main, R.id.nav_favorite);
        assertEquals("Favorite", main.getSupportActionBar().getTitle());
        GridView grid = AppDriver.grid(main);
        assertEquals(2, grid.getCount());
        assertEquals(livingRoomId, ((DesignItem) grid.getItemAtPosition(0)).getId());
        assertEquals(kitchenId, ((DesignItem) grid.getItemAtPosition(1)).getId());

        // Unfavouriting from the favourites grid and going home must reload that grid, leaving
        // only the kitchen design.
        viewer = open(main, 0);
        assertEquals(livingRoomId, viewer.currentDesign.getId());
        assertTrue(favouriteIcon(viewer, R.drawable.icon_love));
        click(viewer, R.id.btnFavorite);
        click(viewer, R.id.btnHome);
        returnTo(main, viewer);
        assertEquals(1, AppDriver.grid(main).getCount());
        assertEquals(kitchenId, ((DesignItem) AppDriver.grid(main).getItemAtPosition(0)).getId());
    }

    @Test
    public void tappingTheImageTogglesToolbarAndControls() throws Exception {
        ActivityViewDesign viewer = open(AppDriver.launch().get(), 0);
        View toolbar = viewer.findViewById(R.id.toolbar);
        View controls = viewer.findViewById(R.id.fullscreen_content_controls);
        // shortly after start the controls hide once, to hint that a tap brings them back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, controls.getVisibility());
        // Each tap toggles. idleFor moves the looper clock a second ahead, so show or hide tasks
        // posted with shorter delays run.
        viewer.findViewById(R.id.imgWallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, controls.getVisibility());
        viewer.findViewById(R.id.imgWallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void setWallpaperDownloadsTheImageAndSetsIt() throws Exception {
        ActivityViewDesign viewer = open(AppDriver.launch().get(), 0);
        // The click downloads the picture from the host and hands it to WallpaperManager. The
        // Robolectric shadow keeps the bitmap it was given, so a non-null bitmap for FLAG_SYSTEM
        // proves it was set.
        click(viewer, R.id.btnSetWallpaper);
        assertTrue(AppDriver.await(() -> toastSays("Set Wallpaper successfully!")));
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
