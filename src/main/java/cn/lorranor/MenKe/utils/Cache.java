/*
 * Holds process-wide static references to the currently opened group and the current user's
 * profile. They live only in memory, so they are gone once the process ends.
 */
package cn.lorranor.MenKe.utils;

import cn.lorranor.MenKe.beans.BaiJiaListBean;
import cn.lorranor.MenKe.beans.Profile;

/**
 * 内存缓存
 */
public class Cache {

    /**
     * 当前打开的百家
     */
    public static class HundredInfo {
        private static BaiJiaListBean baijiaInfo;

        public static void setBaijiaInfo(BaiJiaListBean info) {
            baijiaInfo = info;
        }
    }

    /**
     * 当前用户资料
     */
    public static class UserInfoCache {
        private static Profile userInfo;

        public static void setUserInfo(Profile info) {
            userInfo = info;
        }

        /**
         * Returns null until setUserInfo has been called in this process.
         */
        public static Profile getUserInfo() {
            return userInfo;
        }
    }
}
