/*
 * Provides one HomeFragment page per category, titled with that category's title. Each page
 * receives its position and the same res string. FragmentStatePagerAdapter creates and destroys
 * the fragments as pages move out of view.
 */
package com.galvenix.dealalerts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galvenix.dealalerts.services.response.ListResponse;
import com.galvenix.dealalerts.ui.fragment.HomeFragment;

import java.util.ArrayList;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<ListResponse.DataList> categories;
    String res;
    public SectionsPagerAdapter(FragmentManager fm, ArrayList<ListResponse.DataList> categories, String res) {
        super(fm);
        this.categories = categories;
        this.res=res;
    }

    @Override
    public Fragment getItem(int position) {

        // The categories list sets only the page count and titles.
        return HomeFragment.newInstance(position,res);
    }

    @Override
    public int getCount() {
        return categories.size();

    }

    @Override
    public CharSequence getPageTitle(int position) {

        return categories.get(position).getTitle();


    }
}
