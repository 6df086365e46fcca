/*
 * Holds one recording's server config (guide vocal, instrumental, MIDI, lyric URL and size, key
 * changes and several int or boolean flags), read and written through Gson field names. Local file
 * names are built from each URL's last path segment and its version, and are resolved under the
 * shared download directory. Lyrics, MIDI notes and paths are then loaded on first use and cached
 * in transient fields. Gson skips transient fields, so toJson writes only the server fields and an
 * instance from fromJson starts with every cache empty. Failed lyric or MIDI loads are reported
 * with the songId, so setSongId should come before loading.
 */
package com.quasato.app.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.recorder.AppRouter;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.general.recorder.LyricDownloader;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;
import com.lorrenia.quasato.general.recorder.model.MidiData;
import com.lorrenia.quasato.general.recorder.model.MidiNote;
import com.lorrenia.quasato.general.recorder.reporting.RecordingErrorReporter;
import com.lorrenia.quasato.media.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对应录音ID的Config，包含各个文件的下载地址及版本号
 */
public class SongConfig {

	@SerializedName("key_changes")
	private List<KeyChangesArray> keyChanges;
	@SerializedName("guide_vocal")
	private Guide guideVocal;
	@SerializedName("instrumental")
	public Instrumental instrumental;
	@SerializedName("midi_info")
	private MidiInfo midiInfo;
	@SerializedName("lyric_url")
	private String lyricUrl;
	@SerializedName("lyric_size")
	private long lyricSize;
	@SerializedName("recommend_bit_rate")
	private int recommendBitRate;
	@SerializedName("distortion_debug_switch")
	private int distortionDebugSwitch = 0;
	/**
	 * An int flag in which only 1 counts as true in isDenoise.
	 */
	@SerializedName("is_denoise")
	private int isDenoise;
	/**
	 * Holds one entry per lyric line. loadLyrics assigns them by index only when both lists have
	 * the same size.
	 */
	@SerializedName("player_list")
	public List<Integer> playerList;
	@SerializedName("is_lyric_rtl")
	private boolean isLyricRtl;
	@SerializedName("chorus_rule_id")
	public long chorusRuleId;



	/**
	 * Path caches are filled by the path getters on the first call that yields a non-null name.
	 * Until then each call recomputes them.
	 */
	private transient String lyricFilePath;
	private transient String midiPath;
	private transient String guideVocalPath;
	private transient String instrumentalPath;
	private transient String decodedPath;
	private transient String resamplePath;
	private transient LyricInfo lyrics;
	private transient List<MidiNote> midiNotes;
	private transient String songId;
	/**
	 * Reused on every call to getSortedKeyChanges instead of being reallocated.
	 */
	private transient ArrayList<SMKeyChange> keyChangeList = new ArrayList<>();

	public Guide getGuide() {
		return guideVocal;
	}

	public Instrumental getInstrumental() {
		return instrumental;
	}

	public MidiInfo getMidiInfo() {
		return midiInfo;
	}

	public List<KeyChangesArray> getKeyChanges() {
		return keyChanges;
	}

	public String getLyricUrl() {
		return lyricUrl;
	}

	public long getLyricSize() {
		return lyricSize;
	}

	public void setSongId(String id) {
		songId = id;
	}

	public String getSongId() {
		return songId;
	}

	public String toJson() {
		return JsonUtils.toJson(this);
	}

	public static SongConfig fromJson(String json) {
		return JsonUtils.fromJsonSafe(json, SongConfig.class);
	}

	public int getRecommendBitRate() {
		return recommendBitRate;
	}


	/**
	 * The name is version + "_" + last URL segment, e.g. version 3 and ".../song.m4a" give
	 * "3_song.m4a". It is null if there is no guide, the segment is empty or "null", or the
	 * version is not positive, or the guide's file was cleared.
	 */
	public String getGuideVocalFileName() {
		String name = null;
		if (guideVocal != null && !"".equals(guideVocal.getFileName())) {
			Uri uri = Uri.parse(guideVocal.getUrl());
			String file_name = uri.getLastPathSegment();
			long version = guideVocal.getVersion();

			if (!TextUtils.isEmpty(file_name) && !TextUtils.equals(file_name, "null") && version > 0) {
				name = version + "_" + file_name;
			}


		}

		return name;
	}

	/**
	 * Uses the same version_segment rule as the guide, e.g. version 2 and ".../inst.mp3" give
	 * "2_inst.mp3". It is null without an instrumental, with an empty or "null" segment, or with a
	 * version of 0 or less.
	 */
	public String getInstrumentalFileName() {
		String name = null;
		if (instrumental != null) {
			Uri uri = Uri.parse(instrumental.getUrl());
			String file_name = uri.getLastPathSegment();
			long version = instrumental.getVersion();
			if (!TextUtils.isEmpty(file_name) && !TextUtils.equals(file_name, "null") && version > 0) {
				name = version + "_" + file_name;
			}

		}

		return name;
	}

	public String getLyricFileName() {
		return LyricDownloader.getFileNameFromUrl(lyricUrl);
	}

	/**
	 * Builds the name the same way, e.g. version 5 and ".../a.mid" give "5_a.mid".
	 */
	public String getMidiFileName() {
		String name = null;
		if (midiInfo != null) {
			Uri uri = Uri.parse(midiInfo.getUrl());
			String file_name = uri.getLastPathSegment();
			long version = midiInfo.getVersion();
			if (!TextUtils.isEmpty(file_name) && !TextUtils.equals(file_name, "null") && version > 0) {
				name = version + "_" + file_name;
			}

		}

		return name;
	}

	/**
	 * Deletes only the file on disk. The cached lyricFilePath and lyrics are left as they are, and
	 * any exception is printed and ignored.
	 */
	public void deleteLyricFile(Context context) {
		try {
			String lyricFileName = getLyricFileName();
			String lyricPath = MediaFileUtils.getDownloadDir(context);
			if (!TextUtils.isEmpty(lyricFileName)) {
				File tempFile = new File(lyricPath, lyricFileName);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteGuideVocalFile(Context context) {
		try {
			String guideVocalFile = getGuideVocalFileName();
			String guideVocalPath = MediaFileUtils.getDownloadDir(context);
			if (!TextUtils.isEmpty(guideVocalFile)) {
				File tempFile = new File(guideVocalPath, guideVocalFile);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LyricInfo getLyrics(Context context) {
		return loadLyrics(false, context);
	}

	/**
	 * The file is read only while lyrics is null. After a successful load, later calls return the
	 * cached object and report nothing, even with a different isKTVMode. After a failed load,
	 * lyrics stays null, so every later call retries and reports again. isKTVMode only chooses
	 * which set of error codes is sent.
	 */
	public LyricInfo loadLyrics(boolean isKTVMode, Context context) {
		if (lyrics == null) {
			File lyricFileDir = getFilesDir(context);
			if (!TextUtils.isEmpty(getLyricFileName())) {
				String lyricFilePath = new File(lyricFileDir, getLyricFileName()).getAbsolutePath();
				lyrics = LyricInfo.load(lyricFilePath);
			}
			String errorCode;
			if (lyrics != null) {
				// The text field receives the lyric URL, not lyric content.
				lyrics.text = lyricUrl;
				lyrics.lyricRtl = isLyricRtl();
				if (lyrics.lyric != null && playerList != null) {
					// Players are assigned by index only on an exact count match, e.g. 12 lines
					// with 12 entries. On a mismatch no line gets a player and a single error is
					// reported. A null list is skipped without a report.
					if (lyrics.lyric.size() == playerList.size()) {
						int len = lyrics.lyric.size();
						for (int i = 0; i < len; i++) {
							LyricInfo.LyricLine lineBean = lyrics.lyric.get(i);
							lineBean.setPlayer(playerList.get(i));
						}
					} else {
						if (isKTVMode) {
							errorCode = "103001006";

						} else {
							errorCode = "101001006";
						}
						RecordingErrorReporter.reportError(songId, errorCode);
					}
				}
			} else {
				// A missing or unreadable file sends two reports. One goes through
				// RecordingErrorReporter with the songId, the other through AppRouter with the
				// song_id map.
				if (isKTVMode) {
					errorCode = "103001002";

				} else {
					errorCode = "101001002";
				}
				RecordingErrorReporter.reportError(songId, errorCode);
				if (isKTVMode) {
					errorCode = "103001005";

				} else {
					errorCode = "101001005";
				}
				AppRouter.reportErrorWithParams(errorCode, buildSongIdParams());
			}
		}
		return lyrics;
	}

	/**
	 * Returns null, not an empty map, when songId is unset, so the AppRouter report then carries
	 * no params.
	 */
	private Map buildSongIdParams() {
		Map map = null;
		if (!TextUtils.isEmpty(songId)) {
			map = new HashMap();
			map.put("song_id", songId);
		}

		return map;
	}

	/**
	 * Caches only a successful result. A failed load is reported and leaves midiNotes null, so the
	 * next call tries again, while a missing MIDI name returns null without a report.
	 */
	public List<MidiNote> loadMidiNotes(Context context) {
		if (midiNotes == null) {
			File midiFileDir = getFilesDir(context);
			if (!TextUtils.isEmpty(getMidiFileName())) {
				String midiFilePath = new File(midiFileDir, getMidiFileName()).getAbsolutePath();
				MidiData data = MidiData.load(midiFilePath);
				if (data != null) {
					midiNotes = data.toNotes();
				} else {
					RecordingErrorReporter.reportError(songId, "101001009");
				}
			}
		}
		return midiNotes;
	}

	/**
	 * Each call rebuilds keyChangeList, which is kept across calls, and sorts the whole list.
	 */
	public ArrayList<SMKeyChange> getSortedKeyChanges() {
		// The same list object is cleared and refilled, so a list returned by an earlier call
		// changes under its holder.
		keyChangeList.clear();
		if (getKeyChanges() != null) {
			for (KeyChangesArray changesBean : getKeyChanges()) {
				// The frequency is narrowed to float for SMKeyChange.
				SMKeyChange smKeyChange = new SMKeyChange(changesBean.getTime(), changesBean.getKey(), (float) changesBean.getFrequency());
				keyChangeList.add(smKeyChange);
			}
			// The order comes from SMKeyChange's own compareTo.
			Collections.sort(keyChangeList);
		}

		return keyChangeList;
	}

	/**
	 * Lyrics, MIDI and all audio files share the download directory, which is resolved from the
	 * application context and created if missing.
	 */
	private File getFilesDir(Context context) {
		File lyricFileDir = null;
		String downloadPath = MediaFileUtils.getDownloadDir(context.getApplicationContext());
		lyricFileDir = new File(downloadPath);

		if (!lyricFileDir.exists()) {
			FileUtils2.ensureDirectory(lyricFileDir);
		}
		return lyricFileDir;
	}

	/**
	 * Stays null while there is no instrumental name, and is retried on every call until a name
	 * exists.
	 */
	public String getInstrumentalPath(Context context) {
		if (instrumentalPath == null) {
			File instrumentalFileDir = getFilesDir(context);
			if (!TextUtils.isEmpty(getInstrumentalFileName())) {
				instrumentalPath = new File(instrumentalFileDir, getInstrumentalFileName()).getAbsolutePath();
			}
		}
		return instrumentalPath;
	}

	public String getLyricPath(Context context) {
		if (lyricFilePath == null) {
			File lyricFileDir = getFilesDir(context);
			String lyricFileName = getLyricFileName();
			if (!TextUtils.isEmpty(lyricFileName)) {
				lyricFilePath = new File(lyricFileDir, lyricFileName).getAbsolutePath();
			}
		}
		return lyricFilePath;
	}

	public String getGuideVocalPath(Context context) {
		if (guideVocalPath == null) {
			File guideVocalFileDir = getFilesDir(context);
			String guideVocalFile = getGuideVocalFileName();
			if (!TextUtils.isEmpty(guideVocalFile)) {
				guideVocalPath = new File(guideVocalFileDir, guideVocalFile).getAbsolutePath();
			}
		}
		return guideVocalPath;
	}

	public String getGuideDecodedPath(Context context) {
		return buildFilePath(context, getGuideVocalFileName(), "_decoded.wav");
	}

	public String getInstrumentalDecodedPath(Context context) {
		return buildFilePath(context, getInstrumentalFileName(), "_decoded.wav");
	}

	public String getInstrumentalResamplePath(Context context) {
		return buildFilePath(context, getInstrumentalFileName(), "_resample.wav");
	}

	public String getGuideResamplePath(Context context) {
		return buildFilePath(context, getGuideVocalFileName(), "_resample.wav");
	}

	/**
	 * ".data" is removed before FileUtils2.removeExtension and the suffix are applied, e.g.
	 * "3_song.m4a.data" becomes "3_song.m4a" before its extension is dropped and "_decoded.wav" is
	 * added. Nothing is cached, and a null or empty name gives null.
	 */
	private String buildFilePath(Context context, String fileNameOrigin, String fileNameSuffix) {
		File guideVocalFileDir = getFilesDir(context);
		String absolutePath = null;
		if (!TextUtils.isEmpty(fileNameOrigin)) {
			if (fileNameOrigin.endsWith(".data")) {
				// replace removes every ".data" in the name, not only the trailing one.
				fileNameOrigin = fileNameOrigin.replace(".data", "");
			}
			String fileName = FileUtils2.removeExtension(fileNameOrigin)
					+fileNameSuffix;
			LogUtils2.debug("getOtherFilePath: " + fileName);
			File file = new File(guideVocalFileDir, fileName);
			absolutePath = file.getAbsolutePath();
		}

		return absolutePath;
	}

	public String getMidiPath(Context context) {
		if (midiPath == null) {
			File midiFileDir = getFilesDir(context);
			String midiFileName = getMidiFileName();
			if (!TextUtils.isEmpty(midiFileName)) {
				midiPath = new File(midiFileDir, midiFileName).getAbsolutePath();
			}
		}
		return midiPath;
	}

	public boolean isDenoise() {
		return isDenoise == 1;
	}

	public boolean isDistortionDebug() {
		return distortionDebugSwitch == 1;
	}

	public boolean isLyricRtl() {
		return isLyricRtl;
	}

	/**
	 * Dropping guideVocal makes getGuideVocalFileName return null, so the next getGuideVocalPath
	 * also yields null. The instrumental and MIDI paths, lyrics and MIDI notes remain cached.
	 */
	public void clearCache(){
		guideVocalPath = null;
		decodedPath = null;
		resamplePath =null;
		guideVocal = null;

	}
}
