// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;

import com.superrtc.sdk.VideoView;

public class EMCallSurfaceView extends VideoView {
    public EMCallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
