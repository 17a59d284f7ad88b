/*
 * Shows the album list by placing a multi-choice BucketImageFragment in the frame layout, and
 * passes on the selectphoto code it was started with.
 */
package cn.lorranor.MenKe.utils.selectphoto;

import android.os.Bundle;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;

/**
 * 相册列表：放 BucketImageFragment，点一个相册进入它的图片格子
 */
public class SelectImgActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_img_activity_layout);
		initTitleBarBack("相册");
		// 选图后回到哪个界面，由格子页传来的 selectphoto 决定
		int selectphoto = getIntent().getIntExtra("selectphoto", -1);
		// replace swaps out any fragment the frame already holds, so a recreated activity shows
		// one list. A missing extra arrives as -1.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameLayout, BucketImageFragment.getInstance(
						MediaChooserUtil.SELECT_TYPE_MUTI_CHOICE, null, this, selectphoto))
				.commit();
	}
}
