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

import androidx.appcompat.app.e_2;
import androidx.appcompat.widget.Toolbar;

import c.a.a.i;
import c.a.a.n.o.p;

import com.dallavan.homedesigns.R;
import com.dallavan.housedesigns.data.DesignDao;
import com.dallavan.housedesigns.model.DesignItem;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.j;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.w.c_2;
import com.squareup.picasso.u;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Full-screen viewer for one design. It shows the image, toggles its favourite state, sets it as
 * wallpaper, and returns the favourite state to the caller with result code 1.
 */
public class ActivityViewDesign extends e_2 implements View.OnClickListener {

    private final Handler mHandler = new Handler();
    SQLiteDatabase database;
    /**
     * Position in designList, taken from the launching intent. It must lie within the list,
     * because designList.get(designIndex) reads it directly.
     */
    int designIndex = 0;
    // pop-up ad
    j popupAd;
    ArrayList<DesignItem> designList;
    AppActions appHelper;
    ProgressDialog loadingDialog;
    private g adBannerView;
    private FrameLayout adContainer;
    private View fullscreenControls;
    private boolean controlsVisible;
    private View wallpaperView;
    // control bar: set wallpaper, home, favorite
    Button setWallpaperButton;
    Button homeButton;
    Button favoriteButton;
    DesignItem currentDesign;
    ImageView wallpaperImageView;
    int categoryId;
    /**
     * Posted 300 ms after hideControls. showControls removes it, so a pending hide cannot override
     * a show that came later.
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
     * Posted 300 ms after showControls. hideControls removes it for the same reason.
     */
    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Show action bar and controls.
            androidx.appcompat.app.a_2 actionBar = z();
            if (actionBar != null) {
                actionBar.x();
            }
            fullscreenControls.setVisibility(View.VISIBLE);
        }
    };

    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    // Schedules hiding the controls after the given delay, cancelling any earlier request.
    private void scheduleHideControls(int delayMillis) {
        mHandler.removeCallbacks(hideControlsRunnable);
        mHandler.postDelayed(hideControlsRunnable, delayMillis);
    }

    private void hideControls() {
        // Hide action bar and controls
        androidx.appcompat.app.a_2 actionBar = z();
        if (actionBar != null) {
            actionBar.k();
        }
        fullscreenControls.setVisibility(View.GONE);

        // Hide and schedule full UI hiding
        controlsVisible = false;
        // Cancel a pending show first. Otherwise a show requested less than 300 ms earlier would
        // bring the controls back after this hide.
        mHandler.removeCallbacks(showControlsRunnable);
        mHandler.postDelayed(hideUiRunnable, 300);
    }

    /**
     * Called only from the pop-up ad listener set in onCreate. The buttons get their listeners and
     * the image loads only once that listener fires. currentDesign must be non-null by then.
     */
    private void initViews() {
        homeButton = (Button) findViewById(R.id.btnHome);
        homeButton.setOnClickListener(this);
        favoriteButton = (Button) findViewById(R.id.btnFavorite);
        favoriteButton.setOnClickListener(this);
        setWallpaperButton = (Button) findViewById(R.id.btnSetWallpaper);
        setWallpaperButton.setOnClickListener(this);
        wallpaperImageView = (ImageView) findViewById(R.id.imgWallpaper);
        appHelper = new AppActions(this);
        // loadDesignImage opens the loading dialog. updateFavoriteIcon relies on favoriteButton,
        // which is bound above.
        loadDesignImage();
        updateFavoriteIcon();
    }

    /**
     * adBannerView must already exist and be in its container, which initAds arranges. The size is
     * recomputed from the current screen width on every call.
     */
    private void loadBannerAd() {
        d_2.a_2 builder = new d_2.a_2();
        // register test device
        builder.c("B3EEABB8EE11C2BE770B684D95219ECB");
        d_2 adRequest = builder.d();
        com.google.android.gms.ads.e_2 mAdSize = getAdSize();
        adBannerView.setAdSize(mAdSize);
        adBannerView.b(adRequest);
    }

    /**
     * The banner gets its unit id and is added to adContainer before loadBannerAd requests an ad.
     */
    private void initAds() {
        // Initialize the Mobile Ads SDK.
        l.a(this, new c_2() {
            @Override
            public void a(com.google.android.gms.ads.w.b_2 initializationStatus) {
            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        adBannerView = new g(this);
        adBannerView.setAdUnitId(getString(R.string.admodBannerID));
        adContainer.addView(adBannerView);
        loadBannerAd();
    }

    private void showControls() {
        // Show the system UI
        wallpaperView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // controlsVisible records the requested state, not the delayed result, so toggleControls
        // still alternates correctly inside the 300 ms window.
        controlsVisible = true;

        // Schedule a runnable to display UI elements after a delay
        mHandler.removeCallbacks(hideUiRunnable);
        mHandler.postDelayed(showControlsRunnable, 300);
    }

    // This snippet shows the loading dialog.
    private void showLoadingDialog() {
        // Dismiss any dialog already showing so only one is on screen. The field always ends up
        // holding the newest one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialog(this, 3);
        loadingDialog.setTitle(AppConstants.appName);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.show();
    }

    private com.google.android.gms.ads.e_2 getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float Devicewidth = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Width in dp. For example, 1080 px at density 3.0 gives 360, and the int cast drops any
        // fraction.
        float adWidthPixels = Devicewidth / density;
        int adWidth = (int) adWidthPixels;
        return com.google.android.gms.ads.e_2.a(this, adWidth);
    }

    /**
     * Reads the "SelectedDesign" bundle. Without it, data.getInt throws. The category id defaults
     * to 1 and the index to 0.
     */
    private void loadSelectedDesign() {
        Intent myIntent = getIntent();
        Bundle data = myIntent.getBundleExtra("SelectedDesign");
        categoryId = data.getInt("selectedCategoryID", 1);
        designIndex = data.getInt("selectedDesignIndex", 0);
        String categoryName = data.getString("CategoryName");

        DesignDao designDao = new DesignDao();
        // Id 4 loads the favourites list. Any other id loads the designs of that category.
        if (categoryId != 4) {
            designList = designDao.getDesignsByCategory(database, categoryId);
        } else {
            designList = designDao.getFavoriteDesigns(database);
        }
        // With an empty list currentDesign stays null, and every later read of it throws.
        if (designList.size() > 0) {
            currentDesign = designList.get(designIndex);
        }
    }

    /**
     * Order matters. The database is opened before loadSelectedDesign reads from it. Views that
     * need currentDesign are set up later, from the pop-up ad listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_design);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        G(toolbar);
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

        database = openOrCreateDatabase(AppConstants.databaseName, MODE_PRIVATE, null);
        // ads----------------------
        initAds();
        // ---end ads
        loadSelectedDesign();
        // Initialize the Mobile Ads SDK.
        l.b(this, "ca-app-pub-0000000000000000~0000000000");
        // Create the pop-up ad.
        popupAd = new j(this);
        popupAd.f(getString(R.string.admodPopUpID));
        popupAd.c(new d_2.a_2().d());
        // Both f and g call initViews, so the screen is filled in by whichever of the two fires.
        popupAd.d(new com.google.android.gms.ads.b_2() {
            @Override
            public void f() {
                super.f();
                initViews();
            }

            @Override
            public void g(int errorCode) {
                super.g(errorCode);
                initViews();
            }

            @Override
            public void j() {
                super.j();
                // The loading dialog is dismissed before popupAd.i() so it is not left open
                // underneath.
                if (popupAd.b()) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    popupAd.i();
                }
            }
        });
    }

    /**
     * Back returns the current favourite state with result code 1. The key event is still passed
     * to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent returnIntent = new Intent();
                boolean isFavorite = currentDesign.isFavorited();
                returnIntent.putExtra("isFavorite", isFavorite);
                setResult(1, returnIntent);
                finish();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        scheduleHideControls(100);
    }

    private void updateFavoriteIcon() {
        Drawable favImg;
        if (currentDesign.isFavorited()) {
            favImg = getResources().getDrawable(R.drawable.icon_love);
        } else {
            favImg = getResources().getDrawable(R.drawable.icon_unlove);
        }
        // The icon goes in the top compound drawable slot, above the button text.
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, favImg, null, null);
    }

    // Toggle the favorite state of the current design
    private void toggleFavorite() {
        DesignDao designDao = new DesignDao();
        // The model flag, the design row's flag and the favourites table change together. An added
        // favourite also stores the design's category id.
        if (currentDesign.isFavorited()) {
            currentDesign.setFavorited(false);
            designDao.setFavorited(database, currentDesign.getId(), false);
            designDao.deleteFavorite(database, currentDesign.getId());
        } else {
            currentDesign.setFavorited(true);
            designDao.setFavorited(database, currentDesign.getId(), true);
            designDao.addFavorite(database, currentDesign.getCategoryId(), currentDesign.getId());
        }
    }

    /**
     * The URL is imageBaseUrl plus the design's image name, so imageBaseUrl must already hold its
     * decrypted value. The dialog is dismissed in both listener callbacks, so either outcome
     * closes it.
     */
    private void loadDesignImage() {
        showLoadingDialog();
        String imageUrl = AppConstants.imageBaseUrl + currentDesign.getImageName();
        c.a.a.r.e_2 options = new c.a.a.r.e_2();
        options.k(R.drawable.noimage);
        c.a.a.j asd = c.a.a.c_2.t(getApplicationContext());
        asd.r(options);
        i<Drawable> builder = asd.o(imageUrl);
        builder.p(new c.a.a.r.d_2<Drawable>() {
            @Override
            public boolean b(p e, Object model, c.a.a.r.i.h<Drawable> target, boolean isFirstResource) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return false;
            }

            @Override
            public boolean a(Drawable resource, Object model, c.a.a.r.i.h<Drawable> target, c.a.a.n.a_2 dataSource, boolean isFirstResource) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return false;
            }
        });
        builder.n(wallpaperImageView);
    }

    private void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void onClick(View view) {
        Intent returnIntent;
        switch (view.getId()) {
            case R.id.btnHome:
                returnIntent = new Intent();
                boolean isFavorite = currentDesign.isFavorited();
                returnIntent.putExtra("isFavorite", isFavorite);
                setResult(1, returnIntent);
                finish();
                break;
            case R.id.btnFavorite:
                toggleFavorite();
                updateFavoriteIcon();
                break;
            case R.id.btnSetWallpaper:
                new SetWallpaperTask().execute();
                break;
            default:
                break;
        }
    }

    /**
     * Downloads the current design's image off the main thread. The wallpaper is set in
     * doInBackground and again in onPostExecute with the same bitmap. A null bitmap ends in the
     * error toast.
     */
    private class SetWallpaperTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                String imageUrl = AppConstants.imageBaseUrl + currentDesign.getImageName();
                bitmap = u.g().j(imageUrl).c();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                if (bitmap != null) {
                    WallpaperManager.getInstance(ActivityViewDesign.this)
                            .setBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                // the image could not be downloaded
                appHelper.showToast("Set Wallpaper error!");
                return;
            }
            try {
                WallpaperManager.getInstance(getBaseContext())
                        .setBitmap(bitmap);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                appHelper.showToast("Set Wallpaper successfully!");

            } catch (IOException e) {
                e.printStackTrace();
                appHelper.showToast("Set Wallpaper error!");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showLoadingDialog dismisses this instance and shows a new one. loadingDialog ends up
            // holding the one on screen.
            loadingDialog = new ProgressDialog(ActivityViewDesign.this, 3);
            showLoadingDialog();
        }
    }
}
