/*
 * Shows a two-tab growth record page: a TabLayout over a ViewPager holding a listen-read fragment
 * and a habit-analysis fragment. initViews finds the two views, and initData then builds the
 * fragments and tabs, so it depends on initViews having run first. Each tab uses a custom view
 * whose text colour and underline reflect selection. The tab listener restyles tabs and moves the
 * pager to the selected position.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.data.adapter.GrowFragmentAdapter;
import com.cmcc.androbot_phone.fragment.GrowFragment;
import com.cmcc.androbot_phone.fragment.HabitAnalyseFragment;
import com.cmcc.androbot_phone.fragment.ListenReadFragment;

import java.util.LinkedList;
import java.util.List;

public class GrowRecordActivity extends BaseActivity {

    private TabLayout mGrowTabLayout;
    private ViewPager mViewPager;
    private GrowFragmentAdapter mGrowFragmentAdapter;
    private List<GrowFragment> mGrowFragment_ls;
    /**
     * Indexed by tab position, in the order of the fragments in the list.
     */
    private String[] titles = {"听读记录", "习惯分析"};

    @Override
    public int getContentLayout() {
        return R.layout.activity_grow_record;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_growth_record));
        mGrowTabLayout = (TabLayout) findViewById(R.id.tab_grow_title);
        mViewPager = (ViewPager) findViewById(R.id.tab_grow_viewpager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        initFragment();
    }

    private void initFragment() {

        // The fragment list order decides tab order and must match the order of titles.
        mGrowFragment_ls = new LinkedList<>();
        mGrowFragment_ls.add(new ListenReadFragment(titles[0]));
        mGrowFragment_ls.add(new HabitAnalyseFragment(titles[1]));
        mGrowFragmentAdapter = new GrowFragmentAdapter(getSupportFragmentManager(), this, mGrowFragment_ls);
        mViewPager.setAdapter(mGrowFragmentAdapter);
        // Tabs are created from the adapter here, so custom views can only be set on them
        // afterwards.
        mGrowTabLayout.setupWithViewPager(mViewPager);
        // Only tab 0 gets the selected style up front, matching the pager's initial page; the
        // other tabs keep the look from the tab layout.
        for (int i = 0; i < mGrowFragmentAdapter.getCount(); i++) {
            TabLayout.Tab itemTab = mGrowTabLayout.getTabAt(i);
            itemTab.setCustomView(R.layout.grow_tab_item);
            if (i == 0) {
                ((TextView) itemTab.getCustomView().findViewById(R.id.tv_grow_tab_text)).setTextColor(getResources().getColor(R.color.color_text_gray));
                itemTab.getCustomView().findViewById(R.id.view_grow_tab_line).setVisibility(View.VISIBLE);
            }
            ((TextView) itemTab.getCustomView().findViewById(R.id.tv_grow_tab_text)).setText(titles[i]);
        }
        mGrowTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_grow_tab_text)).setTextColor(getResources().getColor(R.color.color_text_gray));
                tab.getCustomView().findViewById(R.id.view_grow_tab_line).setVisibility(View.VISIBLE);
                // Keeps the pager on the selected tab's page.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_grow_tab_text)).setTextColor(getResources().getColor(R.color.color_text_999));
                // INVISIBLE rather than GONE keeps the underline's space, so the tab height does
                // not shift.
                tab.getCustomView().findViewById(R.id.view_grow_tab_line).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


}
