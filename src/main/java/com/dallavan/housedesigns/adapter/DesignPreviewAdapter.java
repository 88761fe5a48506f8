/*
 * Feeds a grid of design previews, where each cell is one DesignItem from the list given at
 * construction, shown as a single ImageView that Glide fills from an address built from the item's
 * image name. Inflated cells are reused through a ViewHolder stored as the view's tag, so per
 * position only the image request changes.
 */
package com.dallavan.housedesigns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.dallavan.homedesigns.R;
import com.dallavan.housedesigns.AppConstants;
import com.dallavan.housedesigns.model.DesignItem;

import java.util.List;

public class DesignPreviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DesignItem> designs;
    Context context;
    DesignItem item;
    String imageUrl;

    public DesignPreviewAdapter(Context context, List<DesignItem> designs) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.designs = designs;
    }

    @Override
    public int getCount() {
        return designs.size();
    }

    @Override
    public Object getItem(int position) {
        return designs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the design's database id rather than the position, so the id stays with the design
        // whatever its place in the list.
        return designs.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled cell is available, so a fresh one is inflated and
        // its holder attached as tag; otherwise the tag set here earlier gives back the ImageView
        // without another lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_preview_layout, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.imgPreview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        item = designs.get(position);
        // No separator is inserted, so the image name is appended directly to whatever the base
        // ends with.
        imageUrl = AppConstants.imageBaseUrl + item.getImageName();

        // placeholder while loading, fallback image on error
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.iconloading);
        requestOptions.error(R.drawable.noimageicon);

        RequestManager requestManager = Glide.with(context);
        requestManager.setDefaultRequestOptions(requestOptions);
        requestManager.load(imageUrl).into(holder.imageView);
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
    }
}
