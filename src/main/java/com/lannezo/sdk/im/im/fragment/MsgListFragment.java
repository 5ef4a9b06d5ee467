/*
 * Empty support-library Fragment; the public no-argument constructor lets the framework re-create
 * it.
 */
package com.lannezo.sdk.im.im.fragment;

import android.support.v4.app.Fragment;

public class MsgListFragment extends Fragment {
    public MsgListFragment() {

    }
}
