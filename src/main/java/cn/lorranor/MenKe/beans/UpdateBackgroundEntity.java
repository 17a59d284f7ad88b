/*
 * Wraps the result of a background update: ResponseEntity's fields plus an UpdateBackground
 * carrying an imageid.
 */
package cn.lorranor.MenKe.beans;

public class UpdateBackgroundEntity extends ResponseEntity {
    public UpdateBackground data;

    public UpdateBackground getData() {
        return data;
    }

    public void setData(UpdateBackground data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one needs an UpdateBackgroundEntity instance; imageid is
     * a String here rather than an int.
     */
    public class UpdateBackground {
        String imageid;

        public String getImageid() {
            return imageid;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }
    }
}
