package com.dallavan.housedesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.dallavan.homedesigns.R;
import com.dallavan.housedesigns.model.DesignItem;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsLivingRoomWithThumbnailsFromTheHost() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        assertEquals("Living Room", activity.getSupportActionBar().getTitle());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().getItem(0).isChecked());
        GridView grid = AppDriver.grid(activity);
        assertEquals(2, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            assertEquals(1, ((DesignItem) grid.getItemAtPosition(i)).getCategoryId());
        }
        assertTrue(AppDriver.await(() -> grid.getChildCount() == 2
                && AppDriver.thumbnailLoaded(grid, 0) && AppDriver.thumbnailLoaded(grid, 1)));
    }
}
