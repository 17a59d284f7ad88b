/*
 * Wraps a string-keyed map of LookSelectPicBean in a Serializable holder, so the map can be passed
 * through APIs that accept a Serializable.
 */
package cn.lorranor.MenKe.utils.selectphoto;

import cn.lorranor.MenKe.beans.LookSelectPicBean;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableMap implements Serializable{

    HashMap<String, LookSelectPicBean> backMap;

    public HashMap<String, LookSelectPicBean> getBackMap() {
        return backMap;
    }
    public void setBackMap(HashMap<String, LookSelectPicBean> backMap) {
        this.backMap = backMap;
    }
}
