/*
 * Holds details for one tab page: HTML content, a skilltag flag, a follower count, a followed flag
 * and a URL, all stored without checks.
 */
package cn.lorranor.MenKe.beans;

public class TabsSpace {
    private String html_content;
    private boolean skilltag;
    /**
     * A String here, not an int as in Question, so arithmetic on it needs a parse that fails on
     * non-numeric text.
     */
    private String num_follows;
    /**
     * Public while the other fields are private, so it can be changed without going through
     * setFollowed.
     */
    public boolean followed;
    private String url;

    public String getHtml_content() {
        return html_content;
    }

    public void setHtml_content(String html_content) {
        this.html_content = html_content;
    }

    public boolean isSkilltag() {
        return skilltag;
    }

    public void setSkilltag(boolean skilltag) {
        this.skilltag = skilltag;
    }

    public String getNum_follows() {
        return num_follows;
    }

    public void setNum_follows(String num_follows) {
        this.num_follows = num_follows;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
