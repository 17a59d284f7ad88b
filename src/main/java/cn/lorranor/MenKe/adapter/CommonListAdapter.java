/*
 * Binds a list of ListRow descriptions to an Android ListView. getView reuses or creates a
 * ListRowView. That view inflates the row's layout once, and its setData then walks the row's
 * RowContent entries. For each entry it finds the child view by id and applies text, images,
 * visibility, size and click handlers according to the entry's type. Clicks on the row, or on
 * children whose entry asks for it, go to viewOnClickInterface with the row position, and long
 * presses go to viewOnLongClickInterface. Row types must stay below RowType.ROW_TYPE_COUNT so that
 * recycled views match their layout.
 */
package cn.lorranor.MenKe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.widget.RoundAngleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: CommonListAdapter
 * @Description: 构建通用ListView适配器
 * 
 */
public class CommonListAdapter extends BaseAdapter {
	/**
	 * Backing rows. Both constructors replace this default with the caller's list by reference, so
	 * the caller's later edits show after notifyDataSetChanged.
	 */
	private List<ListRow> rows = new ArrayList<ListRow>();
	private Context context;

	/**
	 * Optional receiver for row and child clicks. Every listener in this class checks it for null
	 * first, so leaving it unset silently drops clicks.
	 */
	private viewOnClickInterface viewOnClickInterface;

	private viewOnLongClickInterface viewOnLongClickInterface;

	/**
	 * Shared listener for LINEAR_LAYOUT children. It reads the row position back from the view's
	 * tag, so that tag must hold an Integer before the click; setData sets it just before
	 * attaching this listener.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (viewOnClickInterface != null) {
				viewOnClickInterface.onClick(v, (Integer) v.getTag());
			}
		}
	};

	/**
	 * Without callbacks, the listeners attached by getView and setData still run but report
	 * nothing.
	 */
	public CommonListAdapter(Context context, List<ListRow> rows) {
		this.context = context;
		this.rows = rows;
	}

	public CommonListAdapter(Context context, List<ListRow> rows,
			viewOnClickInterface viewOnClickInterface,
			viewOnLongClickInterface viewOnLongClickInterface) {
		this.context = context;
		this.rows = rows;
		this.viewOnClickInterface = viewOnClickInterface;
		this.viewOnLongClickInterface = viewOnLongClickInterface;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// A row marked not selectable is reported as disabled, so the ListView neither highlights
		// it nor dispatches item clicks for it.
		if (!rows.get(position).isSelectable()) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public int getItemViewType(int position) {
		// The value must lie in 0 to ROW_TYPE_COUNT - 1, because the ListView only passes back a
		// convertView that came from a row of the same type.
		return rows.get(position).getRowType();
	}

	@Override
	public int getViewTypeCount() {
		// Five types: ROW_TYPE_NORMAL_ROW0 = 0 through ROW_TYPE_NORMAL_ROW4 = 4.
		return RowType.ROW_TYPE_COUNT;
	}

	public View getView(final int position, View convertView, ViewGroup group) {
		ListRow row = rows.get(position);
		View vi = convertView;
		// A new view inflates the row's layout. A recycled one keeps its existing children and
		// only rebinds data, so rows that share a row type must use the same layout_id, or
		// findViewById will miss children.
		if (vi == null) {

			vi = new ListRowView(context, row, position);
		} else {
			((ListRowView) vi).setData(row, position);
		}

		// Whole-row clicks are opt-in through isListViewChecked. The listener reports the
		// ListRowView itself as the child, along with the position captured for this bind.
		vi.setClickable(row.isListViewChecked());
		if (vi.isClickable()) {
			final ListRowView rowView = (ListRowView) vi;
			vi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (viewOnClickInterface != null) {
						viewOnClickInterface.onClick(rowView, position);
					}
				}

			});
		}

		// Long presses are likewise opt-in through isLongClicked and report the ListRowView and
		// its position.
		vi.setLongClickable(row.isLongClicked());
		if (row.isLongClicked()) {
			final ListRowView rowView = (ListRowView) vi;
			vi.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (viewOnLongClickInterface != null) {
						viewOnLongClickInterface.onLongClick(rowView, position);
					}
					// Returning false leaves the long press unconsumed by this listener.
					return false;
				}

			});

		}
		return vi;
	}

	/**
	 * Row container that inflates the row's layout resource into this RelativeLayout once, in the
	 * constructor, and is rebound through setData afterwards.
	 */
	public class ListRowView extends RelativeLayout {

		private ListRow row;

		public ListRowView(Context context, ListRow row, int position) {
			super(context);
			this.row = row;
			inflate(context, row.getLayout_id(), this);
			setData(row, position);
		}

		public ListRow getRow() {
			return row;
		}

		/**
		 * Puts the prebuilt spannable text into the child whose id matches the entry. If the span
		 * is null, the view keeps whatever text it already had, including text left from a
		 * recycled row.
		 */
		public void showHighLightView(RowContent rowContent) {
			int resourceId = rowContent.getLayout_id();
			TextView name_tv = (TextView) findViewById(resourceId);
			if (name_tv != null) {
				SpannableString ss = rowContent.getSpannelString();
				if (ss != null)
					name_tv.setText(ss);
			}
		}

		/**
		 * Rebinds this view to a row. Each RowContent entry is matched to a child by its layout_id
		 * and handled according to its type; types outside RowUtilsContent are ignored.
		 */
		public void setData(ListRow row, final int itemPosition) {
			this.row = row;
			List<RowContent> list = row.getRowContents();
			int listSize = list.size();
			if (null != list && listSize > 0) {
				for (int i = 0; i < listSize; i++) {
					final RowContent rowContent = list.get(i);
					int resourceId = rowContent.getLayout_id();
					int type = rowContent.getType();
					switch (type) {
					case RowUtilsContent.TEXT:

						// Highlight mode replaces only the text. Visibility, color and background
						// are not touched in this branch.
						if (rowContent.isShowHighLightKeyWords()) {
							showHighLightView(rowContent);
						} else {
							TextView name_tv = (TextView) findViewById(resourceId);
							if (name_tv != null) {
								if (rowContent.isVisible()) {
									name_tv.setVisibility(View.VISIBLE);

									name_tv.setText(rowContent.getText());

									// A value of -1 marks the color or background as unset, so the
									// view keeps its current value.
									if (-1 != rowContent.getColor()) {
										name_tv.setTextColor(rowContent
												.getColor());
									}
									if (-1 != rowContent.getImage_id()) {
										name_tv.setBackgroundResource(rowContent
												.getImage_id());
									}
								} else {
									name_tv.setVisibility(View.GONE);
								}
							}
						}

						// The click handler is attached whether or not highlight mode was used.
						if (rowContent.isClicked()) {
							TextView tex = (TextView) findViewById(resourceId);
							tex.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (viewOnClickInterface != null) {
										viewOnClickInterface.onClick(v,
												itemPosition);
									}
								}
							});
						}
						break;
					case RowUtilsContent.EDIT_TEXT:
						EditText edit_tv = (EditText) findViewById(resourceId);
						if (edit_tv != null) {
							edit_tv.setText(rowContent.getText());
						}
						break;
					// Round avatar image. Options are rebuilt on each bind, with one placeholder
					// drawable for loading, an empty URI and failure, and RoundedBitmapDisplayer
					// rounds the corners with radius 110.
					case RowUtilsContent.IMAGE_HEAD: {
						/**
						 * 设置图片的处理
						 */
						DisplayImageOptions options_head = new DisplayImageOptions.Builder()
								.showImageOnLoading(
										R.drawable.loading_nohead_circle)
								.showImageForEmptyUri(
										R.drawable.loading_nohead_circle)
								.showImageOnFail(
										R.drawable.loading_nohead_circle)
								.cacheInMemory(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.cacheOnDisc(true)
								.resetViewBeforeLoading(false)
								.displayer(new RoundedBitmapDisplayer(110))
								.considerExifParams(true).build();
						RoundAngleImageView imageView_head = (RoundAngleImageView) findViewById(resourceId);
						String url_head = rowContent.getImageURL();
						// With a URL, the ImageLoader singleton loads the image asynchronously.
						// Visibility, srcResource_id and the click handler are applied only in the
						// no-URL branch.
						if (null != url_head && !"".equals(url_head)) {
							imageView_head.setTag(url_head);
							ImageLoader.getInstance().displayImage(url_head,
									imageView_head, options_head);
							if (-1 != rowContent.getImage_id()) {
								imageView_head.setBackgroundResource(rowContent
										.getImage_id());
							}
						} else {
							if (-1 != rowContent.getImage_id()) {
								imageView_head.setBackgroundResource(rowContent
										.getImage_id());
							}
							if (-1 != rowContent.getSrcResource_id()) {
								if (imageView_head != null) {
									imageView_head
											.setImageResource(rowContent
													.getSrcResource_id());
								}
							}

							if (!rowContent.isVisible()) {
								imageView_head.setVisibility(View.GONE);
							} else {
								imageView_head.setVisibility(View.VISIBLE);
							}
							if (rowContent.isClicked()) {
								imageView_head
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (viewOnClickInterface != null) {
													viewOnClickInterface
															.onClick(v,
																	itemPosition);
												}
											}
										});
							}
						}
						// A width or height of 0 keeps the size from the layout XML. Any other
						// value, in pixels, is written into the view's existing layout params.
						if (rowContent.getWidth() != 0) {
							imageView_head.getLayoutParams().width = rowContent
									.getWidth();
						}
						if (rowContent.getHigth() != 0) {
							imageView_head.getLayoutParams().height = rowContent
									.getHigth();
						}
					}
						break;
					case RowUtilsContent.IMAGE: {
						// Plain image: the same flow as IMAGE_HEAD, but without placeholders or
						// rounding.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.cacheInMemory(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.cacheOnDisc(true)
								.resetViewBeforeLoading(false)
								.considerExifParams(true).build();
						ImageView imageView = (ImageView) findViewById(resourceId);
						String url = rowContent.getImageURL();
						if (null != url && !"".equals(url)) {
							imageView.setTag(url);
							ImageLoader.getInstance().displayImage(url,
									imageView, options);
							if (-1 != rowContent.getImage_id()) {
								imageView.setBackgroundResource(rowContent
										.getImage_id());
							}
						} else {
							if (-1 != rowContent.getImage_id()) {
								imageView.setBackgroundResource(rowContent
										.getImage_id());
							}
							if (-1 != rowContent.getSrcResource_id()) {
								if (imageView != null) {
									imageView
											.setImageResource(rowContent
													.getSrcResource_id());
								}
							}

							if (!rowContent.isVisible()) {
								imageView.setVisibility(View.GONE);
							} else {
								imageView.setVisibility(View.VISIBLE);
							}
							if (rowContent.isClicked()) {
								imageView
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (viewOnClickInterface != null) {
													viewOnClickInterface
															.onClick(v,
																	itemPosition);
												}
											}
										});
							}
						}
						if (rowContent.getWidth() != 0) {
							imageView.getLayoutParams().width = rowContent
									.getWidth();
						}
						if (rowContent.getHigth() != 0) {
							imageView.getLayoutParams().height = rowContent
									.getHigth();
						}
					}
						break;
					case RowUtilsContent.BUTTON:
						Button button = (Button) findViewById(resourceId);
						if (null != button) {
							button.setText(rowContent.getText());
						}
						if (rowContent.isClicked()) {
							button.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (viewOnClickInterface != null) {
										viewOnClickInterface.onClick(v,
												itemPosition);
									}
								}
							});
						}
						break;
					// The checked state is taken from isChecked on every bind. A tap must
					// therefore be written back to the entry, for example by the click callback,
					// or the old state returns when the view is rebound.
					case RowUtilsContent.CHECK_BOX:
						CheckBox checkBox = (CheckBox) findViewById(resourceId);
						checkBox.setChecked(rowContent.isChecked());
						if (!rowContent.isVisible()) {
							checkBox.setVisibility(View.GONE);
						} else {
							checkBox.setVisibility(View.VISIBLE);
						}
						if (rowContent.isClicked()) {
							checkBox.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (viewOnClickInterface != null) {
										viewOnClickInterface.onClick(v,
												itemPosition);
									}
								}
							});
						} else {
							rowContent.setClicked(false);
						}
						break;

					case RowUtilsContent.LINEAR_LAYOUT:
						LinearLayout linearLayout = (LinearLayout) findViewById(resourceId);
						if (null != linearLayout) {
							if (rowContent.isVisible()) {
								linearLayout.setVisibility(View.VISIBLE);
							} else {
								linearLayout.setVisibility(View.GONE);
							}
						}

						// The position is stored in the tag for the shared onClickListener to
						// read.
						if (rowContent.isClicked()) {
							linearLayout.setTag(itemPosition);
							linearLayout.setOnClickListener(onClickListener);
						}
						// A non-zero width replaces the layout params with new LinearLayout params
						// of that width and MATCH_PARENT height, dropping margins or weights from
						// XML. For example, width 200 gives 200 px by full parent height; higth is
						// not used here.
						if (rowContent.getWidth() != 0) {
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									rowContent.getWidth(),
									LinearLayout.LayoutParams.MATCH_PARENT);
							linearLayout.setLayoutParams(lp);
						}

						break;
					case RowUtilsContent.RELATIVE_LAYOUT:
						RelativeLayout relativeLayout = (RelativeLayout) findViewById(resourceId);
						if (null != relativeLayout) {
							if (rowContent.isVisible()) {
								relativeLayout.setVisibility(View.VISIBLE);
							} else {
								relativeLayout.setVisibility(View.GONE);
							}
						}

						if (rowContent.isClicked()) {
							relativeLayout.setTag(itemPosition);
							relativeLayout
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (viewOnClickInterface != null) {
												viewOnClickInterface.onClick(v,
														itemPosition);
											}
										}
									});
						}
						if (rowContent.getWidth() != 0) {
							relativeLayout.getLayoutParams().width = rowContent
									.getWidth();
						}
						if (rowContent.getHigth() != 0) {
							relativeLayout.getLayoutParams().height = rowContent
									.getHigth();
						}

						break;

					// Progress is applied only while the bar is visible and only when curProgress
					// is not -1.
					case RowUtilsContent.PROGRESS:
						ProgressBar pb = (ProgressBar) findViewById(resourceId);
						if (null != pb) {
							if (rowContent.isVisible) {
								pb.setVisibility(View.VISIBLE);
								if (rowContent.getCurProgress() != -1) {
									pb.setProgress(rowContent.getCurProgress());
								}
							} else {
								pb.setVisibility(View.GONE);
							}
						}

						break;

					}

				}
			}
		}
	}

	/**
	 * Click callback. child is the clicked view, or the ListRowView for whole-row clicks, and
	 * position is the adapter position.
	 */
	public interface viewOnClickInterface {
		public void onClick(View child, int position);
	}

	public interface viewOnLongClickInterface {
		public void onLongClick(View child, int position);
	}

	/**
	 * Consecutive row type ids 0 to 4. ROW_TYPE_COUNT is 5, one past the last.
	 */
	public static class RowType {
		public static int ROW_TYPE_NORMAL_ROW0 = 0;
		public static int ROW_TYPE_NORMAL_ROW1 = ROW_TYPE_NORMAL_ROW0 + 1;
		public static int ROW_TYPE_NORMAL_ROW2 = ROW_TYPE_NORMAL_ROW1 + 1;
		public static int ROW_TYPE_NORMAL_ROW3 = ROW_TYPE_NORMAL_ROW2 + 1;
		public static int ROW_TYPE_NORMAL_ROW4 = ROW_TYPE_NORMAL_ROW3 + 1;
		public static int ROW_TYPE_COUNT = ROW_TYPE_NORMAL_ROW4 + 1;
	}

	/**
	 * Values for RowContent.type; setData switches on them to choose how a child view is bound.
	 */
	public static class RowUtilsContent {
		public static final int TEXT = 0;
		public static final int EDIT_TEXT = 1;
		public static final int IMAGE = 2;
		public static final int BUTTON = 3;
		public static final int CHECK_BOX = 4;
		public static final int LINEAR_LAYOUT = 5;
		public static final int RELATIVE_LAYOUT = 6;
		public static final int PROGRESS = 7;
		public static final int IMAGE_HEAD = 8;
	}
}
