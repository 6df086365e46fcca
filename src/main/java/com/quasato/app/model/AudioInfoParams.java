/*
 * Reads the sample rate, channel count and duration of an audio file in the app's download
 * directory using a MediaExtractor. fromFile is the only way to build an instance. Any value it
 * cannot read stays -1, so callers use isValid before trusting the result.
 */
package com.quasato.app.model;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.media.MediaFileUtils;

import java.io.File;
import java.io.IOException;

public class AudioInfoParams {

	/**
	 * -1 means "not read". It stays in place for an empty or "null" name, a failed extraction, or
	 * a file with no audio track.
	 */
	public int sampleRate = -1;
	public int channelCount = -1;
	public long duration = -1L;

	private AudioInfoParams(){
	}

	public static AudioInfoParams fromFile(Context context, String filename){
		AudioInfoParams params = new AudioInfoParams();
		// The literal string "null" counts as no name, so a name built by concatenating a null
		// reference never reaches the extractor.
		if(TextUtils.isEmpty(filename) || TextUtils.equals(filename, "null")){
			return params;
		}

		MediaExtractor mediaExtractor = new MediaExtractor();
		try {
			// 获取录音文件
			File fileDownload = new File(MediaFileUtils.getDownloadDir(context));
			if (!fileDownload.exists()) {
				// The directory is created so that a missing folder gives the ordinary
				// setDataSource failure below rather than a different error.
				fileDownload.mkdirs();
			}
			File file = new File(fileDownload, filename);
			String dataSourcePath = file.getAbsolutePath();
			LogUtils2.warn("AudioInfoParams", "AudioInfoParams getInstance dataSourcePath:" + dataSourcePath);

			mediaExtractor.setDataSource(dataSourcePath);
			int numTracks = mediaExtractor.getTrackCount();

			if (numTracks > 0) {
				for (int i = 0; i < numTracks; ++i) {
					String mimeType = mediaExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
					// Each track whose MIME type contains "audio" overwrites the fields, so with
					// two audio tracks the last one wins.
					if(!TextUtils.isEmpty(mimeType) && mimeType.contains("audio")) {
						mediaExtractor.selectTrack(i);

						params.sampleRate = mediaExtractor.getTrackFormat(i).getInteger(MediaFormat.KEY_SAMPLE_RATE);
						params.channelCount = mediaExtractor.getTrackFormat(i).getInteger(MediaFormat.KEY_CHANNEL_COUNT);
						params.duration = mediaExtractor.getTrackFormat(i).getLong(MediaFormat.KEY_DURATION);
					}
				} // end for
			}
		}catch (IllegalArgumentException ea){
			// Failures are printed and swallowed, so the caller gets whatever fields were filled
			// before the exception, possibly none.
			ea.printStackTrace();
		}catch (NullPointerException e){
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("AudioInfoParams", "Could not get track format and stuff: " + filename, e);
		} finally {
			// 资源释放
			mediaExtractor.release();
		}

		return params;
	}

	public boolean isValid(){
		// Duration is not part of this check, so an instance can be valid while duration is still
		// -1.
		return sampleRate != -1 && channelCount != -1;
	}

	@Override
	public String toString() {
		return "sampleRate:" + sampleRate + ", channelCount:" + channelCount  + ", duration:" + duration;
	}

}
