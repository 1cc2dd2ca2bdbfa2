/*
 * Shows one news item in a WebView. onAfterOnCreate reads either a JSON record under "arrjson" or
 * separate "title" and "content" extras, sets the title text, and strips style and span blocks
 * into getjson. It then turns on JavaScript and DOM storage, registers an External object under
 * the name "external", and loads a bundled HTML page that pulls the prepared string back through
 * getNewsData. The back button's listener is null until beforeInitActivity assigns it, so that
 * hook must run before onAfterOnCreate attaches it.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.utils.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情页面
 */
public class NewsDetailActivity extends SuperActivity {
	
    private final static String TAG = "NewsDetailActivity";
	
	@InjectView(id = R.id.btnBack)
    ImageView btnBack;
	
	@InjectView(id = R.id.wtxvebview)
	WebView webView;
	
	@InjectView(id = R.id.view_news_title)
    TextView view_news_title;
	
	@InjectView(id = R.id.title)
    RelativeLayout title;
	NoDoubleClickListener onClickListener;
	/**
	 * String the page receives from External.getNewsData; it stays null when the arrjson branch
	 * fails to parse.
	 */
	String getjson = null;
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btnBack.setOnClickListener(onClickListener);
		
		/**
		 * 进入界面前需要传入 arrjson，或者 title 和 content 两个字段
		 */
		String content;
		Bundle bundle =getIntent().getExtras();
		// Missing extras abort the screen; a bundle without arrjson takes the title/content
		// branch, where a missing content key becomes an empty string through delHTMLTag.
		if(bundle == null){
			throw new RuntimeException("未传入数据");
		}
		String arrjson=null;
		try {
			arrjson=bundle.getString("arrjson");
			if(TextUtils.isEmpty(arrjson))//加载内容方式
			{
				view_news_title.setText(bundle.getString("title"));
				content =bundle.getString("content");
				content=delHTMLTag(content);//去掉style和span
				getjson =content;
				MLog.i(TAG, "加载内容");
			}else{
				MLog.i(TAG, "加载地址");
				JSONObject ob =new JSONObject(arrjson);
				view_news_title.setText(ob.getString("NEWS_TITLE"));
				content =ob.toString().replace("\\/", "/");
				content=delHTMLTag(content);//去掉style和span
				getjson =content;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		//初始化webview属性
		WebSettings webSettings = webView.getSettings();
	    
		//设置是否支持Javascript由js本地交互
	    webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient()); 
		// The page reaches this object as window.external, and only methods marked
		// @JavascriptInterface are callable from its script.
		webView.addJavascriptInterface(new External(), "external"); 
		
		//加载本地页面
		webView.loadUrl("file:///android_asset/htmls/news/show.html");
	}
	
	class MyWebChromeClient extends WebChromeClient {}

	class MyWebViewClient extends WebViewClient {
		 @Override
			public void onPageFinished(WebView view, String url) {
		}
	}
	class External {
		public External() {
		}

		@JavascriptInterface
		public String getNewsData() {
			return getjson;
		}
	}
	/** 
     * 删除style标签块和span标签块（连同其中内容）
     */  
    public String delHTMLTag(String htmlStr) {  
        MLog.i(TAG, "content=" + htmlStr);
          
        //定义style的正则表达式
        String stylestyle = "<style[^>]*?>[\\s\\S]*?<\\/style>";  
          
        // Null or empty input returns "" before any regex runs, so callers never get null back.
        if(TextUtils.isEmpty(htmlStr))
        	return "";
        //先去除css样式
        Pattern p_style = Pattern.compile(stylestyle, Pattern.CASE_INSENSITIVE);    
        // Both patterns are lazy and case-insensitive, so each opening tag pairs with the nearest
        // closing tag, e.g. x<SPAN class=a>y</span>z becomes xz.
        Matcher m_style = p_style.matcher(htmlStr);    
        htmlStr = m_style.replaceAll(""); // 过滤style标签 
        
        //去除span标签及其内容
      Pattern p_3 = Pattern.compile("<span[^>]*?>[\\s\\S]*?<\\/span>", Pattern.CASE_INSENSITIVE);    
      Matcher m_3 = p_3.matcher(htmlStr);    
      htmlStr = m_3.replaceAll(""); // 过滤span标签 
          
        return htmlStr.trim(); //返回去掉首尾空白的结果  
    }  

	@Override
	protected void beforeInitActivity() {
		// Built before the views are wired, so onAfterOnCreate can hand this listener to btnBack.
		onClickListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.btnBack:
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					break;
				}
			}
		};
	}
}
