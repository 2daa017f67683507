/*
 * Measures and empties cache directories recursively and formats byte counts with binary units.
 */
package com.elrator.animehead.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小统计与清理
 */
public class DataCleanUtils {

    /**
     * 删除目录下的所有文件（保留目录本身）
     */
    public static void cleanCustomCache(String dir) {
        deleteFilesIn(new File(dir));
    }

    private static void deleteFilesIn(File dir) {
        // listFiles returns null for a missing path, a plain file or a read error, and in that
        // case nothing is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children are deleted first because File.delete fails on a non-empty directory.
            if (f.isDirectory()) {
                deleteFilesIn(f);
            }
            f.delete();
        }
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // For a plain file, the result is its own length.
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 字节数 -> 0K / 12.5KB / 3.2MB / 1.05GB
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        // Example: 3,355,443 bytes is 3276.8 KB, divided once more to give 3.20MB. Anything under
        // 1024 bytes is 0K, and the unit stops at TB.
        return new BigDecimal(kb).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
