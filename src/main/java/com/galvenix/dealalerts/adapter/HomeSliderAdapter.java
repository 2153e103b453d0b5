/*
 * Supplies the pages of a ViewPager banner slider, one per entry in the data list. instantiateItem
 * inflates a fresh slider layout for each page, fills in the title and image, and makes a tap open
 * DetailsActivity with the entry's guid. destroyItem removes that same view, and isViewFromObject
 * matches it by equality.
 */
package com.galvenix.dealalerts.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.services.response.ListResponse;
import com.galvenix.dealalerts.ui.DetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeSliderAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ListResponse.DataList> mList;

    public HomeSliderAdapter(final Context context, ArrayList<ListResponse.DataList> data){

        this.context = context;
        this.mList = data;

        inflater = LayoutInflater.from(context);

    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * The adapter keeps no saved state, so after recreation the pages are rebuilt from the list
     * alone.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = inflater.inflate(R.layout.slider, container, false);
        ImageView imageView = view.findViewById(R.id.image);
        TextView txtView=view.findViewById(R.id.name);
        RelativeLayout banner=view.findViewById(R.id.banner);
        // A null title shows as empty text.
        txtView.setText(mList.get(position).getTitle() == null ? "" : mList.get(position).getTitle());
        final String id=mList.get(position).getGuid();
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent=new Intent(context, DetailsActivity.class);
                // The details screen receives the entry's guid under the "guid" extra.
                detailIntent.putExtra("guid",id);
                context.startActivity(detailIntent);
            }
        });
        // The icon link is used in preference to the icon media. If neither holds text, no image
        // is loaded.
        String iconUrl = "";
        if (mList.get(position).getIcon_link() != null && !mList.get(position).getIcon_link().isEmpty())
            iconUrl = mList.get(position).getIcon_link();
        else if (mList.get(position).getIcon_media() != null)
            iconUrl = mList.get(position).getIcon_media();

        if (!iconUrl.isEmpty())
            Picasso.with(context).load(iconUrl).into(imageView);


        // The returned view is the page key that isViewFromObject and destroyItem later receive.
        container.addView(view, 0);
        return view;
    }
}
