/*
 * Writes strings or streams to files, with each write synced to the device before it returns, and
 * provides path helpers that split parent directories and extensions on the platform separator.
 * Both writers first call ensureParentDirectory, which uses getParentPath, so missing directories
 * are created before the stream opens. I/O failures while writing come back as unchecked
 * RuntimeExceptions. deleteRecursively walks directory trees depth first, and readAssetAsString
 * reads a bundled asset into one string.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 跟文件处理相关的方法
 */
public class FileUtils {

    /**
     * 将字符串写入文件（覆盖）
     *
     * @param content  字符串
     * @param filePath 文件路径
     */
    public static boolean writeStringToFile(String filePath, String content) {
        boolean succeed = false;
        // Empty content returns false before anything is opened, so an existing file is left
        // untouched rather than truncated.
        if (!StringUtils.isEmpty(content)) {
            FileOutputStream fos = null;
            try {
                ensureParentDirectory(filePath);
                fos = new FileOutputStream(new File(filePath));
                fos.write(content.getBytes());
                // Syncing the descriptor forces the bytes to storage before the method reports
                // success, so a crash right after the call still leaves the content on disk.
                fos.getFD().sync();
                succeed = true;
            } catch (IOException e) {
                // Callers get an unchecked exception here, not a false result; false means only
                // that the content was empty.
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                IoUtils.closeQuietly(fos);
            }
        }
        return succeed;
    }

    /**
     * 将一个Stream写入到文件
     */
    public static boolean writeStreamToFile(String filePath, InputStream inputStream) {
        return writeStreamToPath(filePath, inputStream, false);
    }

    //Write stream to file. If append is true, stream will be appended to the end
    private static boolean writeStreamToPath(String filePath, InputStream inputStream,
                                             boolean append) {
        File file = null;
        // A null path becomes a null File, which the next method turns into a false result.
        if (filePath != null) {
            file = new File(filePath);
        }
        return writeStreamToFileWithMode(file, inputStream, append);
    }

    private static boolean writeStreamToFileWithMode(File file, InputStream inputStream,
                                                     boolean append) {
        OutputStream out = null;
        try {
            // The null check sits inside the try so the finally block still closes the input
            // stream even when nothing is written.
            if (file == null) {
                return false;
            }
            ensureParentDirectory(file.getAbsolutePath());
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];
            int ch;
            // Copies in 1024-byte chunks, writing only the count read each time so that a short
            // final read adds no stale bytes.
            while ((ch = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, ch);
            }
            // The stream is always a FileOutputStream here, so the cast on the next line is what
            // allows the descriptor sync after the flush.
            out.flush();
            ((FileOutputStream) out).getFD().sync();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            IoUtils.closeQuietly(out);
            // The input stream belongs to this method once it is passed in: it is closed on
            // success and on failure, so callers must not reuse it.
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Returns parent path. If path does not contain the separator, empty-string is returned.
     */
    public static String getParentPath(String path) {
        if (!StringUtils.isEmpty(path)) {
            // Example: "/a/b.txt" gives "/a", "b.txt" gives "", and "/b" gives "" because the
            // separator sits at index 0 and substring(0, 0) is empty.
            int offset = path.lastIndexOf(File.separator);
            if (offset == -1) {
                path = "";
            } else {
                path = path.substring(0, offset);
            }
        }
        return path;
    }

    /**
     * Returns the extension from path. If not an extension, empty-string is returned; a blank path is returned as is
     */
    public static String getFileExtension(String path) {
        String extension = path;

        if (!StringUtils.isBlank(path)) {
            // Both indexes are needed to tell a real extension from a dot inside a directory name.
            int dot = path.lastIndexOf(".");
            int slash = path.lastIndexOf(File.separator);

            if (dot == -1) {
                extension = "";
            } else if (slash >= dot) {
                extension = "";
            } else {
                extension = path.substring(dot + 1);
            }

        }
        return extension;
    }

    /**
     * Return mime type of path
     *
     * @return the mime type
     */
    public static String getMimeType(String path) {
        String extension = getFileExtension(path);
        // MimeTypeMap returns null for an extension it does not know, so callers must be ready for
        // a null type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Ensure the parent directory of path exists.
     *
     * @return true if the parent directory exists or was successfully created; false otherwise.
     */
    public static boolean ensureParentDirectory(String path) {
        boolean result = false;

        String parentPath = getParentPath(path);
        // A path with no separator, or one directly under the root such as "/b", has an empty
        // parent and yields false even though no directory is needed.
        if (!StringUtils.isEmpty(parentPath)) {
            File directory = new File(parentPath);
            if (directory.exists() && directory.isDirectory()) {
                result = true;
            } else {
                // If the parent exists but is a regular file, mkdirs cannot create it and the
                // result is false.
                result = directory.mkdirs();
            }
        }
        return result;
    }

    /**
     * delete directory or file recursively
     */
    public static boolean deleteRecursively(String path) {
        // A blank or nonexistent path counts as success, so deleting something already gone
        // returns true.
        boolean result = true;

        if (!StringUtils.isBlank(path)) {
            File fileOrDirectory = new File(path);
            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.isFile()) {
                    result = fileOrDirectory.delete();
                } else if (fileOrDirectory.isDirectory()) {
                    File[] childrenFiles = fileOrDirectory.listFiles();
                    // listFiles returns null when the directory cannot be read, and the method
                    // stops there without deleting anything.
                    if (childrenFiles == null) {
                        return false;
                    }
                    for (File childFile : childrenFiles) {
                        if (childFile.isFile()) {
                            // Child results are not collected; the directory delete on the next
                            // branch fails if any child is still present, and that result is what
                            // gets returned.
                            childFile.delete();
                        } else if (childFile.isDirectory()) {
                            deleteRecursively(childFile.getAbsolutePath());
                        }
                    }
                    result = fileOrDirectory.delete();
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    public static String readAssetAsString(Context mContext, String assetPath){
        StringBuilder buf=new StringBuilder();
        AssetManager assets = mContext.getAssets();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(assets.open(assetPath)));
            String str;
            // readLine strips line terminators, so lines are joined with no separator; a read
            // failure returns whatever was read before it.
            while((str=bf.readLine())!=null){
                buf.append(str);
            }

            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }
}
