/*
 * Shows the designs of one category, or the favorites, as a grid of previews next to an adaptive
 * banner ad, and opens a detail activity when a preview is tapped. onCreateView sets up the
 * banner, reads the category from the arguments and loads the list. loadDesigns opens the database
 * by name, asks DesignDao for the rows and binds a fresh DesignPreviewAdapter. The detail
 * activity's result updates the chosen item and reloads the grid.
 */
package com.dallavan.housedesigns.ui.listdesign;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.dallavan.homedesigns.R;
import com.dallavan.housedesigns.ActivityViewDesign;
import com.dallavan.housedesigns.AppConstants;
import com.dallavan.housedesigns.adapter.DesignPreviewAdapter;
import com.dallavan.housedesigns.data.DesignDao;
import com.dallavan.housedesigns.model.DesignItem;

import java.util.ArrayList;

public class ListDesignFragment extends Fragment implements AdapterView.OnItemClickListener {
    GridView gridView;
    int categoryId=1;
    ArrayList<DesignItem>designs;
    SQLiteDatabase database;
    DesignPreviewAdapter adapter;
    DesignItem selectedDesign;
    String categoryName ="";
    private com.google.android.gms.ads.AdView adView;
    private FrameLayout adContainer;

    private void openDesignDetail(int selectedDesignIndex) {
        // The bundle travels inside the intent under the key SelectedDesign, and request code 1 is
        // what onActivityResult matches on.
        Intent i = new Intent(getActivity(), ActivityViewDesign.class);
        selectedDesign = designs.get(selectedDesignIndex);
        Bundle bundle = new Bundle();
        bundle.putInt("selectedCategoryID", categoryId);
        bundle.putInt("selectedDesignIndex", selectedDesignIndex);
        bundle.putSerializable("SelectedDesign", selectedDesign);
        bundle.putString("CategoryName", categoryName);
        i.putExtra("SelectedDesign", bundle);
        startActivityForResult(i, 1);
    }
    private com.google.android.gms.ads.AdSize createAdSize(){
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        // Converts the screen width from pixels to dp, for example 1080 pixels at density 3.0
        // gives 360, the width the adaptive banner size expects.
        int adWidth = (int) (adWidthPixels/density);
        return  com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }
    private void readArguments() {
        Bundle arg = getArguments();
        if (arg != null) {
            // getInt gives 0 and getString null when a key is absent from a non-null bundle.
            categoryId = arg.getInt("CategoryID");
            categoryName = arg.getString("CategoryName");
        }
    }
    private void loadAd(){
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        com.google.android.gms.ads.AdRequest adRequest = builder.build();
        com.google.android.gms.ads.AdSize adSize = createAdSize();
        // Ad size and unit ID must both be set before loadAd; setupAdBanner sets the unit ID and
        // this sets the size just before the request.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }
    private void setupAdBanner(){

        adView = new com.google.android.gms.ads.AdView(getContext());
        adView.setAdUnitId(getString(R.string.admodBannerID));
        adContainer.addView(adView);
        loadAd();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Defaults to false when the extra is missing, so a result without it marks the design
            // as not favorite.
            boolean favorite = data.getBooleanExtra("isFavorite", false);
            selectedDesign.setFavorited(favorite);
            loadDesigns();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_design, container, false);
        adContainer = root.findViewById(R.id.ad_view_container);
        gridView = root.findViewById(R.id.grvPreview);
        // adContainer must be found first because setupAdBanner adds the banner to it, and
        // readArguments must precede loadDesigns, which branches on categoryId.
        setupAdBanner();
        readArguments();
        loadDesigns();
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openDesignDetail(position);
    }


    public void loadDesigns() {
        // Opens the file under the name DatabaseHelper copies to; it is closed at the end, after
        // the DAO has read every row into the list and closed its cursors.
        database = getActivity().openOrCreateDatabase(AppConstants.databaseName, Context.MODE_PRIVATE, null);
        DesignDao dao = new DesignDao();
        // category 7 shows the favorites
        if (categoryId != 7) {
            designs = dao.getDesignsByCategory(database, categoryId);
        }else {
                designs = dao.getFavoriteDesigns(database);

        }
        // Each call builds a new adapter over the new list, so a reload replaces the grid's
        // contents instead of updating the old adapter.
        adapter = new DesignPreviewAdapter(getContext(), designs);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        database.close();
    }
}
