package cn.lorranor.MenKe.utils;

/**
 * 图片地址处理
 */
public class UriUtil {

    /**
     * 本地路径加上 file:// 前缀，ImageLoader才能加载；已有协议的地址不变
     */
    public static String CheckUri(String uri) {
        if (uri.contains("://")) {
            return uri;
        }
        return "file://" + uri;
    }
}
