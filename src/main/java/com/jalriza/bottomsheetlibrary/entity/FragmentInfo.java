/*
 * Pairs a fragment with its title, both set by the two-argument constructor and read back through
 * getters. The no-argument constructor leaves both null.
 */
package com.jalriza.bottomsheetlibrary.entity;

import android.support.v4.app.Fragment;

public class FragmentInfo {

    private Fragment fragment;
    private String title;

    @Override
    public String toString() {
        return "FragmentInfo{" +
                "fragment=" + fragment +
                ", title='" + title + '\'' +
                '}';
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    public FragmentInfo() {
    }

    public FragmentInfo(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }
}
