/*
 * Shows a report screen with four fixed report categories, each row toggling a check icon, plus a
 * free-text reason that the title bar's right button posts to the server. onCreate runs initView,
 * then setData, then setAdapter, so the list field is filled before the adapter first reads its
 * size. Each row's checked state lives in the shared isSelect map, keyed by row position. getView
 * seeds missing entries with false, and the row click listener flips them. The server response is
 * only logged.
 */
package cn.lorranor.MenKe.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.ToastUtil;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private XListView listview;
	private LinearLayout lin_back;
	private EditText et_reason;
	private ReportAdapter adapter;
	private boolean[] selectStates;
	private List<String> list = new ArrayList<String>();
	private Context context;
	/**
	 * Maps row position to its checked flag. A row's entry is added the first time getView binds
	 * that row, so every row that can be clicked already has one.
	 */
	private HashMap<Integer, Boolean> isSelect = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// Created before setAdapter, so getView never reads a null map.
		isSelect = new HashMap<Integer, Boolean>();
		context = this;
		initView();
		setData();
		setAdapter();
	}

	private void setData() {
		list.add("广告");
		list.add("色情");
		list.add("身份有问题");
		list.add("其他");
		// Sized after the four labels are added, giving one slot per row.
		selectStates = new boolean[list.size()];
	}

	private void setAdapter() {
		// Only the first call builds and attaches the adapter; later calls just redraw the rows
		// from list and isSelect.
		if (adapter == null) {
			adapter = new ReportAdapter();
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		listview = (XListView) findViewById(R.id.list_report);
		// Clears any refresh or load-more indicator, because the rows come from local data only.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setOnItemClickListener(this);
		et_reason = (EditText) this.findViewById(R.id.report_et_reason);
		TextView tv_title = (TextView) findViewById(R.id.tv_tite_text);
		tv_title.setText("举报");
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		TextView tv_commit = (TextView) findViewById(R.id.tv_tite_right);
		tv_commit.setText("提交");
		tv_commit.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.tv_tite_right:
			// The userid argument is not put into the request; only the trimmed reason text is
			// sent. The toast appears as soon as the post is queued, not on the server's reply.
			commitData(0, et_reason.getText().toString().trim());
			ToastUtil.show(context, "您的建议已提交");
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a JSON body carrying the reason under the key context through the shared MyHttpClient.
	 * Both callbacks only log, so the screen never shows the request's outcome.
	 */
	private void commitData(int userid, String reason) {
		JSONObject json = new JSONObject();
		json.put("context", reason);
		MyHttpClient.getInstance().postAsyncHttpClient(context,
				"https://api.menke.example/v1/report/content", json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {

						MKLoger.d(jsonString);
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.d(faileInfo);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	private class ReportAdapter extends BaseAdapter {
		public class ViewHolder {
			TextView tv_name;
			ImageView iv_check;
		}

		@Override
		public int getCount() {
			// Row count follows list, which is why setData must run before the adapter is
			// attached.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int positon) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are always inflated anew; recycled views are not reused
			if (true) {
				holder = new ViewHolder();
				convertView = View.inflate(ReportActivity.this,
						R.layout.item_report, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.report_tv_info);
				holder.iv_check = (ImageView) convertView
						.findViewById(R.id.report_iv_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null value means this row has never been bound; it is then drawn unchecked and
			// recorded as false. For example, the first display of row 2 stores 2 -> false.
			Boolean isTrue = isSelect.get(position);
			// The position is stored on the icon so the click listener reads the row this view was
			// last bound to.
			holder.iv_check.setTag(position);

			if (isTrue == null) {
				holder.iv_check.setBackgroundResource(R.drawable.circlre_icon_right);
				isSelect.put(position, false);
			} else if (isTrue == true) {
				holder.iv_check
						.setBackgroundResource(R.drawable.circlre_icon_right_pressed);
			} else {
				holder.iv_check
						.setBackgroundResource(R.drawable.circlre_icon_right);
			}

			holder.tv_name.setText(list.get(position));
			setOnClick(convertView, holder, position);
			return convertView;
		}

		private void setOnClick(View convertView, final ViewHolder holder,
				int position) {

			convertView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// isTrue is never null here, because getView put an entry for this
							// position before the row became clickable.
							int position = (Integer) holder.iv_check.getTag();
							Boolean isTrue = isSelect.get(position);
							// Each tap toggles the row: unchecked becomes checked with the pressed
							// icon, and checked reverts. Tapping row 0 twice goes false -> true ->
							// false.
							if (!isTrue) {
								isSelect.put(position, true);
								holder.iv_check
										.setBackgroundResource(R.drawable.circlre_icon_right_pressed);
							}

							else {
								isSelect.put(position, false);
								holder.iv_check
										.setBackgroundResource(R.drawable.circlre_icon_right);
							}

						}
					});

		}
	}
}
