// Stand-in for the Easemob chat SDK's VoiceMessageBody: a voice file and its length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {
	private final String mLocalUrl;

	public VoiceMessageBody(File voiceFile, int length) {
		mLocalUrl = voiceFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return mLocalUrl;
	}
}
