package cn.lorranor.MenKe.beans;

/**
 * 点赞的人，字段与 Owner 相同
 */
public class ZanOwner extends Owner {
}
