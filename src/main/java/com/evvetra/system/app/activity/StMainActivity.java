/*
 * Shows a chart page bundled in the app's assets inside a WebView, with JavaScript and DOM storage
 * turned on. It exposes an External object to the page under the name "external"; once the page
 * finishes loading, startChart() is called in the page. Each call from the page to getDeviceData
 * produces the next simulated reading by random-walking from the previous one kept in lastData,
 * and returns it as a JSON string.
 */
package com.evvetra.system.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StMainActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wardshipgraph);
		webView = (WebView) findViewById(R.id.wtxvebview);
		// localStorage支持
		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		// JavaScript支持
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new MyWebChromeClient());
		// 加载完毕调用
		webView.setWebViewClient(new MyWebViewClient());
		// The name "external" is how the page's JavaScript reaches this object; only methods
		// marked @JavascriptInterface can be called through it.
		webView.addJavascriptInterface(new External(), "external");
		// 从本地assets加载HTML文件
		webView.loadUrl("file:///android_asset/chart.html");
	}

	class External {


        class DeviceData{

            public int tx1;

            public int tx2;

            public int gsy;

            public int td;
        }
        /**
         * Each new reading is computed from this one and then replaces it, so the values form a
         * continuous walk instead of independent samples.
         */
        private DeviceData lastData; // 下次随机生成时需要的上次数据

        public External() {
            lastData = new DeviceData();
            lastData.tx1 = 135; // 初始值
            lastData.tx2 = 120;
            lastData.gsy = 18;
            lastData.td = 1;
        }


        /**
         * 生成下次随机的体征值
         */
        private int makeRandTx(int last, int dir) {

            // The step size v depends on a first random draw: 10% of steps fall in 6–18, 20% in
            // 4–12 and 70% in 2–7. A second draw then gives v a random sign.
            double v;
            double rand = Math.random();
            if (rand < 0.1) { // 10%为大波动
                v = Math.random() * 12 + 6;
            } else if (rand < 0.3) { // 20%为中等波动
                v = Math.random() * 8 + 4;
            } else { // 70%为小波动
                v = Math.random() * 5 + 2;
            }
            // 最终波动值（正负影响到50%左右）
            double rise = Math.random() < 0.5 ? 1 : -1;
            v = v * rise;

            // dir adds a steady drift. For example, with last 135, dir 4 and v +3, the result is
            // 142.
            double result = last + v + dir;
            // 边界判断（不突破两端）
            if (result > 162 || result < 105) {
                // When the step would leave 105..162, the step and the drift are mirrored instead.
                // For example, last 160 with v +3 and dir 4 gives 167, so it becomes 160 − 3 − 4 =
                // 153.
                result = last - v - dir;
            }

            return (int) Math.round(result);
        }

        /**
         * 生成下次随机的幅度值
         */
        int makeRandGsy(int last) {
            // The step size again depends on a draw: 2% of steps fall in 10–70, 3% in 4–24, 15% in
            // 1–5 and 80% in 0–3. A second draw then gives it a random sign.
            double v;
            double rand = Math.random();
            if (rand < 0.02) { // 2%为超大波动
                v = Math.random() * 60 + 10;
            } else if (rand < 0.05) { // 3%为大波动
                v = Math.random() * 20 + 4;
            } else if (rand < 0.2) { // 15%为中波动
                v = Math.random() * 4 + 1;
            } else { // 80%为小波动
                v = Math.random() * 3;
            }
            // 最终波动值（正负影响到50%左右）
            double rise = Math.random() < 0.5 ? 1 : -1;
            v = v * rise;

            double result = last + v;
            rand = Math.random();
            // In 60% of calls the value is also lowered by 20, which keeps pulling it toward the
            // bottom of the range.
            if (rand < 0.6) {
                result -= 20;
            }
            // 边界判断（不突破两端）
            if (result > 100 || result < 5) {
                // When out of range, the step is mirrored without the −20. For example, last 18
                // with v +2 gives 20, minus 20 is 0, which is below 5, so the result becomes 18 −
                // 2 = 16.
                result = last - v;
            }

            // The mirrored value can still be out of range after a large step, so these two lines
            // clamp it to 5..100.
            result = Math.max(result, 5);

            result = Math.min(result, 100);

            return (int) Math.round(result);
        }

        /**
         * 生成随机的 td 值
         *
         * @return 返回 1 或 2
         */
        int makeRandTd() {
            // Returns 2 on about 1% of calls and 1 otherwise, and does not depend on the previous
            // td.
            double rand = Math.random();
            if (rand < 0.01) { // 1%
                return 2;
            }
            return 1;
        }

        @JavascriptInterface
        public String getDeviceData() {
            // tx1 drifts up by +4 and tx2 down by −4 on each call, starting from 135 and 120,
            // until the 105..162 bounds mirror the steps.
            DeviceData data = new DeviceData();
            data.tx1 = makeRandTx(lastData.tx1, 4);
            data.tx2 = makeRandTx(lastData.tx2, -4);
            data.gsy = makeRandGsy(lastData.gsy);
            data.td = makeRandTd();
            // 记下最新数据
            lastData = data;

            // JSON格式返回
            String jsonData = "{" +
                    "\"tx1\":" + data.tx1 + "," +
                    "\"tx2\":" + data.tx2 + "," +
                    "\"gsy\":" + data.gsy + "," +
                    "\"td\":" + data.td + "" +
                    "}";
            // The JSON is built by concatenating strings; all four values are ints, so no quoting
            // or escaping is needed.
            return jsonData;
        }

		@JavascriptInterface
		public void test(){
		}
	}

	class MyWebChromeClient extends WebChromeClient {

	}

	// 加载完毕调用
	class MyWebViewClient extends WebViewClient {

		public void onPageFinished(WebView view, String url) {
			// This runs after each page load, so the chart starts only after chart.html has
			// finished loading and has defined startChart.
			webView.evaluateJavascript("startChart();", null);
		}
	}

}
