/*
 * Static helpers over java.io.File and Android storage: existence and size checks, recursive copy
 * and delete, whole-file reads into strings, free-space estimates before recording, zip extraction
 * and a size-capped append. Most methods turn failures into false, null, zero or an empty string
 * instead of throwing, so callers must check what comes back. copyFile drives copyRecursively,
 * deleteFile wraps deleteRecursively, and unzip runs checkEntryInsideDir on each entry before
 * writing it through createFileWithDirs. appendToFile reuses readFileToString once the file passes
 * its size cap, and there are no static fields, so calls share no state.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils2 {
    public static boolean exists(File src) {
        return src != null && src.exists();
    }

    public static boolean exists(String src) {
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        return exists(new File(src));
    }

    public static boolean isFile(String src) {
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        File file = new File(src);
        // Gives false both for a missing path and for an existing directory.
        return file.exists() && file.isFile();
    }

    public static long getFileLength(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        File file = new File(path);
        // A missing file and an empty path both give 0, so 0 does not tell an empty file apart
        // from an absent one.
        if (file.exists()) {
            return file.length();
        }

        return 0;
    }

    /**
     * Only an IOException from copyRecursively becomes false, and whatever was already written to
     * dst stays there; other runtime exceptions reach the caller.
     */
    public static boolean copyFile(File src, File dst) {
        LogUtils2.info("FileUtils", "Copy file from " + src + " to " + dst);
        try {
            copyRecursively(src, dst);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        return copyFile(new File(src), new File(dst));
    }

    /**
     * Returns File.renameTo's result as is; no parent directory of the target is created here.
     */
    public static boolean renameFile(String src, String dist) {
        File srcFile = new File(src);
        return srcFile.renameTo(new File(dist));
    }

    /**
     * Depth-first: children go before their directory, and the first child that fails stops the
     * walk and returns false, leaving later siblings and the directory itself in place. A path
     * that does not exist, or one the process cannot both read and write, also gives false. A null
     * argument throws at isDirectory, which deleteFile catches.
     */
    public static boolean deleteRecursively(File src) {
        LogUtils2.info("FileUtils", "Delete " + src);
        if (src.isDirectory()) {
            File[] subs = src.listFiles();
            if (subs != null) {
                for (File subsrc : subs) {
                    if (!deleteRecursively(subsrc)) {
                        return false;
                    }
                }
            }
        }
        if (exists(src)) {
            if (src.canWrite() && src.canRead()) {
                return src.delete();
            }
        }
        return false;
    }

    /**
     * 路径可能是文件或文件夹，都进行删除。
     */
    public static boolean deleteFile(String src) {
        boolean succ = false;
        try {
            // Any exception, including the one new File throws for a null path, is swallowed and
            // reported as false.
            succ = FileUtils2.deleteRecursively(new File(src));
        } catch (Exception ignored) {
        }
        return succ;
    }

    public static boolean ensureDirectory(File src) {
        // True for any existing path, even a regular file, so a true result does not promise a
        // directory; mkdirs also creates missing parents.
        return src.exists() ? true : src.mkdirs();
    }

    public static boolean ensureDirectory(String src) {
        return ensureDirectory(new File(src));
    }

    /**
     * Returns null when the file is missing, cannot be opened, or fails while reading or closing;
     * otherwise the whole text read with the platform default charset.
     */
    public static String readFileToString(File src) {
        if (!src.exists()) {
            return null;
        }
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(src)));
        } catch (FileNotFoundException e) {
            return null;
        }
        // Lines are appended with no separator, so a file holding "a" and "b" on two lines comes
        // back as "ab".
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The reader is closed before the early return so the file handle is not kept open.
            closeQuietly(reader);
            return null;
        }
        try {
            reader.close();
        } catch (IOException e) {
            return null;
        }
        return sb.toString();
    }

    public static String readFileToString(String src) {
        return readFileToString(new File(src));
    }

    public static Uri getFileUri(File src) {
        // Null for a null or missing file, so no file Uri can be built here for a file that is yet
        // to be created.
        return src == null || !src.exists() ? null : Uri.fromFile(src);
    }

    public static Uri getFileUri(String src) {
        return getFileUri(new File(src));
    }

    public static File getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /**
     * An empty path gives 0. File.getFreeSpace gives 0 for a path that does not exist, which leads
     * into the StatFs fallback; StatFs throws for such a path, so the result stays 0.
     */
    public static long getFreeSpace(String filePath) {
        long freeSpaceInBytes = 0;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                freeSpaceInBytes = new File(filePath).getFreeSpace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (freeSpaceInBytes <= 0) {
                try {
                    StatFs sf = new StatFs(filePath);
                    // getAvailableBytes exists from API 18; older releases multiply available
                    // blocks by block size, e.g. 1000 blocks of 4096 bytes give 4,096,000 bytes.
                    if (Build.VERSION.SDK_INT >= 18) {
                        freeSpaceInBytes = sf.getAvailableBytes();
                    } else {
                        long blockSize = sf.getBlockSize();
                        long availableBlocks = sf.getAvailableBlocks();
                        freeSpaceInBytes = availableBlocks * blockSize;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return freeSpaceInBytes;
    }

    /**
     * Estimates the recording size from the two bitrates and the duration, pads it fifteenfold and
     * compares it with the free space at filePath; a null path gives false.
     */
    public static boolean hasEnoughFreeSpace(int audioBitRate, int videoBitRate, long duration, File filePath) {
        boolean result = false;
        if (filePath != null) {
            long freeSpaceInBytes = getFreeSpace(filePath.getAbsolutePath());
            LogUtils2.debug("FileUtils",
                    "hasEnoughFreeSpace()--->freeSpaceInBytes = " + freeSpaceInBytes + "\n"
                            + "freeSpaceInM = " + freeSpaceInBytes / 1024 / 1024 + "M");
            // Bits over time turned into bytes: with bitrates in bits per second and duration in
            // milliseconds, 128000 + 1000000 over 60000 ms gives 1128000 * 60000 / 8000 =
            // 8,460,000 bytes, which the padding below raises to 126,900,000.
            long spaceRequired = (audioBitRate + videoBitRate) * duration / (1000 * 8);
            // 适当放大实际文件所需空间，以留出部分空间缓冲
            long paddedSpaceRequired = spaceRequired * 15;
            LogUtils2.info("FileUtils", "hasEnoughFreeSpace()\t -- freeSpaceInBytes: " + freeSpaceInBytes
                    + "\t -- paddedSpaceRequired: " + paddedSpaceRequired + "\t -- duration: "
                    + duration + "\t -- videoBitRate: " + videoBitRate
                    + "\t -- audioBitRate: " + audioBitRate);
            // Strictly greater: in the worked example, exactly 126,900,000 free bytes is still not
            // enough.
            result = freeSpaceInBytes > paddedSpaceRequired;
        }
        return result;
    }

    /**
     * Directories are mirrored by creating dst and recursing into each child under the same name;
     * a directory that cannot be listed aborts the whole copy with an IOException. A file replaces
     * any existing dst.
     */
    protected static void copyRecursively(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            // The mkdirs result is ignored; if dst cannot be created, createNewFile for the first
            // child file throws instead.
            dst.mkdirs();
            File[] subs = src.listFiles();
            if (subs == null) {
                throw new IOException("Cannot list directory: " + src);
            }
            for (File subsrc : subs) {
                File subdst = new File(dst, subsrc.getName());
                copyRecursively(subsrc, subdst);
            }
        } else {
            if (dst.exists()) {
                dst.delete();
            }
            dst.createNewFile();
            FileChannel fic = null;
            FileChannel foc = null;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(src);
                fic = fis.getChannel();
                fos = new FileOutputStream(dst);
                foc = fos.getChannel();
                final long size = fic.size();
                long position = 0;
                // Moves at most 1 MB per call and advances by what was actually moved, since
                // transferFrom may copy fewer bytes than asked. A 2.5 MB source takes three rounds
                // of 1 MB, 1 MB and 0.5 MB, and a zero-length source still runs the loop once.
                final long DEFAULT_COPY_EVERY_TIME = 1048576L;// byte, 1MB
                do {
                    long transferred = foc.transferFrom(fic, position, DEFAULT_COPY_EVERY_TIME);
                    position += transferred;
                } while (position < size);
            } finally {
                // Runs whether or not the transfer throws, so both files are released before the
                // exception leaves the method.
                IoUtils2.close(foc);
                IoUtils2.close(fos);
                IoUtils2.close(fic);
                IoUtils2.close(fis);
            }
        }
    }

    /**
     * 读取文件，并生成流
     */
    public static FileInputStream openInputStream(String path) {
        // Null for a missing file or any open failure, so callers must check for null and close
        // the returned stream themselves.
        FileInputStream fStream = null;
        try {
            File f = new File(path);
            if (f.exists()) {
                fStream = new FileInputStream(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fStream;
    }

    /**
     * 读取文件,生成String；适用于数据文件小的；若文件过大，但内存比较富裕，也可以转换；若读取较大文件，更建议使用流操作；
     */
    public static String readFileAsString(final String filePath) {
        // Unlike readFileToString, a missing file or a read failure gives an empty string rather
        // than null.
        String fileStr = "";
        try {
            File f = new File(filePath);
            if (f.exists()) {
                InputStream is = new FileInputStream(f);
                fileStr = readStreamAsString(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileStr;
    }

    /**
     * 从流中生成String
     */
    public static String readStreamAsString(InputStream is) {
        // Closes the caller's stream in every case and drops line breaks like readFileToString.
        // Read errors and OutOfMemoryError are only printed, and the text gathered up to that
        // point is returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 构造一个绝对路径的文件,需要创建目录,这里的dirPath是目录其下的位置建议这样来写
     * "/some/path/fold1/fold2/file.mp3"
     *
     * @param dirPath     目录的根
     * @param fileAbsPath 目标文件的相对根目录
     */
    public static File createFileWithDirs(String dirPath, String fileAbsPath) {
        // Splits on "/" and creates each directory level under dirPath by plain string joining, so
        // dirPath must end with a separator. Example: dirPath "/data/out/" and "a/b/c.mp3" create
        // "/data/out/a/" and "/data/out/a/b/", then return c.mp3 inside the latter without
        // creating the file.
        String[] dirs = fileAbsPath.split("/");
        File file;
        String temp = dirPath;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                temp = temp + dirs[i] + "/";
                File dirFile = new File(temp);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }
            file = new File(temp, dirs[dirs.length - 1]);

        } else {
            // Single-segment names take this branch, which does put a "/" between dirPath and the
            // name.
            file = new File(dirPath + "/" + fileAbsPath);
        }
        return file;
    }

    /**
     * 获取path里的文件名
     */
    public static String getFileNameFromPath(String filePath) {
        // Returns the text after the last platform separator, e.g. "/x/y/song.mp3" gives
        // "song.mp3"; a path with no separator, or one StringUtils.isEmpty rejects, comes back
        // unchanged.
        if (!StringUtils.isEmpty(filePath)) {
            int filePosi = filePath.lastIndexOf(File.separator);
            if (filePosi != -1)
                filePath = filePath.substring(filePosi + 1);
        }
        return filePath;
    }

    /**
     * 解压缩zip文件文件夹至指定文件夹
     */
    public static boolean unzip(File zipFile, String folderPath) {
        // Extracts every entry under folderPath, which must end with a separator because entry
        // names are appended to it directly. Any exception stops extraction, deletes the zip file
        // itself and returns false; entries already written stay on disk.
        boolean ret = true;
        ZipFile zf = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            File desDir = new File(folderPath);
            if (!desDir.exists()) {
                desDir.mkdirs();
            }
            zf = new ZipFile(zipFile);
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                // Runs before anything is written for the entry, so one name resolving outside
                // desDir aborts the whole extraction.
                checkEntryInsideDir(desDir, entry.getName());
                if (entry.isDirectory()) {
                    String dirstr = folderPath + entry.getName();
                    // Directory paths are rebuilt by taking the ISO-8859-1 bytes of the joined
                    // path and decoding them as GB2312; file entries skip this and use the raw
                    // entry name.
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                    File f = new File(dirstr);
                    if (!f.exists()) {
                        // mkdir creates only the last level; file entries get their parent folders
                        // from createFileWithDirs in any case.
                        f.mkdir();
                    }
                    continue;
                }
                os = new BufferedOutputStream(new FileOutputStream(
                        createFileWithDirs(folderPath, entry.getName())));
                is = new BufferedInputStream(zf.getInputStream(entry));
                // Copies in 1024-byte chunks until read returns -1.
                byte[] buf = new byte[1024];

                while (true) {
                    int readLen = is.read(buf, 0, 1024);
                    if (readLen == -1) {
                        break;
                    }
                    os.write(buf, 0, readLen);
                }
                // Each entry's streams are closed and set to null here, so the finally block only
                // closes what an exception left open.
                is.close();
                is = null;
                os.close();
                os = null;
            }
            zf.close();
        } catch (Exception e) {
            e.printStackTrace();
            zipFile.delete();
            ret = false;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ret;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. With base
     * "/data/out", entry "../x" resolves to "/data/x" and throws, while "sub/x" resolves to
     * "/data/out/sub/x" and passes. The trailing separator in basePrefix stops a sibling such as
     * "/data/outer" from counting as inside.
     */
    private static void checkEntryInsideDir(File baseDir, String entryName) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = new File(basePath, entryName).getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
    }

    /**
     * 删除文件或者文件夹
     */
    public static boolean deleteFileOrDirectory(File file) {
        // Children are deleted first and their results ignored; the return value only says whether
        // the file or top directory itself was removed. A path that is neither a file nor a
        // directory, such as a missing one, gives false.
        boolean result = false;
        if (file.isFile()) {
            result = file.delete();
        } else if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                result = file.delete();
            } else {
                for (File f : childFile) {
                    deleteFileOrDirectory(f);
                }
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * True when the directory holds at least one entry whose lower-cased name ends in "." plus one
     * of the given extensions. Extensions must be passed lower-case and without the dot:
     * "SONG.MP3" matches "mp3" but never "MP3". Sub-directory names count too, and no extensions
     * or a missing directory give false.
     */
    public static boolean hasFilesWithExtension(String dirpath, final String... expands) {
        boolean hasFiles = false;
        File dir = new File(dirpath);
        if (dir.exists()) {
            String[] filenames = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    boolean accept = false;
                    for (String e : expands) {
                        if (matchesExtension(filename, e)) {
                            accept = true;
                            break;
                        }
                    }
                    return accept;
                }

                boolean matchesExtension(String fileName, String expand) {
                    return fileName.toLowerCase().endsWith("." + expand);
                }
            });
            if (filenames != null && filenames.length > 0) {
                hasFiles = true;
            }
        }
        return hasFiles;
    }

    public static String removeExtension(String filename) {
        String name = filename;
        if (name != null) {
            // Cuts at the last dot anywhere in the string: "a.b.c" gives "a.b", ".hidden" gives an
            // empty string and "dir.v2/file" gives "dir". Null comes back as null.
            int pos = name.lastIndexOf('.');
            if (pos != -1) {
                name = name.substring(0, pos);
            }
        }
        return name;
    }

    public static void appendToFile(File file, String info) {
        FileWriter fw = null;
        try {
            boolean append = true;
            if (file.exists()) {
                final long MAX_SIZE = 200L * 1024L;// 200KB
                // Over 200 KB the file is rewritten as the new text followed by the previous
                // content, whose line breaks readFileToString drops, cut to MAX_SIZE characters.
                if (file.length() > MAX_SIZE) {
                    append = false;
                    info = info + readFileToString(file);
                    if (info.length() > MAX_SIZE) {
                        info = info.substring(0, (int) MAX_SIZE);
                    }
                }
            }

            // With append false the writer empties the file first; it creates a missing file but
            // not its parent directory. Any failure only prints its message to standard output.
            fw = new FileWriter(file, append);
            fw.write(info);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            closeQuietly(fw);
        }
    }

    /**
     * Best-effort cleanup: an IOException from close is dropped.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

}
