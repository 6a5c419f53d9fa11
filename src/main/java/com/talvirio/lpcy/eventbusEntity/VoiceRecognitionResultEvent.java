/*
 * Wraps one status string, set in the constructor and replaceable through the setter. Neither
 * checks for a null or empty value.
 */
package com.talvirio.lpcy.eventbusEntity;

/**
 * 语音录入识别结果实体类
 */
public class VoiceRecognitionResultEvent {

	private String recognitionStatus;

	public VoiceRecognitionResultEvent(String recognitionStatus) {
		this.recognitionStatus = recognitionStatus;
	}

	public String getRecognitionStatus() {
		return recognitionStatus;
	}

	public void setRecognitionStatus(String recognitionStatus) {
		this.recognitionStatus = recognitionStatus;
	}

}
