// Stand-in for the Hyphenate call SDK's video view (com.superrtc.sdk), which no registry serves.
package com.superrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoView extends SurfaceView {
    public enum EMCallViewScaleMode {
        EMCallViewScaleModeAspectFill
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleMode(EMCallViewScaleMode mode) {
    }
}
