/*
 * One page of tweet comments: four int page numbers plus the CommentTweet list for that page.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 
 * 评论
 *		
 */
public class CommentTweetDataBan {

	/**
	 * All four page fields read 0 when never set, so a real 0 cannot be told apart from a missing
	 * value here.
	 */
	private int next_page;
	private int num_pages;
	private int page;
	private int previous_page;

	/**
	 * Returned as stored, so null when never set rather than an empty list.
	 */
	private List<CommentTweet> comments;

	public int getNext_page() {
		return next_page;
	}

	public void setNext_page(int next_page) {
		this.next_page = next_page;
	}

	public int getNum_pages() {
		return num_pages;
	}

	public void setNum_pages(int num_pages) {
		this.num_pages = num_pages;
	}

	public int getPrevious_page() {
		return previous_page;
	}

	public void setPrevious_page(int previous_page) {
		this.previous_page = previous_page;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List<CommentTweet> getComments() {
		return comments;
	}

	public void setComments(List<CommentTweet> comments) {
		this.comments = comments;
	}
}
