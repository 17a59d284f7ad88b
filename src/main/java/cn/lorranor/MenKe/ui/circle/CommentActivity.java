/*
 * Comment composer screen with two text fields, three removable tag labels and a grid of picked
 * pictures. Picture paths come from the "choosedList" extra at creation and are replaced in
 * onNewIntent, after which refreshUI rebinds the grid. Tapping a field raises the keyboard for
 * that field. Tapping the picture, at or tag icon, or the publish text, hides the keyboard; the
 * picture icon also opens the multi-choice picker. Tapping a tag label empties it and removes it
 * from the layout.
 */
package cn.lorranor.MenKe.ui.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.utils.selectphoto.MediaChooserUtil;
import cn.lorranor.MenKe.utils.selectphoto.SelectImgGridViewActivity2;
import cn.lorranor.MenKe.widget.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 这是一个评论的类
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener
{

	// 标题栏
	private TextView tv_tite_right = null;

	/**
	 * Back area; initTitleBarBack hides it and also gives it a click listener that finishes the
	 * activity.
	 */
	private LinearLayout lin_back = null;

	// 评论中的组建
	private LinearLayout ll_comment = null;

	private EditText et_comment_question = null;

	private EditText et_comment_question_description = null;

	private ImageView iv_comment_ask_too_select = null;

	private ImageView iv_comment_at_other = null;

	private ImageView iv_comment_insert_tab = null;

	/**
	 * The three tag labels; tapping one empties and hides it, and no code here shows it again.
	 */
	private TextView tv_comment_tag1 = null;

	private TextView tv_comment_tag2 = null;

	private TextView tv_comment_tag3 = null;

	private MyGridView gv_comment_pic = null;

	/**
	 * Local paths of the picked pictures, or null when the extra is missing, which the adapter
	 * counts as zero cells.
	 */
	private ArrayList<String> urlList = null;

	private CommentGridViewAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		urlList = getIntent().getStringArrayListExtra("choosedList");
		initTitleBarBack("评论");
		initView();
		// Must follow initTitleBarBack and initView, because it uses the views they look up.
		setListener();
		refreshUI();
	}

	/**
	 * The first call creates and attaches the adapter; later calls only make the grid rebind from
	 * urlList.
	 */
	private void refreshUI()
	{
		if (adapter == null)
		{
			adapter = new CommentGridViewAdapter();
			gv_comment_pic.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the whole list; an intent without the extra leaves the grid with zero cells.
		urlList = intent.getStringArrayListExtra("choosedList");
		refreshUI();
	}

	private void setListener()
	{

		tv_tite_right.setOnClickListener(this);
		tv_comment_tag1.setOnClickListener(this);
		tv_comment_tag2.setOnClickListener(this);
		tv_comment_tag3.setOnClickListener(this);
		iv_comment_ask_too_select.setOnClickListener(this);
		iv_comment_at_other.setOnClickListener(this);
		iv_comment_insert_tab.setOnClickListener(this);
		et_comment_question.setOnClickListener(this);
		et_comment_question_description.setOnClickListener(this);

	}

	private void initView()
	{
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);

		et_comment_question = (EditText) findViewById(R.id.et_comment_question);
		et_comment_question_description = (EditText) findViewById(R.id.et_comment_question_description);
		iv_comment_ask_too_select = (ImageView) findViewById(R.id.iv_comment_ask_too_select);

		iv_comment_at_other = (ImageView) findViewById(R.id.iv_comment_at_other);
		iv_comment_insert_tab = (ImageView) findViewById(R.id.iv_comment_insert_tab);

		tv_comment_tag1 = (TextView) findViewById(R.id.tv_comment_tag1);
		tv_comment_tag2 = (TextView) findViewById(R.id.tv_comment_tag2);
		tv_comment_tag3 = (TextView) findViewById(R.id.tv_comment_tag3);

		gv_comment_pic = (MyGridView) findViewById(R.id.gv_comment_pic);

	}

	/**
	 * lin_back is hidden here, so its finish listener acts only if the area is shown again.
	 * title_iv_cancel is made visible but kept only in a local, and no listener is attached to it
	 * here.
	 */
	@Override
	public void initTitleBarBack(String title)
	{
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		TextView title_iv_cancel = (TextView) findViewById(R.id.title_iv_cancel);
		title_iv_cancel.setVisibility(View.VISIBLE);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		tv_tite_right = (TextView) findViewById(R.id.tv_tite_right);
		tv_show.setText(title);
		lin_back.setVisibility(View.GONE);
		tv_tite_right.setVisibility(View.VISIBLE);
		tv_tite_right.setText("发布");
		lin_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.et_comment_question:
			// Each field raises the keyboard for itself through its own show method, under the
			// same STATE_HIDDEN and focus rule.
			showSoftInputViewQuestion();
			break;
		case R.id.et_comment_question_description:
			showSoftInputView();
			break;
		case R.id.iv_comment_ask_too_select:
			hideSoftInputView();
			// The keyboard is hidden first, then the picker opens in multi-choice mode with the
			// NEW_TASK flag.
			Intent intent = new Intent(CommentActivity.this, SelectImgGridViewActivity2.class);
			intent.putExtra(MediaChooserUtil.SELECT_TYPE, MediaChooserUtil.SELECT_TYPE_MUTI_CHOICE);
			intent.putExtra("isToChatSky", true);
			intent.putExtra("selectphoto", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		case R.id.iv_comment_at_other:
			hideSoftInputView();
			break;
		case R.id.iv_comment_insert_tab:

			hideSoftInputView();
			break;
		case R.id.tv_comment_tag1:
			// Clearing the text and then setting GONE removes the tag from layout entirely, not
			// just from view.
			tv_comment_tag1.setText("");
			tv_comment_tag1.setVisibility(View.GONE);
			break;
		case R.id.tv_comment_tag2:
			tv_comment_tag2.setText("");
			tv_comment_tag2.setVisibility(View.GONE);
			break;
		case R.id.tv_comment_tag3:
			tv_comment_tag3.setText("");
			tv_comment_tag3.setVisibility(View.GONE);
			break;
		case R.id.tv_tite_right:
			// The publish text only hides the keyboard.
			hideSoftInputView();
			break;

		default:
			break;
		}

	}

	private void setImage(String url, CommentViewHolder holder, final int position)
	{
		ImageLoader.getInstance().displayImage("file://" + url, holder.iv_item_ask, new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}
		});
	}

	/**
	 * Same rule as showSoftInputView, but it targets et_comment_question.
	 */
	public void showSoftInputViewQuestion()
	{
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && this.getCurrentFocus() != null)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(et_comment_question, 0);
		}

	}

	/**
	 * 显示软键盘 初始化的时候是隐藏键盘的显示状态，点好内容文字自动弹起软键盘状态。
	 */
	public void showSoftInputView()
	{
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && this.getCurrentFocus() != null)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(et_comment_question_description, 0);
		}
	}

	/**
	 * 隐去键盘显示状态
	 */
	@Override
	public void hideSoftInputView()
	{
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the mode is not STATE_HIDDEN and a focused view supplies
		// the window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			if (this.getCurrentFocus() != null)
			{
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Grid adapter over urlList; getItem and getItemId return placeholders, so only getCount and
	 * getView matter to the grid.
	 */
	private class CommentGridViewAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// A null list and an empty list both count as zero, so getView is never asked to read
			// a null list.
			return ((urlList == null || urlList.size() == 0) ? 0 : urlList.size());
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			CommentViewHolder holder = null;
			// A recycled cell brings its holder back through the view tag; a new cell is inflated
			// only when none is offered.
			if (convertView == null)
			{
				holder = new CommentViewHolder();
				// Uses item_ask_too_pic, the same cell layout as the extra-question grid.
				convertView = View.inflate(CommentActivity.this, R.layout.item_ask_too_pic, null);
				holder.iv_item_ask = (ImageView) convertView.findViewById(R.id.iv_item_ask);
				convertView.setTag(holder);
			}
			else
			{
				holder = (CommentViewHolder) convertView.getTag();
			}
			String url = urlList.get(position);
			// Runs on every bind, so a recycled cell is reloaded with the picture for its new
			// position.
			setImage(url, holder, position);
			return convertView;
		}
	}

	private class CommentViewHolder
	{
		ImageView iv_item_ask;
	}
}
