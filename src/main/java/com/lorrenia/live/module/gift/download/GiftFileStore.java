/*
 * Works out file paths under one gift folder and checks, lists and unpacks gift resources there.
 * Every path is folderPath joined by plain string concatenation to a file or folder name, so
 * folderPath must end with a path separator. Subclasses can override the empty log hook to see the
 * paths and timings.
 */
package com.lorrenia.live.module.gift.download;

import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.live.module.gift.GiftType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class GiftFileStore {
    private String folderPath;

    public GiftFileStore(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * Does nothing here, so the log calls cost only the string building unless a subclass
     * overrides it.
     */
    protected void log(String msg) {
    }

    /**
     * 判断礼物是否已经存在
     *
     * @param fileFolder 根据礼物下载路径或礼物URL获取到礼物名称折叠
     */
    public boolean hasGift(String fileFolder, int giftType) {
        boolean found = false;
        log("isExistGift folderPath+giftName=" + folderPath + fileFolder);

        // A full-screen SVGA gift is one file. A full-screen gift is a folder that holds at least
        // one gif, jpg or png. Any other type is reported as not present.
        if (giftType == GiftType.GIFT_FULL_SVGA.value) {
            found = FileUtils2.isFile((folderPath + fileFolder));

        } else if (giftType == GiftType.GIFT_FULL_SCREEN.value) {
            found = FileUtils2.hasFilesWithExtension((folderPath + fileFolder), "gif","jpg","png");
        }
        return found;

    }

    /**
     * 判断礼物的压缩包是否存在
     *
     * @param fileFolder 根据礼物下载路径或礼物URL获取到礼物名称折叠
     */
    public boolean hasGiftZip(String fileFolder) {
        boolean exists = false;

        // Only checks that the path exists; it may be a file or a folder.
        File file = new File(folderPath + fileFolder);
        log("isExistGiftZip  =" + folderPath + fileFolder);

        exists = file.exists();
        return exists;

    }

    /**
     * 解压礼物文件到礼物文件夹
     *
     * @param fileFolder 根据礼物下载路径或礼物URL获取到礼物名称折叠
     */
    public boolean unzipGiftFile(String fileFolder) {
        boolean unzipped = false;

        try {
            File file = new File(folderPath + fileFolder);
            String giftFloder = folderPath + file.getName();
            // The target folder is the archive name without its extension, so the name needs a
            // dot. Example: "rose.zip" unpacks into folderPath + "rose".
            giftFloder = giftFloder.substring(0, giftFloder.lastIndexOf("."));
            long startTime = System.currentTimeMillis();
            log("upGiftZipFile giftFloder=" + giftFloder + "; giftFileZipName=" + fileFolder);
            unzipped = FileUtils2.unzip(file, giftFloder);
            // The archive is deleted after the unpack attempt even when it failed, so a failed
            // gift must be downloaded again.
            FileUtils2.deleteFileOrDirectory(file);
            log("upGiftZipFile finish giftFloder=" + giftFloder + "; giftFileZipName=" + fileFolder + "; time:"
                    + (System.currentTimeMillis() - startTime));


        } catch (OutOfMemoryError e) {
            // Running out of memory while unpacking is caught and the result stays false.
            e.printStackTrace();
            System.gc();
        }
        return unzipped;

    }

    /**
     * 获取文件夹下的图片文件路径
     *
     * @param fileFolder 根据礼物下载路径或礼物URL获取到礼物名称折叠
     */
    public List<String> listGiftImages(String fileFolder) {


        long startTime = System.currentTimeMillis();
        List<String> listPath = new ArrayList<>();
        File file = new File(folderPath + fileFolder);
        // A missing folder gives null here, and the method returns an empty list.
        File[] files = file.listFiles();
        if (files != null) {
            for (File itemFile : files) {
                // Only jpg and png files are listed, in any letter case; gif files in the folder
                // are left out.
                if (itemFile.getName().toLowerCase().endsWith(".jpg") || itemFile.getName().toLowerCase().endsWith(".png")) {
                    log("getGiftFilename getPath=" + itemFile.getPath());
                    listPath.add(itemFile.getPath());
                }
            }

            // Plain string order on full paths, so "10.png" sorts before "2.png". Frame names need
            // zero padding to keep numeric order.
            Collections.sort(listPath, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // 两个对象比较的结果有三种：大于，小于，等于
                    return lhs.compareTo(rhs);
                }

            });
        }

        log("getGiftFilename time=" + (System.currentTimeMillis() - startTime));
        return listPath;

    }

    /**
     * 解压已下载的礼物压缩包到礼物存放文件夹
     */
    public boolean unzipDownloadedGift(String url) {
        long startTime = System.currentTimeMillis();
        File file;
        String zipFileName = url;
        // Only the part after the last "/" is used. Example: ".../gifts/rose.zip" becomes
        // "rose.zip", looked up directly in folderPath.
        if (url.contains("/")) {
            zipFileName = url.substring(url.lastIndexOf("/") + 1);
        }
        file = new File(folderPath + zipFileName);
        String giftFloder = folderPath + file.getName();
        giftFloder = giftFloder.substring(0, giftFloder.lastIndexOf("."));
        log("upGiftZipFile giftFloder=" + giftFloder + "; giftFileZipName=" + zipFileName + "； download time：" + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        // Unlike unzipGiftFile, this keeps the archive and lets errors from the unpack reach the
        // caller.
        boolean result = FileUtils2.unzip(file, giftFloder);
        log("upGiftZipFile giftFloder=" + giftFloder + "; giftFileZipName=" + zipFileName + "； onUpZipFile time：" + (System.currentTimeMillis() - startTime));

        return result;
    }

    public String getFolderPath() {
        return folderPath;
    }
}
