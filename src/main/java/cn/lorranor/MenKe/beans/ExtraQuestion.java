/*
 * Serializable holder for an extra question entry: id, text, publish time, images and a delete
 * flag.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;
import java.util.List;

public class ExtraQuestion implements Serializable {

    /**
     * Fields are public as well as wrapped by accessors; both paths reach the same storage.
     */
    public int extraquestionid;
    public String text_content;
    public String publish_time;
    /**
     * Raw List with no element type, so reading items needs a cast and the compiler cannot check
     * what is stored in it.
     */
    public List images;
    public boolean can_delete;

    public int getExtraquestionid() {
        return extraquestionid;
    }

    public void setExtraquestionid(int extraquestionid) {
        this.extraquestionid = extraquestionid;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public List getImages() {
        return images;
    }

    public void setImages(List images) {
        this.images = images;
    }

    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }
}
