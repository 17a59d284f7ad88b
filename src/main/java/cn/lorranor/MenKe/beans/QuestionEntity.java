/*
 * Wraps a Question as the data payload of a ResponseEntity response.
 */
package cn.lorranor.MenKe.beans;

public class QuestionEntity extends ResponseEntity {
    public Question data;

    public Question getData() {
        return data;
    }

    public void setData(Question data) {
        this.data = data;
    }
}
