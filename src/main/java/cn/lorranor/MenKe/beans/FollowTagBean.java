/*
 * Holds the follow state of a tag after a follow call.
 */
package cn.lorranor.MenKe.beans;

/**
 * 关注标签的结果
 */
public class FollowTagBean {

    /**
     * Reports the state after the call, so a toggle can be shown from it directly.
     */
    private boolean followed;// 是否已关注

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
