/*
 * Shows one category's deals in a RecyclerView, fetching them from coupan/list one page at a time.
 * onCreateView picks the category from the saved categories answer and sends the first request,
 * and the adapter's load-more callback bumps page and sends the next. onResponse appends each page
 * to mList, the same list the adapter reads. The adapter's loaded flag stops a second request from
 * starting while one is pending.
 */
package com.galvenix.dealalerts.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.adapter.ItemListAdapter;
import com.galvenix.dealalerts.services.ServiceGenerator;
import com.galvenix.dealalerts.services.ServiceInterface;
import com.galvenix.dealalerts.services.response.ListResponse;
import com.galvenix.dealalerts.ui.DetailsActivity;
import com.galvenix.dealalerts.utilities.Global;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tab of HomeActivity: the deals of one category (position 0, "Home", lists all deals), a page
 * at a time as the list is scrolled.
 */
public class HomeFragment extends Fragment implements Callback<ResponseBody>, ItemListAdapter.OnItemClickListener, ItemListAdapter.OnLoadMoreListener
{
    /**
     * The adapter was handed this same list, so appending here and calling notifyDataSetChanged is
     * how new rows appear.
     */
    ArrayList<ListResponse.DataList> mList = new ArrayList<>();
    ItemListAdapter adapter;
    /**
     * Empty means no category_id is sent, so the backend returns deals of every category.
     */
    String categoryId = "";
    int page = 1;

    /** res is the raw coupan/categories answer; tab p (past Home) is its list item p - 1. */
    public static HomeFragment newInstance(int position, String res)
    {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("res", res);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int position = getArguments().getInt("position");
        String res = getArguments().getString("res");
        // Tab 3, for instance, takes the id of categories list item 2, since tab 0 is Home and has
        // no category.
        if (position > 0)
            categoryId = new Gson().fromJson(res, ListResponse.class).getData().getList().get(position - 1).getId();

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Fields outlive a view rebuilt for the same fragment, so the list and page start over
        // each time.
        mList.clear();
        page = 1;
        adapter = new ItemListAdapter(mList, getContext(), res, this, recyclerView);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        // Marks a request as pending before the first page is asked for, so scrolling can't start
        // a second one.
        adapter.setLoaded(true);
        makeRequest();
        return recyclerView;
    }

    public void makeRequest()
    {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        if (!categoryId.isEmpty())
            map.put("category_id", categoryId);
        ServiceGenerator.createService(ServiceInterface.class).fetchList("coupan/list", map).enqueue(this);
    }

    @Override
    public void onLoadMore()
    {
        // Set before page++, so another scroll to the end does nothing until this page's answer
        // clears it; pages go 1, 2, 3 with one call each.
        adapter.setLoaded(true);
        page++;
        makeRequest();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
    {
        try
        {
            // A non-2xx answer has a null body, and its text is in errorBody instead.
            String resStr = response.body() == null ? response.errorBody().string() : response.body().string();
            // A JSON status other than 1 is treated like an HTTP error, and the thrown message
            // ends up as the toast in onFailure.
            if (response.code() != 200 || new JSONObject(resStr).getInt("status") != 1)
                throw new Exception(getString(R.string.server_error));
            ArrayList<ListResponse.DataList> deals = new Gson().fromJson(resStr, ListResponse.class).getData().getList();
            mList.addAll(deals);
            adapter.notifyDataSetChanged();
            // An empty page is the end: the loaded flag stays set, so no further page is asked for.
            if (!deals.isEmpty())
                adapter.setLoaded(false);
        }
        catch (Exception e)
        {
            onFailure(call, e);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t)
    {
        // getContext is null once the fragment is detached, and the answer may arrive after that.
        if (getContext() != null)
            Global.showToast(t.getMessage(), getContext());
    }

    @Override
    public void onItemClick(int position, String type)
    {
        ListResponse.DataList deal = mList.get(position);
        // Any type other than details, such as the buy button, opens the deal's redirect link in a
        // browser.
        if (type.equals("details"))
        {
            Intent detailIntent = new Intent(getContext(), DetailsActivity.class);
            detailIntent.putExtra("guid", deal.getGuid());
            startActivity(detailIntent);
        }
        else
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deal.getRedirect_link())));
    }
}
