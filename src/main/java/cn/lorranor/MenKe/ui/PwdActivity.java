/*
 * Collects the second registration step (name, company, school, hometown and avatar) and posts it
 * to activate the account. The avatar flow runs from the camera/gallery dialog to
 * onActivityResult, then upLoadHead, then the handler's UPLOADAVAIDER case, which stores imageid
 * and calls updateAvaatar to show the server's avatar. School and hometown pickers return ids
 * through onActivityResult, and finshReg submits only when every id has moved off its -1 default.
 * Network callbacks post Messages to the handler, so UI and storage work happens on the thread the
 * activity was created on. Case 2 then stores the account, starts chat login, fetches the profile,
 * opens LoginActivity and finishes.
 */
package cn.lorranor.MenKe.ui;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.CommontBean;
import cn.lorranor.MenKe.beans.ErrowBean;
import cn.lorranor.MenKe.beans.Profile;
import cn.lorranor.MenKe.beans.ProfileEntity;
import cn.lorranor.MenKe.beans.UpAvatarBean;
import cn.lorranor.MenKe.beans.UpImageData;
import cn.lorranor.MenKe.beans.UpLoadImageBean;
import cn.lorranor.MenKe.db.DbOpenHelper;
import cn.lorranor.MenKe.db.OtherBean;
import cn.lorranor.MenKe.db.OtherDao;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.FileUtils;
import cn.lorranor.MenKe.utils.ImageUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.RoundAngleImageView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

//注册第二步：设置个人信息
public class PwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Handler message code for a finished avatar upload; it must not clash with the other handler
	 * codes 1, 2, 3 and 7.
	 */
	private static final int UPLOADAVAIDER = 5;
	/**
	 * Request codes for onActivityResult; the school picker uses the literal 3, so these must stay
	 * distinct from it and from each other.
	 */
	private static final int TAKE_PHOTO = 1; // 拍照
	private static final int SELECT_PHOTO = 2; // 相册
	private static final int REQUESTCODE = 4; //选择故乡
	private RoundAngleImageView iv_head;
	private Button btn_ok;
	private TextView pwd_tv_school,tv_hometown;
	private EditText et_name, et_company;
	private StringBuffer hangyiStrs;
	private String school, hometown;
	/**
	 * -1 means "not chosen yet"; finshReg refuses to submit while any of these is still -1, so the
	 * pickers and the avatar upload must overwrite them first.
	 */
	private int college_id = -1, province_id = -1, imageid = -1;
	/**
	 * localCameraPath is set when the camera is launched and read back in onActivityResult,
	 * because the camera writes to that file instead of returning image data; phone and pwd come
	 * from the intent extras sent by the first step.
	 */
	private String localCameraPath,phone,pwd;
	public final static int PWD_OK = 119;
	private String image_url;
	private UpAvatarBean upAvatarBean;
	private UpLoadImageBean upLoadImageBean;
	private String message,verifycode;
	/**
	 * Created on the activity's thread, so callbacks from network handlers reach the views safely
	 * through it: 1 = activation failed, 2 = activation succeeded, 3 and UPLOADAVAIDER = avatar
	 * uploaded, 7 = profile fetched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 注册失败，提示并清空输入
			case 1:
				// Kept in a field as well as shown; the inputs are cleared so the user re-enters
				// everything after a rejected activation.
				message = (String) msg.obj;
				Toast.makeText(PwdActivity.this, message, Toast.LENGTH_SHORT).show();
				pwd_tv_school.setText("");
				et_company.setText("");
				et_name.setText("");
				tv_hometown.setText("");
				break;
			// 注册成功
			case 2:
				// Phone is empty when the activity was opened without the phone extra; then no
				// account name is stored here.
				if (!TextUtils.isEmpty(phone)) { // 从注册来：记下登录时记下的账号
					MainApplication.get().setUserName(phone);
					ShareUtil.putData("name", phone);
					ShareUtil.putData("user_phone", phone);
				}
				ShareUtil.putData("isIntoMain", true);
				// Runs before ProfileGet, whose reply later reaches case 7 and writes through
				// OtherDao.
				DbOpenHelper.getInstance(mContext).initDB();
				LoginActivity.getHXUserInfo(mContext, phone, pwd);// 登录环信
				LoginActivity.getAppCode(mContext);// 记下版本号
				// The argument is not used; ProfileGet always sends empty params.
				ProfileGet("");
				
				Intent intent = new Intent(PwdActivity.this, LoginActivity.class);
				
				intent.putExtra("ispwd", true);
				startActivity(intent);
				Toast.makeText(PwdActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				// Falls back to the stored username and password when this step was reached
				// without them, so the chat account is still created with some credentials.
				new Thread() { // 开户要连网，不能在主线程上
					public void run() {
						try {
							
							if(TextUtils.isEmpty(PwdActivity.this.phone)){
								PwdActivity.this.phone=ShareUtil.getString("username");
							}
							if(TextUtils.isEmpty(PwdActivity.this.pwd)){
								PwdActivity.this.pwd=ShareUtil.getString("password");
							}
							// A failure is only printed; registration has already succeeded and
							// the activity finishes regardless.
							EMChatManager.getInstance().createAccountOnServer(PwdActivity.this.phone, pwd);
						} catch (EaseMobException e) {
							//聊天账号创建失败的处理
							e.printStackTrace();
						}
					}
				}.start();
				// Finishing after LoginActivity is started keeps the back button from returning to
				// this form.
				finish();
				break;
			case 3:
				updateAvaatar(upLoadImageBean.getImageid());
				image_url = upLoadImageBean.getUrl();
				Intent mIntent = new Intent();
				mIntent.setAction("cn.lorranor.MenKe.ui.PwdActivity");
				mIntent.putExtra("avater", image_url);
				mIntent.putExtra("isAvater", true);
				sendBroadcast(mIntent);
				break;
			// 头像图片上传完成，更新头像
			case UPLOADAVAIDER:
				// Once an upload succeeds, imageid leaves -1, which satisfies finshReg's avatar
				// check even if updateAvaatar later fails.
				upLoadImageBean = (UpLoadImageBean) msg.obj;
				imageid = upLoadImageBean.getImageid();
				
				updateAvaatar(imageid);
				
				break;
			// 保存获取到的个人资料
			case 7:
				// Reads the profileInfo field, not msg.obj; both point to the same object set just
				// before the message was sent.
				OtherDao odb = new OtherDao(mContext);
				OtherBean ob = new OtherBean();
				ob.setAvatar(profileInfo.getAvatar());
				ob.setName(profileInfo.getName());
				ob.setPhone(profileInfo.getPhone());
				ob.setUserid(profileInfo.getUserid());
				odb.add(ob);
				MainApplication.get().setCurOwner(profileInfo);
				ShareUtil.putData("curuid",profileInfo.getUserid());
				ShareUtil.putData("curname", profileInfo.getPhone());
				break;
			}
		};
	};
	/**
	 * Written by the ProfileGet callback and read by handler case 7.
	 */
	private ProfileEntity parseObject;
	private Profile profileInfo;
	
	/**
	 * Only a successful response reaches the handler; an unsuccessful body or a network failure is
	 * silently dropped.
	 */
	public void ProfileGet(String userid) {
		RequestParams params = new RequestParams();
		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.app.example/v1/user/getProfile", params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.d("jsonString",jsonString);
						parseObject = JSONObject.parseObject(jsonString, ProfileEntity.class);
						
						if (parseObject.isSuccess()) {
							profileInfo = parseObject.getData();
							Message msg = Message.obtain();
							msg.obj = profileInfo;
							msg.what=7;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
					}
				});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user_info);
		hangyiStrs = new StringBuffer();
		
		phone=getIntent().getStringExtra("phone");
		pwd=getIntent().getStringExtra("pwd");
		verifycode=getIntent().getStringExtra("verifycode");
		initTitleBarBack("设置个人信息(2/2)");
		initView();
	}

	/**
	 * Asks the server to attach the uploaded image id to the user; iv_head changes only after the
	 * server confirms and returns the avatar URL, otherwise a toast or log is the only trace.
	 */
	private void updateAvaatar(int iamgeid) {
		JSONObject json = new JSONObject();
		json.put("imageid", iamgeid);
		MyHttpClient.getInstance()
				.postAsyncHttpClient(this, "https://api.app.example/v1/user/updateAvatar", json, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.d("updateAvaatar",jsonString);
						 upAvatarBean = JSONObject.parseObject(jsonString,UpAvatarBean.class);
						 if(upAvatarBean.isSuccess()){
							ImageLoader.getInstance().displayImage(upAvatarBean.getData().getAvatar(), iv_head, options);
						 }else{
							Toast.makeText(PwdActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
						 }
					}
					@Override
					public void onFailure(String faileInfo) {
						Log.d("updateAvaatar",faileInfo);
					}
				});
	}

	/**
	 * 弹出拍照/相册选择头像的对话框
	 */
	private void ChangeHead() {
		// A new dialog is built on each tap; mDialog is kept in a field so upLoadHead can dismiss
		// it when the upload ends.
		mDialog = new Dialog(PwdActivity.this, R.style.DialogStyle_black);
		View diaView = LayoutInflater.from(PwdActivity.this).inflate(R.layout.dialog_camera, null);
		Button btn_take = (Button) diaView.findViewById(R.id.bt_take_photos);
		btn_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 相机
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A millisecond timestamp name gives every shot its own file in this folder, so an
				// earlier photo is never overwritten.
				File dir = new File(Environment.getExternalStorageDirectory(),"/menker/");
				if (!dir.exists())
					dir.mkdirs();
				File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
				localCameraPath = file.getPath();
				Uri imageUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, TAKE_PHOTO);
			}
		});
		Button btn_photos = (Button) diaView.findViewById(R.id.bt_photo);
		btn_photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// Limits the picker to images; the result arrives under SELECT_PHOTO with a
				// content URI.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, SELECT_PHOTO);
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

	private void initView() {
		iv_head = (RoundAngleImageView) findViewById(R.id.pwd_iv_head);
		btn_ok = (Button) findViewById(R.id.pwd_btn_ok);
		pwd_tv_school = (TextView) findViewById(R.id.pwd_tv_school);
		et_name = (EditText) findViewById(R.id.pwd_et_name);
		et_company = (EditText) findViewById(R.id.pwd_et_company);
		tv_hometown = (TextView) findViewById(R.id.pwd_tv_hometown);
		// image_url is still unset on a fresh start, so the head view shows whatever ImageLoader's
		// options give for no image.
		ImageLoader.getInstance().displayImage(image_url, iv_head, options);
		iv_head.setOnClickListener(this);
		tv_hometown.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		pwd_tv_school.setOnClickListener(this);
		
	}

	/**
	 * 校验输入并提交个人信息，完成注册
	 */
	private void finshReg() {
		
		
		// Checks run in order name, hometown, school, avatar; the first missing one shows its
		// toast and stops. Company may be empty.
		JSONObject json = new JSONObject();
		String name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast(mContext, "姓名不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (province_id == -1) {
			showToast(mContext, "请选择故乡", Toast.LENGTH_SHORT);
			return;
		}
		if (college_id == -1) {
			showToast(mContext, "请选择学校", Toast.LENGTH_SHORT);
			return;
		}
		if (imageid == -1) {
			showToast(mContext, "请上传头像", Toast.LENGTH_SHORT);
			return;
		}
		json.put("name", name);
		json.put("province_id", province_id);
		json.put("college_id", college_id);
		json.put("avatar_id", imageid);
		json.put("company", et_company.getText().toString().trim());

		// A successful body goes to handler case 2; any other body is re-parsed for its error
		// message and sent as case 1; a network failure does nothing.
		MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.app.example/v1/user/activate", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						CommontBean commontBean = JSONObject.parseObject(jsonString, CommontBean.class);
						MKLoger.d("dddd", jsonString);
						if (commontBean.isSuccess()) {
							ShareUtil.putData("phone", phone);
							
							Message msg=Message.obtain();
							msg.what=2;
							
							handler.sendMessage(msg);
						} else {
							ErrowBean errowBean = JSONObject.parseObject(jsonString, ErrowBean.class);
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = errowBean.getMessage();
							handler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(String faileInfo) {
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.pwd_iv_head:
			ChangeHead();
			break;
		case R.id.pwd_tv_school:
			Intent intent = new Intent(PwdActivity.this, SearchSchoolActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.pwd_tv_hometown:
			startActivityForResult(new Intent(PwdActivity.this,CityChoiceActivity.class), REQUESTCODE);
			break;
		case R.id.pwd_btn_ok:
		
			// Tests the shown text of school, hometown and name first; finshReg then checks the
			// ids behind them, so text alone is not enough to submit.
			String mstr = pwd_tv_school.getText().toString();
			String hstr = tv_hometown.getText().toString();
			String intput_name = et_name.getText().toString().trim();
			if (!"".equals(mstr) && mstr != null) {
				if (!"".equals(hstr) && hstr != null) {
					if (!"".equals(intput_name) && intput_name != null) {
						finshReg();
					}else{
						showToast(this, "真实姓名不能为空", Toast.LENGTH_SHORT);
					}
				} else {
					showToast(this, "故乡不能为空", Toast.LENGTH_SHORT);
				}
			} else {
				showToast(this, "学校不能为空", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is never checked; each case decides from its own data whether the picker
		// actually produced something.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PHOTO:// 拍照修改头像
			FileUtils fileUtils = new FileUtils();
			// The file test replaces a resultCode check: if the camera was cancelled and wrote
			// nothing, no upload starts.
			if (fileUtils.isFileExists(localCameraPath)) {
				upLoadHead(localCameraPath);
			}
			break;
		case SELECT_PHOTO:// 本地相册选择头像
			if (data != null) {
				Bundle extras = data.getExtras();
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// Looks up the MediaStore DATA column because upLoadHead needs a
						// filesystem path, not a content URI.
						Cursor cursor = mContext.getContentResolver().query(selectedImage, null, null, null, null);
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String localSelectPath = cursor.getString(columnIndex);
						cursor.close();
						// Also rejects the literal text "null" as a path, not only a null
						// reference.
						if (localSelectPath != null && !localSelectPath.equals("null")) {
							upLoadHead(localSelectPath);
						}
					}
				}
			}
			break;
		case 3:// 选择学校
			// No data means the picker was left without a choice; college_id stays as it was.
			if (data == null) {
				pwd_tv_school.setHint("学校（填完后不允许修改）");
			} else {
				Bundle bundle = data.getExtras();
				school = bundle.getString("college"); 
				String school_id = bundle.getString("college_id"); 
				// The id arrives as a string, e.g. "12" becomes 12; a non-numeric string would
				// throw NumberFormatException.
				college_id = Integer.valueOf(school_id);
				pwd_tv_school.setText(school);
			}
			break;
		case REQUESTCODE:
			if(data==null){
				tv_hometown.setHint("故乡（填完后不允许修改）");
			}else{
				Bundle bundle = data.getExtras();
				hometown=bundle.getString("province");
				// Unlike the school id, the province id arrives as an int extra.
				province_id=bundle.getInt("provinceid");
				tv_hometown.setText(hometown);
			}
			break;
		default:
			break;
		}
	}

	// 通过文件路径得到bitmap
	private Bitmap getBitmapForUrl(String url) {
		Bitmap bitmap = ImageUtils.convertToBitmap(url, 100, 100);
		return bitmap;
	}

	/***
	 * 上传头像，并接收返回图片对应的imageid
	 */
	private void upLoadHead(String path) {
		// On a successful upload the returned image bean goes to the handler as UPLOADAVAIDER; the
		// chooser dialog is dismissed whether the upload succeeds, is rejected or fails.
		final Bitmap bitmap = getBitmapForUrl(path);
		String url = "https://api.app.example/v1/misc/uploadImage/avatar";
		MyHttpClient.getInstance().UpLoadImageAsyncHttpClient(bitmap, url, new MyAsyncHttpResponseHandler() {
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
				mDialog.dismiss();
			}

			@Override
			public void onFailure(String faileInfo) {
				mDialog.dismiss();
			}
		});
	}
}
