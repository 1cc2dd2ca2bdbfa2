/*
 * Hosts a BridgeWebView that loads a bundled demo page and exchanges messages with its JavaScript
 * in both directions. onCreate registers the Java handler submitFromWeb, which prints the page's
 * data and answers through its callback, then loads the page, sends an initial message, and wires
 * a button that calls the page's functionInJs handler and prints the reply.
 */
package com.talnono;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

/**
 * @function 与js交互之in java activity
 * 		JsBridge这个东西，就是android原生_JS，双向通信通道
 */
public class JsBridgeActivity extends Activity {

	private BridgeWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.js_bridge_webview);
		webView = (BridgeWebView) findViewById(R.id.webview);
		webView.setDefaultHandler(new DefaultHandler());

		// The page must call this exact name; the string given to onCallBack is what the page's
		// JavaScript callback receives.
		webView.registerHandler("submitFromWeb", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				System.out.println("data from web = " + data);
				//等同 js 回调 此bridgeJS 里的 callback
				function.onCallBack("submitFromWeb exe, response data from Java");
			}

		});
		
		webView.loadUrl("file:///android_asset/demo.html");
												
		webView.send("hello");
		//用户点击触发JS 交互
		findViewById(R.id.btn_call_js).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.callHandler("functionInJs", /* data send to web*/"form java data ****", new CallBackFunction() {
					
					@Override
					public void onCallBack(String data) {
						System.out.println("onCallBack:" + data);
					}

				});
			}

		});

	}

}
