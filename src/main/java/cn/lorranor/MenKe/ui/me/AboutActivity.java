/*
 * Shows one web page in a WebView, choosing its title and URL from intent extras. onCreate reads
 * the isXieYi, zhuanlan and space flags and sets the title, then initData configures the WebView
 * and loads the matching URL. Both check the flags in the same order, so if several are set,
 * isXieYi wins, then zhuanlan, then space. With none set, a fixed about page loads.
 */
package cn.lorranor.MenKe.ui.me;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Owner;

public class AboutActivity extends BaseActivity {
	private WebView wv_about_menke;
	private boolean isXieYi;
	private boolean space;
	private String spaceUrl;
	private boolean zhuanlan;
	private String context_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		isXieYi = getIntent().getBooleanExtra("isXieYi", false);
		space = getIntent().getBooleanExtra("space", false);
		zhuanlan = getIntent().getBooleanExtra("zhuanlan", false);
		if (isXieYi) {
			initTitleBarBack("门客服务协议");
		} else if (zhuanlan) {
			// The zhuanlan branch needs the zhuanlanOwner extra, whose name builds the title;
			// context_url is the page initData loads later.
			Owner owner = (Owner) getIntent().getSerializableExtra("zhuanlanOwner");
			context_url = getIntent().getStringExtra("context_url");
			initTitleBarBack(owner.getName() + "的专栏");
		} else if (space) {
			initTitleBarBack("众创空间");
			// spaceUrl is read only in this branch; it is the URL passed from the row tapped in
			// SpaceActivity.
			spaceUrl = getIntent().getStringExtra("spaceUrl");
		} else {
			initTitleBarBack("门客");
		}
		// The view must be found before initData runs, because initData uses wv_about_menke.
		inintView();
		initData();

	}

	private void initData() {

		wv_about_menke.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView webView,
					SslErrorHandler sslErrorHandler, SslError sslError) {
				sslErrorHandler.cancel(); // 拒绝无效证书
			}

		});

		WebSettings webSettings = wv_about_menke.getSettings();
		// JavaScript is turned on, and wide viewport with overview mode fits the page width to the
		// screen.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		if (isXieYi) {
			wv_about_menke.loadUrl("https://api.service.example/v1/agreement");
		} else if(zhuanlan){
			wv_about_menke.loadUrl(context_url);
		}else if (space) {
			wv_about_menke.loadUrl(spaceUrl);
		} else {
			wv_about_menke.loadUrl("https://api.service.example/v1/about");
		}
	}
	
	@Override
	public void initTitleBarBack(String title) {
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		tv_show.setText(title);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void inintView() {
		wv_about_menke = (WebView) findViewById(R.id.wv_about_menke);
	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// 如果不需要其他对点击链接事件的处理返回true，否则返回false
			return true;
		}

	}

}
