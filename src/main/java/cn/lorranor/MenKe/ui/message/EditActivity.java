/*
 * Lets the user rename a group: the current name arrives as the "data" extra and is shown for
 * editing. The title bar's right-hand button returns the edited text to the caller as "data" with
 * RESULT_OK.
 */
package cn.lorranor.MenKe.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;

/**
 * 修改群名称：data 带进当前群名，保存时把新群名以 data 交回
 */
public class EditActivity extends BaseActivity {

	private EditText edittext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		initTitleBarBack("修改群名称");
		edittext = (EditText) findViewById(R.id.edittext);
		edittext.setText(getIntent().getStringExtra("data"));
		findViewById(R.id.tv_tite_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is returned exactly as typed, even if empty. Leaving with back sets no
				// result, so the caller receives Activity's default RESULT_CANCELED.
				setResult(RESULT_OK, new Intent().putExtra("data", edittext.getText().toString()));
				finish();
			}
		});
	}
}
