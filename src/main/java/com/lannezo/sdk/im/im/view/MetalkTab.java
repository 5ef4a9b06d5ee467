/*
 * Tab view that inflates layout_metalk into itself and shows the icon and label given by the
 * TabView tab_icon and tab_name attributes. The one- and two-argument constructors chain into the
 * three-argument one, which finds the views before calling setIcon and setTab. enabled and unabled
 * switch the icon's enabled state and the label between two fixed colors.
 */
package com.lannezo.sdk.im.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannezo.sdk.im.R;

public class MetalkTab extends RelativeLayout {

    private TextView mTab;
    private ImageView mIcon;

    public MetalkTab(Context context) {
        this(context, null);
    }

    public MetalkTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MetalkTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.layout_metalk, this, true);
        // Built from code, attrs is null, so icon comes back as -1 and tab as null and both views
        // start invisible.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TabView);

        int icon = arr.getResourceId(R.styleable.TabView_tab_icon, -1);
        String tab = arr.getString(R.styleable.TabView_tab_name);

        mTab = (TextView) findViewById(R.id.tv_tab);
        mIcon = (ImageView) findViewById(R.id.iv_icon);
        setIcon(icon);
        setTab(tab);
        arr.recycle();
    }

    public void setTab(String tab) {
        if (mTab == null) {
            return;
        }
        if (tab == null || "".equals(tab)) {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            mTab.setVisibility(View.INVISIBLE);
        } else {
            mTab.setText(tab);
            mTab.setVisibility(View.VISIBLE);
        }
    }

    public void setIcon(int drawRes) {
        if (mIcon == null) {
            return;
        }
        // Only a negative id hides the icon; -1 is the missing-attribute default.
        if (drawRes < 0) {
            mIcon.setVisibility(View.INVISIBLE);
        } else {
            mIcon.setImageResource(drawRes);
            mIcon.setVisibility(View.VISIBLE);
        }
    }

    public void enabled() {
        mIcon.setEnabled(true);
        mTab.setTextColor(Color.parseColor("#44ada8"));
    }

    public void unabled() {
        mIcon.setEnabled(false);
        mTab.setTextColor(Color.parseColor("#8e9b99"));
    }

    public String getText() {
        return mTab.getText().toString().trim();
    }
}
