/*
 * Connects InputInviteCodeActivity's annotated fields to views in its layout and routes clicks on
 * both buttons to onViewClicked. The constructor looks up each required view by id, assigns it to
 * the activity and installs a debouncing click listener on each button. unbind reverses all of
 * this and may run only once.
 */
package com.cmcc.androbot_phone.activity.connect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class InputInviteCodeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a null value marks the bindings as already released.
     */
    private InputInviteCodeActivity target;

    /**
     * These two fields keep the OK and scan buttons so unbind can detach their click listeners.
     */
    private View view2131230835;
    private View view2131230846;

    @UiThread
    public InputInviteCodeActivity_ViewBinding(InputInviteCodeActivity target) {
        // Uses the window's decor view as the root, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputInviteCodeActivity_ViewBinding(final InputInviteCodeActivity target, View source) {
        this.target = target;

        View view;
        // The findRequiredView helpers throw when the id is missing, so a layout without these
        // views fails here rather than later at a click.
        target.mCodeEditText = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mCodeEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mOkBtn' and method 'onViewClicked'");
        target.mOkBtn = Utils.castView(view, R.id.btn_ok, "field 'mOkBtn'", Button.class);
        view2131230835 = view;
        // DebouncingOnClickListener ignores clicks that arrive before the current one has been
        // handled, which keeps a quick double tap from calling onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_scan, "field 'mScanBtn' and method 'onViewClicked'");
        target.mScanBtn = Utils.castView(view, R.id.btn_scan, "field 'mScanBtn'", Button.class);
        view2131230846 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InputInviteCodeActivity target = this.target;
        // A second call fails fast instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCodeEditText = null;
        target.mOkBtn = null;
        target.mScanBtn = null;

        // Removing the listeners drops the views' references to the activity through the anonymous
        // listeners.
        view2131230835.setOnClickListener(null);
        view2131230835 = null;
        view2131230846.setOnClickListener(null);
        view2131230846 = null;
    }
}
