/*
 * Binds the title, time and content text views of a system-message row to the fields of a
 * SystemMessageAdapter.ItemViewHolder, and nulls them on unbind.
 */
package com.cmcc.androbot_phone.data.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class SystemMessageAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private SystemMessageAdapter.ItemViewHolder target;

    @UiThread
    public SystemMessageAdapter$ItemViewHolder_ViewBinding(SystemMessageAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a TextView.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemMessageAdapter.ItemViewHolder target = this.target;
        // A repeated unbind throws, since the first call clears target before nulling the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.timeTv = null;
        target.contentTv = null;
    }
}
