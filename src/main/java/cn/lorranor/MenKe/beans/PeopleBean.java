/*
 * Holds one page of people with two paging ints, previous_page and num_pages. Both default to 0,
 * and the list defaults to null, when they are never set.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 人脉列表的一页
 */
public class PeopleBean {

	private int previous_page;
	private int num_pages;
	private List<People> people;

	public int getPrevious_page() {
		return previous_page;
	}

	public void setPrevious_page(int previous_page) {
		this.previous_page = previous_page;
	}

	public int getNum_pages() {
		return num_pages;
	}

	public void setNum_pages(int num_pages) {
		this.num_pages = num_pages;
	}

	public List<People> getPeople() {
		return people;
	}

	public void setPeople(List<People> people) {
		this.people = people;
	}
}
