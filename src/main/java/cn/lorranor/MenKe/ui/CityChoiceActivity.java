/*
 * Fetches the province list and lets the user pick one, returning its name and id to the caller.
 * getData starts the request before initView and setAdapter attach an empty list. The success
 * callback stores the provinces and posts them through handler, whose handleMessage sets list and
 * refreshes the adapter. A row tap reads the Province that getView stored as the row text's tag
 * and finishes with result code 4.
 */
package cn.lorranor.MenKe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Province;
import cn.lorranor.MenKe.beans.ProvinceData;
import cn.lorranor.MenKe.beans.ProvinceEntity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class CityChoiceActivity extends BaseActivity {

	private XListView searchcity_list_city;
	private List<Province> list = null;
	private SchoolAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choice);
		initTitleBarBack("城市选择");
		// Only starts the request; the response is applied through handler, so the list can be
		// built afterwards and shows nothing until data arrives.
		getData();
		initView();
		setAdapter();

	}

	private void initView() {
		searchcity_list_city = (XListView) findViewById(R.id.searchcity_list_city);
		searchcity_list_city.setPullRefreshEnable(false);
		searchcity_list_city.setPullLoadEnable(false);

		searchcity_list_city
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row's tag is the ViewHolder from getView, and the Province is read
						// from its text tag, so the pick does not depend on mapping the position
						// to a list index.
						ViewHolder holder = (ViewHolder) view.getTag();

						Province province = (Province) holder.tv_school
								.getTag();
						Intent intent = new Intent();
						intent.setAction("cn.lorranor.MenKe.ui.PwdActivity");
						intent.putExtra("province",
								province.getProvince_name());
						intent.putExtra("provinceid",
								province.getProvince_id());
						// The caller receives result code 4 and must read the "province" and
						// "provinceid" extras.
						setResult(4, intent);
						finish();
					}
				});
	}

	private void setAdapter() {
		// The first call creates and attaches the adapter; later calls only notify it of new data.
		if (adapter == null) {
			adapter = new SchoolAdapter();
			searchcity_list_city.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cast holds because the only message sent carries the province List from
			// onSuccess.
			list = (List<Province>) msg.obj;
			setAdapter();
		}
	};

	private void getData() {
		RequestParams params = new RequestParams();
		MyHttpClient.getInstance().getAsyncHttpClient(mContext,
				"https://api.demo.example/v1/province", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.d(jsonString);
						ProvinceData data = JSONObject.parseObject(jsonString,
								ProvinceData.class);
						ProvinceEntity entity = data.getData();
						list = entity.getProvinces();
						Message msg = Message.obtain();
						msg.obj = list;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						// A failure is only logged, so the list stays empty.
						MKLoger.d(faileInfo);
					}
				});
	}

	private class SchoolAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (list != null && list.size() != 0) ? list.size() : 0;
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.item_seachschool, null);
				holder.tv_school = (TextView) convertView
						.findViewById(R.id.tv_school);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Province province = list.get(position);
			// The Province is stored on the text view so the click listener can get it back.
			holder.tv_school.setTag(province);
			holder.tv_school.setText(province.getProvince_name());
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView tv_school;
	}

}
