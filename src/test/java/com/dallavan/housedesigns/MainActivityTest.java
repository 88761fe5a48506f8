/*
 * Tests MainActivity under Robolectric against the local image host. The tests cover the launch
 * category and its thumbnails, drawer navigation, the toast for an empty favourites list, the
 * share, rate and more-apps intents, the exit dialog, and the data being copied again when the
 * stored database version differs. selectDrawerItem and latestToast are static because
 * ActivityViewDesignTest reuses them. Each test launches a fresh activity through AppDriver, and
 * the favourites test relies on starting with none stored.
 */
package com.dallavan.housedesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dallavan.homedesigns.R;
import com.dallavan.housedesigns.model.DesignItem;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void selectDrawerItem(MainActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item as a tap would, reaching the NavigationView
        // listener. Idling then runs the work that listener posts.
        nav.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String latestToast() {
        // The toast has a custom view, so its text is read from txtToast. This throws when no
        // toast was shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText().toString();
    }

    private static void assertOpensStoreUrl(MainActivity activity, String url) {
        // Takes one intent off the queue of started activities per call. Opening the store must
        // also finish the activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchShowsLivingRoomWithThumbnailsFromTheHost() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        assertEquals("Living Room", activity.getSupportActionBar().getTitle());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().getItem(0).isChecked());
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        GridView grid = AppDriver.grid(activity);
        // The host data holds two designs for the launch category, all with category ID 1.
        assertEquals(2, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            assertEquals(1, ((DesignItem) grid.getItemAtPosition(i)).getCategoryId());
        }
        // Both cells must be laid out and both thumbnails completed by Glide.
        assertTrue(AppDriver.await(() -> grid.getChildCount() == 2
                && AppDriver.thumbnailLoaded(grid, 0) && AppDriver.thumbnailLoaded(grid, 1)));
    }

    @Test
    public void drawerCategoryShowsItsDesignsAndCloses() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once before the selection.
        drawer.openDrawer(Gravity.START, false);
        selectDrawerItem(activity, R.id.nav_kitchen_room);
        assertEquals("Kitchen", activity.getSupportActionBar().getTitle());
        GridView grid = AppDriver.grid(activity);
        assertEquals(2, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            assertEquals(4, ((DesignItem) grid.getItemAtPosition(i)).getCategoryId());
        }
        // the closing slide ends on the next frame drawn after it has run its time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is where the drawer moves its slide forward, and it is called here because
        // no frame is drawn on its own.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void favouritesWithNoneStoredShowToastAndKeepTheGrid() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        selectDrawerItem(activity, R.id.nav_favorite);
        // The expected text ends with a space, and the comparison includes it.
        assertEquals("No Favorite Design ", latestToast());
        // An empty favourites list must leave the living room title and grid in place.
        assertEquals("Living Room", activity.getSupportActionBar().getTitle());
        assertEquals(1, ((DesignItem) AppDriver.grid(activity).getItemAtPosition(0)).getCategoryId());
    }

    @Test
    public void shareAppFromDrawerAndOptionsStartsChooser() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        selectDrawerItem(activity, R.id.nav_share_app);
        // The drawer item and the options item each start one chooser, so the loop takes the two
        // queued intents in turn.
        shadowOf(activity).clickMenuItem(R.id.action_share_app);
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(AppConstants.appName, send.getStringExtra(Intent.EXTRA_SUBJECT));
            // Only checks that the text contains the store URL.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(AppConstants.appStoreUrl));
        }
    }

    @Test
    public void rateAppFromDrawerOpensStoreAndFinishes() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        selectDrawerItem(activity, R.id.nav_rate_app);
        assertOpensStoreUrl(activity, AppConstants.appStoreUrl);
    }

    @Test
    public void moreAppsFromOptionsOpensUrlAndFinishes() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        assertOpensStoreUrl(activity, AppConstants.moreAppsUrl);
    }

    @Test
    public void exitShowsRateDialogWhoseAnswersFinish() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        selectDrawerItem(activity, R.id.nav_exits);
        // The dialog opened from the drawer must carry the app name and the title icon. Its
        // positive button must open the store page and finish the activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppConstants.appName, shadowOf(dialog).getTitle().toString());
        assertEquals(R.drawable.titleicon, shadowOf(dialog).getIconId());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensStoreUrl(activity, AppConstants.appStoreUrl);

        // A second launch checks the back key. The dialog must show without finishing the
        // activity, and its negative button must finish it without starting anything.
        MainActivity other = AppDriver.launch().get();
        // Both the down and the up event are sent, as a real press delivers them.
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog backDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(backDialog.isShowing());
        assertFalse(other.isFinishing());
        backDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void storedVersionOtherThanFourCopiesTheDataAgain() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        // Mode 0 is MODE_PRIVATE, so this opens the same file that the app uses.
        SQLiteDatabase db = activity.openOrCreateDatabase(AppConstants.databaseName, 0, null);
        db.execSQL("insert into Favorite (CategoriID, DesignID) values (?, ?)", new Object[]{1, 1});
        // Marks the stored data as version 3 and holds one favourite, so the next launch meets a
        // version other than 4.
        db.setVersion(3);
        // Closed, so the next launch opens the file with the changed version.
        db.close();

        MainActivity upgraded = AppDriver.launch().get();
        assertEquals("Updated new data successfully!", latestToast());
        db = upgraded.openOrCreateDatabase(AppConstants.databaseName, 0, null);
        assertEquals(4, db.getVersion());
        // Zero favourites shows that the data was copied again instead of kept, and the version is
        // now 4.
        assertEquals(0, new com.dallavan.housedesigns.data.DesignDao().countFavorites(db));
        db.close();
        assertNotNull(AppDriver.grid(upgraded).getItemAtPosition(0));
        assertFalse(((DesignItem) AppDriver.grid(upgraded).getItemAtPosition(0)).isFavorited());
    }
}
