/*
 * Serves a bottom sheet's pages from a list of FragmentInfo, giving the pager each page's fragment
 * and tab title by position.
 */
package com.jalriza.bottomsheetlibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalriza.bottomsheetlibrary.entity.FragmentInfo;

import java.util.List;

/**
 * The pages of a bottom-sheet dialog, each a fragment with its tab title.
 */
public class BottomSheetAdapter extends FragmentPagerAdapter {

    /**
     * Held as given. Changes to the list reach the pager only after notifyDataSetChanged.
     */
    private final List<FragmentInfo> pages;

    public BottomSheetAdapter(FragmentManager fragmentManager, List<FragmentInfo> pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).getFragment();
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }
}
