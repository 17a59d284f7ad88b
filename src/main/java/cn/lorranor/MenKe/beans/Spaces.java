/*
 * Describes one space entry: a title, an HTML body, a link, a cover image and a list of tag
 * strings.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 一个众创空间
 */
public class Spaces {

	private String title;
	/**
	 * Holds HTML markup rather than plain text, so showing it needs an HTML-capable view or
	 * parser.
	 */
	private String html_content;
	private String url;
	private String cover_image;
	/**
	 * Stays null until it is set, unlike Tweet.tags, which starts as an empty list.
	 */
	private List<String> tags;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtml_content() {
		return html_content;
	}

	public void setHtml_content(String html_content) {
		this.html_content = html_content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCover_image() {
		return cover_image;
	}

	public void setCover_image(String cover_image) {
		this.cover_image = cover_image;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
