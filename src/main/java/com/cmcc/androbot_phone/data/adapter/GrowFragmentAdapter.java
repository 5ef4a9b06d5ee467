package com.cmcc.androbot_phone.data.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cmcc.androbot_phone.fragment.GrowFragment;

import java.util.List;

/**
 * Pager over titled fragments; each page title is the fragment's own title.
 */
public class GrowFragmentAdapter extends FragmentPagerAdapter {

    private List<GrowFragment> mFragments;

    public GrowFragmentAdapter(FragmentManager fm, Context context, List<GrowFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getFragmentTitle();
    }
}
