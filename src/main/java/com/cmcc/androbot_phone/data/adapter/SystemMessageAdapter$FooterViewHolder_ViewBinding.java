/*
 * Binds the footer row's progress bar, text and layout to the fields of a
 * SystemMessageAdapter.FooterViewHolder, and nulls them again on unbind.
 */
package com.cmcc.androbot_phone.data.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class SystemMessageAdapter$FooterViewHolder_ViewBinding implements Unbinder {
    private SystemMessageAdapter.FooterViewHolder target;

    @UiThread
    public SystemMessageAdapter$FooterViewHolder_ViewBinding(SystemMessageAdapter.FooterViewHolder target, View source) {
        this.target = target;

        // Butter Knife throws if the id is absent from source or the view has another type, and
        // the quoted text names the field in that error.
        target.loadingPb = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'loadingPb'", ProgressBar.class);
        target.footerTv = Utils.findRequiredViewAsType(source, R.id.tv_footer, "field 'footerTv'", TextView.class);
        target.footerLayout = Utils.findRequiredViewAsType(source, R.id.lr_footer, "field 'footerLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemMessageAdapter.FooterViewHolder target = this.target;
        // Unbinding works once, and a second call throws because target has already been set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingPb = null;
        target.footerTv = null;
        target.footerLayout = null;
    }
}
