/*
 * Connects RobFragment's view fields and click handling to an inflated layout, and disconnects
 * them again. The constructor looks up each required view by resource id and casts it into the
 * matching field. For clickable views it also installs a debouncing listener that routes the click
 * to target.onViewClicked, and keeps the view in its own field so the listener can be removed
 * later. unbind can succeed only once: it clears target, nulls every bound field on the fragment,
 * and detaches each stored listener.
 */
package com.cmcc.androbot_phone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.widget.BatteryView;

public class RobFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is set to null by unbind, which is how a second unbind is detected.
   */
  private RobFragment target;

  /**
   * Each of these view fields holds one view that received a click listener, kept only so unbind
   * can detach that listener.
   */
  private View view2131231655;

  private View view2131231220;

  private View view2131231210;

  private View view2131231204;

  private View view2131231733;

  private View view2131231724;

  private View view2131231641;

  private View view2131231657;

  private View view2131231686;

  private View view2131230960;

  private View view2131230959;

  private View view2131230963;

  private View view2131230966;

  private View view2131231743;

  /**
   * Must run on the UI thread; findRequiredView throws if an id is absent from source, and its
   * message names the field or method being bound.
   */
  @UiThread
  public RobFragment_ViewBinding(final RobFragment target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once, cast into the field, then
    // stored and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_robot, "field 'mRobImageView' and method 'onViewClicked'");
    target.mRobImageView = Utils.castView(view, R.id.iv_robot, "field 'mRobImageView'", ImageView.class);
    view2131231220 = view;
    // The debouncing listener suppresses clicks that arrive in quick succession, so a rapid double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view shares onViewClicked, which must tell the views apart by the one it
        // receives, for example by its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_msg, "field 'mMsgImageView' and method 'onViewClicked'");
    target.mMsgImageView = Utils.castView(view, R.id.iv_msg, "field 'mMsgImageView'", ImageView.class);
    view2131231204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up and typed in one step; it gets no listener, so unbind only nulls the field and has
    // no listener to remove.
    target.mMsgUnread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'mMsgUnread'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_net, "field 'mNetImageView' and method 'onViewClicked'");
    target.mNetImageView = Utils.castView(view, R.id.iv_net, "field 'mNetImageView'", ImageView.class);
    view2131231210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_net, "field 'mNetTextView' and method 'onViewClicked'");
    target.mNetTextView = Utils.castView(view, R.id.tv_net, "field 'mNetTextView'", TextView.class);
    view2131231733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat, "field 'mChatTextView' and method 'onViewClicked'");
    target.mChatTextView = Utils.castView(view, R.id.tv_chat, "field 'mChatTextView'", TextView.class);
    view2131231655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_monitor, "field 'mMonitorTextView' and method 'onViewClicked'");
    target.mMonitorTextView = Utils.castView(view, R.id.tv_monitor, "field 'mMonitorTextView'", TextView.class);
    view2131231724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_booklist, "field 'mBookListTextView' and method 'onViewClicked'");
    target.mBookListTextView = Utils.castView(view, R.id.tv_booklist, "field 'mBookListTextView'", TextView.class);
    view2131231641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collection, "field 'mCollectionTextView' and method 'onViewClicked'");
    target.mCollectionTextView = Utils.castView(view, R.id.tv_collection, "field 'mCollectionTextView'", TextView.class);
    view2131231657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The count views, tv_playing and the battery view are display-only, bound to fields with no
    // click handling.
    target.mBooksNumTextView = Utils.findRequiredViewAsType(source, R.id.tv_books_num, "field 'mBooksNumTextView'", TextView.class);
    target.mBooksNumMoreTextView = Utils.findRequiredViewAsType(source, R.id.tv_books_num_more, "field 'mBooksNumMoreTextView'", TextView.class);
    target.mAudioNumTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio_num, "field 'mAudioNumTextView'", TextView.class);
    target.mAudioNumMoreTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio_num_more, "field 'mAudioNumMoreTextView'", TextView.class);
    target.mInteractNumTextView = Utils.findRequiredViewAsType(source, R.id.tv_interact_num, "field 'mInteractNumTextView'", TextView.class);
    target.mInteractNumMoreTextView = Utils.findRequiredViewAsType(source, R.id.tv_interact_num_more, "field 'mInteractNumMoreTextView'", TextView.class);
    target.mReadNumTextView = Utils.findRequiredViewAsType(source, R.id.tv_read_num, "field 'mReadNumTextView'", TextView.class);
    target.mReadNumMoreTextView = Utils.findRequiredViewAsType(source, R.id.tv_read_num_more, "field 'mReadNumMoreTextView'", TextView.class);
    target.tv_playing = Utils.findRequiredViewAsType(source, R.id.tv_playing, "field 'tv_playing'", TextView.class);
    // The cast fails with an exception naming iv_power if the layout holds a different view type
    // under that id.
    target.iv_power = Utils.findRequiredViewAsType(source, R.id.iv_power, "field 'iv_power'", BatteryView.class);
    // From here on, the views are click targets only: no fragment field holds them, only the view
    // fields of this binder.
    view = Utils.findRequiredView(source, R.id.tv_growth, "method 'onViewClicked'");
    view2131231686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_books_num, "method 'onViewClicked'");
    view2131230960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_audio_num, "method 'onViewClicked'");
    view2131230959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_interact_num, "method 'onViewClicked'");
    view2131230963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_read_num, "method 'onViewClicked'");
    view2131230966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last clickable view; its field is also the last one detached in unbind.
    view = Utils.findRequiredView(source, R.id.tv_optimization, "method 'onViewClicked'");
    view2131231743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version so that all bindings are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    RobFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fragment's fields are touched, so any later call fails the
    // check above.
    this.target = null;

    // After nulling these fields, the fragment no longer holds references to views of the bound
    // layout.
    target.mRobImageView = null;
    target.mMsgImageView = null;
    target.mMsgUnread = null;
    target.mNetImageView = null;
    target.mNetTextView = null;
    target.mChatTextView = null;
    target.mMonitorTextView = null;
    target.mBookListTextView = null;
    target.mCollectionTextView = null;
    target.mBooksNumTextView = null;
    target.mBooksNumMoreTextView = null;
    target.mAudioNumTextView = null;
    target.mAudioNumMoreTextView = null;
    target.mInteractNumTextView = null;
    target.mInteractNumMoreTextView = null;
    target.mReadNumTextView = null;
    target.mReadNumMoreTextView = null;
    target.tv_playing = null;
    target.iv_power = null;

    // Each stored view has its listener removed before its reference is dropped, so the view no
    // longer points back to the fragment through the listener.
    view2131231220.setOnClickListener(null);
    view2131231220 = null;
    view2131231204.setOnClickListener(null);
    view2131231204 = null;
    view2131231210.setOnClickListener(null);
    view2131231210 = null;
    view2131231733.setOnClickListener(null);
    view2131231733 = null;
    view2131231655.setOnClickListener(null);
    view2131231655 = null;
    view2131231724.setOnClickListener(null);
    view2131231724 = null;
    view2131231641.setOnClickListener(null);
    view2131231641 = null;
    view2131231657.setOnClickListener(null);
    view2131231657 = null;
    view2131231686.setOnClickListener(null);
    view2131231686 = null;
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131230959.setOnClickListener(null);
    view2131230959 = null;
    view2131230963.setOnClickListener(null);
    view2131230963 = null;
    view2131230966.setOnClickListener(null);
    view2131230966 = null;
    view2131231743.setOnClickListener(null);
    view2131231743 = null;
  }
}
