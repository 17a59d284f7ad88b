/*
 * Describes one list row for CommonListAdapter: the layout resource inflated for it, its view
 * type, and the RowContent entries bound into that layout's children. Flags control whether the
 * row is enabled, clickable as a whole, and long-clickable.
 */
package cn.lorranor.MenKe.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ListRow
 * @Description: 构造自定义ListView行布局
 * 
 */
public class ListRow {
	/**
	 * Must be 0 to RowType.ROW_TYPE_COUNT - 1. Rows of one type must share layout_id, since
	 * recycled views are not inflated again.
	 */
	private int rowType;
	/**
	 * Default true; false makes the adapter report the row as disabled.
	 */
	private boolean selectable = true;
	private int background = -1;
	/**
	 * When true, getView makes the whole row clickable and reports clicks with the row position.
	 */
	private boolean isListViewChecked;
	private boolean isLongClicked;

	public boolean isListViewChecked() {
		return isListViewChecked;
	}

	public void setListViewChecked(boolean isListViewChecked) {
		this.isListViewChecked = isListViewChecked;
	}

	private int layout_id;
	/**
	 * Entries applied in list order by ListRowView.setData, each to the child view with its id.
	 */
	private List<RowContent> rowContents = new ArrayList<RowContent>();
	private int index;

	public int getRowType() {
		return rowType;
	}

	public int getLayout_id() {
		return layout_id;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public List<RowContent> getRowContents() {
		return rowContents;
	}

	public int getIndex() {
		return index;
	}

	public void setRowType(int rowType) {
		this.rowType = rowType;
	}

	public void setLayout_id(int layout_id) {
		this.layout_id = layout_id;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setRowContents(List<RowContent> rowContents) {
		this.rowContents = rowContents;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getBackgroundColor() {
		return background;
	}

	public void setBackgroundColor(int background) {
		this.background = background;
	}

	public boolean isLongClicked() {
		return isLongClicked;
	}

	public void setLongClicked(boolean isLongClicked) {
		this.isLongClicked = isLongClicked;
	}

}
