/*
 * Runs an ffmpeg executable shipped as a native library and wraps several jobs around it: probing
 * media info and the video codec, concatenating files, and remuxing or re-encoding video. Each job
 * builds an argument string with paths double-quoted and escaped, then calls executeCommand.
 * executeCommand finds the binary, runs it through sh -c, streams every output line to a
 * CommandListener and returns the exit code. The call blocks until the process exits, and listener
 * callbacks run on the calling thread, so parsers gather results into captured objects and read
 * them after the call returns.
 */
package com.lorrenia.quasato.ffmpeg;

import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.StringUtils;

import dalvik.system.PathClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegUtils {
    /**
     * Created on the first getInstance call and shared afterwards; the class holds no other state.
     */
    private static FFmpegUtils instance;

    public static FFmpegUtils getInstance() {
        if (instance == null) {
            synchronized (FFmpegUtils.class) {
                instance = new FFmpegUtils();
            }
        }
        return instance;
    }

    private FFmpegUtils() {
    }

    /**
     * Reads a field declared directly on cls, which getDeclaredField does not look up in
     * superclasses, and overrides access checks first; obj is the instance whose value is read.
     */
    private static Object getDeclaredFieldValue(Object obj, Class cls, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * pathList is declared on BaseDexClassLoader, not on PathClassLoader, so the lookup names that
     * class explicitly; asking the subclass would throw NoSuchFieldException.
     */
    private static Object getPathList(Object pathClassLoader) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Class BaseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
        return getDeclaredFieldValue(pathClassLoader, BaseDexClassLoaderClass, "pathList");
    }

    // Escapes the characters that keep a special meaning inside a double-quoted shell argument
    private static String escapeForShell(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
    }

    /**
     * Returns -1 without starting anything or calling the listener when cmd is null or empty.
     * Otherwise it returns runCommand's result: the exit code, or -1 on failure.
     */
    public int executeCommand(String cmd, CommandListener listener) {
        int ret = -1;
        if (TextUtils.isEmpty(cmd)) {
            return ret;
        }
        ret = runCommand(cmd, listener);
        return ret;
    }

    /**
     * cmd is appended after the binary path and the whole line is handed to sh -c, so the shell
     * splits arguments and removes the double quotes the builders add. Returns null rather than
     * throwing when no binary is found.
     */
    public Process startProcess(String cmd) throws IOException {
        Process process = null;
        String filepath = findFFmpegPath();
        if (!TextUtils.isEmpty(filepath)) {
            // With binary path P and cmd -i "a.mp4", the shell receives P -i "a.mp4".
            String _cmd = String.format("%s %s", filepath, cmd);
            LogUtils.debug("_cmd:" + _cmd);
            String[] commands = {"sh", "-c", _cmd};
            process = Runtime.getRuntime().exec(commands);
        }
        return process;
    }

    /**
     * Looks first in the app's own native library directory, then in the directories the class
     * loader searches for native libraries. Returns the first existing libffmpeg_tools.so, or an
     * empty string when none is found or reflection fails.
     */
    private String findFFmpegPath() {
        String filepath = "";
        String path = App.INSTANCE.getApplicationContext().getApplicationInfo().nativeLibraryDir;
        File file = new File(path, "libffmpeg_tools.so");
        if (file.exists()) {
            filepath = file.getAbsolutePath();
            LogUtils2.warn("FFmpegUtils loadFFmpegFile nativeLibraryDir:" + path);
        } else {
            try {
                Object exSoFilePathList = getNativeLibraryDirs();
                // The reflected value is used only if it is a List, and the cast assumes its
                // elements are File objects.
                if (exSoFilePathList != null && exSoFilePathList instanceof List) {
                    List<File> soPathList = (ArrayList<File>) exSoFilePathList;
                    if (soPathList.size() > 0) {
                        for (int i = 0; i < soPathList.size(); i++) {
                            File soFile = soPathList.get(i);
                            // Entries that are missing or are not directories are skipped; the
                            // first directory holding the binary wins.
                            if (soFile.exists() && soFile.isDirectory()) {
                                File file1 = new File(soFile.getAbsoluteFile(), "libffmpeg_tools.so");
                                if (file1.exists()) {
                                    filepath = file1.getAbsolutePath();
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filepath;
    }

    /**
     * Reaches through the loader's pathList object to its nativeLibraryDirectories field. Every
     * exception is caught, so it returns null if the loader is not a PathClassLoader or either
     * field is absent.
     */
    private Object getNativeLibraryDirs() {
        Object nativeLibraryDirectories = null;
        try {
            PathClassLoader pathClassLoader = (PathClassLoader) getClass().getClassLoader();
            Object pathList = getPathList(pathClassLoader);
            Field declaredField = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
            declaredField.setAccessible(true);
            nativeLibraryDirectories = declaredField.get(pathList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeLibraryDirectories;
    }

    /**
     * Runs the process to completion on the calling thread. The error stream is read to its end
     * before standard output is read, and then waitFor supplies the exit code.
     */
    private int runCommand(String cmd, CommandListener listener) {
        int ret = -1;
        Process process = null;
        try {
            process = startProcess(cmd);
            // A null process means no binary was found; the listener gets one error line and a
            // failed finish, and -1 is returned.
            if (process == null) {
                if (listener != null) {
                    listener.onOutputLine(true, "libffmpeg_exe.so isn't exists!");
                    listener.onFinished(false);
                }
                return ret;
            }
            String line;
            // getMediaInfo and getVideoCodec ignore the error flag and parse every line, so the
            // stream info ffmpeg writes to stderr reaches them.
            BufferedReader stderr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while ((line = stderr.readLine()) != null) {
                if (listener != null) {
                    listener.onOutputLine(true, line);
                }
                Log.i("FFmpegUtils", line);
            }
            BufferedReader std = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = std.readLine()) != null) {
                if (listener != null) {
                    listener.onOutputLine(false, line);
                }
                Log.i("FFmpegUtils", line);
            }
            // Only exit code 0 is reported to the listener as success.
            ret = process.waitFor();
            if (listener != null) {
                listener.onFinished(ret == 0);
            }
        } catch (Exception e) {
            // The exception is logged and passed to the listener as an error line; ret keeps the
            // value it had, normally -1.
            Log.e("FFmpegUtils", "exe error", e);
            if (listener != null) {
                listener.onOutputLine(true, e.getMessage());
                listener.onFinished(false);
            }
        } finally {
            // destroy runs on every path that started a process, whether or not the run succeeded.
            if (process != null) {
                process.destroy();
            }
        }
        return ret;
    }

    /**
     * Writes the list file for ffmpeg's concat demuxer into tempFileDir as input_files.txt,
     * replacing any earlier one, and returns its absolute path. A null or empty list throws
     * IllegalArgumentException.
     */
    public String writeInputFilesList(String tempFileDir, List<String> inputFiles) {
        if (inputFiles == null || inputFiles.size() == 0) {
            throw new IllegalArgumentException("output or input can not be null or empty");
        }
        File tempFile = new File(tempFileDir, "input_files.txt");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        StringBuilder content = new StringBuilder();
        for (String fileName : inputFiles) {
            // Each name is wrapped in single quotes and every inner quote becomes '\''; for
            // example a'b.mp4 is written as file 'a'\''b.mp4'.
            content.append("file '").append(fileName.replace("'", "'\\''")).append("'\n");
        }
        FileUtils.writeStringToFile(tempFile.getAbsolutePath(), content.toString());
        return tempFile.getAbsolutePath();
    }

    /**
     * Joins the files named in inputFilesList into outputFile without re-encoding. Returns true
     * only when the list file exists and ffmpeg exits with 0; null arguments throw
     * IllegalArgumentException.
     */
    public boolean concatFiles(String outputFile, String inputFilesList) {
        boolean ret = false;
        if (outputFile == null || inputFilesList == null) {
            throw new IllegalArgumentException("output or input can not be null or empty");
        }
        File tempFile = new File(inputFilesList);
        if (tempFile.exists()) {
            LogUtils2.warn("FFmpegUtils concatFiles Start: ");
            // -y overwrites outputFile, -safe 0 lets the list hold absolute paths, and -c copy
            // passes streams through as they are, so the inputs are expected to share codec
            // settings.
            String cmd = " -y -f concat -safe 0 -i \"" + escapeForShell(tempFile.getAbsolutePath()) + "\" -c copy \"" + escapeForShell(outputFile) + "\"";
            int result = FFmpegUtils.getInstance().executeCommand(cmd, new FFmpegUtils.CommandListener() {
                public void onFinished(boolean success) {
                    LogUtils2.warn("FFmpegUtils concatFiles onComplete: " + success);
                }

                public void onOutputLine(boolean error, String line) {
                }
            });
            LogUtils2.warn("FFmpegUtils concatFiles end: ");
            if (result == 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Probes file by running ffmpeg with only an input, which makes it print the input's stream
     * summary. The exit status is ignored and fields are filled from the printed lines. Returns
     * null for a null or non-regular file, and fields that no line supplies keep their defaults.
     */
    public MediaInfo getMediaInfo(File file) {
        MediaInfo mediaInfo = null;
        if (file != null && file.isFile()) {
            mediaInfo = new MediaInfo();
            final MediaInfo info = mediaInfo;
            String cmd = String.format("-i \"%s\"", escapeForShell(file.getAbsolutePath()));
            executeCommand(cmd, new CommandListener() {
                @Override
                public void onFinished(boolean success) {
                }

                @Override
                public void onOutputLine(boolean error, String line) {
                    if (line != null) {
                        line = line.trim();
                        // A line such as Duration: 00:01:02.50, start: 0.000000, bitrate: 1205
                        // kb/s is split at commas and then at the first colon only. That gives
                        // Duration=00:01:02.50, start=0.000000 and bitrate=1205 kb/s. The checks
                        // form an else-if chain, so each line feeds at most one branch.
                        if (line.contains("Duration:")) {
                            HashMap<String, String> values = new HashMap<>();
                            String[] ss = line.split(",");
                            for (String s : ss) {
                                String[] valueSet = s.split(":", 2);
                                if (valueSet.length > 1 && !StringUtils.isEmpty(valueSet[0]) && !StringUtils.isEmpty(valueSet[1])) {
                                    values.put(valueSet[0].trim(), valueSet[1].trim());
                                }
                            }
                            for (String key : values.keySet()) {
                                if ("Duration".equals(key)) {
                                    info.duration = values.get(key);
                                } else if ("start".equals(key)) {
                                    info.startTime = values.get(key);
                                } else if ("bitrate".equals(key)) {
                                    try {
                                        // Only the number before the first space is kept and
                                        // rounded, so 1205 kb/s gives 1205. A value that does not
                                        // parse leaves bitrate at -1.
                                        info.bitrate = Math.round(Float.valueOf(values.get(key).split(" ")[0]));
                                    } catch (Exception ignore) {

                                    }
                                }
                            }
                        } else if (line.contains(": Video:")) {
                            // matches() needs the whole line to fit, so the bitrate must sit
                            // between commas, as in , 4000 kb/s, which gives 4000. The number must
                            // start with 1-9.
                            Pattern pattern = Pattern.compile("(.*?), ([1-9]\\d*\\.?\\d*) kb/s, (.*?)");
                            Matcher matcher = pattern.matcher(line);
                            if (matcher.matches()) {
                                try {
                                    info.videoBitrate = Math.round(Float.valueOf(matcher.group(2)));
                                } catch (Exception ignore) {

                                }
                            }
                            // The frame rate is read the same way: , 29.97 fps, rounds to 30, and
                            // a line without it leaves fps at 0.
                            matcher = Pattern.compile("(.*?), ([1-9]\\d*\\.?\\d*) fps, (.*?)").matcher(line);
                            if (matcher.matches()) {
                                try {
                                    info.fps = Math.round(Float.valueOf(matcher.group(2)));
                                } catch (Exception ignore) {

                                }
                            }
                        } else if (line.contains(": Audio:")) {
                            // Any line describing an audio stream is enough to mark the file as
                            // having audio.
                            info.hasAudio = true;
                        } else if (line.contains("rotate ")) {
                            // Takes the first number after a colon, so rotate : 90 gives 90. A
                            // value with a decimal point fails parseInt and is ignored, and
                            // rotation stays 0 when nothing matches.
                            Pattern pattern = Pattern.compile("(.*?): ([1-9]\\d*\\.?\\d*)(.*?)");
                            Matcher matcher = pattern.matcher(line);
                            if (matcher.matches()) {
                                try {
                                    info.rotation = Integer.parseInt(matcher.group(2));
                                    LogUtils.debug("MediaInfo.Rotate" + info.rotation);
                                } catch (Exception ignore) {

                                }
                            }
                        }
                    }
                }
            });
        }
        return mediaInfo;
    }

    /**
     * Returns the codec word from the last matching video stream line ffmpeg prints for videoPath.
     * Returns null when the path is null, the file is missing or no line matches.
     */
    public String getVideoCodec(String videoPath) {
        String videoCodec = null;
        if (videoPath != null && new File(videoPath).exists()) {
            // A one-element array lets the anonymous listener store the result, since captured
            // locals must be effectively final. executeCommand is synchronous, so the value is set
            // before it is read.
            final String[] result = new String[]{null};
            String cmd = String.format("-i \"%s\"", escapeForShell(videoPath));
            executeCommand(cmd, new CommandListener() {
                @Override
                public void onFinished(boolean success) {

                }

                @Override
                public void onOutputLine(boolean error, String line) {
                    if (line != null && line.contains(": Video: ")) {
                        try {
                            // Group 2 is the text right after Video: up to the next space; for
                            // Stream #0:0(und): Video: h264 (High) it is h264.
                            Pattern pattern = Pattern.compile("(.*?): Video: (.*?) (.*?)");
                            Matcher m = pattern.matcher(line);
                            if (m.matches()) {
                                result[0] = m.group(2);
                            }
                        } catch (Exception e) {
                            LogUtils.errorWithCause("getVideoCodec error", e);
                        }
                    }
                }
            });
            videoCodec = result[0];
        }
        return videoCodec;
    }

    /**
     * Re-encodes inputFile to H.264 and writes video only to outputFile, plus the audio as AAC to
     * audioOutputFile when hasAudioStream is true. Returns false without running anything when the
     * command cannot be built, and otherwise true only for exit code 0.
     */
    public boolean compressVideo(File inputFile, File outputFile, File audioOutputFile, final int videoBitRate, final int targetWidth, boolean hasAudioStream) {
        boolean succ = false;
        String cmd = buildCompressCommand(inputFile, outputFile, audioOutputFile, videoBitRate, targetWidth, hasAudioStream);
        if (StringUtils.isEmpty(cmd)) {
            return false;
        }
        int status = executeCommand(cmd, new CommandListener() {
            @Override
            public void onFinished(boolean success) {
            }

            @Override
            public void onOutputLine(boolean error, String line) {
                LogUtils2.debug(line);
            }
        });
        if (status == 0) {
            succ = true;
        } else {
            succ = false;
        }
        return succ;
    }

    /**
     * Copies the video stream without re-encoding into an MP4 at outputFile, and when
     * hasAudioStream is true writes the audio as AAC to audioOutputFile. Returns true only for
     * exit code 0.
     */
    public boolean remuxVideo(File inputFile, File outputFile, File audioOutputFile, boolean hasAudioStream) {
        boolean succ = false;
        String cmd = buildRemuxCommand(inputFile, outputFile, audioOutputFile, hasAudioStream);
        if (StringUtils.isEmpty(cmd)) {
            return false;
        }
        int status = executeCommand(cmd, new CommandListener() {
            @Override
            public void onFinished(boolean success) {
            }

            @Override
            public void onOutputLine(boolean error, String line) {
                LogUtils2.debug(line);
            }
        });
        if (status == 0) {
            succ = true;
        } else {
            succ = false;
        }
        return succ;
    }

    /**
     * Builds one ffmpeg call with two outputs: the first drops audio and copies video, and the
     * second drops video and encodes AAC. Returns an empty string, which callers treat as failure,
     * when either main file is null or inputFile is not a regular file. audioOutputFile must be
     * non-null when hasAudioStream is true.
     */
    private String buildRemuxCommand(File inputFile, File outputFile, File audioOutputFile, boolean hasAudioStream) {
        StringBuilder paramsSb = new StringBuilder();
        if (inputFile != null && outputFile != null && inputFile.isFile()) {
            paramsSb.append("-y ");
            paramsSb.append("-i ");
            paramsSb.append("\"");
            paramsSb.append(escapeForShell(inputFile.getAbsolutePath()));
            paramsSb.append("\" ");
            paramsSb.append("-threads 4 ");
            paramsSb.append("-vcodec copy ");
            paramsSb.append("-f mp4 ");
            // -movflags faststart puts the MP4 index at the front of the file, and -strict -2 lets
            // ffmpeg use encoders it marks as experimental.
            paramsSb.append("-movflags faststart ");
            paramsSb.append("-strict -2 ");
            paramsSb.append("-an ");
            paramsSb.append("\"");
            paramsSb.append(escapeForShell(outputFile.getAbsolutePath()));
            if (hasAudioStream) {
                // The closing quote of the video output is added here only when a second output
                // follows; otherwise the final append closes whichever path was opened last.
                paramsSb.append("\" ");
                paramsSb.append("-acodec aac ");
                paramsSb.append("-vn ");
                paramsSb.append("\"");
                paramsSb.append(escapeForShell(audioOutputFile.getAbsolutePath()));
            }
            paramsSb.append("\"");
        }
        return paramsSb.toString();
    }

    /**
     * Uses the same two-output layout as buildRemuxCommand, but re-encodes video with libopenh264
     * and can scale it. With videoBitRate 150 and targetWidth 720 the command holds -b:v 200k and
     * -vf scale=720:-1, where -1 keeps the aspect ratio. With targetWidth 100 no scale filter is
     * added.
     */
    private String buildCompressCommand(File inputFile, File outputFile, File audioOutputFile, int videoBitRate, int targetWidth, boolean hasAudioStream) {
        StringBuilder paramsSb = new StringBuilder();
        if (inputFile != null && outputFile != null && inputFile.isFile()) {
            if (videoBitRate < 200) {
                videoBitRate = 200;
            }
            // A width under 120 becomes -1, which the check below reads as keeping the source
            // size.
            if (targetWidth < 120) {
                targetWidth = -1;
            }
            paramsSb.append("-y ");
            paramsSb.append("-i ");
            paramsSb.append("\"");
            paramsSb.append(escapeForShell(inputFile.getAbsolutePath()));
            paramsSb.append("\" ");
            paramsSb.append("-threads 4 ");
            paramsSb.append("-b:v ");
            paramsSb.append(videoBitRate);
            paramsSb.append("k ");
            paramsSb.append("-vcodec libopenh264 ");
            // Asks ffmpeg to keep audio and video timestamps in step, duplicating or dropping
            // video frames for a constant frame rate.
            paramsSb.append("-async 1 -vsync 1 ");
            paramsSb.append("-f mp4 ");
            paramsSb.append("-movflags faststart ");
            if (targetWidth >= 120) {
                paramsSb.append("-vf scale=");
                paramsSb.append(targetWidth);
                paramsSb.append(":-1 ");
            }
            paramsSb.append("-strict -2 ");
            paramsSb.append("-an ");
            paramsSb.append("\"");
            paramsSb.append(escapeForShell(outputFile.getAbsolutePath()));
            if (hasAudioStream) {
                paramsSb.append("\" ");
                paramsSb.append("-acodec aac ");
                paramsSb.append("-vn ");
                paramsSb.append("\"");
                paramsSb.append(escapeForShell(audioOutputFile.getAbsolutePath()));
            }
            paramsSb.append("\"");
        }
        return paramsSb.toString();
    }

    /**
     * Called synchronously on the thread that called executeCommand. onOutputLine gets error=true
     * for stderr lines and for messages runCommand reports itself, and onFinished gets true only
     * when the exit code is 0.
     */
    public interface CommandListener {
        void onFinished(boolean success);

        void onOutputLine(boolean error, String line);
    }

    /**
     * Filled by getMediaInfo, where -1 marks a numeric value that was not found. As an inner
     * class, it can only be created through an FFmpegUtils instance.
     */
    public class MediaInfo {
        /**
         * Kept as ffmpeg printed it, for example 00:01:02.50.
         */
        public String duration;
        public String startTime;
        public int width = -1;
        public int height = -1;
        /**
         * Overall bitrate in kb/s, rounded from the Duration line.
         */
        public int bitrate = -1;
        /**
         * Rounded to whole frames per second; stays 0 when no fps value is printed.
         */
        public int fps;
        /**
         * Video stream bitrate in kb/s, rounded.
         */
        public int videoBitrate = -1;
        public int rotation = 0;
        public boolean hasAudio = false;

        public int audioBitrate = -1;
        public int audioChannels = -1;
        public int audioSampleRate = -1;
    }
}
