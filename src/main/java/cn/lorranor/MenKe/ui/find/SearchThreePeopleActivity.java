/*
 * Hosts three people-search pages in a MyViewPager under three text tabs, each with an underline
 * image. A tab click moves the pager through setCurrentPager. The pager's page-selected callback
 * then calls selectPager, which turns the chosen tab green and shows only its underline. As a
 * result, the tab state follows the page whether the user clicks a tab or swipes. The title bar's
 * search icon opens SearchActivity with isRenMai set.
 */
package cn.lorranor.MenKe.ui.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.fragment.FragSearchDefaut;
import cn.lorranor.MenKe.fragment.FragSearchTongXiang;
import cn.lorranor.MenKe.fragment.FragSearchXiaoYou;
import cn.lorranor.MenKe.ui.SearchActivity;
import cn.lorranor.MenKe.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchThreePeopleActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tab labels for pages 0, 1 and 2, in that order.
	 */
	private TextView frag_search_default, frag_search_school,
			frag_search_tongxiang;
	private MyViewPager vp_search_three;
	// 校友的fragment
	private FragSearchXiaoYou fragXiaoYou = null;
	private ImageView iv_noinfo;
	// Fragment集合
	private List<Fragment> fragList = null;
	private FragSearchDefaut fragDefaut = null;
	private FragSearchTongXiang fragTongXiang = null;
	/**
	 * Underlines for the same three tabs; after selectPager runs with an index from 0 to 2,
	 * exactly one of them is visible.
	 */
	private ImageView line_1, line_2, line_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_frag);

		initTitleBarBack1("人脉");

		init();
	}

	// 页面控件初始化
	private void init() {
		frag_search_default = (TextView) findViewById(R.id.frag_search_default);
		frag_search_school = (TextView) findViewById(R.id.frag_search_school);
		frag_search_tongxiang = (TextView) findViewById(R.id.frag_search_tongxiang);
		line_1 = (ImageView) findViewById(R.id.frag_search_line_one);
		line_2 = (ImageView) findViewById(R.id.frag_search_line_two);
		line_3 = (ImageView) findViewById(R.id.frag_search_line_three);
		// 初始化监听事件
		frag_search_tongxiang.setOnClickListener(this);
		frag_search_school.setOnClickListener(this);
		frag_search_default.setOnClickListener(this);

		vp_search_three = (MyViewPager) findViewById(R.id.vp_search_three);
		// The order of insertion fixes the page order: the default page is 0, the XiaoYou page is
		// 1 and the TongXiang page is 2. These match the indexes used in selectPager and onClick.
		fragList = new ArrayList<Fragment>();
		fragDefaut = new FragSearchDefaut();
		fragXiaoYou = new FragSearchXiaoYou();
		fragTongXiang = new FragSearchTongXiang();
		fragList.add(fragDefaut);
		fragList.add(fragXiaoYou);
		fragList.add(fragTongXiang);
		vp_search_three.setAdapter(new ViewPagerAdapter(
				getSupportFragmentManager(), fragList));
		// selectPager(0) is called directly because the page-change listener is attached only
		// afterwards, so this first setCurrentItem never reaches it.
		vp_search_three.setCurrentItem(0);
		selectPager(0);
		// Keeps the tabs in step with swipes and with tab clicks, since both arrive here as page
		// selections.
		vp_search_three.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				selectPager(arg0);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// A limit of 3 covers both neighbours of any page in a three-page pager, so all three
		// fragments stay created while the user switches tabs.
		vp_search_three.setOffscreenPageLimit(3);

	}

	/**
	 * @param index
	 *            根据index显示对应的line
	 */
	public void selectPager(int index) {
		// An index of 0, 1 or 2 selects a tab, and any other index changes nothing. Each case sets
		// the chosen label to green_bg_1 and the other two to black_1, then shows only that tab's
		// line.
		switch (index) {
		case 0:
			frag_search_default.setTextColor(getResources().getColor(
					R.color.green_bg_1));
			frag_search_school.setTextColor(getResources().getColor(
					R.color.black_1));
			frag_search_tongxiang.setTextColor(getResources().getColor(
					R.color.black_1));

			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.GONE);
			line_3.setVisibility(View.GONE);
			break;
		case 1:
			frag_search_school.setTextColor(getResources().getColor(
					R.color.green_bg_1));
			frag_search_default.setTextColor(getResources().getColor(
					R.color.black_1));
			frag_search_tongxiang.setTextColor(getResources().getColor(
					R.color.black_1));

			line_1.setVisibility(View.GONE);
			line_2.setVisibility(View.VISIBLE);
			line_3.setVisibility(View.GONE);
			break;
		case 2:
			frag_search_tongxiang.setTextColor(getResources().getColor(
					R.color.green_bg_1));
			frag_search_school.setTextColor(getResources().getColor(
					R.color.black_1));
			frag_search_default.setTextColor(getResources().getColor(
					R.color.black_1));

			line_1.setVisibility(View.GONE);
			line_2.setVisibility(View.GONE);
			line_3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 更改Action的UI
	public void initTitleBarBack1(String title) {
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		ImageView btn_search = (ImageView) findViewById(R.id.iv_tite_serach);
		btn_search.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_search));
		btn_search.setVisibility(View.VISIBLE);
		tv_show.setText(title);
		lin_back.setVisibility(View.VISIBLE);
		iv_noinfo = (ImageView) findViewById(R.id.searchpeople_iv_noinfo);
		lin_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchThreePeopleActivity.this,
						SearchActivity.class);
				intent.putExtra("isRenMai", true);
				startActivity(intent);

			}
		});

	}

	// 定义ViewPager的Adapter
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * getItem hands back the fragment instances it was given, by position, instead of creating
		 * new ones, so the pages are the ones built in init.
		 */
		private List<Fragment> pagerViews = null;

		private ViewPagerAdapter(FragmentManager fm,
				List<Fragment> pagerViews) {
			super(fm);
			this.pagerViews = pagerViews;
		}


		@Override
		public Fragment getItem(int arg0) {
			return pagerViews.get(arg0);
		}

		@Override
		public int getCount() {
			return pagerViews.size();
		}

	}

	// 点击关注、学校、同乡，切换到对应页面
	public void setCurrentPager(int index) {
		// Only moves the pager; the tab colours then change through onPageSelected.
		vp_search_three.setCurrentItem(index);
	}

	@Override
	public void onClick(View arg0) {
		// Maps each tab id to its page index: default is 0, school is 1 and tongxiang is 2.
		switch (arg0.getId()) {
		case R.id.frag_search_default:
			setCurrentPager(0);
			break;
		case R.id.frag_search_school:
			setCurrentPager(1);
			break;
		case R.id.frag_search_tongxiang:
			setCurrentPager(2);
			break;

		default:
			break;
		}

	}
}
