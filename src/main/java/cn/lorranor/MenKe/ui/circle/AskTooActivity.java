/*
 * Lets the user add text and picked pictures to an existing question, then publish them. The
 * question id and the picture paths arrive as intent extras, once at creation and again in
 * onNewIntent. The grid adapter reads the shared urlList. Each bound cell shows its picture
 * through ImageLoader, and once the picture has loaded it is uploaded and the image id from the
 * reply is appended to iamgeids. The publish text posts the question id, the trimmed text and
 * whatever ids have arrived by then; a reply carrying data opens AskActivity and closes this
 * screen.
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
import cn.lorranor.MenKe.beans.ExtraQuestion;
import cn.lorranor.MenKe.beans.ExtraQuestionDataBean;
import cn.lorranor.MenKe.beans.UpImageData;
import cn.lorranor.MenKe.beans.UpLoadImageBean;
import cn.lorranor.MenKe.ui.AtActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.selectphoto.MediaChooserUtil;
import cn.lorranor.MenKe.utils.selectphoto.SelectImgGridViewActivity2;
import cn.lorranor.MenKe.widget.MyGridView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 这是一个追加描述的类
 */
public class AskTooActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Tag for the MKLoger lines that mark lifecycle calls.
	 */
	private static final String TAG = "AskTooActivity";

	private EditText et_ask_too_edit = null;

	private ImageView iv_ask_too_select = null;

	private ImageView iv_at_other = null;

	private TextView tv_tite_right = null;

	private TextView title_iv_cancel = null;

	private MyGridView gv_ask_show_pic = null;

	/**
	 * Local paths of the chosen pictures, from the "choosedList" extra, or null when that extra is
	 * absent. The adapter counts and binds from this list, and setImage checks it before
	 * uploading.
	 */
	private ArrayList<String> urlList = null;

	private AskTooGridViewAdapter myGridViewAdapter = null;

	private String upLoadImageID = "";

	/**
	 * Id of the question being extended, read from the "question_id" extra; it is -1 when the
	 * extra is missing and is sent as "questionid" on publish.
	 */
	private int question_id = 0;

	/**
	 * Image ids from upload replies, kept in the order the replies arrived, which can differ from
	 * grid order; this list is sent as the "images" array on publish.
	 */
	private List<Integer> iamgeids = new ArrayList<Integer>();

	/**
	 * The pictures ("file://" + path) already sent to upload, so that a rebound grid cell does not
	 * upload its picture again.
	 */
	private Set<String> upLoadedUris = new HashSet<String>();

	/**
	 * Data from the last successful publish, which is passed on to AskActivity.
	 */
	private ExtraQuestion extraQuestion = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MKLoger.i(TAG, "--------------onCreate");
		setContentView(R.layout.activity_ask_too);
		question_id = getIntent().getIntExtra("question_id", -1);
		urlList = getIntent().getStringArrayListExtra("choosedList");
		initTitleBarBack("追加问题描述");
		initView();
		// This only makes the grid visible; its starting visibility comes from the layout, and
		// onNewIntent does not touch it.
		if (urlList != null && urlList.size() != 0)
		{
			gv_ask_show_pic.setVisibility(View.VISIBLE);
		}
		// Must run after initView, because refershUI attaches the adapter to gv_ask_show_pic.
		refershUI();
		// setListener needs tv_tite_right and title_iv_cancel, which initTitleBarBack looks up,
		// plus the views from initView; calling it earlier would hit null fields.
		setListener();
	}

	private void setListener()
	{
		et_ask_too_edit.setOnClickListener(this);
		iv_ask_too_select.setOnClickListener(this);
		iv_at_other.setOnClickListener(this);
		tv_tite_right.setOnClickListener(this);
		title_iv_cancel.setOnClickListener(this);
	}

	private void initView()
	{
		et_ask_too_edit = (EditText) findViewById(R.id.et_ask_too_edit);
		iv_ask_too_select = (ImageView) findViewById(R.id.iv_ask_too_select);
		iv_at_other = (ImageView) findViewById(R.id.iv_at_other);
		gv_ask_show_pic = (MyGridView) findViewById(R.id.gv_ask_show_pic);
	}

	/**
	 * The first call creates the adapter and attaches it; later calls only make the grid rebind
	 * from the current urlList.
	 */
	private void refershUI()
	{
		if (myGridViewAdapter == null)
		{
			myGridViewAdapter = new AskTooGridViewAdapter();
			gv_ask_show_pic.setAdapter(myGridViewAdapter);
		}
		else
		{
			myGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the back area, shows the cancel text and a right-side publish text, and keeps both in
	 * fields so setListener can attach clicks.
	 */
	@Override
	public void initTitleBarBack(String title)
	{
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);

		title_iv_cancel = (TextView) findViewById(R.id.title_iv_cancel);
		title_iv_cancel.setVisibility(View.VISIBLE);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		tv_tite_right = (TextView) findViewById(R.id.tv_tite_right);
		tv_show.setText(title);
		lin_back.setVisibility(View.GONE);
		tv_tite_right.setVisibility(View.VISIBLE);
		tv_tite_right.setText("发布");

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the whole list with the new intent's extra, or null if absent. An empty grid
		// then shows zero items. The earlier pictures' ids are dropped; the new ones upload on bind.
		urlList = intent.getStringArrayListExtra("choosedList");
		iamgeids.clear();
		upLoadedUris.clear();
		refershUI();
		MKLoger.i(TAG, "--------------onNewIntent");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MKLoger.i(TAG, "--------------onResume");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		MKLoger.i(TAG, "--------------onStart");
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.et_ask_too_edit:
			showSoftInputView();
			break;
		case R.id.iv_ask_too_select:
			hideSoftInputView();
			Intent intent = new Intent(AskTooActivity.this, SelectImgGridViewActivity2.class);
			intent.putExtra(MediaChooserUtil.SELECT_TYPE, MediaChooserUtil.SELECT_TYPE_MUTI_CHOICE);
			intent.putExtra("isToChatSky", true);
			intent.putExtra("selectphoto", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.iv_at_other:
			Intent atIntent = new Intent(this, AtActivity.class);
			atIntent.putExtra("atperson", 1);
			startActivity(atIntent);
			hideSoftInputView();
			break;
		case R.id.title_iv_cancel:
			finish();
			break;
		case R.id.tv_tite_right:
			// Only ids whose uploads have already answered are sent, so a picture still loading or
			// uploading is left out of this request.
			String content = et_ask_too_edit.getText().toString().trim();
			/*
			 * {"questionid":1, "text_content":"xxxx", "images":[]
			 * }
			 **/
			JSONObject json = new JSONObject();
			json.put("questionid", question_id);
			json.put("text_content", content);
			json.put("images", iamgeids);
			// onFailure is empty, so after a failed post the screen stays open with its text and
			// pictures.
			MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.askcircle.example/v1/circle/publishExtraQuestion", json,
					new MyAsyncHttpResponseHandler()
					{

						@Override
						public void onSuccess(String jsonString)
						{
							// The reply is parsed into ExtraQuestionDataBean; only a non-null data
							// object moves on, and otherwise the screen stays as it is.
							ExtraQuestionDataBean extraQuestionDataBean = JSONObject.parseObject(jsonString, ExtraQuestionDataBean.class);
							extraQuestion = extraQuestionDataBean.getData();
							if (extraQuestion != null)
							{
								// AskActivity receives the result together with the
								// isExtraQuestion flag, and this activity finishes right after
								// starting it.
								Intent intent = new Intent(AskTooActivity.this, AskActivity.class);
								intent.putExtra("extraQuestion", extraQuestion);
								intent.putExtra("isExtraQuestion", true);
								startActivity(intent);
								finish();
								hideSoftInputView();
							}
						}

						@Override
						public void onFailure(String faileInfo)
						{
						}
					});

			break;
		}
	}

	/**
	 * Shows one picked picture in its cell and uploads the decoded bitmap once loading completes;
	 * position is unused. getView calls this on every bind, so the listener can fire many times
	 * for one path, and the guard below keeps each path to one upload per selection.
	 */
	private void setImage(String url, AskViewHolder holder, final int position)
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
				// A picture of an earlier pick that loads only after a new pick is not uploaded.
				if (urlList == null || !urlList.contains(imageUri.substring("file://".length())) || !upLoadedUris.add(imageUri))
				{
					return;
				}
				String url = "https://api.askcircle.example/v1/misc/uploadImage/question";
				// The decoded bitmap is handed to the upload call rather than the file path.
				MyHttpClient.getInstance().UpLoadImageAsyncHttpClient(loadedImage, url, new MyAsyncHttpResponseHandler()
				{

					@Override
					public void onSuccess(String jsonString)
					{
						UpImageData upImageData = JSONObject.parseObject(jsonString, UpImageData.class);
						UpLoadImageBean upLoadImageBean = upImageData.getData();
						// Replies to uploads still in flight when onNewIntent clears the list are
						// appended after the clear.
						iamgeids.add(upLoadImageBean.getImageid());
					}

					@Override
					public void onFailure(String faileInfo)
					{
					}
				});

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}
		});
	}

	/**
	 * 显示软键盘 初始化的时候是隐藏键盘的显示状态，点好内容文字自动弹起软键盘状态。
	 */
	public void showSoftInputView()
	{
		// Asks for the keyboard only when the window's soft-input mode is exactly STATE_HIDDEN and
		// some view has focus; in any other mode the click does nothing.
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && this.getCurrentFocus() != null)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(et_ask_too_edit, 0);
		}
	}

	/**
	 * 隐去键盘显示状态
	 */
	@Override
	public void hideSoftInputView()
	{
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the mode is not STATE_HIDDEN and a view has focus, because
		// the manager needs that view's window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			if (this.getCurrentFocus() != null)
			{
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Grid adapter over urlList; getItem and getItemId return placeholders, so the grid relies on
	 * getCount and getView alone.
	 */
	private class AskTooGridViewAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// A null list and an empty list both give zero cells, so getView never reads a null
			// list.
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

			AskViewHolder holder = null;
			// A recycled cell brings its holder back through the view tag; a new cell is inflated
			// only when none is offered.
			if (convertView == null)
			{
				holder = new AskViewHolder();
				convertView = View.inflate(AskTooActivity.this, R.layout.item_ask_too_pic, null);
				holder.iv_item_ask = (ImageView) convertView.findViewById(R.id.iv_item_ask);
				convertView.setTag(holder);
			}
			else
			{
				holder = (AskViewHolder) convertView.getTag();
			}
			String url = urlList.get(position);
			// Runs on every bind, including rebinds of the same position, which is why setImage
			// guards the upload.
			setImage(url, holder, position);
			return convertView;
		}
	}

	private class AskViewHolder
	{

		ImageView iv_item_ask;
	}

}
