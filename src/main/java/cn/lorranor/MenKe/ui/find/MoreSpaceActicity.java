/*
 * Shows a web page whose address arrives in the spaceUrl extra, under a fixed title, in a WebView
 * with JavaScript on.
 */
package cn.lorranor.MenKe.ui.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;

public class MoreSpaceActicity extends BaseActivity {

	private WebView webView;
	private String spaceUrl ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_venture);
		spaceUrl = getIntent().getStringExtra("spaceUrl");
		initTitleBarBack("众创空间");
		init();
	}
	
	private void init(){
		webView = (WebView) findViewById(R.id.webview_morespace);
		WebSettings webSettings = webView.getSettings();
        // Wide viewport together with overview mode lays the page out at its viewport width and
        // zooms it out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // Without a URL the WebView stays blank.
        if (!TextUtils.isEmpty(spaceUrl)) {
        	webView.loadUrl(spaceUrl);
		}
	}
}
