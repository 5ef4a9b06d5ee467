/*
 * Support-library fragment with no members beyond Fragment's own.
 */
package com.lannezo.sdk.im.im.activity.second;

import android.support.v4.app.Fragment;

public class UserGuideFragment extends Fragment {
}
