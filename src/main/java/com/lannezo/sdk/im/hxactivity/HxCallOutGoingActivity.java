package com.lannezo.sdk.im.hxactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.AccountManager;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.ToastUtil;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.util.EMLog;

/**
 * Outgoing-call screen. It plays a looping ringback tone and places the call selected by the
 * "type" extra. On ACCEPTED it opens the matching in-call activity and finishes. On DISCONNECTED
 * it shows the reason and finishes.
 */
public class HxCallOutGoingActivity extends Activity implements View.OnClickListener {

	private static String TAG = HxCallOutGoingActivity.class.getSimpleName();
	/**
	 * A type other than 0, 1 or 2 places no call at all, so the screen stays until cancelled.
	 */
	private int call_type = 0; //0音频  1是视频   2是监控
	private TextView tv_name;
	private Button call_btn_cancel;
	private String username = null;
	/**
	 * Only the cancel button sets this. DISCONNECTED reads it to choose which message to log.
	 */
	private boolean endCallTriggerByMe = false;

	protected SoundPool soundPool;
	protected Ringtone ringtone;
	protected int outgoing;
	/**
	 * Stays -1 until the delayed tone starts, and stays -1 if play() throws.
	 */
	protected int streamID = -1;

	protected boolean isAnswered = false;
	protected AudioManager audioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_outgoing);
		setTranslucentSystemUI();
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// The listener is registered before any make*Call below, so the first state changes reach
		// it.
		addCallStateListener();
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		tv_name = (TextView)findViewById(R.id.call_txt_contact_num_outgoing);
		call_btn_cancel = (Button)findViewById(R.id.call_btn_cancel);
		
		call_btn_cancel.setOnClickListener(this);

		if(getIntent() != null){
			username = getIntent().getStringExtra("username");
			call_type = getIntent().getIntExtra("type", 0);
		}
		tv_name.setText(AccountManager.getInstance().getBabyInfo().name);
		ImageView imageView = findViewById(R.id.im_heard);
		if("XB12".equals(Task.engine().getBoundHardWareType())){
			setImage(R.drawable.lannezo_robo_sm, R.drawable.img_loading,
					R.drawable.anchor_head, imageView);
		}else{
			setImage(R.drawable.lannezo_robo_hig, R.drawable.img_loading,
					R.drawable.anchor_head, imageView);
		}

		// play sounds
		soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
		// load() returns before the sample is decoded. The 300 ms delay below gives it time,
		// because playing a sample that is not ready plays nothing.
		outgoing = soundPool.load(this, R.raw.em_outgoing, 1);
		
		
		new Handler().postDelayed(new Runnable() {
            public void run() {
                streamID = playMakeCallSounds();
            }
        }, 300);

		if (call_type == 0) {//音频
			try {
				EMClient.getInstance().callManager().makeVoiceCall(username);
			} catch (final EMServiceNotReadyException e) {
				Log.e(TAG, e.toString());
				runOnUiThread(new Runnable() {
					public void run() {
						String st1 = e.getMessage();
						// Error codes map to toasts: 802 not online, 201 not connected, 101
						// illegal user name, 801 busy, 2 cannot reach chat server. Any other code
						// falls back to the not-connected text.
						String st2 = e.getErrorCode() == 802?getResources().getString(R.string.The_other_is_not_online):
							(e.getErrorCode() == 201?getResources().getString(R.string.Is_not_yet_connected_to_the_server):
								(e.getErrorCode() == 101?getResources().getString(R.string.illegal_user_name):
									(e.getErrorCode() == 801?getResources().getString(R.string.The_other_is_on_the_phone):
										(e.getErrorCode() == 2?getResources().getString(R.string.can_not_connect_chat_server_connection):getResources().getString(R.string.Is_not_yet_connected_to_the_server)))));
						Toast.makeText(HxCallOutGoingActivity.this, st2, 0).show();
						finish();
					}
				});
			}
		}else if(call_type == 1){//视频
			
			try {
				EMClient.getInstance().callManager().makeVideoCall(username);
			} catch (final EMServiceNotReadyException e) {
				Log.e(TAG, e.toString());
				runOnUiThread(new Runnable() {
					public void run() {
						String st1 = e.getMessage();
						String st2 = e.getErrorCode() == 802?getResources().getString(R.string.The_other_is_not_online):
							(e.getErrorCode() == 201?getResources().getString(R.string.Is_not_yet_connected_to_the_server):
								(e.getErrorCode() == 101?getResources().getString(R.string.illegal_user_name):
									(e.getErrorCode() == 801?getResources().getString(R.string.The_other_is_on_the_phone):
										(e.getErrorCode() == 2?getResources().getString(R.string.can_not_connect_chat_server_connection):getResources().getString(R.string.Is_not_yet_connected_to_the_server)))));
						Toast.makeText(HxCallOutGoingActivity.this, st2, 0).show();
						finish();
					}
				});
			}
		}else if(call_type == 2){//监控
			// The "autoaccept" extension is what separates a monitor call from a plain video call
			// (type 1).
			try {
				//auto accept
				EMClient.getInstance().callManager().makeVideoCall(username,"autoaccept");
			} catch (final EMServiceNotReadyException e) {
				Log.e(TAG, e.toString());
				runOnUiThread(new Runnable() {
					public void run() {
						String st1 = e.getMessage();
						String st2 = e.getErrorCode() == 802?getResources().getString(R.string.The_other_is_not_online):
							(e.getErrorCode() == 201?getResources().getString(R.string.Is_not_yet_connected_to_the_server):
								(e.getErrorCode() == 101?getResources().getString(R.string.illegal_user_name):
									(e.getErrorCode() == 801?getResources().getString(R.string.The_other_is_on_the_phone):
										(e.getErrorCode() == 2?getResources().getString(R.string.can_not_connect_chat_server_connection):getResources().getString(R.string.Is_not_yet_connected_to_the_server)))));
						Toast.makeText(HxCallOutGoingActivity.this, st2, 0).show();
						finish();
					}
				});
			}
		}
	}


	/**
	 * Only params_1 is loaded. The RoundedCorners radius of 10 is in pixels and applies after the
	 * center crop.
	 */
	private void setImage(int params_1, int params_2, int params_3, ImageView imageView) {
		Task.image(this)
				.load(params_1)
				.dontAnimate()
				.centerCrop()
				.transition(new DrawableTransitionOptions().crossFade())
				.apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
				.into(imageView);
	}

	/**
	 * 播放拨出电话的提示音
	 */
	protected int playMakeCallSounds() {
		try {
			// Ringtone mode plus speakerphone makes the ringback audible without holding the
			// phone. onDestroy sets the mode back to normal.
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(true);

			// Loop -1 keeps the tone playing until the stream is stopped or the pool is released
			// in onDestroy. Volume is 0.3 on both channels.
			int id = soundPool.play(outgoing,
					0.3f,
					0.3f, 
					1, 
					-1, //循环播放，-1代表一直播,0表示不循环
					1);
			return id;
		} catch (Exception e) {
			// Any failure yields -1, the same value streamID starts with, meaning no stream is
			// playing.
			return -1;
		}
	}

	private void setTranslucentSystemUI() {
		// The translucent status and navigation flags exist only from KitKat (API 19) on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	protected EMCallStateChangeListener callStateListener;

	void addCallStateListener() {
		callStateListener = new EMCallStateChangeListener() {

			@Override
			public void onCallStateChanged(CallState callState, final CallError error) {
				Log.e(TAG,"==onCallStateChanged=="+callState+"===="+error.toString()+"拨打给="+username);
				switch (callState) {

					case CONNECTING: // 正在连接对方
						android.util.Log.e(TAG,"CONNECTING 倒计时60==");
						// 60*1000 = 60000 ms. If nothing answers within that time, endCallRunnable
						// ends the call and shows a no-response toast. ACCEPTED and onDestroy
						// cancel it.
						Task.engine().runUIThreadDelay(endCallRunnable,60*1000);
						break;
					case ACCEPTED: // 电话接通成功
						isAnswered = true;
						android.util.Log.e(TAG,"clearDelayUIThread==");
						Task.engine().clearDelayUIThread(endCallRunnable);
						// callType opens the in-call screen and always finishes this activity.
						callType(call_type);
						break;
					case DISCONNECTED: // 电话断了
						// Posted to the UI thread because this block shows toasts and finishes the
						// activity.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String st1 = getResources().getString(R.string.Refused);
								String st2 = getResources().getString(R.string.The_other_party_refused_to_accept);
								String st3 = getResources().getString(R.string.Connection_failure);
								String st4 = getResources().getString(R.string.The_other_party_is_not_online);
								String st5 = getResources().getString(R.string.The_other_is_on_the_phone_please);
								String st6 = getResources().getString(R.string.The_other_party_did_not_answer_new);
								String st7 = getResources().getString(R.string.hang_up);
								String st8 = getResources().getString(R.string.did_not_answer);
								String st9 = getResources().getString(R.string.Has_been_cancelled);
								String st10 = getResources().getString(R.string.hang_up);
								// A rejection gets a type-specific hint. Version mismatches and
								// unlisted errors are only logged, so no toast appears for them.
								if(error == CallError.REJECTED){
									if(call_type == 1){
										ToastUtil.show(HxCallOutGoingActivity.this,getString(R.string.video_hint));
									}else if(call_type == 2){
										ToastUtil.show(HxCallOutGoingActivity.this,getString(R.string.monitor_hint));
									}else{
										ToastUtil.show(HxCallOutGoingActivity.this,st2);
									}
								}else if(error == CallError.ERROR_TRANSPORT){
									ToastUtil.show(HxCallOutGoingActivity.this,st3);
								}else if(error == CallError.ERROR_UNAVAILABLE){
									ToastUtil.show(HxCallOutGoingActivity.this,st4);
								}else if(error == CallError.ERROR_BUSY){
									ToastUtil.show(HxCallOutGoingActivity.this,st5);
								}else if(error == CallError.ERROR_NORESPONSE){
									ToastUtil.show(HxCallOutGoingActivity.this,st6);
								}else if(error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED || error == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED){
									Log.e(TAG, "=fError========"+getString(R.string.call_version_inconsistent));
								}else{
									Log.e(TAG, "=fError========other");
									if (endCallTriggerByMe) {
										Log.e(TAG, "=fError====isAnswered===="+st9);
										
									}else{
										Log.e(TAG, "=fError====isAnswered===="+st10);
										
									}
								}
								// Unregister before finishing so later SDK state changes do not
								// reach a finishing activity.
								removeCallStateListener();
								PhoneStateManager.get(HxCallOutGoingActivity.this).removeStateCallback(phoneStateCallback);
								finish();
							}
						});
						break;

					default:
						break;
				}
			}
		};
		EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
	}

	void removeCallStateListener() {
		EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
	}


	/**
	 * Every branch checks the connection first. When disconnected it only shows a toast and no
	 * activity starts, yet finish() still runs. Voice opens without animation; video, monitor and
	 * unknown types use NEW_TASK. Unknown types open the voice screen.
	 */
	private void callType(int type){
		switch (type) {
			case 0://语音
				if(!EMClient.getInstance().isConnected())
					Toast.makeText(HxCallOutGoingActivity.this, R.string.not_connect_to_server, 0).show();
				else
					startActivity(new Intent(HxCallOutGoingActivity.this, VoiceCallActivity.class).putExtra("username", username)
							.putExtra("isComingCall", false).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
				break;
			case 1://视频
				if(!EMClient.getInstance().isConnected())
					Toast.makeText(HxCallOutGoingActivity.this, R.string.not_connect_to_server, 0).show();
				else{
					Intent intent = new Intent();
					intent.setClass(HxCallOutGoingActivity.this, VideoCallActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("isComingCall", false);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			case 2://监控
				if(!EMClient.getInstance().isConnected())
					Toast.makeText(HxCallOutGoingActivity.this, R.string.not_connect_to_server, 0).show();
				else{
					Intent intent = new Intent();
					intent.setClass(HxCallOutGoingActivity.this, MonitorCallActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("isComingCall", false);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			default:
				if(!EMClient.getInstance().isConnected())
					Toast.makeText(HxCallOutGoingActivity.this, R.string.not_connect_to_server, 0).show();
				else{
					Intent intent = new Intent();
					intent.setClass(HxCallOutGoingActivity.this, VoiceCallActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("isComingCall", false);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
		}
		
		finish();

	}
	/**
	 * hang up
	 *
	 * @param view
	 */ 
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.call_btn_cancel) {
			// Set before endCall so the DISCONNECTED it triggers sees the flag. If endCall throws,
			// the activity finishes here, because no DISCONNECTED may follow.
			endCallTriggerByMe = true;
			try {
				EMClient.getInstance().callManager().endCall();
				EMLog.d(TAG, "onClick MSG_CALL_END");
			} catch (Exception e) {
				EMLog.d(TAG, "onClick Exception");
				finish();
				Log.e(TAG, e.toString());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(soundPool != null)
			soundPool.release();
		if(ringtone != null && ringtone.isPlaying())
			ringtone.stop();
		// Undoes the ringtone mode set in playMakeCallSounds.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setMicrophoneMute(false);
		// Cancels the pending 60 s timeout so EndCall cannot run after this screen is gone.
		Task.engine().clearDelayUIThread(endCallRunnable);
	}
	/**
	 * Timeout action scheduled on CONNECTING. If endCall throws, the toast is skipped and the
	 * exception is dropped.
	 */
	public class EndCall implements Runnable{

		@Override
		public void run() {
			try {
				EMClient.getInstance().callManager().endCall();
				ToastUtil.show(HxCallOutGoingActivity.this,getString(R.string.The_other_party_is_not_response));
				android.util.Log.e(TAG,"endCallRunnable==");
			} catch (Exception e) {

			}
		}
	}
	private EndCall endCallRunnable = new EndCall();
	PhoneStateManager.PhoneStateCallback phoneStateCallback = new PhoneStateManager.PhoneStateCallback() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
		}
	};
}
