// Stand-in for the Easemob chat SDK's VoiceRecorder (a microphone): "records" by writing a short
// AMR file named for the chat under the app's files dir; the length is the time between start
// and stop (SystemClock.elapsedRealtime, whole seconds). The handler gets no messages here.
package com.easemob.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecorder {
	/** "#!AMR\n" and a few NO_DATA frames */
	private static final byte[] AMR_SILENCE = { '#', '!', 'A', 'M', 'R', '\n', 0x7C, 0x7C, 0x7C, 0x7C };

	private File mFile;
	private long mTimeStamp;
	private long mStartTime;
	private boolean mRecording;

	public VoiceRecorder(Handler handler) {
	}

	public String startRecording(String appKey, String toChatUsername, Context context) {
		discardRecording();
		File dir = new File(context.getFilesDir(), "voice");
		dir.mkdirs();
		mTimeStamp = System.currentTimeMillis();
		mFile = new File(dir, getVoiceFileName(toChatUsername));
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			try {
				out.write(AMR_SILENCE);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			mFile = null;
			throw new IllegalStateException("cannot write " + dir, e);
		}
		mStartTime = SystemClock.elapsedRealtime();
		mRecording = true;
		return mFile.getAbsolutePath();
	}

	/** seconds recorded; -1011 when nothing was recorded */
	public int stopRecoding() {
		if (!mRecording || mFile == null || !mFile.exists()) {
			mRecording = false;
			return -1011;
		}
		mRecording = false;
		return (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
	}

	public void discardRecording() {
		mRecording = false;
		if (mFile != null) {
			mFile.delete();
			mFile = null;
		}
	}

	public boolean isRecording() {
		return mRecording;
	}

	public String getVoiceFilePath() {
		return mFile == null ? null : mFile.getAbsolutePath();
	}

	public String getVoiceFileName(String toChatUsername) {
		return toChatUsername + mTimeStamp + ".amr";
	}
}
