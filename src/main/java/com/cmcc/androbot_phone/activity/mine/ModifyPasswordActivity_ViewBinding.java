/*
 * Binds ModifyPasswordActivity's tab layout and pager fields to their views by id, and fails at
 * bind time if either view is missing or has another type. The one-argument constructor searches
 * the activity's decor view.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
    private ModifyPasswordActivity target;

    @UiThread
    public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tab_pwd_title, "field 'mPwdTabLayout'");
        target.mPwdTabLayout = Utils.castView(view, R.id.tab_pwd_title, "field 'mPwdTabLayout'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.tab_pwd_viewpager, "field 'mPwdViewPager'");
        target.mPwdViewPager = Utils.castView(view, R.id.tab_pwd_viewpager, "field 'mPwdViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyPasswordActivity target = this.target;
        // Clearing target marks the binding as used, so a repeat call throws instead of nulling
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPwdTabLayout = null;
        target.mPwdViewPager = null;
    }
}
