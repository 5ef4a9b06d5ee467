/*
 * Connects MineInfoActivity's annotated fields to the views in its layout and sends clicks from
 * five views to its onClick. The one-argument constructor binds against the activity's decor view.
 * The two-argument one finds each view by id, fails at once if a view is missing or has the wrong
 * type, and assigns it to its field. Clicks pass through DebouncingOnClickListener, which drops
 * repeated taps that arrive in quick succession. unbind clears the fields and listeners and may be
 * called only once.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MineInfoActivity_ViewBinding implements Unbinder {
    private MineInfoActivity target;

    /**
     * The five clickable views are kept only so unbind can detach their listeners; phone, nickName
     * and role get no listener.
     */
    private View view2131231341;
    private View view2131231491;
    private View view2131231190;
    private View view2131231316;
    private View view2131231409;

    @UiThread
    public MineInfoActivity_ViewBinding(MineInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineInfoActivity_ViewBinding(final MineInfoActivity target, View source) {
        this.target = target;

        View view;
        // mine_head is both a field and a click source, so the one view that is found is cast,
        // stored and given a listener.
        view = Utils.findRequiredView(source, R.id.mine_head, "field 'head' and method 'onClick'");
        target.head = Utils.castView(view, R.id.mine_head, "field 'head'", RoundedImageView.class);
        view2131231341 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The three text fields are bound without listeners.
        view = Utils.findRequiredView(source, R.id.mine_current_account, "field 'phone'");
        target.phone = Utils.castView(view, R.id.mine_current_account, "field 'phone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.mine_current_nickname, "field 'nickName'");
        target.nickName = Utils.castView(view, R.id.mine_current_nickname, "field 'nickName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.mine_current_role, "field 'role'");
        target.role = Utils.castView(view, R.id.mine_current_role, "field 'role'", TextView.class);
        view = Utils.findRequiredView(source, R.id.role_ly, "field 'role_ly' and method 'onClick'");
        target.role_ly = Utils.castView(view, R.id.role_ly, "field 'role_ly'", ConstraintLayout.class);
        view2131231491 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views with no field are still looked up as required, so a layout missing any of them
        // fails at bind time rather than on a tap.
        view = Utils.findRequiredView(source, R.id.iv_common_title_left, "method 'onClick'");
        view2131231190 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_current_nickname, "method 'onClick'");
        view2131231316 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pwd_ly, "method 'onClick'");
        view2131231409 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MineInfoActivity target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.head = null;
        target.phone = null;
        target.nickName = null;
        target.role = null;
        target.role_ly = null;

        // Removing the listeners stops later clicks from reaching the released activity.
        view2131231341.setOnClickListener(null);
        view2131231341 = null;
        view2131231491.setOnClickListener(null);
        view2131231491 = null;
        view2131231190.setOnClickListener(null);
        view2131231190 = null;
        view2131231316.setOnClickListener(null);
        view2131231316 = null;
        view2131231409.setOnClickListener(null);
        view2131231409 = null;
    }
}
