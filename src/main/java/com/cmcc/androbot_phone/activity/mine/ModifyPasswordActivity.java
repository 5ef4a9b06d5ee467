/*
 * Offers two ways to reset the password, by SMS and by old password, as fragments in a ViewPager
 * that a TabLayout pages through. initData builds both fragments in titles order, attaches the
 * adapter and links the tabs to the pager. It then gives every tab a custom layout and styles it
 * by selection. A selected tab gets gray text and a visible underline; an unselected one gets
 * color_text_999 text and a hidden underline.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.data.adapter.GrowFragmentAdapter;
import com.cmcc.androbot_phone.fragment.GrowFragment;
import com.cmcc.androbot_phone.fragment.MsgResetPwdFragment;
import com.cmcc.androbot_phone.fragment.OldPwdResetFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * 修改密码
 */

public class ModifyPasswordActivity extends BaseActivity {
    @BindView(R.id.tab_pwd_title)
    TabLayout mPwdTabLayout;
    @BindView(R.id.tab_pwd_viewpager)
    ViewPager mPwdViewPager;

    private GrowFragmentAdapter mGrowFragmentAdapter;
    private List<GrowFragment> mGrowFragment_ls;

    /**
     * Each title goes to its fragment and onto its tab by index, so this array must match the
     * fragment list one to one.
     */
    private String[] titles = new String[]{"短信重置", "旧密码重置"};

    @Override
    public int getContentLayout() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_modify_pwd));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initFragment();
    }

    private void initFragment() {
        mGrowFragment_ls = new LinkedList<>();
        mGrowFragment_ls.add(new MsgResetPwdFragment(titles[0]));
        mGrowFragment_ls.add(new OldPwdResetFragment(titles[1]));
        mGrowFragmentAdapter = new GrowFragmentAdapter(getSupportFragmentManager(),
                                                    this,
                                                    mGrowFragment_ls);
        mPwdViewPager.setAdapter(mGrowFragmentAdapter);
        // setupWithViewPager builds the tabs from the adapter, so the custom views have to be set
        // after this call.
        mPwdTabLayout.setupWithViewPager(mPwdViewPager);
        for (int i = 0; i < mGrowFragmentAdapter.getCount(); i++) {
            TabLayout.Tab myTab = mPwdTabLayout.getTabAt(i);
            myTab.setCustomView(R.layout.grow_tab_item);
            // Tab 0 is already selected when the listener below is attached, so its selected
            // styling is applied here by hand.
            if (i == 0) {
                ((TextView) myTab.getCustomView().findViewById(R.id.tv_grow_tab_text)).setTextColor(getResources().getColor(R.color.color_text_gray));
                myTab.getCustomView().findViewById(R.id.view_grow_tab_line).setVisibility(View.VISIBLE);
            }
            ((TextView) myTab.getCustomView().findViewById(R.id.tv_grow_tab_text)).setText(titles[i]);
        }
        mPwdTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_grow_tab_text)).setTextColor(getResources().getColor(R.color.color_text_gray));
                tab.getCustomView().findViewById(R.id.view_grow_tab_line).setVisibility(View.VISIBLE);
                // Keeps the pager in step with tab taps.
                mPwdViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_grow_tab_text)).setTextColor(getResources().getColor(R.color.color_text_999));
                tab.getCustomView().findViewById(R.id.view_grow_tab_line).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
