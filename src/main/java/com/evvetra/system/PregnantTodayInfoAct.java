/*
 * Shows the current pregnancy week and day, the days so far and left, and a list of article titles
 * and contents. All of it is parsed from a JSON string passed in the launching intent. The screen
 * is filled in onCreate, and then a read record for the parsed rcmId and the member id is posted
 * to the server. The read-record response is only checked for a non-200 return_code, which is
 * shown to the user as a toast.
 */
package com.evvetra.system;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.dmenu.DpUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PregnantTodayInfoAct extends HDBaseWhiteActivity {
    @BindView(R.id.tv_pregnantInfoAct_gravidaday)
    TextView tvPregnantInfoActGravidaday;
    @BindView(R.id.tv_pregnantInfoAct_lastday)
    TextView tvPregnantInfoActLastday;
    @BindView(R.id.ll_babyInfo)
    LinearLayout ll_babyInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pregnant_today_info;
    }

    private String pregnantInfo;
    private int rcmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The screen cannot run without extras; launching it without any throws at once.
        if (bundle == null) {
            throw new RuntimeException("必须传入孕期胎儿信息");
        }
        // A missing key gives an empty string. Parsing that fails, the screen stays empty and the
        // record is sent with rcmId 0.
        pregnantInfo = bundle.getString("PregnantInfo", "");
        try {
            JSONObject pregnantInfoObject = new JSONObject(pregnantInfo);
            JSONArray jsonArray = pregnantInfoObject.getJSONArray("list");
            // Every entry rewrites the two header texts and rcmId, so the last entry's values are
            // shown and sent. News items from every entry are appended in order.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // For example, gravidaweek 12 and gravidaday 3 show "孕12周3天".
                tvPregnantInfoActGravidaday.setText(String.format(Locale.SIMPLIFIED_CHINESE, "孕%d周%d天",
                        jsonObject.getInt("gravidaweek"), jsonObject.getInt("gravidaday")));
                rcmId = jsonObject.getInt("rcmId");
                tvPregnantInfoActLastday.setText(String.format(Locale.SIMPLIFIED_CHINESE, "已孕%d天，距离宝宝出生还有%d天", jsonObject.getInt("firstday"), jsonObject.getInt("lastday")));
                JSONArray newArray = jsonObject.getJSONArray("news");
                for (int i1 = 0; i1 < newArray.length(); i1++) {
                    JSONObject newData = newArray.getJSONObject(i1);
                    // Each news item adds a padded, tinted title view with a 12dp top margin,
                    // followed by a white content view, to ll_babyInfo.
                    TextView tvTitle = new TextView(this);
                    tvTitle.setPadding(DpUtils.dp2px(this, 8), DpUtils.dp2px(this, 8),
                            DpUtils.dp2px(this, 8), DpUtils.dp2px(this, 8));
                    tvTitle.setBackgroundColor(Color.parseColor("#FFEDF8"));
                    tvTitle.setTextColor(getResources().getColor(R.color.colorTextContent));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, DpUtils.dp2px(this, 12), 0, 0);
                    tvTitle.setLayoutParams(params);
                    tvTitle.setText(newData.getString("title"));
                    ll_babyInfo.addView(tvTitle);

                    TextView tvContent = new TextView(this);
                    tvContent.setPadding(DpUtils.dp2px(this, 8), DpUtils.dp2px(this, 8),
                            DpUtils.dp2px(this, 8), DpUtils.dp2px(this, 8));
                    tvContent.setBackgroundColor(Color.WHITE);
                    tvContent.setText(newData.getString("content"));
                    ll_babyInfo.addView(tvContent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpParams httpParams = new HttpParams();
        // Sent even when parsing failed, in which case rcmId keeps its default of 0.
        httpParams.put("rcmId", rcmId);
        httpParams.put("memberId", getMemberId());
        api_insertPregnantReadRecord(httpParams);
    }

    private void api_insertPregnantReadRecord(HttpParams httpParams) {
        PostRequest request = OkGo.<JSONObject>post(HttpUrlCode.API_INSERT_PREGNANT_READ_RECORD)
                .tag("API_INSERT_PREGNANT_READ_RECORD")
                .params(httpParams);
        request.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject responseObject = response.body();
                try {
                    // The server reports success as return_code 200; any other code shows the
                    // server's return_msg.
                    if (200 != responseObject.getInt("return_code")) {
                        showToast(responseObject.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
