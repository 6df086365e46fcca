/*
 * Sweeps on-disk caches and recordings in the background. checkAllCaches runs four steps on a
 * ThreadUtils worker and logs their timings: the song cache trim, the repository's repair of
 * failed recordings, a size-capped sweep of the record directory, and removal of stale distortion
 * debug files. The record sweep lists directory entries, drops those still tied to an unpublished
 * recording, sorts the rest oldest first and deletes until enough bytes are gone, then asks the
 * repository to drop rows whose files are missing. cleanRecordFile separately strips video and raw
 * audio from one recording folder.
 */
package com.lorrenia.quasato.recordingcache;

import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.utils.GsonProvider;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.executor.ThreadUtils;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.media.MediaHelper;
import com.lorrenia.quasato.util.FileSizeUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 检查缓存以及录音目录的东西，如果里面东西太多的话就比较耗时。
 */
public class DiskCacheChecker {

    private static DiskCacheChecker instance;

    private DiskCacheChecker() {
    }

    /**
     * The method is synchronized and also double-checks inside a class lock, so one instance is
     * created lazily.
     */
    public static synchronized DiskCacheChecker getInstance() {
        if (instance == null) {
            synchronized (DiskCacheChecker.class) {
                if (instance == null) {
                    instance = new DiskCacheChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 检查和打扫所有硬盘上缓存的文件
     */
    public final void checkAllCaches() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                SongCacheManager.INSTANCE.trimCache();
                // t1 - startTime covers only trimCache; the download check runs after t1 and is
                // counted in the next interval together with checkRecordFiles.
                long t1 = System.currentTimeMillis();
                LogUtils2.warn("SMDiskCacheChecker", "SMDiskCacheChecker checkDownloadFiles cost time:" + (t1 - startTime));
                checkDownloadFiles();
                // Not forced, so files are removed only if the directory exceeds the cap.
                checkRecordFiles(false);
                long t2 = System.currentTimeMillis();
                LogUtils2.warn("SMDiskCacheChecker", "SMDiskCacheChecker checkRecordFiles cost time:" + (t2 - t1));
                checkDistortionDebugFiles();
                long t3 = System.currentTimeMillis();
                LogUtils2.warn("SMDiskCacheChecker", "SMDiskCacheChecker checkDistortionDebugFiles cost time:" + (t3 - t2));
            }
        });
    }

    private void checkDownloadFiles() {
        RecordingRepository.getInstance().fixFailedRecordings();
    }


    /**
     * 检查录音文件，当超过最大值时，删除最久的文件
     *
     * @param force 为 true 时不论目录大小都删除
     */
    public void checkRecordFiles(boolean force) {
        LogUtils2.warn("SMDiskCacheChecker", "SMDiskCacheChecker checkRecordFiles.");
        File filesDir = new File(MediaFileUtils.getRecordDir(QuasaToApplication.getAppContext()));
        if (filesDir.exists() && filesDir.exists() && filesDir.isDirectory()) {
            long dirsize = 0;
            try {
                // If sizing throws, dirsize stays 0 and a non-forced call deletes nothing.
                dirsize = FileSizeUtils.getSize(filesDir);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //200MB,最大值
            long largestSum = 209715200L;
            if (force || dirsize > largestSum) {
                long deletesize = 0;
                if (force) {
                    deletesize = dirsize;
                } else {
                    // E.g. a 250 MB directory gives 250 - 200 = 50 MB to delete; when forced, the
                    // whole directory size is the target.
                    deletesize = dirsize - largestSum;
                }

                List<Recording> unpublishedList = RecordingRepository.getInstance().listUnpublished();
                // A null list skips both deletion and removeMissingFiles; an empty list means no
                // entry is protected, so every entry is a candidate.
                if (unpublishedList != null) {
                    if (unpublishedList.size() > 0) {
                        // The filter keeps only entries that no unpublished recording references,
                        // so the referenced folders survive.
                        deleteOldestFiles(filesDir.listFiles((pathname, filename) -> {
                            File file = new File(pathname, filename);
                            return isUnreferenced(unpublishedList, file.getAbsolutePath());
                        }), deletesize);
                    } else {
                        deleteOldestFiles(filesDir.listFiles(), deletesize);
                    }

                    //处理数据库中存在，但是磁盘中去不存在的数据
                    RecordingRepository.getInstance().removeMissingFiles();
                }
            }
        }
    }

    private void checkDistortionDebugFiles() {
        File distortionsDir = new File(MediaFileUtils.getDistortionDir(QuasaToApplication.getAppContext()));
        File[] needDeleteFiles = distortionsDir.listFiles(new FileFilter() {
            // The prefix is the first eight characters of MediaHelper.currentTimestamp(), taken
            // once when the filter is built; every entry whose name lacks it is deleted
            // recursively.
            String prefix = MediaHelper.currentTimestamp().substring(0, 8);

            @Override
            public boolean accept(File pathname) {
                return !pathname.getName().contains(prefix);
            }
        });

        // listFiles returns null when the directory is missing or unreadable, and that skips
        // deletion.
        if (needDeleteFiles != null && needDeleteFiles.length > 0) {
            for (File needDeleteFile : needDeleteFiles) {
                LogUtils2.warn("SMDiskCacheChecker", "checkDistortionDebugFiles--->>>needDeleteFileName = " + needDeleteFile.getName());
                MediaFileUtils.deleteRecursively(needDeleteFile);
            }
        }
    }

    /**
     * 删除文件
     *
     * @param deletesize 需要删除文件大小
     */
    private void deleteOldestFiles(File[] files, long deletesize) {
        // Snapshots name, path and mtime, sorts oldest first, then picks files until the picked
        // size passes the target.
        if (files != null && files.length > 0) {
            ArrayList<CacheFileInfo> fileinfoList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                File f1 = files[i];
                CacheFileInfo cFileInfo = new CacheFileInfo();
                cFileInfo.name = f1.getName();
                cFileInfo.path = f1.getPath();
                cFileInfo.lastModified = f1.lastModified();
                fileinfoList.add(cFileInfo);
            }
            if (fileinfoList.size() > 0) {
                FileTimeComparator fileTimeComparator = new FileTimeComparator();
                Collections.sort(fileinfoList, fileTimeComparator);
            }


            long hasdeletesize = 0;
            ArrayList<File> fileList = new ArrayList<>();
            for (int i = 0; i < fileinfoList.size(); i++) {
                File f1 = new File(fileinfoList.get(i).path);
                // The check comes before adding, so the pick overshoots. With a 50 MB target and
                // 30 MB files, two are picked (0 and 30 are both <= 50) for 60 MB, and the third
                // is skipped because 60 > 50. Even a zero target picks the first file.
                if (hasdeletesize <= deletesize) {
                    hasdeletesize += FileSizeUtils.getSize(f1);
                    fileList.add(f1);
                }
            }

            MediaFileUtils.deleteFiles(fileList);
        }
    }

    /**
     * Orders by lastModified ascending and treats ties as equal, so the oldest entries come first.
     */
    private class FileTimeComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            return compareModifiedTime((CacheFileInfo) obj1, (CacheFileInfo) obj2);
        }

        public int compareModifiedTime(CacheFileInfo file1, CacheFileInfo file2) {
            return (file1.lastModified < file2.lastModified ? -1 : (file1.lastModified == file2.lastModified ? 0 : 1));
        }
    }

    private class CacheFileInfo {
        public String name;
        public String path;
        public long lastModified;

        public String toString() {
            return "name:" + name + ",path:" + path + ",lastModified:" + lastModified;
        }
    }

    /**
     * Deletes video.mp4 and every .wav or .m4a directly inside the folder, except names ending in
     * audio_mixer_on.m4a; a null folder does nothing, and exceptions are only printed.
     */
    public void cleanRecordFile(File recordFile) {
        if (recordFile != null) {
            Log.i("SMDiskCacheChecker", "SMDiskCacheChecker myRecordings,recordPath:" + recordFile.getAbsolutePath());
            try {

                File videoFile = new File(recordFile, "video.mp4");
                if (videoFile.exists() && videoFile.isFile()) {
                    MediaFileUtils.deleteRecursively(videoFile);
                    LogUtils2.warn("SMDiskCacheChecker", "SMDiskCacheChecker cleanRecordFile:" + videoFile.getAbsolutePath());
                }
                File[] lists = recordFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith("audio_mixer_on.m4a")) {
                            return false;
                        } else if (filename.endsWith(".wav") || filename.endsWith(".m4a")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                if (lists != null && lists.length > 0) {
                    for (File f1 : lists) {
                        MediaFileUtils.deleteRecursively(f1);
                        LogUtils2.warn("SMDiskCacheChecker", "SMDiskCacheChecker cleanRecordFile:" + f1.getAbsolutePath());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when no unpublished recording claims the path; recordings with empty compose
     * params or an empty record dir are skipped.
     */
    private boolean isUnreferenced(List<Recording> unpublishedList, String filepath) {
        if (unpublishedList == null || unpublishedList.size() == 0) {
            return true;
        } else {
            for (Recording recordings : unpublishedList) {
                String recordParms = recordings.getComposeParams();
                if (TextUtils.isEmpty(recordParms)) {
                    continue;
                }
                SMParams smParams = GsonProvider.getGson().fromJson(recordParms, SMParams.class);
                if (smParams == null || TextUtils.isEmpty(smParams.getCurRecordDir())) {
                    continue;
                }

                //在录音记录文件的目录则认为该文件是保留的。
                if (smParams.getCurRecordDir().contains(filepath)) {
                    return false;
                }
            }
            return true;
        }
    }
}
