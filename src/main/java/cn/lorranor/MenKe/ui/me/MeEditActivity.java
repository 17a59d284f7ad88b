/*
 * Loads the user's profile into an edit form, lets the user change its fields and avatar, and
 * saves them back over HTTP. ProfileGet runs on creation and posts the parsed Profile to the
 * handler as message 3, which fills the form and only then wires up the back and save buttons. An
 * avatar change goes from the camera or gallery to upLoadHead, whose upload result comes back as
 * message UPLOADAVAIDER; the handler then calls updateAvaatar with the new image id and broadcasts
 * the URL. Saving broadcasts the edited fields to the FragMe action, posts them through
 * updateProfile and closes the screen, while sex, industries and province come from a dialog,
 * TabsActivity via onNewIntent, and CityChoiceActivity.
 */
package cn.lorranor.MenKe.ui.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Profile;
import cn.lorranor.MenKe.beans.ProfileEntity;
import cn.lorranor.MenKe.beans.UpAvatarBean;
import cn.lorranor.MenKe.beans.UpImageData;
import cn.lorranor.MenKe.beans.UpLoadImageBean;
import cn.lorranor.MenKe.beans.UpdateProfile;
import cn.lorranor.MenKe.beans.UpdateProfileEntity;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.CityChoiceActivity;
import cn.lorranor.MenKe.ui.TabsActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.FileUtils;
import cn.lorranor.MenKe.utils.ImageUtils;
import cn.lorranor.MenKe.utils.MKLoger;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MeEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for the camera and gallery intents; onActivityResult switches on them to
	 * decide where the picture comes from.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int SELECT_PHOTO = 2;
	/**
	 * Request code for CityChoiceActivity, whose result carries both the province name and its id.
	 */
	private static final int REQUESTCODE = 4;
	private RelativeLayout meedit_relayout;
	private Dialog mDialog;
	private UpdateProfileEntity info = null;
	private UpLoadImageBean upLoadImageBean = null;
	private UpdateProfile data = null;
	/**
	 * Handler message code posted by upLoadHead after a successful upload; 3 is the code used for
	 * a freshly loaded profile.
	 */
	private static final int UPLOADAVAIDER = 5;
	/**
	 * Set just before the camera is launched, because the camera writes its picture to this file
	 * instead of returning it; onActivityResult reads the path back.
	 */
	private String localCameraPath = "";
	private String image_url="";
	private LinearLayout meedit_bg;
	private Profile profileInfo = null;
	private UpAvatarBean upAvatarBean=null;
	/**
	 * Selected industry tags: loaded from the profile, replaced wholesale by onNewIntent, and sent
	 * on save, as an empty list if still null.
	 */
	private List<String> tabs=null;
	private ImageView iv_back;
	private EditText et_name;
	private LinearLayout lin_back;
	private TextView et_sex;
	private EditText et_position;
	private EditText et_age;
	private EditText et_profession;
	private TextView et_industry;
	private EditText et_company;
	private EditText et_info;
	private ImageView iv_head;
	private TextView tv_address;
	private EditText et_phone;
	private TextView tv_school;
	private TextView tv_save;
	private TextView tv_show;
	private Dialog mDialogSex;
	private String address="";
	private String sex="";  
	/**
	 * Sent as province_id on save; stays 0 until CityChoiceActivity returns a provinceid.
	 */
	private int provinceid=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_edit);
		initView();
		// The spinner is closed by resetProgress, either when the handler has applied the profile
		// or when the request fails.
		showpd("加载中...");
		ProfileGet();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				profileInfo = (Profile) msg.obj;
				initData(profileInfo);
				resetProgress();
				break;
			case UPLOADAVAIDER:
				upLoadImageBean = (UpLoadImageBean) msg.obj;
				// The upload only stored the image; updateAvaatar sends its id to the updateAvatar
				// endpoint, and the broadcast lets receivers of the FragMe action show the new URL
				// at once.
				updateAvaatar(upLoadImageBean.getImageid());
				image_url = upLoadImageBean.getUrl();
				Intent intent = new Intent();
				intent.setAction("cn.lorranor.MenKe.fragment.FragMe");
				intent.putExtra("avater", image_url);
				intent.putExtra("isAvater", true);
				sendBroadcast(intent);
				break;
			default:
				break;
			}
		};
	};
	private void initData(Profile profileInfo) {
		String imageUrl = profileInfo.getAvatar();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(false)
				.considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(imageUrl, iv_head, options);
		
		et_phone.setText(profileInfo.getPhone());
		et_name.setText(profileInfo.getName());
		// A null gender leaves the sex label unchanged; endsWith means any code ending in U, such
		// as "U", shows 未设置.
		if (profileInfo.getGender()!=null) {
			String gender=profileInfo.getGender();
			if (gender.equals("M")) {
				et_sex.setText("男");
			} else if (gender.equals("F")) {
				et_sex.setText("女");
			}else if (gender.endsWith("U")) {
				et_sex.setText("未设置");
			}
		}
		// Only an empty string shows the 未设置 placeholder; any other value goes to the view as it
		// is.
		if (!"".equals(profileInfo.getCollege())) {
			tv_school.setText(profileInfo.getCollege());
		}else{
			tv_school.setText("未设置");
		}
		if (!"".equals(profileInfo.getProvince())) {
			tv_address.setText(profileInfo.getProvince());
		}else {
			tv_address.setText("未设置");
		}
		et_age.setText(profileInfo.getAge()+"");
		et_company.setText(profileInfo.getCompany());
		et_info.setText(profileInfo.getIntroduction()+"");
		et_profession.setText(profileInfo.getMajor());
		et_position.setText(profileInfo.getPosition());
		tabs=profileInfo.getIndustries();
		// The list's toString gives the bracketed form, e.g. [IT, 金融]; a null or empty list leaves
		// the field blank.
		if (tabs!=null&&tabs.size()!=0) {
			et_industry.setText(tabs.toString());
		}
		
		tv_show.setText("编辑资料");
		tv_save.setText("保存");
		tv_save.setVisibility(View.VISIBLE);
		// Back and save listeners are attached only here, so saving cannot happen before the
		// profile has loaded and filled the form.
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}
	private Bitmap getBitmapForUrl(String url) {
		// upLoadHead sends this decoded bitmap, built from the file with the 100, 100 size
		// arguments, rather than the file itself.
		Bitmap bitmap = ImageUtils.convertToBitmap(url, 100, 100);
		return bitmap;
	}
	/**
	 * Posts {"imageid": id}; a successful reply shows the avatar URL the server returns, a refused
	 * one a toast, and a failed request is only logged, leaving the header image unchanged.
	 */
	private void updateAvaatar(int iamgeid){
		JSONObject json=new JSONObject();
		json.put("imageid",iamgeid);
		MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.app.example/v1/user/updateAvatar", json, new MyAsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String jsonString) {
				Log.d("updateAvaatar", jsonString);
				upAvatarBean = JSONObject.parseObject(jsonString,UpAvatarBean.class);
				if (upAvatarBean.isSuccess()) {
					ImageLoader.getInstance().displayImage(upAvatarBean.getData().getAvatar(), iv_head, options);
				}else {
					Toast.makeText(MeEditActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String faileInfo) {
				Log.d("updateAvaatar", faileInfo);
			}
		});
	}
	   /**
	    *修改性别
	    *
	    */
	private void changeSex() {
	 // Reuses the camera dialog layout, relabelling its two buttons as 男 and 女; only the text of
	 // et_sex changes, and saveInfo later maps that text back to M, F or U.
	 mDialogSex = new Dialog(this, R.style.DialogStyle_black);
		View diaView = LayoutInflater.from(this).inflate(
				R.layout.dialog_camera, null);
		Button btn_take = (Button) diaView.findViewById(R.id.bt_take_photos);
		btn_take.setText("男");
		btn_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_sex.setText("男");
				mDialogSex.dismiss();
			}
		});
		Button btn_photos = (Button) diaView.findViewById(R.id.bt_photo);
		btn_photos.setText("女");
		btn_photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_sex.setText("女");
				mDialogSex.dismiss();
			}
		});

		Button btn_cancel = (Button) diaView.findViewById(R.id.bt_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogSex.dismiss();

			}
		});
		mDialogSex.setContentView(diaView);
		mDialogSex.show();
	}

	private void ChangeHead() {
		// The chooser stays open while the camera or gallery runs; upLoadHead's callbacks are what
		// dismiss it.
		mDialog = new Dialog(this, R.style.DialogStyle_black);
		View diaView = LayoutInflater.from(this).inflate(
				R.layout.dialog_camera, null);
		Button btn_take = (Button) diaView.findViewById(R.id.bt_take_photos);
		btn_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Photos go to a menker folder on external storage, created if missing, and each
				// file is named from the current millisecond count so captures do not overwrite
				// each other.
				File dir = new File(Environment.getExternalStorageDirectory(),
						"/menker/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, String.valueOf(System
						.currentTimeMillis()) + ".jpg");
				localCameraPath = file.getPath();
				Uri imageUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, TAKE_PHOTO);
			}
		});
		Button btn_photos = (Button) diaView.findViewById(R.id.bt_photo);
		btn_photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent1, SELECT_PHOTO);// 打开相册
			}
		});
		Button btn_cancel = (Button) diaView.findViewById(R.id.bt_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();

			}
		});
		mDialog.setContentView(diaView);
		mDialog.show();
	}

	
	/**
	 * First half of an avatar change: the bitmap is posted to the upload endpoint, and a
	 * successful reply's image id and URL go to the handler as UPLOADAVAIDER, which makes the
	 * second request.
	 */
	private void upLoadHead(String path) {
		Bitmap bitmap = getBitmapForUrl(path);

		String url = "https://api.app.example/v1/misc/uploadImage/avatar";

		MyHttpClient.getInstance().UpLoadImageAsyncHttpClient(bitmap, url,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						UpImageData upImageData = JSONObject.parseObject(jsonString, UpImageData.class);
						if (upImageData.isSuccess()) {
							upLoadImageBean = upImageData.getData();
							Message msg = Message.obtain();
							msg.what = UPLOADAVAIDER;
							msg.obj = upLoadImageBean;
							handler.sendMessage(msg);
						}
						// Dismissed whether or not the server accepted the image, so the chooser
						// closes after every completed upload.
						mDialog.dismiss();
					}

					@Override
					public void onFailure(String faileInfo) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * Broadcasts the edited fields to the FragMe action so its receivers get them immediately,
	 * then starts the save request and closes the activity while that request is still in flight.
	 */
	private void initViewData() {
		Intent intent1=new Intent();
		intent1.setAction("cn.lorranor.MenKe.fragment.FragMe");
		intent1.putExtra("isjianjie", true);
		intent1.putExtra("jianjie", et_info.getText().toString().trim());
		intent1.putExtra("name", et_name.getText().toString().trim());
		String sex;
		// Same text-to-code mapping as saveInfo: 男 gives M, 女 gives F, and anything else, 未设置
		// included, gives U; both places must stay in step.
		if (et_sex.getText().toString().trim().equals("男")) {
			sex="M";
		}else if (et_sex.getText().toString().trim().equals("女")) {
			sex="F";
		}else {
			sex="U";
		}
		String company=et_company.getText().toString().trim();
		String position=et_position.getText().toString().trim();
		intent1.putExtra("company", company);
		intent1.putExtra("position", position);
		intent1.putExtra("sex", sex);
		sendBroadcast(intent1);
		//请求编辑个人资料接口
		saveInfo();
		finish();
	}
	private void saveInfo(){
		String post_sex;
		if (et_sex.getText().toString().trim().equals("男")) {
			post_sex="M";
		}else if (et_sex.getText().toString().trim().equals("女")) {
			post_sex="F";
		}else{
			post_sex="U";
		}
		
		// An industry list that was never loaded or picked is sent as an empty array rather than
		// null.
		if (tabs==null) {
			tabs=new ArrayList<String>();
		}
		// Every argument but tabs is a String, so the order here must match updateProfile's
		// parameter list exactly; a swap would still compile.
		updateProfile(
				ShareUtil.getString("phone"), 
					  et_name.getText().toString().trim(),  
					  post_sex, 
					  et_profession.getText().toString().trim(),  
					  et_company.getText().toString().trim(),  
					  tv_address.getText().toString().trim(), 
					  tabs,  
					  et_age.getText().toString().trim(),  
					  et_info.getText().toString().trim(),  
					  et_position.getText().toString().trim()
					  );
	}
	/**    
	 * @param userid 手机号
	 * @param name 姓名
	 * @param gender 性别
	 * @param major 专业
	 * @param company 公司
	 * @param city 城市
	 * @param industries 行业
	 * @param age 年龄
	 * @param introduction 介绍
	 * @param position 职位
	 * @return void
	 */
	public void updateProfile(
							  String userid, 
							  String name, 
							  String gender, 
							  String major, 
							  String company, 
							  String city, 
							  List<String> industries, 
							  String age, 
							  String introduction, 
							  String position) {
		JSONObject json=new JSONObject();
		json.put("name", name);
		json.put("gender", gender);
		json.put("major", major);
		json.put("company", company);
		// The province is sent by id from the field set by the city picker, not from the city text
		// argument.
		json.put("province_id", provinceid);
		json.put("industries", industries);
		// The age field must hold only digits. An empty one sends 0; a non-numeric value makes
		// parseInt throw NumberFormatException before the request is sent.
		json.put("age", age.isEmpty() ? 0 : Integer.parseInt(age));
		json.put("introduction", introduction);
		json.put("position", position);
		MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.app.example/v1/user/updateProfile", json, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				UpdateProfileEntity updateProfileEntity=JSONObject.parseObject(jsonString, UpdateProfileEntity.class);
				// A successful reply is parsed and posted to the handler as message 2.
				if (updateProfileEntity.isSuccess()) {
					data = updateProfileEntity.getData();
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = data;
					handler.sendMessage(msg);
				}
				MKLoger.i("ddddd", jsonString);
			}
			@Override
			public void onFailure(String faileInfo) {
				MKLoger.i("aaaaa", faileInfo);
			}
		});
	}
	/**
	 * et_sex, et_industry and tv_address are TextViews used as buttons: a tap opens a picker
	 * instead of taking typed input.
	 */
	private void initView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		tv_show=(TextView) findViewById(R.id.tv_tite_text);
		tv_save=(TextView) findViewById(R.id.tv_tite_right);
		et_name = (EditText) findViewById(R.id.updateinfo_et_name);
		et_sex = (TextView) findViewById(R.id.updateinfo_et_sex);
		et_position = (EditText) findViewById(R.id.updateinfo_et_position);
		et_age = (EditText) findViewById(R.id.updateinfo_et_age);
		et_profession = (EditText) findViewById(R.id.updateinfo_et_profession);
		et_industry = (TextView) findViewById(R.id.updateinfo_et_industry);
		et_company = (EditText) findViewById(R.id.updateinfo_et_company);
		tv_address=(TextView) findViewById(R.id.updateinfo_tv_address);
		et_phone = (EditText) findViewById(R.id.updateinfo_et_phone);
		et_info=(EditText) findViewById(R.id.updateinfo_et_info);
		iv_head=(ImageView) findViewById(R.id.edit_iv_head);
		meedit_relayout = (RelativeLayout) findViewById(R.id.meedit_relayout);
		meedit_bg=(LinearLayout) findViewById(R.id.meedit_bg);
		tv_school=(TextView) findViewById(R.id.updateinfo_tv_school);
		
		meedit_relayout.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		et_sex.setOnClickListener(this);
		et_industry.setOnClickListener(this);
		// Returning false leaves the touch unconsumed, so the click listener set above still
		// fires.
		et_industry.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
	}
	/**
	 * 获取个人资料
	 */
	public void ProfileGet() {
		pd.show();
		RequestParams params = new RequestParams();
		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.app.example/v1/user/getProfile", params, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						dismissDialog();
						// The parsed Profile is handed to the handler, which fills the views and
						// closes the progress dialog.
						ProfileEntity parseObject = JSONObject.parseObject(jsonString, ProfileEntity.class);
						Profile  profileInfo=parseObject.getData();
						Message msg=Message.obtain();
						msg.what=3;
						msg.obj=profileInfo;
						handler.sendMessage(msg);
					}

					// Without a profile there is nothing to edit: the spinner closes and so does the
					// screen.
					@Override
					public void onFailure(String faileInfo) {
						resetProgress();
						Toast.makeText(MeEditActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meedit_relayout:
			ChangeHead();
			break;
		case R.id.updateinfo_et_sex:
			changeSex();
			break;
		// Started without a request code; the chosen tags come back only through the "tabs" extra
		// read in onNewIntent.
		case R.id.updateinfo_et_industry:
			Intent intent=new Intent(this,TabsActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.updateinfo_tv_address:
			startActivityForResult(new Intent(this,CityChoiceActivity.class), REQUESTCODE);
			break;
		case R.id.lin_back:
			finish();
			break;
		// The title bar's right-hand text is the save button, labelled in initData.
		case R.id.tv_tite_right:
			initViewData();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the tags wholesale; the label uses the same bracketed list form as initData,
		// e.g. [IT, 金融].
		tabs = intent.getStringArrayListExtra("tabs");
         et_industry.setText(""+tabs);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch decides by whether the expected output exists rather than by resultCode.
		switch (requestCode) {
		// 当选择拍照时调用
		case TAKE_PHOTO:
			FileUtils fileUtils=new FileUtils();
			// A capture file that does not exist at the remembered path skips the upload entirely.
			if(fileUtils.isFileExists(localCameraPath)){
				upLoadHead(localCameraPath);
			}
			break;
		// 当选择从本地获取图片时
		case SELECT_PHOTO:
			if (data != null) {
				// 得到图片的全路径
				data.getExtras();
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// Resolves the picked content URI to a file path, since upLoadHead decodes
						// its bitmap from a path.
						Cursor cursor = getContentResolver().query(
								selectedImage, null, null, null, null);
						boolean hasRow = cursor.moveToFirst();
						// "_data" is the media store column holding the file path. With no row or no
						// such column the path stays null.
						int columnIndex = cursor.getColumnIndex("_data");
						String localSelectPath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
						cursor.close();
						// A missing path or the literal text "null" ends handling without an
						// upload, and the chooser dialog stays open.
						if (localSelectPath == null || localSelectPath.equals("null")) {
							return;
						}
						upLoadHead(localSelectPath);
					}
				}
			}
			break;
			case 3:
				// With no data the sex label is restored from the loaded profile using initData's
				// code mapping; otherwise the "sex" extra is shown as it is.
				if (data==null) {
				String gender=profileInfo.getGender();
				if (gender.equals("M")) {
					et_sex.setText("男");
				} else if (gender.equals("F")) {
					et_sex.setText("女");
				}else if (gender.endsWith("U")) {
					et_sex.setText("未设置");
				}
				}else {
					sex=data.getExtras().getString("sex");
					et_sex.setText(sex);
				}
				break;
			case REQUESTCODE:
				// No data restores the profile's province text and provinceid keeps its previous
				// value; a result sets both the shown name and the id sent on save.
				if (data==null) {
					tv_address.setText(profileInfo.getProvince());
				}else {
					Bundle bundle=data.getExtras();
					address=bundle.getString("province");
					provinceid=bundle.getInt("provinceid");
					tv_address.setText(address);
				}
				break;
		}
	}
}
