package cn.lorranor.MenKe.beans;

import java.io.Serializable;

/**
 * 新建的群聊（/im/createChatGroup 的 data）
 */
public class CreateChatDataBean implements Serializable {
}
