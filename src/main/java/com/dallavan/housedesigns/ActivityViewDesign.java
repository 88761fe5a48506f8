/*
 * Shows one design image full screen, with a toolbar and control bar that a tap on the image shows
 * or hides, and lets the user mark the design as a favourite or set it as the device wallpaper.
 * onCreate opens the database, starts the banner ad, reads a category id and index from the
 * launching intent into designList and currentDesign, then loads a pop-up ad. The image, the
 * favourite icon and the button listeners are filled in only by initViews, once that ad closes or
 * fails to load. Three Runnables posted on one Handler share controlsVisible and move between the
 * immersive and visible states, each step cancelling the opposite pending one. Leaving by back or
 * the home button hands the current favourite state back to the caller as a result extra.
 */
package com.dallavan.housedesigns;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.dallavan.homedesigns.R;
import com.dallavan.housedesigns.data.DesignDao;
import com.dallavan.housedesigns.model.DesignItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

public class ActivityViewDesign extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created on the main thread without a Looper argument, so every runnable posted to it runs on
     * the UI thread, where view and action bar calls are allowed.
     */
    private final Handler mHandler = new Handler();
    SQLiteDatabase database;
    /**
     * Position of currentDesign in designList, taken from the intent; it must be below
     * designList.size() or get() throws.
     */
    int designIndex = 0;
    // pop-up ad
    InterstitialAd popupAd;
    ArrayList<DesignItem> designList;
    AppActions appHelper;
    ProgressDialog loadingDialog;
    private AdView adBannerView;
    private FrameLayout adContainer;
    private View fullscreenControls;
    /**
     * True while the toolbar and control bar are meant to be on screen; toggleControls reads it to
     * choose hiding or showing.
     */
    private boolean controlsVisible;
    private View wallpaperView;
    // control bar: set wallpaper, home, favorite
    Button setWallpaperButton;
    Button homeButton;
    Button favoriteButton;
    /**
     * Stays null when the loaded list is empty; initViews, onKeyDown and onClick all read it, so
     * they expect a non-empty list.
     */
    DesignItem currentDesign;
    ImageView wallpaperImageView;
    /**
     * The value 7 selects the favourites list instead of a category.
     */
    int categoryId;
    /**
     * Puts the window into sticky immersive full screen, hiding both status and navigation bars;
     * hideControls posts it 300 ms after hiding the controls.
     */
    private final Runnable hideUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            wallpaperView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    /**
     * Posted by showControls 300 ms after the system bars are asked to return, so the action bar
     * and controls appear after them.
     */
    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Show action bar and controls.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            fullscreenControls.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Wrapping hideControls in one fixed Runnable gives scheduleHideControls a single token it can
     * remove and post again.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    // Schedules hiding the controls after the given delay, cancelling any earlier request.
    private void scheduleHideControls(int delayMillis) {
        // Removing first keeps only the latest request: calls at 0 ms and 50 ms with a 100 ms
        // delay give one hide at 150 ms.
        mHandler.removeCallbacks(hideControlsRunnable);
        mHandler.postDelayed(hideControlsRunnable, delayMillis);
    }

    /**
     * Hides the action bar and control bar at once and leaves the system bars to hideUiRunnable.
     */
    private void hideControls() {
        // Hide action bar and controls
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        fullscreenControls.setVisibility(View.GONE);

        // Hide and schedule full UI hiding
        controlsVisible = false;
        // Cancels a show still waiting from a tap less than 300 ms earlier, so the controls do not
        // come back after being hidden.
        mHandler.removeCallbacks(showControlsRunnable);
        mHandler.postDelayed(hideUiRunnable, 300);
    }

    /**
     * Runs from the pop-up ad callbacks rather than onCreate, so until the ad closes or fails the
     * buttons have no listeners and no image is requested. It needs currentDesign set by
     * loadSelectedDesign.
     */
    private void initViews() {
        homeButton = findViewById(R.id.btnHome);
        homeButton.setOnClickListener(this);
        favoriteButton = findViewById(R.id.btnFavorite);
        favoriteButton.setOnClickListener(this);
        setWallpaperButton = findViewById(R.id.btnSetWallpaper);
        setWallpaperButton.setOnClickListener(this);
        wallpaperImageView = findViewById(R.id.imgWallpaper);
        // Created here, so toasts from SetWallpaperTask rely on initViews having run.
        appHelper = new AppActions(this);
        loadDesignImage();
        updateFavoriteIcon();
    }

    private void loadBannerAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // register test device
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();
        // The adaptive size has to be set on the AdView before loadAd is called.
        AdSize adSize = getAdSize();
        adBannerView.setAdSize(adSize);
        adBannerView.loadAd(adRequest);
    }

    /**
     * Builds the banner AdView in code, places it in the layout container, then sizes and loads it
     * through loadBannerAd.
     */
    private void initAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        // The banner is added to the container before it is loaded.
        adBannerView = new AdView(this);
        adBannerView.setAdUnitId(getString(R.string.admodBannerID));
        adContainer.addView(adBannerView);
        loadBannerAd();
    }

    /**
     * The layout flags keep the content drawn under the system bars while they are visible, so the
     * image does not shift when the bars come and go.
     */
    private void showControls() {
        // Show the system UI
        wallpaperView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        controlsVisible = true;

        // Schedule a runnable to display UI elements after a delay
        mHandler.removeCallbacks(hideUiRunnable);
        // Removing hideUiRunnable first stops a pending immersive hide from undoing this; the
        // controls then appear 300 ms later.
        mHandler.postDelayed(showControlsRunnable, 300);
    }

    // This snippet shows the loading dialog.
    private void showLoadingDialog() {
        // Any dialog still open is dismissed before the field is replaced, so no earlier dialog is
        // left on screen with nothing pointing to it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        loadingDialog.setTitle(AppConstants.appName);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.show();
    }

    /**
     * Gives the ad width in density-independent pixels: 1080 px wide at density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float deviceWidth = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The cast truncates, so 1080 px at density 2.625 gives 411 rather than 411.43.
        int adWidth = (int) (deviceWidth / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The launching intent must carry a bundle under "SelectedDesign"; without it data is null and
     * the first getInt throws.
     */
    private void loadSelectedDesign() {
        Intent myIntent = getIntent();
        Bundle data = myIntent.getBundleExtra("SelectedDesign");
        // Missing keys fall back to category 1 and index 0.
        categoryId = data.getInt("selectedCategoryID", 1);
        designIndex = data.getInt("selectedDesignIndex", 0);

        DesignDao designDao = new DesignDao();
        // Id 7 loads the favourites list. Any other id loads the designs of that category.
        if (categoryId != 7) {
            designList = designDao.getDesignsByCategory(database, categoryId);
        } else {
            designList = designDao.getFavoriteDesigns(database);
        }
        // An empty list leaves currentDesign null instead of calling get(0).
        if (designList.size() > 0) {
            // An index at or past the list size throws IndexOutOfBoundsException here.
            currentDesign = designList.get(designIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_design);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Starts true to match the layout, which shows the controls; onPostCreate hides them 100
        // ms after creation.
        controlsVisible = true;
        // Set up the user interaction to manually show or hide the system UI.
        fullscreenControls = findViewById(R.id.fullscreen_content_controls);
        wallpaperView = findViewById(R.id.imgWallpaper);
        wallpaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });

        // Opened before loadSelectedDesign, which queries it, and closed in onDestroy.
        database = openOrCreateDatabase(AppConstants.databaseName, MODE_PRIVATE, null);
        // ads----------------------
        initAds();
        // ---end ads
        loadSelectedDesign();
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Create the pop-up ad.
        popupAd = new InterstitialAd(this);
        popupAd.setAdUnitId(getString(R.string.admodPopUpID));
        popupAd.loadAd(new AdRequest.Builder().build());
        // Both onAdClosed and onAdFailedToLoad call initViews, so the screen is filled in by whichever of the two fires.
        popupAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Fills in the screen after the user closes the pop-up ad.
                initViews();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Without an ad the screen is filled in at once instead.
                initViews();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The loading dialog is dismissed before popupAd.show() so it is not left open
                // underneath.
                if (popupAd.isLoaded()) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    popupAd.show();
                }
            }
        });
    }

    /**
     * Back returns RESULT_FIRST_USER with an "isFavorite" extra, the same result the home button
     * gives, so the caller can refresh its view of this design.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent returnIntent = new Intent();
                boolean isFavorite = currentDesign.isFavorited();
                returnIntent.putExtra("isFavorite", isFavorite);
                setResult(RESULT_FIRST_USER, returnIntent);
                finish();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle that onCreate opened; no further queries may run after this.
        database.close();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        scheduleHideControls(100);
    }

    /**
     * Picks the filled or empty heart from currentDesign's in-memory flag, so it must be called
     * after toggleFavorite to show the new state.
     */
    private void updateFavoriteIcon() {
        Drawable favImg;
        if (currentDesign.isFavorited()) {
            favImg = getResources().getDrawable(R.drawable.icon_love);
        } else {
            favImg = getResources().getDrawable(R.drawable.icon_unlove);
        }
        // The four arguments are left, top, right and bottom, so the icon sits above the button's
        // label.
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, favImg, null, null);
    }

    // Toggle the favorite state of the current design
    private void toggleFavorite() {
        DesignDao designDao = new DesignDao();
        if (currentDesign.isFavorited()) {
            currentDesign.setFavorited(false);
            designDao.setFavorited(database, currentDesign.getId(), false);
            designDao.deleteFavorite(database, currentDesign.getId());
        } else {
            currentDesign.setFavorited(true);
            designDao.setFavorited(database, currentDesign.getId(), true);
            // Adding a favourite stores the category id along with the design id, while removal
            // needs only the design id.
            designDao.addFavorite(database, currentDesign.getCategoryId(), currentDesign.getId());
        }
    }

    /**
     * The URL is the base URL that MainActivity decrypts at startup, followed by the design's
     * image name. Both listener callbacks dismiss the loading dialog, so it closes whether the
     * download succeeds or fails.
     */
    private void loadDesignImage() {
        showLoadingDialog();
        String imageUrl = AppConstants.imageBaseUrl + currentDesign.getImageName();
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.noimage);
        RequestManager requestManager = Glide.with(getApplicationContext());
        requestManager.setDefaultRequestOptions(options);
        RequestBuilder<Drawable> builder = requestManager.load(imageUrl);
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Returning false leaves Glide to update the ImageView itself.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Returning false lets Glide put the loaded image into the ImageView.
                return false;
            }
        });
        builder.into(wallpaperImageView);
    }

    /**
     * Called on each tap of the image; controlsVisible decides the direction.
     */
    private void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * Handles the three buttons wired in initViews.
     */
    @Override
    public void onClick(View view) {
        Intent returnIntent;
        switch (view.getId()) {
            case R.id.btnHome:
                // Same result and finish as the back key.
                returnIntent = new Intent();
                boolean isFavorite = currentDesign.isFavorited();
                returnIntent.putExtra("isFavorite", isFavorite);
                setResult(RESULT_FIRST_USER, returnIntent);
                finish();
                break;
            case R.id.btnFavorite:
                toggleFavorite();
                // The icon is redrawn after the toggle so it reads the new favourite state.
                updateFavoriteIcon();
                break;
            case R.id.btnSetWallpaper:
                // A fresh task is made on each click because an AsyncTask instance can run only
                // once.
                new SetWallpaperTask().execute();
                break;
            default:
                break;
        }
    }

    /**
     * Downloads the full image off the UI thread and applies it as the system wallpaper, reporting
     * the outcome with a toast on the UI thread.
     */
    private class SetWallpaperTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                String imageUrl = AppConstants.imageBaseUrl + currentDesign.getImageName();
                // Picasso's get() loads synchronously and may not be called on the main thread,
                // which is why this runs in doInBackground; an IOException leaves bitmap null.
                bitmap = Picasso.get().load(imageUrl).get();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                // Only a downloaded image is applied.
                if (bitmap != null) {
                    WallpaperManager.getInstance(ActivityViewDesign.this)
                            .setBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null result tells onPostExecute that the download failed.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // A null bitmap means the download failed, so the error toast is shown and nothing
            // else runs.
            if (bitmap == null) {
                // the image could not be downloaded
                appHelper.showToast("Set Wallpaper error!");
                return;
            }
            try {
                // An IOException here shows the error toast instead of the success one.
                WallpaperManager.getInstance(getBaseContext())
                        .setBitmap(bitmap);
                appHelper.showToast("Set Wallpaper successfully!");

            } catch (IOException e) {
                e.printStackTrace();
                appHelper.showToast("Set Wallpaper error!");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the loading dialog is
            // on screen while the download runs; onPostExecute dismisses it.
            loadingDialog = new ProgressDialog(ActivityViewDesign.this, ProgressDialog.THEME_HOLO_LIGHT);
            showLoadingDialog();
        }
    }
}
