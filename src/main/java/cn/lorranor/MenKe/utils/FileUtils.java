/*
 * Instance helper that reports whether a path exists, whether it is a file or a directory.
 */
package cn.lorranor.MenKe.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 文件是否存在
     */
    public boolean isFileExists(String path) {
        return new File(path).exists();
    }
}
