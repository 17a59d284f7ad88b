/*
 * Describes a user as embedded in tweets, voices and @-search results: id, name, avatar, display
 * strings for company and position, and whether they are already followed. It is Serializable so
 * that a Tweet or Voice holding it can be serialized whole. ZanOwner extends it without adding any
 * fields.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;

/**
 * 用户（动态的主人、评论者、@的人、成员）
 */
public class Owner implements Serializable {

    /**
     * An int here, while Profile and OtherBean keep userid as a String, so comparing ids across
     * these types needs a conversion.
     */
    private int userid;// 用户的id
    private String name;// 用户名称
    private String avatar;// 头像链接
    private String org_display;// 公司
    private String pos_display;// 职位
    private boolean followed;// 是否已关注

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOrg_display() {
        return org_display;
    }

    public void setOrg_display(String org_display) {
        this.org_display = org_display;
    }

    public String getPos_display() {
        return pos_display;
    }

    public void setPos_display(String pos_display) {
        this.pos_display = pos_display;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
