/*
 * Shows a list of creative spaces fetched once from a fixed endpoint, and opens the chosen space
 * in AboutActivity. onCreate sets up the list view, then initData requests the JSON
 * asynchronously. On success the parsed list is stored in the spaces field, and setAdatpter
 * attaches or refreshes SpaceAdapter, which reads that field directly. Each row shows a title,
 * text, a cover image and up to three tags in a nested grid fed by TagAdapter. Tapping a row reads
 * the URL stored as a tag on its text view and passes it, with the space flag, to AboutActivity.
 */
package cn.lorranor.MenKe.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.SpaceBean;
import cn.lorranor.MenKe.beans.SpaceDataBean;
import cn.lorranor.MenKe.beans.Spaces;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.ui.me.AboutActivity;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.RoundAngleImageView;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SpaceActivity extends BaseActivity {
	private XListView listView;
	private SpaceAdapter adapter = null;
	private List<Spaces> spaces = null;
	private Context context;
	protected static final String TAG = null;
	/**
	 * When true, the next TagAdapter.getCount call returns every tag instead of at most three,
	 * then resets it to false; all TagAdapter instances share this one flag.
	 */
	private boolean isShowMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_space);
		initTitleBarBack("众创空间");
		context = this;
		// initVew must run before initData, because the response handler calls setAdatpter, which
		// needs listView to be set.
		initVew();
		initData();
	}

	/**
	 * Creates and attaches the adapter on the first response; later calls only notify it, since it
	 * reads the current spaces field each time.
	 */
	private void setAdatpter() {
		if (adapter == null) {
			adapter = new SpaceAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initVew() {
		listView = (XListView) findViewById(R.id.space_list);
		// Both pull gestures are off, so the list shows only the result of the single request made
		// in initData.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	private void initData() {
		String req_url = "https://api.service.example/v1/creative/space";
		MyHttpClient.getInstance().getAsyncHttpClient(context, req_url, null,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i(TAG, jsonString);
						SpaceBean data = JSONObject.parseObject(jsonString,
								SpaceBean.class);
						SpaceDataBean dataBean = data.getData();
						// Replaces the list by reference; SpaceAdapter reads this field directly
						// instead of holding its own copy.
						spaces = dataBean.getSpaces();
						setAdatpter();
					}

					@Override
					public void onFailure(String faileInfo) {
						// On failure only a log entry is written; spaces stays null, so getCount
						// returns zero and the list stays empty.
						MKLoger.i(TAG, faileInfo);
					}
				});
	}

	private class SpaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null and empty lists both give zero rows.
			return spaces == null || spaces.size() == 0 ? 0 : spaces.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Views are inflated and looked up only for new rows; recycled rows reuse the holder
			// stored as the view tag.
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(SpaceActivity.this, R.layout.item_space,
						null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.space_tv_title);
				holder.tv_context = (TextView) convertView
						.findViewById(R.id.space_tv_context);
				holder.lin_tab = (LinearLayout) convertView.findViewById(R.id.lin_tab);
				holder.grid_tabs = (GridView) convertView
						.findViewById(R.id.space_grid_tag);
				holder.space_iv_head = (RoundAngleImageView) convertView
						.findViewById(R.id.space_iv_head);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			Spaces item = spaces.get(position);
			holder.tv_title.setText(item.getTitle());
			holder.tv_context.setText(item.getHtml_content() + "");
			// the item's URL is read back when the row is clicked
			holder.tv_context.setTag(item.getUrl());
			ImageLoader.getInstance().displayImage(item.getCover_image(),
					holder.space_iv_head);
			List<String> tags = item.getTags();
			showTag(holder, tags);
			// The listener is reattached on every bind and reads the tag only at click time, so a
			// recycled row opens the URL of the item it currently shows.
			SpaceActivity.this.setonClicK(holder, convertView);
			return convertView;
		}

		private void showTag(HolderView holder, List<String> tags) {
			// Rows without tags hide the tag area; otherwise a new TagAdapter is built for this
			// row's list each time the row is bound.
			if (tags == null || tags.size() == 0) {
				holder.lin_tab.setVisibility(View.GONE);
			} else {
				holder.lin_tab.setVisibility(View.VISIBLE);
				TagAdapter adapter = new TagAdapter(tags);
				holder.grid_tabs.setAdapter(adapter);
			}

		}
	}

	/**
	 * Passes space=true and spaceUrl, the extras AboutActivity checks to choose its title and the
	 * page it loads.
	 */
	public void setonClicK(final HolderView holder, View convertView) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = (String) holder.tv_context.getTag();
				Intent intent = new Intent(SpaceActivity.this,
						AboutActivity.class);
				intent.putExtra("space", true);
				intent.putExtra("spaceUrl", url);
				startActivity(intent);
			}
		});
	}

	private class TagViewHolder {
		TextView creata_state_tag;
	}

	private class HolderView {
		TextView tv_title, tv_context;
		LinearLayout lin_tab;
		GridView grid_tabs;
		RoundAngleImageView space_iv_head;
	}

	private class TagAdapter extends BaseAdapter {
		private List<String> tags;

		public TagAdapter(List<String> tags) {
			this.tags = tags;
		}

		@Override
		public int getCount() {
			int i = 3;
			// Caps the grid at three cells: for example, 5 tags give 3 and 2 tags give 2.
			// isShowMore is cleared here, so it lifts the cap for a single count only.
			if (tags.size() < 3 || isShowMore) {
				isShowMore = false;
				i = tags.size();
			}
			return i;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			TagViewHolder holder;
			if (convertView == null) {
				holder = new TagViewHolder();
				convertView = View.inflate(SpaceActivity.this,
						R.layout.item_tag_grid, null);
				holder.creata_state_tag = (TextView) convertView
						.findViewById(R.id.tag_name);
				convertView.setTag(holder);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
			holder.creata_state_tag.setText(tags.get(position));
			holder.creata_state_tag.setTag(tags.get(position));
			return convertView;
		}

		private void setListener(View convertView, TagViewHolder holder) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}
}
