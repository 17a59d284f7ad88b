/*
 * Shows a grid of image paths with a camera tile in its first cell, lets the user tick up to nine
 * images and sends the chosen paths on to another screen. The paths come from the launching
 * intent's image list or, when the isToChatSky flag is set, from a media cursor over the "Camera"
 * bucket. list2MyList wraps them as ImageVO items in mImageList, which MyAdapter displays.
 * Checkbox clicks, the preview screen's result and the camera's result all update the shared
 * choosedList, and the adapter reads it on each bind to restore the ticks. The confirm button
 * picks a target activity from the integer "selectphoto" extra, passes choosedList along and
 * finishes this screen.
 */
package cn.lorranor.MenKe.utils.selectphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.beans.LookSelectPicBean;
import cn.lorranor.MenKe.ui.CreateStateActivity;
import cn.lorranor.MenKe.ui.circle.AskTooActivity;
import cn.lorranor.MenKe.ui.circle.CommentActivity;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.utils.CustomProgressDialog;
import cn.lorranor.MenKe.utils.FileUtils;
import cn.lorranor.MenKe.utils.UriUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectImgGridViewActivity2 extends Activity {
	private View topLeftView;
	private View topRightView;
	private RelativeLayout bottomGallary;
	private GridView gridviwe;
	private MyAdapter adapter;
	private TextView titleTv,rightIv,tv_checkAll,tv_preview;
	private ImageView backIv;
	/**
	 * Read from the intent in initData, -1 when absent; only single-choice mode leaves the bottom
	 * bar in its layout default.
	 */
	private int selectType;
	private TextView filename;
	private String filenames;
	private String TAG=SelectImgGridViewActivity2.class.getSimpleName();
	/**
	 * Last map returned by the preview screen under the "backMap" key.
	 */
	private SerializableMap sm;
	/**
	 * Replaced, not cleared, by each list2MyList call, so an adapter given an earlier list keeps
	 * that earlier list.
	 */
	private List<ImageVO> mImageList = new ArrayList<ImageVO>();
	private boolean isToChatSky;
	private CustomProgressDialog pd;
	/**
	 * The "selectphoto" extra, -1 when absent; it chooses the confirm target and is forwarded to
	 * every screen launched from here.
	 */
	private int extra;
	private ArrayList<String> imgPaths;
	/**
	 * Output file given to the camera; onActivityResult checks that it exists to tell whether a
	 * photo was written.
	 */
	private String localCameraPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_img_gridview_layout);
		extra = getIntent().getIntExtra("selectphoto", -1);
		// initview must run first because initData uses bottomGallary and gridviwe, and
		// isToChatSky is only known after initData.
		initview();
		initData();
		// When flagged, the camera bucket's images replace any list that initData already
		// attached, and the flag is then cleared.
		if (isToChatSky) {
			viewCameraImages();
			isToChatSky=false;
		}
		addListtner();
	}

	private void addListtner() {
		topLeftView.setOnClickListener(mClickListener);
		topRightView.setOnClickListener(mClickListener);
		tv_checkAll.setOnClickListener(mClickListener);
		tv_preview.setOnClickListener(mClickListener);
	}
	
	//清除Progress
	@SuppressWarnings("unused")
	private void resetProgress() {
		if (pd!=null) {
			pd.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly, and super.onKeyDown is never reached for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SelectImgGridViewActivity2.this.finish();
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Paths ticked by the user, in tick order; removeUrlToChoosedList replaces the whole list
	 * rather than editing it.
	 */
	private ArrayList<String> choosedList = new ArrayList<String>();
	private void initData() {
		selectType=getIntent().getIntExtra(MediaChooserUtil.SELECT_TYPE, -1);
		filenames=getIntent().getStringExtra("filename");
		isToChatSky=getIntent().getBooleanExtra("isToChatSky", false);
		// Any mode except single choice shows the bottom bar, including a missing SELECT_TYPE
		// (-1).
		if (selectType!=MediaChooserUtil.SELECT_TYPE_SINGLE_CHOICE) {
			bottomGallary.setVisibility(View.VISIBLE);
		}
		adapter=new MyAdapter();
		List<String> list=getIntent().getStringArrayListExtra(MediaChooserUtil.IMG_LIST);
		// With a null or empty list no adapter is attached here, so the grid stays empty unless
		// viewCameraImages runs.
		if (list!=null&&list.size()!=0) {
			list2MyList(list);
			adapter.setAdapterData(mImageList);
			gridviwe.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void initview() {
		// Non-cancelable; the confirm button shows it for every target except extra 3.
		pd=new CustomProgressDialog(SelectImgGridViewActivity2.this, "上传图片中...");
		pd.setCancelable(false);
		topLeftView = findViewById(R.id.top_layout_left_view);
		topRightView = findViewById(R.id.top_layout_right_view);
		bottomGallary=(RelativeLayout) findViewById(R.id.bottomgallary);
		gridviwe = (GridView) findViewById(R.id.select_img_gridview);
		titleTv=(TextView) findViewById(R.id.whisper_mainactivity_top_center_tv);
		titleTv.setText("最新照片");
		
		rightIv=(TextView) findViewById(R.id.whisper_mainactivity_top_right_tv);
		rightIv.setText("确定");
		
		backIv=(ImageView) findViewById(R.id.whisper_mainactivity_top_left_iv);
		backIv.setImageResource(R.drawable.selectback);
		
		filename=(TextView) findViewById(R.id.whisper_mainactivity_top_left_filename);
		
		tv_checkAll=(TextView) findViewById(R.id.tv_checkAll);
		tv_preview=(TextView) findViewById(R.id.tv_preview);
		
		boolean pauseOnScroll = false;// 滚动时暂停加载图片
		boolean pauseOnFling = false;// 快速滚动时暂停加载图片
        new PauseOnScrollListener(
        		ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
	}

	/**
	 * Each path becomes an ImageVO that keeps its list position, e.g. ["a","b"] gives {a,0},{b,1};
	 * null or empty input yields a fresh empty list.
	 */
	private List<ImageVO> list2MyList(List<String> images) {
		mImageList=new ArrayList<ImageVO>();
		if (images==null||images.size()==0) {
			return mImageList;
		} else {
			for (int i = 0; i < images.size(); i++) {
				ImageVO uri = new ImageVO();
				uri.uri = images.get(i);
				uri.index = i;
				mImageList.add(uri);
			}
			return mImageList;
		}
	}
	
	/**
	 * A path plus its position in the source list; the adapter finds items by grid position minus
	 * one rather than by index.
	 */
	public class ImageVO {
		String uri;
		int index = 0;
	}
   
	/**
	 * 获取系统图片文件
	 */
	private void viewCameraImages() {
		// The raw paths are kept in imgPaths, and a fresh adapter is built over the new
		// mImageList.
		imgPaths = getImgsList("Camera");
		adapter = new MyAdapter();
		List<String> list = imgPaths;
		List<ImageVO> list2MyList = list2MyList(list);
		adapter.setAdapterData(list2MyList);
		gridviwe.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 根据bucketName读取相关的图片资源
	 */
	protected ArrayList<String> getImgsList(String bucketName) {
		// Rows are read one by one with moveToPosition, taking each row's DATA column, the file
		// path, in cursor order.
		Cursor mImageCursor = MediaChooserUtil.createImgsCursor(MainApplication.get(),bucketName);
		ArrayList<String> imgPaths = new ArrayList<String>();
		for (int i = 0; i < mImageCursor.getCount(); i++) {
			mImageCursor.moveToPosition(i);
			int dataColumnIndex = mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String imgPath = mImageCursor.getString(dataColumnIndex).toString();
			imgPaths.add(imgPath);
		}
		return imgPaths;
	}
	
	// 调用系统相机拍照
	public void toImageFromCamera() {
		// The photo is named by a millisecond timestamp inside a directory that is itself named by
		// a timestamp ending in .jpg; mkdirs creates that directory if needed.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Environment.getExternalStorageDirectory() + "/Menke/", System.currentTimeMillis() + ".jpg");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
		// Saved before launching, because the camera result carries no path and case 10087 needs
		// it.
		localCameraPath = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 10087);
	}

	/**
	 * 按钮点击监听
	 */
	View.OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 全选时进入的方法
				case R.id.tv_checkAll:
					// Opens SelectImgActivity with the same selectphoto value, then closes this
					// grid.
					Intent intentcheckAll=new Intent(SelectImgGridViewActivity2.this,SelectImgActivity.class);
					intentcheckAll.putExtra("selectphoto", extra);
					startActivity(intentcheckAll);
					SelectImgGridViewActivity2.this.finish();
				break;
				// 预览按钮监听
				case R.id.tv_preview:
					getChoosePic();
				break;
				// 左侧返回按钮的监听
				case R.id.top_layout_left_view:
					SelectImgGridViewActivity2.this.finish();
					break;
				// 右侧完成按钮的监听
				case R.id.top_layout_right_view:
					// Confirming needs at least one chosen path.
					if (choosedList==null||choosedList.size()==0) {
						Toast.makeText(getApplicationContext(), "您没有选择图片，请选择图片发送", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent;
						// Extra 1 goes to AskTooActivity, 2 to CreateStateActivity, 3 to
						// ChatActivity without the dialog, and any other value, including -1, to
						// CommentActivity.
						if (extra==1) {
							pd.show();
							intent = new Intent(SelectImgGridViewActivity2.this, AskTooActivity.class);
						} else if (extra==2) {
							pd.show();
							intent = new Intent(SelectImgGridViewActivity2.this, CreateStateActivity.class);
						} else if (extra==3) {
							intent=new Intent(SelectImgGridViewActivity2.this, ChatActivity.class);
						} else {
							pd.show();
							intent = new Intent(SelectImgGridViewActivity2.this, CommentActivity.class);
						}
						// The receiving screen gets the chosen paths and isimag=true, and this
						// grid finishes.
						intent.putStringArrayListExtra("choosedList", choosedList);
						intent.putExtra("isimag", true);
						startActivity(intent);
						SelectImgGridViewActivity2.this.finish();
					}
				break;
				default :
				break;
			}
		}
	};
	
	/**
	 * 查看选中的图片
	 */
	private void getChoosePic() {
		// With nothing chosen, every grid path is previewed with ischoose false; otherwise only
		// the chosen paths are, with isPicSelect true. Both send imageVoSize as a String and come
		// back through REQUEST_GET_IMG_LIST.
		Intent intent = new Intent(SelectImgGridViewActivity2.this, ImageBrowser.class);
		ArrayList<String> list = new ArrayList<String>();
		if (choosedList.size()<=0) {
			for (ImageVO imageVo : mImageList) {
				list.add(imageVo.uri);
			}
			intent.putExtra(MediaChooserUtil.IMG_LIST, list);
			intent.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
			intent.putExtra("imageVoSize", mImageList.size()+"");
			intent.putExtra("ischoose", false);
			intent.putExtra("selectphoto", extra);
			startActivityForResult(intent, MediaChooserUtil.REQUEST_GET_IMG_LIST);
		} else {
			intent.putExtra(MediaChooserUtil.IMG_LIST, choosedList);
			intent.putExtra("choosedList", choosedList);
			intent.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
			intent.putExtra("imageVoSize", mImageList.size()+"");
			intent.putExtra("isPicSelect", true);
			intent.putExtra("selectphoto", extra);
			startActivityForResult(intent, MediaChooserUtil.REQUEST_GET_IMG_LIST);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored; the preview result is handled only when data is non-null.
		switch (requestCode) {
		case MediaChooserUtil.REQUEST_GET_IMG_LIST:
			if (data!=null) {
				// backMap is keyed by path, and a path counts as selected when its bean's
				// getImgurl equals that key.
				sm=(SerializableMap) data.getSerializableExtra("backMap");
				HashMap<String, LookSelectPicBean> backMap = sm.getBackMap();
				// An existing selection is filtered and an empty one is rebuilt from the whole
				// grid, e.g. chosen [a,b] with a→a and b→"" becomes [a].
				if (choosedList!=null&&choosedList.size()!=0) {
					removeUrlToChoosedList(backMap);
				} else {
					addUrlToChoosedList(backMap);
				}
				// Labels show chosen over total, e.g. 3 of 20 gives 3/20.
				rightIv.setText("发送" +choosedList.size()+"/"+mImageList.size());
				tv_preview.setText("预览" +choosedList.size()+"/"+mImageList.size());
				adapter.notifyDataSetChanged();
			}
			break;
		case 10087:
			FileUtils fu = new FileUtils();
			// The path is added only if the file exists, so a cancelled capture adds nothing; the
			// preview then shows every chosen path, the new photo included.
			if (fu.isFileExists(localCameraPath)) {
				choosedList.add(localCameraPath);
				if (choosedList.size() > 0) {
					Intent intent = new Intent(SelectImgGridViewActivity2.this, ImageBrowser.class);
					intent.putExtra(MediaChooserUtil.IMG_LIST, choosedList);
					intent.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
					intent.putExtra("imageVoSize", mImageList.size() + "");
					intent.putExtra("selectphoto", extra);
					startActivityForResult(intent, MediaChooserUtil.REQUEST_GET_IMG_LIST);
				}
			}
			break;
		}
	}
	
	/**
	 * Scratch value that both list-update methods overwrite on each loop step.
	 */
	private String imgurl="";

	/**
	 * Keeps the chosen order and requires every chosen path to be a key in backMap, since each
	 * value is dereferenced.
	 */
	private void removeUrlToChoosedList(HashMap<String, LookSelectPicBean> backMap) {
		ArrayList<String> al=new ArrayList<String>();
		for (int i = 0; i < choosedList.size(); i++) {
			String ksyUrl = choosedList.get(i);
			imgurl = backMap.get(ksyUrl).getImgurl();
			if (ksyUrl.equals(imgurl)) {
				al.add(imgurl);
			}
		}
		choosedList=al;
	}
	
	/**
	 * Appends matching grid paths in grid order, after any existing entries; every grid path must
	 * be a key in backMap.
	 */
	private void addUrlToChoosedList(HashMap<String, LookSelectPicBean> backMap) {
		for (int i = 0; i < mImageList.size(); i++) {
			String ksyUrl = mImageList.get(i).uri;
			imgurl = backMap.get(ksyUrl).getImgurl();
			if (ksyUrl.equals(imgurl)) {
				choosedList.add(imgurl);
			}
		}
	}

	/**
	 * 内部适配器
	 *
	 */
	public class MyAdapter extends BaseAdapter {
		
		ContentResolver resolver = getContentResolver();
		List<ImageVO> imageVos = new ArrayList<ImageVO>();
		LayoutInflater mInflater;

		/**
		 * Stores the reference, so a later replacement of mImageList does not reach this adapter.
		 */
		public void setAdapterData(List<ImageVO> lists) {
			imageVos = lists;
		}

		@Override
		public int getCount() {
			// One extra cell for the camera tile: grid position p shows imageVos[p-1], e.g. 5
			// images give 6 cells and cell 3 shows imageVos[2].
			return imageVos.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return imageVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return imageVos.get(position).hashCode();
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			ViewHolder viewHolder;
			final int viewPosition = position;
			// A new cell gets its views looked up once and kept as its tag; a recycled cell reuses
			// them.
			if (converView == null) {
				mInflater = LayoutInflater.from(getApplicationContext());
				final ViewHolder holder = new ViewHolder();
				converView = mInflater.inflate(R.layout.select_img_gv_item_layout, null);
				holder.imageView = (ImageView) converView.findViewById(R.id.imageViewviewview);
				holder.selectorImage = (ImageView) converView.findViewById(R.id.selector);
				holder.checkedyes = (CheckBox) converView.findViewById(R.id.checkedyes);
				holder.frameLayout = (RelativeLayout) converView.findViewById(R.id.FrameLayout);
				converView.setTag(holder);
				viewHolder = holder;
			} else {
				viewHolder = (ViewHolder) converView.getTag();
			}
			// The camera cell is always inflated fresh with its own holder; its checkbox is hidden
			// and its image opens the camera.
			if (viewPosition == 0) {
				final ViewHolder holder1 = new ViewHolder();
				converView = mInflater.inflate(R.layout.select_img_gv_item_layout, null);
				holder1.imageView = (ImageView) converView.findViewById(R.id.imageViewviewview);
				holder1.selectorImage = (ImageView) converView.findViewById(R.id.selector);
				holder1.checkedyes = (CheckBox) converView.findViewById(R.id.checkedyes);
				holder1.frameLayout = (RelativeLayout) converView.findViewById(R.id.FrameLayout);
				converView.setTag(holder1);
				holder1.imageView.setImageResource(R.drawable.camera);
				holder1.imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toImageFromCamera();
					}
				});
				holder1.checkedyes.setVisibility(View.GONE);
			} else {
				viewHolder.checkedyes.setVisibility(View.VISIBLE);
				ImageVO mImageVO = imageVos.get(position-1);
				String mImagePath = mImageVO.uri;
				//绑定当前的视图holder，这里的imageView是你要异步加载的image
				viewHolder.imageView.setTag(mImagePath);
				setImageView(viewHolder, mImagePath,viewPosition);
				ImageVO mImageVo = imageVos.get(viewPosition-1);
				mImagePath = mImageVo.uri;
				// Reset first so a recycled cell drops an old tick, then tick it if the path is
				// anywhere in choosedList.
				if (choosedList != null) {
					viewHolder.checkedyes.setChecked(false);
					for (int i = 0; i < choosedList.size(); i++) {
						if (mImagePath.equals(choosedList.get(i))) {
							viewHolder.checkedyes.setChecked(true);
						}
					}
				}
				// Listeners are set again on each bind so they capture this cell's current holder
				// and position.
				setAdapterListener(viewHolder, viewPosition);
			}
			return converView;
		}

		private void setAdapterListener(final ViewHolder viewHolder,final int viewPosition) {
			/**
			 * 设置图片选择的监听事件
			 */
			viewHolder.checkedyes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already toggled the box, so isChecked is the new state; with
					// nine chosen, a tenth tick is undone and the list stays at nine.
					if (viewHolder.checkedyes.isChecked()) {
						if (choosedList.size()>=9) {
							viewHolder.checkedyes.setFocusable(false);
							viewHolder.checkedyes.setFocusableInTouchMode(false);
							viewHolder.checkedyes.setChecked(false);
							Toast.makeText(SelectImgGridViewActivity2.this, "最多只能选择9张图片", Toast.LENGTH_SHORT).show();
						} else {
							choosedList.add(imageVos.get(viewPosition-1).uri);
							rightIv.setText("确定"  + choosedList.size()+"/"+imageVos.size());
							tv_preview.setText("预览"  + choosedList.size()+"/"+imageVos.size());
							viewHolder.checkedyes.setChecked(true);
						}
					} else {
						// remove(Object) drops the first equal path.
						choosedList.remove(imageVos.get(viewPosition-1).uri);
						rightIv.setText("确定"  + choosedList.size()+"/"+imageVos.size());
						tv_preview.setText("预览"  + choosedList.size()+"/"+imageVos.size());
						viewHolder.checkedyes.setChecked(false);
					}
				}
			});
			// 绑定监听的事件
			viewHolder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getAllPic(viewPosition);
				}
			});
		}

		/**
		 * Cached in memory and on disk, decoded as RGB_565 at two bytes per pixel, with EXIF
		 * orientation applied; the old image stays visible until it is replaced.
		 */
		private void setImageView(final ViewHolder viewHolder, String mImagePath,final int viewPosition) {
			mImagePath=UriUtil.CheckUri(mImagePath);
			DisplayImageOptions options = new DisplayImageOptions.Builder().
					cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
					.resetViewBeforeLoading(false).considerExifParams(true).build();
            ImageLoader.getInstance().displayImage(mImagePath, viewHolder.imageView, options,
            		new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,View view) {
							// If the cell's tag no longer matches the Uri being loaded, a
							// placeholder is shown.
							String string = viewHolder.imageView.getTag().toString();
							if (!imageUri.equals(string)) {
								viewHolder.imageView.setImageResource(R.drawable.uuuuuu);
							}
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						@SuppressWarnings("deprecation")
						@Override
						public void onLoadingComplete(String imageUri,View view,
								Bitmap loadedImage) {
							// The bitmap is applied only while the tag still matches, so a
							// recycled cell keeps its newer image.
							String string = viewHolder.imageView.getTag().toString();
							if (imageUri.equals(string)) {
								BitmapDrawable d = new BitmapDrawable(loadedImage);
								viewHolder.imageView.setImageDrawable(d);
								System.gc();
							}
						}
						@Override
						public void onLoadingCancelled(String imageUri,View view) {
						}
					});
		}
		
		
		/**
		 * Grid position p maps to imageVos[p-1]. With nothing chosen, the preview opens on the
		 * full list at that path's first index, which is -1 if the path is absent; with a
		 * selection, it falls back to getChoosePic.
		 */
		private void getAllPic(int position) {
			String uri = imageVos.get(position-1).uri;
			Intent intent = new Intent(SelectImgGridViewActivity2.this,ImageBrowser.class);
			ArrayList<String> list = new ArrayList<String>();
			if (choosedList.size()<=0) {
				for (ImageVO imageVo : mImageList) {
					list.add(imageVo.uri);
				}
				int indexOf = list.indexOf(uri);
				intent.putExtra(MediaChooserUtil.IMG_LIST, list);
				intent.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
				intent.putExtra("imageVoSize", mImageList.size()+"");
				intent.putExtra("ischoose", false);
				intent.putExtra("clickPosition", indexOf);
				intent.putExtra("selectphoto", extra);
				startActivityForResult(intent, MediaChooserUtil.REQUEST_GET_IMG_LIST);
			} else {
				getChoosePic();
			}
		}
		
		private void showAllPic(String uri, Intent intent,ArrayList<String> list) {
			for (ImageVO imageVo : mImageList) {
				list.add(imageVo.uri);
			}
			int indexOf = list.indexOf(uri); 
			intent.putStringArrayListExtra("choosedList", choosedList);
			intent.putExtra(MediaChooserUtil.IMG_LIST, list);
			intent.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
			intent.putExtra("imageVoSize", mImageList.size()+"");
			intent.putExtra("ischoose", true);
			intent.putExtra("isPicSelect", true);
			intent.putExtra("clickPosition", indexOf);
			intent.putExtra("selectphoto", extra);
			startActivityForResult(intent, MediaChooserUtil.REQUEST_GET_IMG_LIST);
		}
	}
	
	/**
	 * Views of one grid cell, kept as the cell's tag so a recycled cell skips findViewById.
	 */
	class ViewHolder {
		private ImageView imageView;
		private ImageView selectorImage;
		private CheckBox checkedyes;
		private RelativeLayout frameLayout;
	}
	
}
