/*
 * Feeds a view pager from a list of FragmentInfo entries: the page count is the list size, and
 * each position's fragment and title come from the entry at that index.
 */
package com.jalriza.component_base.adpater;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalriza.bottomsheetlibrary.entity.FragmentInfo;

import java.util.ArrayList;

public class FragmentInfoAdapter extends FragmentStatePagerAdapter {

    ArrayList<FragmentInfo> infos;

    public FragmentInfoAdapter(FragmentManager fm, ArrayList<FragmentInfo> infos) {
        super(fm);
        // The caller's list is stored as is, not copied, so changes made to it later need
        // notifyDataSetChanged before the pager shows them.
        this.infos = infos;
    }

    @Override
    public Fragment getItem(int position) {

        return infos.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return infos.size();
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        return infos.get(position).getTitle();
    }
}
