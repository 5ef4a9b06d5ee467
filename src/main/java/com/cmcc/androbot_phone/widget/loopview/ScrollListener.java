package com.cmcc.androbot_phone.widget.loopview;

/** Told each time a LoopView's wheel moves. */
public interface ScrollListener {
    void onScrolling();
}
