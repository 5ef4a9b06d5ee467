package com.lannezo.sdk.im.hxactivity;

import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.hxwidget.MyChronometer;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;
import com.superrtc.sdk.VideoView;

import java.util.UUID;

/**
 * Video screen for monitor calls. An outgoing monitor call pauses voice transfer right after
 * setup, so only video is sent.
 */
public class MonitorCallActivity extends CallActivity {

	private static String TAG = MonitorCallActivity.class.getSimpleName();
	private EMCallSurfaceView opposite_surface;
	private EMCallSurfaceView local_surface;
	private MyChronometer chronometer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_monitoring);
 
		addCallStateListener();
		opposite_surface = (EMCallSurfaceView) findViewById(R.id.opposite_surface);
		local_surface = (EMCallSurfaceView) findViewById(R.id.local_surface);
		opposite_surface.setVisibility(View.VISIBLE);

		audioManager.setSpeakerphoneOn(false);
		chronometer = (MyChronometer) findViewById(R.id.chronometer);
		msgid = UUID.randomUUID().toString();
		if(getIntent() != null && getIntent().hasExtra("username")){
			username = getIntent().getStringExtra("username");
		}
		isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
		opposite_surface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);

		// Set for both directions. For incoming calls the surfaces must be in place before
		// answerCall.
		EMClient.getInstance().callManager().setSurfaceView(local_surface,opposite_surface);
		if (isInComingCall) {// an incoming  call
			try {
				EMClient.getInstance().callManager().answerCall();//need call answerCall after surfaceView created
			} catch (Exception e) {
				Log.e(TAG,e.toString());
			}
		} else {	
			chronometer.setVisibility(View.VISIBLE);					
			// The outgoing timer starts at zero here. ACCEPTED sets its base again, restarting it
			// from zero.
			chronometer.setBase(SystemClock.elapsedRealtime());
			// 开始计时
			chronometer.start();
			try {
				// A failed pause is ignored, and the call continues with voice.
				EMClient.getInstance().callManager().pauseVoiceTransfer();
			} catch (Exception e) {
			}
		}
	}
	
	public void onClick_End(View view) {
		handler.sendEmptyMessage(4);
	}
	
	void addCallStateListener(){
		callStateListener = new EMCallStateChangeListener() {
			@Override
			public void onCallStateChanged(CallState callState, CallError error) {
				switch (callState) {
				case ACCEPTED: // 电话接通成功
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (soundPool != null) {
									// Failures are swallowed so the rest of the accept setup still
									// runs.
									soundPool.stop(streamID);
								}
							} catch (Exception e) {
							}
							openSpeakerOn();
							chronometer.setVisibility(View.VISIBLE);
							chronometer.setBase(SystemClock.elapsedRealtime());
							chronometer.start();
							callingState = CallActivity.CallingState.NORMAL;
							// Registered only after acceptance. DISCONNECTED removes it.
							PhoneStateManager.get(MonitorCallActivity.this).addStateCallback(phoneStateCallback);
						}
					});
					break;
				case DISCONNECTED: // 电话断了
					// Removed at once, off the UI thread, so timeoutHangup cannot fire while the
					// finish is still queued.
					handler.removeCallbacks(timeoutHangup);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removeCallStateListener();
							PhoneStateManager.get(MonitorCallActivity.this).removeStateCallback(phoneStateCallback);
							saveCallRecord();
							finish();
						}
					});
					break;
				case NETWORK_UNSTABLE: 
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					break;
				case NETWORK_DISCONNECTED:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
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
	
	void removeCallStateListener(){
		EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
	}
	
	
	PhoneStateManager.PhoneStateCallback phoneStateCallback = new PhoneStateManager.PhoneStateCallback() {
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			 // A cellular call going off-hook pauses outgoing video, and returning to idle resumes
			 // it. Ringing changes nothing.
			 switch (state) {
	            case TelephonyManager.CALL_STATE_IDLE:
	            	try {
						EMClient.getInstance().callManager().resumeVideoTransfer();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
	                break;
	            case TelephonyManager.CALL_STATE_OFFHOOK:
	            	try {
						EMClient.getInstance().callManager().pauseVideoTransfer();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
	                break;
	        }
		}
	};
	

}
