// Stand-in for the Easemob chat SDK's VoiceMessageBody: a voice file and its length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {
	private final String mLocalUrl;
	private final int mLength;

	public VoiceMessageBody(File voiceFile, int length) {
		mLocalUrl = voiceFile.getAbsolutePath();
		mLength = length;
	}

	public String getLocalUrl() {
		return mLocalUrl;
	}

	public int getLength() {
		return mLength;
	}
}
