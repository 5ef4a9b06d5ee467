package com.cmcc.androbot_phone.bean;

import java.util.List;
import java.util.Map;

/**
 * 一天的听读记录：map 的 "1" 为聆听的音频名称，"2" 为阅读的绘本名称
 */
public class ListenReadRecordInfo {
	private String date;
	private Map<String, List<String>> map;

	public String getDate() {
		return date;
	}

	public Map<String, List<String>> getMap() {
		return map;
	}
}
