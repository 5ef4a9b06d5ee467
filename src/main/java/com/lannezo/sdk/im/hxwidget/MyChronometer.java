/*
 * A Chronometer subclass that ignores the real window visibility, so hiding the window does not
 * pause its ticking. The three constructors only forward to the platform ones, for creation from
 * code or from XML.
 */
package com.lannezo.sdk.im.hxwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

    public MyChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context) {
        super(context);
    }

    // Always report the window as visible so the chronometer keeps ticking.
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(View.VISIBLE);
    }
}
