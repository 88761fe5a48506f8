/*
 * Hosts the navigation drawer and a fragment container that shows design lists. onCreate wires the
 * drawer toggle, decrypts the image base URL into AppConstants, adds a list fragment for category
 * 1, checks the first menu item, then brings the database file to the expected version. Drawer
 * items swap in a new list fragment with a CategoryID from 1 to 7, where 7 is used only if
 * favourites exist, or run share, rate and exit actions. The options menu and the back key lead to
 * the same AppActions helpers.
 */
package com.dallavan.housedesigns;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.dallavan.homedesigns.R;
import com.dallavan.housedesigns.data.AesDecryptor;
import com.dallavan.housedesigns.data.DatabaseHelper;
import com.dallavan.housedesigns.data.DesignDao;
import com.dallavan.housedesigns.ui.listdesign.ListDesignFragment;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The list fragment last placed in the container.
     */
    Fragment currentFragment;
    SQLiteDatabase database;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    private AppBarConfiguration appBarConfiguration;
    /**
     * Used once in onCreate to decrypt the image base URL.
     */
    AesDecryptor cipher = new AesDecryptor();

    /**
     * createDatabase runs first so the file exists, then the stored version is compared with 4. A
     * stored 3, for example, calls onUpgrade with 3 and 4, reopens the file and stamps 4, so the
     * next start finds them equal and skips the upgrade. Exceptions are ignored; if one occurs
     * before setVersion, the stored version is unchanged and the check runs again on the next
     * start.
     */
    private void upgradeDatabase() {
        DatabaseHelper myDbHelper;
        myDbHelper = new DatabaseHelper(this);
        try {
            // make sure to create the database.
            myDbHelper.createDatabase();
            // if the data has changed, bump the version to upgrade
            database = openOrCreateDatabase(AppConstants.databaseName, MODE_PRIVATE, null);
            int oldVersion = database.getVersion();
            int newVersion = 4;
            if (oldVersion != newVersion) {
                // The handle is closed before onUpgrade and reopened after it, so setVersion
                // writes through a fresh connection.
                database.close();
                myDbHelper.onUpgrade(database, oldVersion, newVersion);
                database = openOrCreateDatabase(AppConstants.databaseName, MODE_PRIVATE, null);
                // bump database to new version
                database.setVersion(newVersion);
                AppActions appHelper = new AppActions(this);
                appHelper.showToast("Updated new data successfully!");
            }
            // Closed at the end; other screens open their own handles to the same file.
            database.close();
        } catch (Exception ioe) {
        }
    }

    /**
     * Used only for the first fragment in onCreate, when the container is still empty.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever list is in the container, and no back stack entry is added, so
        // only one list fragment is kept.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavigationUI.navigateUp(Navigation.findNavController(this, R.id.container), appBarConfiguration);
        // the app bar configuration is never set
        throw new NullPointerException();
    }

    /**
     * Menu items map to CategoryID values: home 1, bathroom 2, bedroom 3, kitchen 4, dining room
     * 5, Christmas 6, favourites 7. Each category item also passes its menu title as CategoryName
     * and sets it as the toolbar title.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Bundle dataBundle;
        switch (id) {
            case R.id.nav_home:
                getSupportActionBar().setTitle(item.getTitle());
                dataBundle = new Bundle();
                dataBundle.putInt("CategoryID", 1);
                dataBundle.putString("CategoryName", (String) item.getTitle());
                currentFragment = new ListDesignFragment();
                currentFragment.setArguments(dataBundle);
                replaceFragment(currentFragment);
                break;

            case R.id.nav_bath_room:
                getSupportActionBar().setTitle(item.getTitle());
                dataBundle = new Bundle();
                dataBundle.putInt("CategoryID", 2);
                dataBundle.putString("CategoryName", (String) item.getTitle());

                currentFragment = new ListDesignFragment();
                currentFragment.setArguments(dataBundle);
                replaceFragment(currentFragment);
                break;
            case R.id.nav_bed_room:
                getSupportActionBar().setTitle(item.getTitle());
                dataBundle = new Bundle();
                dataBundle.putInt("CategoryID", 3);
                dataBundle.putString("CategoryName", (String) item.getTitle());

                currentFragment = new ListDesignFragment();
                currentFragment.setArguments(dataBundle);
                replaceFragment(currentFragment);
                break;
            case R.id.nav_kitchen_room:
                getSupportActionBar().setTitle(item.getTitle());
                dataBundle = new Bundle();
                dataBundle.putInt("CategoryID", 4);
                dataBundle.putString("CategoryName", (String) item.getTitle());

                currentFragment = new ListDesignFragment();
                currentFragment.setArguments(dataBundle);
                replaceFragment(currentFragment);
                break;
            case R.id.nav_dining_room:
                getSupportActionBar().setTitle(item.getTitle());
                dataBundle = new Bundle();
                dataBundle.putInt("CategoryID", 5);
                dataBundle.putString("CategoryName", (String) item.getTitle());

                currentFragment = new ListDesignFragment();
                currentFragment.setArguments(dataBundle);
                replaceFragment(currentFragment);
                break;
            case R.id.nav_christmas:
                getSupportActionBar().setTitle(item.getTitle());
                dataBundle = new Bundle();
                dataBundle.putInt("CategoryID", 6);
                dataBundle.putString("CategoryName", (String) item.getTitle());

                currentFragment = new ListDesignFragment();
                currentFragment.setArguments(dataBundle);
                replaceFragment(currentFragment);
                break;
            case R.id.nav_favorite:
                // A short-lived handle is opened just to count favourites and closed before any
                // fragment is created.
                SQLiteDatabase favoriteDb = openOrCreateDatabase(AppConstants.databaseName, MODE_PRIVATE, null);
                DesignDao designDao = new DesignDao();
                int rowCount = designDao.countFavorites(favoriteDb);
                favoriteDb.close();
                // With no favourites, a toast is shown instead and the title and current list stay
                // as they were.
                if (rowCount > 0) {
                    getSupportActionBar().setTitle(item.getTitle());
                    dataBundle = new Bundle();
                    dataBundle.putInt("CategoryID", 7);
                    dataBundle.putString("CategoryName", (String) item.getTitle());

                    currentFragment = new ListDesignFragment();
                    currentFragment.setArguments(dataBundle);
                    replaceFragment(currentFragment);
                } else {
                    AppActions appHelper = new AppActions(this);
                    appHelper.showToast("No Favorite Design ");
                }
                break;
            // This item shows the rate dialog; both of its buttons finish the activity.
            case R.id.nav_exits:
                AppActions appActions = new AppActions(this);
                appActions.showRateDialog();
                break;
            case R.id.nav_share_app:
                new AppActions(this).shareApp();
                break;
            case R.id.nav_rate_app:
                // Opens the store page and finishes this activity, without the dialog that the
                // exit item shows.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(AppConstants.appStoreUrl));
                startActivity(browserIntent);
                finish();
                break;
            default:
                break;
        }

        // The drawer is closed for every item, including those that finish the activity.
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
        // Returning true shows the chosen item as selected in the drawer.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is open or closed.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // init data
        try {
            // Replaces the static field in place, so every image URL built later uses the result;
            // if decrypt throws, the field keeps its encrypted text.
            AppConstants.imageBaseUrl = cipher.decrypt(AppConstants.imageBaseUrl, AppConstants.cipherKey);
        } catch (Exception e) {

        }

        // The first screen is category 1 titled "Living Room", the same CategoryID the home drawer
        // item uses.
        currentFragment = new ListDesignFragment();
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("CategoryID", 1);
        dataBundle.putString("CategoryName", "Living Room");
        currentFragment.setArguments(dataBundle);
        // default: set menu item title:
        getSupportActionBar().setTitle("Living Room");
        addFragment(currentFragment);

        // set default select item in navigation bar to be first
        MenuItem m = navigationView.getMenu().getItem(0);
        // Checks the first drawer item to match the list shown at start.
        m.setChecked(true);
        // Runs on the main thread at the end of onCreate, after the first fragment has been added.
        upgradeDatabase();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Back shows the rate dialog and is consumed here, so the activity stays until it is answered.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back never reaches super here, so the activity closes only through the dialog's
                // buttons.
                AppActions appActions = new AppActions(this);
                appActions.showRateDialog();
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rate and more apps go through openUrl, which finishes this activity; share leaves it open.
     * The result from super is returned even when an item was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        AppActions appActions = new AppActions(this);
        switch (id) {
            case R.id.action_rate_app:
                appActions.openUrl(AppConstants.appStoreUrl);
                break;
            case R.id.action_share_app:
                appActions.shareApp();
                break;
            case R.id.action_more_app:
                appActions.openUrl(AppConstants.moreAppsUrl);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
