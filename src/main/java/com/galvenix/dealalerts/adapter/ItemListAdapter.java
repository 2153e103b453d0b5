/*
 * Lists deals in a RecyclerView. Each row shows the title, a struck-through old price, the sale
 * price, a computed discount percentage, an action button, a product image, a hot or loot ribbon
 * and the icon of the deal's category. The constructor parses the res JSON once into the category
 * list used for those icons. MyViewHolder.bind fills each row and reports taps to
 * OnItemClickListener with the row index and "buy now" or "details". It also replaces the outer
 * list's scroll listener so OnLoadMoreListener is asked for more deals near the end, gated by the
 * flag set through setLoaded.
 */
package com.galvenix.dealalerts.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.services.response.ListResponse;
import com.galvenix.dealalerts.utilities.Global;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ItemListAdapter  extends RecyclerView.Adapter<ItemListAdapter.MyViewHolder> {

    private ArrayList<ListResponse.DataList> list;
    private ArrayList<ListResponse.DataList> listCategory;
    private Context mContext;
    private final OnItemClickListener listener;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;
    private String iconUrl;

    RecyclerView mRecyclerView;


    /**
     * res must be JSON matching ListResponse whose data list holds the categories. mrecylerview
     * must be non-null, since every holder reads its layout manager and every bind replaces its
     * scroll listeners.
     */
    public ItemListAdapter(ArrayList<ListResponse.DataList> list, Context mContext, String res, OnItemClickListener listener, RecyclerView mrecylerview) {
        this.list = list;
        this.mContext = mContext;
        this.listener = listener;
        Gson gson = new GsonBuilder().serializeNulls().create();
        Type listType = new TypeToken<ListResponse>() {
        }.getType();
        ListResponse data = gson.fromJson(res, listType);
        listCategory = data.getData().getList();
        this.mRecyclerView = mrecylerview;

    }

    /**
     * The argument is the loading flag: true suppresses onLoadMore until it is set back to false.
     */
    public void setLoaded(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoaded() {
        return isLoading;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bind(list, position, listener);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position,String type);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvItemName, tvItemActualPrice, tvItemDiscountedPrice, tvPostedBy, tvDiscount, tvBuyNow;
        RelativeLayout layoutMain;

        FrameLayout ribbon_main;
        ImageView imgItem;
        final LinearLayoutManager linearLayoutManager;
        ImageView catIcon;


        public MyViewHolder(View view) {
            super(view);
            tvItemName = view.findViewById(R.id.name);
            ribbon_main = view.findViewById(R.id.ribbon_main);
            tvItemActualPrice = view.findViewById(R.id.actual_price);
            tvItemDiscountedPrice = view.findViewById(R.id.discounted_price);
            tvDiscount = view.findViewById(R.id.discount);
            tvBuyNow = view.findViewById(R.id.buy_now);
            imgItem = view.findViewById(R.id.image);
            catIcon = view.findViewById(R.id.cat_icon);
            layoutMain = view.findViewById(R.id.main_layout);
            // The cast requires the list to have a LinearLayoutManager before the first holder is
            // created.
            linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        }

        public void bind(final ArrayList<ListResponse.DataList> data, final int index, final OnItemClickListener listener) {

            String name = data.get(index).getTitle() == null ? "" :data.get(index).getTitle();
            tvItemName.setText(name);
            String actualPrice = data.get(index).getOffer_old_price() == null ? "" : "Rs " + data.get(index).getOffer_old_price();
            tvItemActualPrice.setText(actualPrice);
            tvItemActualPrice.setPaintFlags(tvItemActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Prices must be whole-number strings, because Integer.parseInt throws on decimals or
            // other text; a null price counts as 0.
            int oldPrice = Integer.parseInt(data.get(index).getOffer_old_price() == null? "0":data.get(index).getOffer_old_price());
            int currentPrice = Integer.parseInt(data.get(index).getOffer_sale_price() == null? "0":data.get(index).getOffer_sale_price());

            // A zero on either side hides the badge, which also keeps the division below from
            // using a zero old price.
            if (oldPrice == 0 || currentPrice==0) {
                tvDiscount.setVisibility(View.GONE);
            }else {
                // The percentage is truncated integer arithmetic: old 1000 and sale 750 give
                // 100*250/1000 = 25, shown as "25%"; old 999 and sale 700 give 29900/999 = 29.
                int discount = 100*(oldPrice-currentPrice)/oldPrice;
                tvDiscount.setText(String.valueOf(discount) + "%");
                tvDiscount.setVisibility(View.VISIBLE);
            }

            String currentPrice1 = data.get(index).getOffer_sale_price() == null ? "" : "Rs " + data.get(index).getOffer_sale_price();
            tvItemDiscountedPrice.setText(currentPrice1);
            String buyTxt = Global.toTitleCase(data.get(index).getButton_text());
            tvBuyNow.setText(buyTxt);
            // Enabled state, text and colour are reset on every bind because holders are recycled;
            // a row with status "0" then overrides them.
            tvBuyNow.setEnabled(true);
            tvBuyNow.setTextColor(Global.getColor(mContext,R.color.colorPrimary));
            if(data.get(index).getStatus().equals("0")){
                tvBuyNow.setEnabled(false);
                tvBuyNow.setText("Inactive");
                tvBuyNow.setTextColor(Global.getColor(mContext,R.color.red));
            }

            tvBuyNow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // index is the position captured when this row was bound.
                    listener.onItemClick(index,"buy now");
                }
            });

            layoutMain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onItemClick(index,"details");
                }
            });

            // Both icon fields must be non-null. Media is preferred over the link, and the row
            // shows no picture when both are empty.
            if (!(data.get(index).getIcon_media().isEmpty() && data.get(index).getIcon_link().isEmpty()))
                Picasso.with(mContext).load(data.get(index).getIcon_media().isEmpty() ?
                        data.get(index).getIcon_link() : data.get(index).getIcon_media()).into(imgItem);
            else {
                // With no image URL, any pending load into this recycled view is cancelled and the
                // old picture is cleared, so an earlier deal's image does not show.
                Picasso.with(mContext).cancelRequest(imgItem);
                imgItem.setImageDrawable(null);
            }

            // The ribbon is cleared first so a recycled row drops an earlier deal's badge; only
            // "hot" and "loot", matched ignoring case, set one.
            ribbon_main.setBackground(null);
            if(data.get(index).getWater_mark()!=null && !data.get(index).getWater_mark().isEmpty()){

                if (data.get(index).getWater_mark().equalsIgnoreCase("hot")){
                    ribbon_main.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.hot, null));
                }
                else if(data.get(index).getWater_mark().equalsIgnoreCase("loot")){
                    ribbon_main.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.loot, null));
                }

            }


            // Each bind replaces the list's load-more listener, so only one is kept.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Unlike the comment list, a partly visible last row counts here: with 30
                    // items and row 25 partly shown, 30 <= 25 + 5 calls onLoadMore.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        if (onLoadMoreListener != null)
                            onLoadMoreListener.onLoadMore();
                    }
                }
            });

            // The icon is cleared and any pending load cancelled before the search, so a row whose
            // category has no match or no icon URL shows nothing.
            Picasso.with(mContext).cancelRequest(catIcon);
            catIcon.setImageDrawable(null);
            // Every category is checked; one whose id equals the deal's category_id starts a load
            // of its icon URL when that URL is non-empty.
            for (int i = 0; i < listCategory.size(); i++) {
                if (data.get(index).getCategory_id().equals(listCategory.get(i).getId())) {
                    if (!listCategory.get(i).getIcon_url().isEmpty())
                        Picasso.with(mContext).load(listCategory.get(i).getIcon_url()).into(catIcon);
                }

            }

        }
    }


}
