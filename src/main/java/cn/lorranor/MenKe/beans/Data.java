/*
 * One page of BaiJiaListBean items with its page, num_pages, next_page and previous_page ints, all
 * stored without checks.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class Data {

	/**
	 * Unlike the String page in CircleHomeEntitiy, this page is an int; every page field reads 0
	 * until set.
	 */
	private int page;
	private int num_pages;
	private int next_page;
	private int previous_page;
	private List<BaiJiaListBean> baijias;

	public List<BaiJiaListBean> getBaijias() {
		return baijias;
	}

	public void setBaijias(List<BaiJiaListBean> baijias) {
		this.baijias = baijias;
	}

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

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPrevious_page() {
		return previous_page;
	}

	public void setPrevious_page(int previous_page) {
		this.previous_page = previous_page;
	}
}
