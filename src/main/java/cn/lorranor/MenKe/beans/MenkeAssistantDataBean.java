/*
 * Wraps the assistant message-list response; `data` is the list of MenkeAssistantBean entries and
 * stays null if it is never set.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * /assistant/listMessages 的返回
 */
public class MenkeAssistantDataBean {

    private List<MenkeAssistantBean> data;

    public List<MenkeAssistantBean> getData() {
        return data;
    }

    public void setData(List<MenkeAssistantBean> data) {
        this.data = data;
    }
}
