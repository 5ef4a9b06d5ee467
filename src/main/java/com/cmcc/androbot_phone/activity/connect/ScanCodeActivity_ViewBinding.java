/*
 * Wires ScanCodeActivity's gallery text view. It looks the view up by id, stores it in
 * mGalleryTextView, and calls the activity's onClick through a debouncing listener on each tap.
 * unbind clears the field and the listener, and a second call throws.
 */
package com.cmcc.androbot_phone.activity.connect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class ScanCodeActivity_ViewBinding implements Unbinder {
    private ScanCodeActivity target;

    /**
     * Kept so unbind can remove the click listener.
     */
    private View view2131231684;

    @UiThread
    public ScanCodeActivity_ViewBinding(ScanCodeActivity target) {
        // The decor view is the root, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanCodeActivity_ViewBinding(final ScanCodeActivity target, View source) {
        this.target = target;

        View view;
        // Throws if tv_gallery is missing from the layout, so a broken layout fails at bind time.
        view = Utils.findRequiredView(source, R.id.tv_gallery, "field 'mGalleryTextView' and method 'onClick'");
        target.mGalleryTextView = Utils.castView(view, R.id.tv_gallery, "field 'mGalleryTextView'", TextView.class);
        view2131231684 = view;
        // DebouncingOnClickListener ignores clicks that arrive before the current one has been
        // handled, so a double tap requests permission once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanCodeActivity target = this.target;
        // A null target means unbind already ran, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGalleryTextView = null;

        view2131231684.setOnClickListener(null);
        view2131231684 = null;
    }
}
