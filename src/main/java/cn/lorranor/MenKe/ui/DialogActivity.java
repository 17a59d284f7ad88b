package cn.lorranor.MenKe.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;

/**
 * Shows a set of background options from its layout; five texts get this listener, but onClick
 * acts only on the finish one, which closes the screen.
 */
public class DialogActivity extends BaseActivity implements OnClickListener{

	private TextView change_bg;
	private TextView old_bg;
	private TextView xiangce_bg;
	private TextView camer_bg;
	private TextView finish;
	private int dialogType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		dialogType = getIntent().getIntExtra("dialogType", -1);
		initView();
		
	}

	private void initView() {
		change_bg = (TextView) findViewById(R.id.change_bg);
		old_bg = (TextView) findViewById(R.id.old_bg);
		xiangce_bg = (TextView) findViewById(R.id.xiangce_bg);
		camer_bg = (TextView) findViewById(R.id.camer_bg);
		finish = (TextView) findViewById(R.id.finish);
		change_bg.setOnClickListener(this);
		old_bg.setOnClickListener(this);
		xiangce_bg.setOnClickListener(this);
		camer_bg.setOnClickListener(this);
		finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the other four options fall to default and do nothing.
		switch (v.getId()) {
		case R.id.finish:
			finish();
			break;

		default:
			break;
		}
		
	}

}
