/*
 * Holds the @-autocomplete response: a success flag and the suggested users as Owner objects, the
 * same type that Tweet and Voice use for atusers.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * /circle/atAutoComplete 的返回
 */
public class SearchBean {

    private boolean success;
    private List<Owner> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Owner> getData() {
        return data;
    }

    public void setData(List<Owner> data) {
        this.data = data;
    }
}
