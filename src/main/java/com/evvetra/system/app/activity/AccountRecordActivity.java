/*
 * Lists a user's account records page by page from a server, ten rows per request. onAfterOnCreate
 * requests the first page with startRow 0; later pages come from onLoadingMore, as this activity
 * is registered as the list's OnRefreshListener. Both go through initDate, whose callback appends
 * parsed rows to alist, and the adapter renders alist. dpage is shared state: onLoadingMore
 * advances it before sending, and initDate's failure paths give it back.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户详情记录
 */
public class AccountRecordActivity extends SuperActivity implements OnRefreshListener {
    @InjectView(id = R.id.btnBack)
    Button btnBack;
    @InjectView(id = R.id.list_fragment)
    RefreshListView listView;
    /**
     * Reassigned for each parsed row in onSuccess; each new instance is appended to alist.
     */
    private ListEntity listEntity;       //行内容
    private LayoutInflater inflater;
    @InjectView(id = R.id.iv_list_emptyview)
    ImageView iv_list_emptyview;
    @InjectView(id = R.id.title)
    RelativeLayout title;
    NoDoubleClickListener onClickListener;        //事件监听
    private Myadapter myadapter;

    /**
     * Used both as the pageSize sent and in the total-page and start-row arithmetic of
     * onLoadingMore.
     */
    private int pcount = 10; //每页加载数量
    /**
     * Holds the one-based number of the next page to request; it starts at 2 because page 1 is the
     * initial load.
     */
    private int dpage = 2;  //当前页数
    /**
     * Recomputed in onLoadingMore from count as a rounded-up division, e.g. 23 records at 10 per
     * page give 3.
     */
    private int page; //总页数
    /**
     * Set from totalcount in each successful response; it stays 0 until one succeeds, which makes
     * onLoadingMore report that all is loaded.
     */
    private int count;//总记录数量
    private int startline;//每页开始行数
    /**
     * Backing list of the adapter; rows are only appended to it, never removed.
     */
    ArrayList<ListEntity> alist = new ArrayList<>();


    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        //获得从哪进入
        if ("ecenter".equals(SPUtils.getInstance(AccountRecordActivity.this).get("FROM_INFO", null))) {
            // A FROM_INFO of ecenter selects this style; comparing from the constant side means a
            // missing value, returned as the null default, cannot throw.
            setTranslucentGravidaStatus(true);
            title.setBackgroundResource(R.drawable.bg_title);
        } else {
            setTranslucentStatus(true);
        }
        // First-page request: startRow 0 and pageSize pcount, identified by the stored member id
        // and login account.
        HttpParams params = new HttpParams();
        //用户标识
        params.put("memberId", SPUtils.getInstance(AccountRecordActivity.this).get("MEMBER_ID", null));
        params.put("account", SPUtils.getInstance(AccountRecordActivity.this).get("LOGIN_ACCOUNT", null));
        params.put("pageSize", pcount);//每页数量
        params.put("startRow", 0);//开始行数
        // execute in initDate returns before its callback runs, so myadapter, created just below,
        // already exists when onSuccess uses it.
        initDate(params);

        //加载布局
        myadapter = new Myadapter();
        listView.setAdapter(myadapter);
        //去除header上分割线
        listView.setHeaderDividersEnabled(false);
        // onLoadingMore on this activity requests each further page.
        listView.setOnRefreshListener(this);//加载更多监听
    }

    @Override
    protected void beforeInitActivity() {
        // Built here because onAfterOnCreate attaches it to btnBack; the back click finishes the
        // activity from the ClickAnimation callback rather than directly.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.btnBack:
                        animateClickView(view, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                finish();//返回上一Activity
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Holds the three row text views so that a recycled row skips the findViewById lookups.
     */
    static class Hodlerrr {//view的标签，用于快速重用view，代替findViewById
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }

    /**
     * Renders alist with the position as item id; each row shows the type with its mode, a signed
     * amount and the time.
     */
    class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return alist.size();
        }

        @Override
        public Object getItem(int position) {
            return alist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = LayoutInflater.from(AccountRecordActivity.this);
            // Only a freshly inflated row gets a holder as its tag; a recycled convertView already
            // carries one.
            if (convertView == null) {//布局文件容器
                convertView = inflater.inflate(R.layout.list_item_account_record, null);
                TextView tv1 = (TextView) convertView.findViewById(R.id.tv_view_record_name);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv_view_record_money);
                TextView tv3 = (TextView) convertView.findViewById(R.id.tv_view_record_date);
                Hodlerrr hodlerrr = new Hodlerrr();
                hodlerrr.tv1 = tv1;
                hodlerrr.tv2 = tv2;
                hodlerrr.tv3 = tv3;
                convertView.setTag(hodlerrr);
            }
            Hodlerrr hodlerrr = (Hodlerrr) convertView.getTag();
            // Type 1 is shown as a spend with a minus sign, type 2 as a top-up or refund with a
            // plus sign; the mode goes in brackets after the label.
            if (alist.get(position).getTv01().toString().equals("1")) {
                hodlerrr.tv1.setText("消费(" + alist.get(position).getTv04().toString() + ")");//类型
                hodlerrr.tv2.setText("-" + alist.get(position).getTv02());
            } else if (alist.get(position).getTv01().toString().equals("2")) {
                hodlerrr.tv1.setText("充值/退款(" + alist.get(position).getTv04().toString() + ")");//类型
                hodlerrr.tv2.setText("+" + alist.get(position).getTv02());
            }
            hodlerrr.tv3.setText(alist.get(position).getTv03());//时间
            return convertView;
        }
    }


    /**
     * Posts the given paging params when the network is up, showing progress from start to finish.
     * On success it appends rows and refreshes the list; on failure, or with no network, it rolls
     * back a load-more page advance and shows a message.
     */
    private void initDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_user_account_record)
                    .tag("api_user_account_record")
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = jsonObject.getJSONArray("list");
                                // dpage is still 2 only for the first request's response, because
                                // onLoadingMore increments it right before sending. So only an
                                // empty first page hides the list.
                                if (jsonArray.length() == 0 && dpage == 2) {
                                    listView.setVisibility(View.GONE);
                                    iv_list_emptyview.setVisibility(View.VISIBLE);
                                }
                                // Each row maps type, money, time and mode into Tv01 to Tv04 and
                                // keeps the whole JSON object as arrjson.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsTemp = jsonArray.getJSONObject(i);
                                    listEntity = new ListEntity();
                                    listEntity.setTv01(jsTemp.getString("type"));
                                    listEntity.setTv02(jsTemp.getString("money"));
                                    listEntity.setTv03(jsTemp.getString("time"));
                                    listEntity.setTv04(jsTemp.getString("mode"));
                                    listEntity.setArrjson(jsTemp.toString());
                                    alist.add(listEntity);
                                }
                                // Updated on every page, so the latest totalcount drives the page
                                // count for the next load-more.
                                count = Integer.parseInt(jsonObject.getString("totalcount"));
                                // The adapter reads alist directly, so it must be told of the
                                // appended rows before they show.
                                myadapter.notifyDataSetChanged();
                                listView.requestLayout();
                                listView.hideFooterView();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            // A failed load-more gives its page back so it can be requested again.
                            if (dpage > 2) {
                                dpage--;
                            }
                            listView.hideFooterView();
                            showText("网络连接异常或数据获取失败！");
                        }
                    });
        } else {
            // With no connection nothing is sent, so a page advance made by onLoadingMore is
            // undone here too; the first load, at dpage 2, is left as it is.
            if (dpage > 2) {
                dpage--;
            }
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Called when the list wants more rows. With count 23: page is 3, dpage 2 sends startRow 10,
     * dpage 3 sends startRow 20, and dpage 4 exceeds page, so it only reports that all is loaded.
     * startline is taken from dpage before the increment.
     */
    @Override
    public void onLoadingMore() {
        //加载更多
        page = count / pcount + (count % pcount > 0 ? 1 : 0);
        //计算每页开始行数
        startline = (dpage - 1) * pcount;
        // While count is still 0, page is 0 and every call ends here.
        if (dpage > page) {
            showText("已加载完毕");
            listView.hideFooterView();
        } else {
            HttpParams params = new HttpParams();
            //用户标识
            params.put("memberId", SPUtils.getInstance(AccountRecordActivity.this).get("MEMBER_ID", null));
            params.put("account", SPUtils.getInstance(AccountRecordActivity.this).get("LOGIN_ACCOUNT", null));
            params.put("pageSize", pcount);//每页数量
            params.put("startRow", startline);//开始行数
            // The increment happens before the request is sent; a failed request rolls it back.
            dpage++;
            initDate(params);
        }
    }
}
