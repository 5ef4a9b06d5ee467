package com.cmcc.androbot_phone.bean;

/**
 * 录音结果回传给H5：mp3 为 Base64 内容，duration 为 "mm:ss"
 */
public class AudioBean {
	private String mp3;
	private String duration;

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
