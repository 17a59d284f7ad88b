/*
 * Shows the voices posted under one baijia in a pull-to-refresh XListView, fetched page by page
 * from the listVoices endpoint. onCreate reads the baijia id, sends the first request and attaches
 * YanLunAdapter. Each successful reply replaces the voices field and the paging fields, and
 * setYanLunAdatpter then redraws the list from them. Pull-down and pull-up move page and call
 * initData again. isRefreshing and isLoading keep a second pull from starting until the reply or
 * the failure path clears them. Each row shows its author, text, comment count and zero, one or
 * several images, and taps open the image viewer or the voice detail screen.
 */
package cn.lorranor.MenKe.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.ListRow;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.DataVoice;
import cn.lorranor.MenKe.beans.Image;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.Voice;
import cn.lorranor.MenKe.beans.VoiceEntity;
import cn.lorranor.MenKe.ui.ImageShow;
import cn.lorranor.MenKe.ui.circle.DetailCirlceActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.AtOtherUtils;
import cn.lorranor.MenKe.utils.CommonUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.MyGridView;
import cn.lorranor.MenKe.widget.RoundAngleImageView;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private XListView list_comments;
	private ImageView iv_noinfo;
	private List<ListRow> rows = new ArrayList<ListRow>();
	private boolean isRefreshing = false;
	private boolean isLoading = false;
	/**
	 * Page last asked for; the pull handlers move it, and onFailure moves it back when a request
	 * fails.
	 */
	private int page = 1;
	/**
	 * Starts at 50 and grows by 10 on each pull-down that sends a request; every later request, of
	 * either kind, sends the grown size.
	 */
	private int page_size = 50;
	/**
	 * Total page count from the last successful reply; it starts at 1, so the first request asks
	 * for page 1.
	 */
	private int num_pager = 1;
	private String TAG = CommentsActivity.class.getSimpleName();
	private int baijiaid = 0;
	/**
	 * Voices of the page last fetched; null until the first successful reply. Each reply replaces
	 * it instead of appending, so the list shows one page at a time.
	 */
	private List<Voice> voices = null;
	private boolean isFirset = false;
	/**
	 * Taken from each reply; while it is 0, which includes before the first reply, pull-down only
	 * shows a toast and sends nothing.
	 */
	private int previous_page = 0;
	/**
	 * Rebuilt on every image tap and handed to ImageShow.
	 */
	private ArrayList<String> urlList = null;
	/**
	 * Image list of the row bound most recently; getView overwrites it for each row.
	 */
	private List<Image> images = null;
	private CricleGridAdapter cricleGridAdapter = null;
	private List<Owner> members = null;
	private YanLunAdapter commonListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		initTitleBarBack("言论列表");
		initView();
		// A missing extra gives -1, and that value is still sent as the baijiaid.
		baijiaid = getIntent().getIntExtra("baijiaid", -1);
		// num_pager is still 1 here, so this first request asks for page 1 with a page size of 50.
		initData(baijiaid, page_size, num_pager);
		// The adapter is attached right away, so later replies only need notifyDataSetChanged to
		// show their data.
		setYanLunAdatpter();
	}

	// 获取网络数据，baijiaid 是百家的ID，page_size 是一页要显示的数据
	private void initData(int baijiaid, int page_size, int page) {
		RequestParams params = new RequestParams();
		params.put("baijiaid", baijiaid);
		params.put("page_size", page_size);
		params.put("page", page);
		MyHttpClient.getInstance().getAsyncHttpClient(CommentsActivity.this,
				"https://api.menke.example/v1/baijia/listVoices", params, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i(TAG, jsonString);
						DataVoice dataVoice = JSONObject.parseObject(
								jsonString, DataVoice.class);
						if (dataVoice.isSuccess()) {
							VoiceEntity data = dataVoice.getData();
							// previous_page and num_pager taken here decide what the next
							// pull-down and pull-up do.
							voices = data.getVoices();
							previous_page = data.getPrevious_page();
							num_pager = data.getNum_pages();
							setYanLunAdatpter();
							// Both indicators are stopped and both flags cleared, whichever kind
							// of pull started the request, so either kind can start again.
							list_comments.stopRefresh();
							list_comments.stopLoadMore();
							isRefreshing = false;
							isLoading = false;
						} else {
							// An unsuccessful reply ends the pull as a failed request does.
							onFailure(jsonString);
							try {
								// The body is parsed again with org.json only to read the numeric
								// code; a missing code or bad JSON is caught and printed.
								org.json.JSONObject json = new org.json.JSONObject(
										jsonString);
								int errerCode = json.getInt("code");
								// Code 17 also names the missing baijia in the toast.
								if (errerCode == 17) {
									list_comments.stopLoadMore();
									showToast(mContext, "该千导不存在", Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i(TAG, faileInfo);
						// The failed pull gives its page step back, so the next pull asks for it again.
						if (isLoading) {
							// For example, a failed load-more of page 3 puts page back to 2, and a
							// failed pull-down from 2 to 1 puts it back to 2.
							CommentsActivity.this.page--;
						} else if (isRefreshing) {
							CommentsActivity.this.page++;
						}
						list_comments.stopRefresh();
						list_comments.stopLoadMore();
						isRefreshing = false;
						isLoading = false;
						showToast(mContext, "加载失败", Toast.LENGTH_SHORT);
					}
				});

	}

	// 视图
	private void initView() {
		list_comments = (XListView) findViewById(R.id.list_comments);
		list_comments.setOverScrollMode(View.OVER_SCROLL_NEVER);
		list_comments.setOnItemClickListener(this);
		// Both gestures are on from the start; onLoadMore switches load-more off once it finds no
		// further page, and nothing in this class turns it back on.
		list_comments.setPullRefreshEnable(true);
		list_comments.setPullLoadEnable(true);
		iv_noinfo = (ImageView) findViewById(R.id.comments_iv_noinfo);
		list_comments.setXListViewListener(new XListView.IXListViewListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
				// This guard blocks a second pull-down while one is in flight; the reply, the
				// failure path or the no-data branch below clears the flag.
				if (!isRefreshing) {
					isRefreshing = true;
					if (previous_page == 0) {
						Toast.makeText(CommentsActivity.this, "没有更多数据", Toast.LENGTH_SHORT)
								.show();
						list_comments.stopRefresh();
						isRefreshing = false;
					} else {
						list_comments.setRefreshTime(CommonUtils.getTime(System
								.currentTimeMillis()));
						// With one page the request goes back to page 1; otherwise it steps back
						// one page, so page 3 becomes 2.
						if (num_pager == 1) {
							page = 1;
						} else {
							page = page - 1;
						}
						isFirset = false;
						// The page size widens by 10 on each such pull (50, then 60, then 70), and
						// the wider size also applies to later load-more requests.
						page_size = page_size + 10;
						initData(baijiaid, page_size, page);
					}
				}
			}

			// 加载更多
			@Override
			public void onLoadMore() {
				if (!isLoading) {
					isLoading = true;
					// With num_pager 3, page goes 1 to 2 and then 2 to 3, each sending a request.
					// On the next pull it goes past num_pager, so loading stops. A single page
					// always stops at once.
					if (num_pager == 1) {
						page = 1;
					} else {
						page = page + 1;
					}
					if (num_pager == 1 || page > num_pager) {
						Toast.makeText(CommentsActivity.this, "没有更多数据", Toast.LENGTH_SHORT)
								.show();
						list_comments.setPullLoadEnable(false);
						list_comments.stopLoadMore();
						isLoading = false;
					} else {
						isFirset = false;
						initData(baijiaid, page_size, page);
					}

				}

			}
		});
	}

	// 适配器
	private void setYanLunAdatpter() {
		// YanLunAdapter reads the voices field directly, so after voices is reassigned,
		// notifyDataSetChanged is enough to show the new page.
		if (commonListAdapter == null) {
			commonListAdapter = new YanLunAdapter();
			list_comments.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}

	// 言论适配器的子Item的各种点击事件
	public void setItemListener(View convertView,
			final YanLunViewHolder yanLunViewHolder, final Voice voice2,
			final int position) {
		// Listeners are set again on every bind because rows are recycled; each reads the row's
		// tags at click time, so it acts on the voice the row shows at that moment.
		yanLunViewHolder.iv_circle_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the thumbnail URL that getView sets when a voice has exactly one
				// image; in every other case this view is hidden.
				String url = (String) yanLunViewHolder.iv_circle_icon.getTag();
				urlList = new ArrayList<String>();
				urlList.add(url);
				Intent intent = new Intent(CommentsActivity.this,
						ImageShow.class);
				intent.putExtra("imagePath", urlList);
				startActivity(intent);
			}
		});
		yanLunViewHolder.iv_comments_comment
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The count view's tag carries the voice id set in getView, and the detail
						// screen is opened in voice mode with it.
						int voiceid = (Integer) yanLunViewHolder.iv_comments_comment
								.getTag();
						Intent intent = new Intent(CommentsActivity.this,
								DetailCirlceActivity.class);
						intent.putExtra("isvoice", true);
						intent.putExtra("voiceID", voiceid);
						startActivity(intent);
					}
				});
		// Row taps are handled here and open the same detail screen as the comment count;
		// onItemClick below has an empty body.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int voiceid = (Integer) yanLunViewHolder.iv_comments_comment
						.getTag();
				Intent intent = new Intent(CommentsActivity.this,
						DetailCirlceActivity.class);
				intent.putExtra("isvoice", true);
				intent.putExtra("voiceID", voiceid);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	private class YanLunAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null and empty voices both give zero rows.
			return voices != null && voices.size() != 0 ? voices.size() : 0;
		}

		/**
		 * getItem and getItemId play no part in binding; getView reads voices by position
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final YanLunViewHolder yanLunViewHolder;
			// The row is inflated once and its views are cached in a holder stored as the view's
			// tag; recycled rows reuse that holder.
			if (convertView == null) {
				yanLunViewHolder = new YanLunViewHolder();
				convertView = View.inflate(CommentsActivity.this,
						R.layout.item_comments, null);
				yanLunViewHolder.tv_comments_name = (TextView) convertView
						.findViewById(R.id.tv_comments_name);
				yanLunViewHolder.tv_comments_date = (TextView) convertView
						.findViewById(R.id.tv_comments_date);
				yanLunViewHolder.tv_comments_post = (TextView) convertView
						.findViewById(R.id.tv_comments_post);
				yanLunViewHolder.tv_comments_text = (TextView) convertView
						.findViewById(R.id.tv_comments_text);
				yanLunViewHolder.iv_comments_head = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_comments_head);
				yanLunViewHolder.iv_comments_comment = (TextView) convertView
						.findViewById(R.id.iv_comments_comment);
				yanLunViewHolder.grid_circle = (MyGridView) convertView
						.findViewById(R.id.grid_circle);
				yanLunViewHolder.iv_circle_icon = (ImageView) convertView
						.findViewById(R.id.iv_circle_icon);
				convertView.setTag(yanLunViewHolder);
			} else {
				yanLunViewHolder = (YanLunViewHolder) convertView.getTag();
			}
			final Voice voice2 = voices.get(position);
			Owner owner = voice2.getOwner();
			yanLunViewHolder.tv_comments_name.setText(owner.getName());
			yanLunViewHolder.tv_comments_date.setText(voice2
					.getPublish_time_display());
			yanLunViewHolder.tv_comments_post.setText(owner.getPos_display());
			String text_content = voice2.getText_content();
			yanLunViewHolder.tv_comments_text.setText(text_content);
			ImageLoader.getInstance().displayImage(owner.getAvatar(),
					yanLunViewHolder.iv_comments_head, options);
			yanLunViewHolder.iv_comments_comment.setVisibility(View.VISIBLE);
			// The count view also carries the voice id, which the click listeners read back.
			yanLunViewHolder.iv_comments_comment.setTag(voice2.getVoiceid());
			yanLunViewHolder.iv_comments_comment.setText(voice2
					.getNum_comments() + "");
			List<Owner> atusers = voice2.getAtusers();
			// If the voice mentions users, its text and those users go to AtOtherUtils; otherwise
			// the row just gets the plain text.
			if (atusers.size() > 0) {
				AtOtherUtils.setAtUserListener(text_content, atusers,
						yanLunViewHolder.tv_comments_text);
			} else {
				yanLunViewHolder.tv_comments_text.setText(text_content);
			}
			images = voice2.getImages();
			// Two or more images use the grid, exactly one uses the single thumbnail view, and
			// none hides both. Every branch sets both visibilities because a recycled row may come
			// from another case.
			if (images.size() > 1) {
				yanLunViewHolder.grid_circle.setVisibility(View.VISIBLE);
				yanLunViewHolder.iv_circle_icon.setVisibility(View.GONE);
				// The grid itself takes no taps; each cell sets its own click listener in
				// CricleGridAdapter.
				yanLunViewHolder.grid_circle.setClickable(false);
				yanLunViewHolder.grid_circle.setEnabled(false);
				yanLunViewHolder.grid_circle.setPressed(false);
				// 每行一个自己的 adapter
				CricleGridAdapter cricleGridAdapter = null;
				// The local variable is null at this check, so every bind builds a new
				// CricleGridAdapter over this voice's images, and a recycled row never keeps the
				// previous voice's grid.
				if (cricleGridAdapter == null) {
					cricleGridAdapter = new CricleGridAdapter(images);
					yanLunViewHolder.grid_circle.setAdapter(cricleGridAdapter);
				} else {
					cricleGridAdapter.notifyDataSetChanged();

				}
			} else if (images.size() == 1) {
				yanLunViewHolder.grid_circle.setVisibility(View.GONE);
				yanLunViewHolder.iv_circle_icon.setVisibility(View.VISIBLE);
				// The thumbnail URL is both displayed and stored as the tag that the tap listener
				// sends to ImageShow.
				String url = images.get(0).getThumbnail();
				yanLunViewHolder.iv_circle_icon.setTag(url);
				ImageLoader.getInstance().displayImage(url,
						yanLunViewHolder.iv_circle_icon, options);
			} else {
				yanLunViewHolder.grid_circle.setVisibility(View.GONE);
				yanLunViewHolder.iv_circle_icon.setVisibility(View.GONE);
			}
			setItemListener(convertView, yanLunViewHolder, voice2, position);
			return convertView;
		}

	}

	// 言论的HOlder
	private class YanLunViewHolder {
		TextView tv_comments_name;
		TextView tv_comments_date;
		TextView tv_comments_post;
		TextView tv_comments_text;
		RoundAngleImageView iv_comments_head;
		TextView iv_comments_comment;
		MyGridView grid_circle;
		ImageView iv_circle_icon;
	}

	/**
	 * Each row's grid gets its own adapter over that voice's images.
	 */
	private class CricleGridAdapter extends BaseAdapter {
		private List<Image> images;

		private CricleGridAdapter(List<Image> images) {
			// Keeps the list it was built with; getView later reassigns the activity's images
			// field but not this one.
			this.images = images;
		}

		@Override
		public int getCount() {
			return images != null && images.size() != 0 ? images.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int positon, View convertView,
				ViewGroup parent) {
			final CircleViewHolder holder;
			if (convertView == null) {
				holder = new CircleViewHolder();
				convertView = View.inflate(CommentsActivity.this,
						R.layout.item_cricle_grid_iv, null);
				holder.iv_item_girdview = (ImageView) convertView
						.findViewById(R.id.iv_item_girdview);
				convertView.setTag(holder);
			} else {
				holder = (CircleViewHolder) convertView.getTag();
			}
			// The cell shows the thumbnail, while the full-size URL goes into the tag.
			Image image = images.get(positon);
			setImage(image, holder.iv_item_girdview);
			holder.iv_item_girdview.setTag(image.getUrl());
			setonclick(holder, positon, images);
			return convertView;
		}

		private void setImage(Image image, ImageView iv_item_girdview) {
			ImageLoader.getInstance()
					.displayImage(image.getThumbnail(), iv_item_girdview,
							options);
		}

		private void setonclick(final CircleViewHolder holder,
				final int positon, final List<Image> images) {
			holder.iv_item_girdview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag = (String) holder.iv_item_girdview.getTag();
					// A tap sends the full URLs of all of this voice's images plus the tapped
					// position; tapping the second of three sends three URLs and 1.
					urlList = new ArrayList<String>();
					for (Image image : images) {
						urlList.add(image.getUrl());
					}
					Intent intent = new Intent(CommentsActivity.this,
							ImageShow.class);
					intent.putStringArrayListExtra("imagePath", urlList);
					intent.putExtra("positon", positon);
					startActivity(intent);
				}
			});

		}
	}

	private class CircleViewHolder {
		ImageView iv_item_girdview;
	}
}
