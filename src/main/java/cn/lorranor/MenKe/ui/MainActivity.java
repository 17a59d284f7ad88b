/*
 * Hosts four bottom tabs whose fragments share one container. Tabs are hidden and shown rather
 * than replaced, so each fragment keeps its state once added. The circle fragment is added at
 * creation and the others only when their tab is first chosen; showTab keeps the button selection,
 * currentTabIndex and the title bar in step. On the circle tab the title carries three page
 * labels: clicking one turns the fragment's pager, and select1 recolours them. The publish button
 * opens a two-choice dialog leading to CreateStateActivity. dealIntent handles both launch and
 * re-delivered intents that open the message tab or a chat.
 */
package cn.lorranor.MenKe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.fragment.FragCircle1;
import cn.lorranor.MenKe.fragment.FragFind;
import cn.lorranor.MenKe.fragment.FragMe;
import cn.lorranor.MenKe.fragment.FragMessage;
import cn.lorranor.MenKe.ui.me.MeSettingActivity;
import cn.lorranor.MenKe.ui.message.ChatActivity;

/**
 * 主界面：底部四个标签 圈子、发现、消息、我；圈子页的标题栏切换 最新 / 关注 / 校友
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private Button[] mTabs;
	private Button home_btn_edit;
	private TextView tv_tite_text;
	private ImageView iv_tite_setting;
	private LinearLayout title_lin_line;
	// 圈子页标题里的 最新、关注、校友 和它们下面的线
	private TextView[] titleTabs;
	private ImageView[] titleLines;
	private FragCircle1 fragCircle1;
	private FragFind fragFind;
	private FragMessage fragMessage;
	private FragMe fragMe;
	private Fragment[] fragments;
	/**
	 * Title text per tab index; the circle tab's entry is empty because its title shows the three
	 * page labels instead.
	 */
	private String[] titles = { "", "发现", "消息", "我" };
	// 当前显示的标签
	private int currentTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		fragCircle1 = new FragCircle1();
		fragFind = new FragFind();
		fragMessage = new FragMessage();
		fragMe = new FragMe();
		fragments = new Fragment[] { fragCircle1, fragFind, fragMessage, fragMe };
		// 圈子页一开始就建好：FragCircle 在这里注册 CreateStateActivity 发消息用的 handler
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragCircle1).commit();
		// Starts on tab 0 without calling showTab, because currentTabIndex is already 0 and the
		// fragment was added just above.
		mTabs[0].setSelected(true);
		setTitleBar(0);
		select1(0);
		// Runs last so that a launch intent asking for the message tab can switch away from the
		// circle tab set up above.
		dealIntent(getIntent());
	}

	private void initView() {
		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn_home);
		mTabs[1] = (Button) findViewById(R.id.btn_find);
		mTabs[2] = (Button) findViewById(R.id.btn_message);
		mTabs[3] = (Button) findViewById(R.id.btn_me);
		home_btn_edit = (Button) findViewById(R.id.home_btn_edit);
		tv_tite_text = (TextView) findViewById(R.id.tv_tite_text);
		iv_tite_setting = (ImageView) findViewById(R.id.iv_tite_setting);
		iv_tite_setting.setImageResource(R.drawable.set);
		title_lin_line = (LinearLayout) findViewById(R.id.title_lin_line);
		// Both arrays are indexed alike (0 latest, 1 attention, 2 alumni), and select1 relies on
		// that order.
		titleTabs = new TextView[] { (TextView) findViewById(R.id.title_tv_circle),
				(TextView) findViewById(R.id.title_tv_attention),
				(TextView) findViewById(R.id.frag_search_school) };
		titleLines = new ImageView[] { (ImageView) findViewById(R.id.title_iv_line1),
				(ImageView) findViewById(R.id.title_iv_line2),
				(ImageView) findViewById(R.id.title_iv_line3) };
		for (Button tab : mTabs) {
			tab.setOnClickListener(this);
		}
		for (TextView tab : titleTabs) {
			tab.setOnClickListener(this);
		}
		home_btn_edit.setOnClickListener(this);
		iv_tite_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			showTab(0);
			break;
		case R.id.btn_find:
			showTab(1);
			break;
		case R.id.btn_message:
			showTab(2);
			break;
		case R.id.btn_me:
			showTab(3);
			break;
		// 点标题里的标签，切换圈子页；翻页后 FragCircle1 再回调 select1
		case R.id.title_tv_circle:
			fragCircle1.setCurrentPager(0);
			break;
		case R.id.title_tv_attention:
			fragCircle1.setCurrentPager(1);
			break;
		case R.id.frag_search_school:
			fragCircle1.setCurrentPager(2);
			break;
		case R.id.home_btn_edit:
			showEditChoice();
			break;
		case R.id.iv_tite_setting:
			onIntent(this, MeSettingActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换底部标签：隐藏当前页，第一次显示的页这时才加进来
	 */
	private void showTab(int index) {
		// Choosing the tab that is already shown skips the transaction but still reapplies the
		// selection and the title.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			// Example: going from tab 0 to tab 2 for the first time hides the circle fragment,
			// then adds and shows the message fragment, all in one commit.
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		// The old button is cleared before the new one is selected, so when both indexes are equal
		// the tab stays selected.
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
		setTitleBar(index);
	}

	/**
	 * 圈子页标题显示三个标签和发布按钮，我的页标题显示设置图标
	 */
	private void setTitleBar(int index) {
		tv_tite_text.setText(titles[index]);
		title_lin_line.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		home_btn_edit.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		iv_tite_setting.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param index
	 *            根据index显示圈子页标题里对应的标签和line：0 最新，1 关注，2 校友
	 */
	public void select1(int index) {
		// Every label's colour and underline are reset on each call, so exactly one label is
		// highlighted for an index from 0 to 2.
		for (int i = 0; i < titleTabs.length; i++) {
			titleTabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.green_bg_1 : R.color.black_1));
			titleLines[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 发布按钮：发布动态（state 1）或提问（state 2），都去CreateStateActivity
	 */
	private void showEditChoice() {
		initDialogEdit();
		// The dialog built by initDialogEdit is reused: its first two buttons are relabelled and
		// its third is hidden.
		Button btn_tweet = (Button) mDialog.findViewById(R.id.report_btn_report);
		Button btn_ask = (Button) mDialog.findViewById(R.id.report_btn_shielding);
		mDialog.findViewById(R.id.report_btn_shieldingall).setVisibility(View.GONE);
		btn_tweet.setText("发布动态");
		btn_ask.setText("提问");
		btn_tweet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startCreateState(1);
			}
		});
		btn_ask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startCreateState(2);
			}
		});
	}

	private void startCreateState(int state) {
		// The dialog is dismissed before leaving, so it is not still showing when the user comes
		// back.
		mDialog.dismiss();
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		onIntent(this, CreateStateActivity.class, bundle);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dealIntent(intent);
	}

	/**
	 * xiaoxi：显示消息页（退出群聊后回来）；chatType 1 带 userId、2 带 groupId：打开那个聊天（点了通知栏）
	 */
	private void dealIntent(Intent intent) {
		// Both extras are checked independently, so one intent can both open the message tab and
		// start a chat.
		if (intent.getBooleanExtra("xiaoxi", false)) {
			showTab(2);
		}
		int chatType = intent.getIntExtra("chatType", 0);
		if (chatType == 1 || chatType == 2) {
			Intent chat = new Intent(this, ChatActivity.class);
			// All extras are copied, so the chat screen receives chatType together with userId or
			// groupId. Any other chatType, including a missing one, opens nothing.
			chat.putExtras(intent);
			startActivity(chat);
		}
	}
}
