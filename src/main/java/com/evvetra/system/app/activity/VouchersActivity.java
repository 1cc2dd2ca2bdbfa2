/*
 * Shows the member's coupons in a paged list. On creation it posts the stored member ID, a page
 * size of 10 and start row 0 to the vouchers-record endpoint. Each later onLoadingMore call posts
 * the next start row until the computed page count is passed. Each successful response is parsed
 * into ListEntity objects and appended to the shared alist, which the inner adapter reads to build
 * rows. The callback also updates count and dpage, which decide the next load-more step, and rows
 * are recycled through a holder that keeps each row's default drawables so status styling can be
 * undone.
 */
package com.evvetra.system.app.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
 * 我的优惠券
 */
public class VouchersActivity extends SuperActivity implements OnRefreshListener {

    // 标题栏返回按钮
    @InjectView(id = R.id.btnBack)
    Button btnBack;
    //优惠券list组件
    @InjectView(id = R.id.list_vouchers)
    RefreshListView listView;

    /**
     * Assigned again on every getView call, so it only holds the inflater from the most recent row
     * bind.
     */
    private LayoutInflater inflater;

    NoDoubleClickListener onClickListener;
    private static int refreshCnt = 0;
    private ListEntity listEntity;
    /**
     * Overwritten from the response's "totalcount" after each successful parse, and read by
     * onLoadingMore to work out the page count.
     */
    private int count;// 数据总数
    private int page;// 总页数
    /**
     * Row offset of the latest load-more request; it stays 0 until the first onLoadingMore, which
     * is what keeps the first response from advancing dpage.
     */
    private int startline;
    private Handler mHandler;
    /**
     * Page size sent as "pageSize" with every request, and also the divisor for both the page
     * count and the start row.
     */
    private int pcount = 10;
    /**
     * One-based number of the next page to fetch; it starts at 2 because page 1 is requested in
     * onAfterOnCreate.
     */
    private int dpage = 2;
    private int start = 0;
    // 绑定到列表上的适配器
    private Myadapter adapter;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        setTranslucentStatus(true);

        mHandler = new Handler();
        HttpParams params = new HttpParams();
        // The member ID comes from SPUtils with a null default, so a missing key sends a null
        // memberId.
        params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
        params.put("pageSize", pcount, new boolean[0]);
        params.put("startRow", 0, new boolean[0]);
        initDate(params);
        // OkGo's execute is asynchronous, so the adapter is normally attached before the first
        // response arrives; the callback checks it for null anyway before notifying.
        adapter = new Myadapter();
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        // 设置下拉刷新监听器
        listView.setOnRefreshListener(this);

    }




    @Override
    protected void beforeInitActivity() {
        // Built here because onAfterOnCreate reads this field when it wires the back button; if it
        // were still null, the button would get no listener.
        onClickListener = new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.btnBack:
                        animateClickView(view, new BaseActivity.ClickAnimation() {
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

    @Override
    public void onLoadingMore() {
        // Ceiling division of the total by the page size, e.g. count 25 with pcount 10 gives
        // 25/10+1 = 3 pages, while count 20 gives exactly 2.
        page = (count % pcount > 0) ? (count / pcount + 1) : (count / pcount);
        // With count 25: dpage 2 requests startRow 10, dpage 3 requests startRow 20, and dpage 4
        // is greater than 3, so the list shows the finished message and stops requesting.
        startline = pcount * (dpage - 1);
        if (dpage > page) {
            //已经是最后一页，没有更多数据了
            showText("已加载完毕");
            listView.requestLayout();
            listView.hideFooterView();
        } else {
            //加载下一页
            HttpParams params = new HttpParams();
            params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
            params.put("pageSize", pcount, new boolean[0]);
            params.put("startRow", startline, new boolean[0]);
            initDate(params);
        }
    }
    //网络请求数据
    private void initDate(HttpParams params) {
        // With no connection, no request is sent and only a toast-style message is shown, so
        // count, dpage and alist stay unchanged.
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_user_vouchers_record)
                    .tag("api_user_vouchers_record")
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
                            // If any item or field is missing, getJSONArray or getString throws;
                            // items already added stay in alist, count and dpage are not updated,
                            // and the catch still refreshes the adapter so those partial rows
                            // appear.
                            try {
                                //解析list
                                jsonArray = jsonObject.getJSONArray("list");
                                //解析list的长度
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    listEntity = new ListEntity();
                                    //将解析好的json数据赋值到实体类
                                    listEntity.setTv01(obj.getString("COUPON_PRICE"));
                                    listEntity.setTv02(obj.getString("COUPON_SCOPE"));
                                    listEntity.setTv03(obj.getString("COUPON_SOURCE"));
                                    listEntity.setTv04(obj.getString("START_TIME"));
                                    listEntity.setTv05(obj.getString("COUPON_STATUS"));
                                    listEntity.setTv06(obj.getString("COUPON_TYPE"));
                                    listEntity.setArrjson(obj.toString());
                                    // Rows are only ever appended and alist is never cleared, so
                                    // every loaded page accumulates in order.
                                    alist.add(listEntity);
                                }
                                //获取数据总数
                                count = Integer.parseInt(jsonObject.getString("totalcount"));
                                // The next page number advances only once the requested page has arrived.
                                if (startline == pcount * (dpage - 1)) {
                                    dpage++;
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // Scrolling to the last row that was visible before the new rows
                                // were added keeps the view where the user was reading instead of
                                // jumping back to the top.
                                listView.setSelection(listView.getLastVisiblePosition());
                                listView.requestLayout();
                                listView.hideFooterView();
                            } catch (JSONException e) {
                                // The adapter is notified on a parse failure too, so any items
                                // appended before the exception are shown.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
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
                            showText(R.string.noNetWorkOrDateError);//提示网络错误
                        }

                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Shared by the network callback, which appends to it, and the adapter, which reads it; both
     * run on the main thread through OkGo callbacks and Android list binding.
     */
    ArrayList<ListEntity> alist = new ArrayList<ListEntity>();

    /**
     * 用于显示列表的适配器
     */
    class Myadapter extends BaseAdapter {

        public Myadapter() {

        }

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
            // Positions double as IDs because entries are never removed or reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            inflater = LayoutInflater.from(VouchersActivity.this);
            Hodlerrr hodlerrr;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_vouchers_new, null);
                TextView tv1 = (TextView) convertView.findViewById(R.id.tv_view_money);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv_view_product);
                TextView tv3 = (TextView) convertView.findViewById(R.id.tv_view_source);
                TextView tv4 = (TextView) convertView.findViewById(R.id.tv_view_date);
                TextView tv5 = (TextView) convertView.findViewById(R.id.tv_view_type);
                TextView tv8 = (TextView) convertView.findViewById(R.id.tv_view_type_v);
                ImageView tv9 = (ImageView) convertView.findViewById(R.id.tv_view_img_st);
                // 是否可用图片部分
                RelativeLayout rv6 = (RelativeLayout) convertView.findViewById(R.id.lay_view_title01);
                // 可用文字部分
                RelativeLayout rv7 = (RelativeLayout) convertView.findViewById(R.id.lay_view_title02);
                hodlerrr = new Hodlerrr();
                hodlerrr.tv1 = tv1;// 金额
                hodlerrr.tv2 = tv2;// 适用产品
                hodlerrr.tv3 = tv3;// 来源
                hodlerrr.tv4 = tv4;// 有效期
                hodlerrr.tv5 = tv5;// 状态码

                hodlerrr.tv6 = rv6;// 可用图
                hodlerrr.tv7 = rv7;// 可用文字

                hodlerrr.tv8 = tv8;// 券类型
                hodlerrr.tv9 = tv9;// 已使用和已过期
                // The layout's own backgrounds and image are stored once, when the view is first
                // inflated, so they can be put back when a recycled row is bound to a different
                // coupon.
                hodlerrr.bg6 = rv6.getBackground();
                hodlerrr.bg7 = rv7.getBackground();
                hodlerrr.img9 = tv9.getDrawable();
                convertView.setTag(hodlerrr);
            } else {
                hodlerrr = (Hodlerrr) convertView.getTag();

            }
            hodlerrr.tv1.setText(alist.get(position).getTv01());
            hodlerrr.tv2.setText(alist.get(position).getTv02());
            hodlerrr.tv3.setText(alist.get(position).getTv03());
            hodlerrr.tv4.setText(alist.get(position).getTv04());
            hodlerrr.tv8.setText(alist.get(position).getTv06());
            // Restoring the defaults first matters because a recycled view may still carry the
            // expired drawables; without this, an unused coupon could appear in expired styling.
            hodlerrr.tv6.setBackgroundDrawable(hodlerrr.bg6);
            hodlerrr.tv7.setBackgroundDrawable(hodlerrr.bg7);
            hodlerrr.tv9.setImageDrawable(hodlerrr.img9);
            // Status "1" keeps the default look and "2" swaps both backgrounds and the image. "3"
            // changes only the image, and any other value gets the label 未知 with defaults.
            if (alist.get(position).getTv05().equals("1")) {
                hodlerrr.tv5.setText("未使用");
            } else if (alist.get(position).getTv05().equals("2")) {
                hodlerrr.tv5.setText("已过期");
                Resources res = getResources();
                Drawable drawable_yes = res.getDrawable(R.drawable.coupon_u_no);

                Drawable drawable_no = res.getDrawable(R.drawable.bg_vouchers_shape_overlay_02);

                hodlerrr.tv6.setBackgroundDrawable(drawable_no);
                hodlerrr.tv7.setBackgroundDrawable(drawable_yes);

                hodlerrr.tv9.setImageResource(R.drawable.icon_view_img_overdue);
            } else if (alist.get(position).getTv05().equals("3")) {
                hodlerrr.tv5.setText("已使用");
                hodlerrr.tv9.setImageResource(R.drawable.icon_view_img_alreadyuse);
            } else {
                hodlerrr.tv5.setText("未知");
            }

            return convertView;
        }
    }

    /**
     * Caches each row's child views plus the drawables they had when inflated; one instance is
     * stored as the row view's tag and reused on every rebind.
     */
    static class Hodlerrr {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;

        RelativeLayout tv6;
        RelativeLayout tv7;

        TextView tv8;

        ImageView tv9;

        Drawable bg6;
        Drawable bg7;
        Drawable img9;
    }
}
