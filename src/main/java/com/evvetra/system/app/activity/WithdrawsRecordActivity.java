/*
 * Shows the signed-in member's withdrawal records in a list that loads more on demand, fetching
 * them from the server ten at a time. onAfterOnCreate sends the first request with startRow 0.
 * Each onLoadingMore call works out the next startRow from dpage and the server's total count,
 * then advances dpage. Every successful response parses its "list" array into ListEntity objects
 * appended to alist, which Myadapter reads to render rows, turning status and type codes into
 * labels. Member id and account are read from SPUtils for every request, and the empty-state image
 * replaces the list only when the first page has no rows.
 */
package com.evvetra.system.app.activity;

import android.os.Build;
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
import com.evvetra.system.common.StringUtils;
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
 * 提现记录
 */
public class WithdrawsRecordActivity extends SuperActivity implements OnRefreshListener {

    /**
     * Shown in place of the list only when the first page comes back with no records.
     */
    @InjectView(id = R.id.iv_list_emptyview)
    ImageView iv_list_emptyview;

    @InjectView(id = R.id.btnBack)
    Button btnBack;//返回按钮

    @InjectView(id = R.id.list_fragment)
    RefreshListView listView;

    @InjectView(id = R.id.title)
    RelativeLayout title;

    /**
     * Scratch reference used while parsing; each parsed row gets a fresh instance that is added to
     * alist, so afterwards this field only points at the last one.
     */
    private ListEntity listEntity;
    /**
     * Reassigned on every getView call rather than once.
     */
    private LayoutInflater inflater;
    private Myadapter adapter;
    /**
     * Backing data for Myadapter; responses only append and nothing clears it, so rows build up
     * across pages in request order.
     */
    ArrayList<ListEntity> alist = new ArrayList<ListEntity>();
    /**
     * Set from the server's "totalcount" after each successful response; it stays 0 until the
     * first one arrives.
     */
    private int count; //总条数
    private int page; //总页数=总条数/10（每页10条数据）
    private int pcount = 10; //每页显示数
    /**
     * The 1-based number of the next page to request: page 1 is loaded by onAfterOnCreate, so this
     * starts at 2 and is raised after each load-more request is sent.
     */
    private int dpage = 2; //当前页
    private int startline; // 开始位置

    NoDoubleClickListener onClickListener;

    /**
     * The listener must exist before onAfterOnCreate attaches it to btnBack, so it is built here;
     * the back button finishes the activity only inside the animation callback.
     */
    @Override
    protected void beforeInitActivity() {

        // 初始化按钮点击Listener
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 防止双击事件
                if (v.getId() == R.id.btnBack) {
                    // 后退
                    animateClickView(v, new BaseActivity.ClickAnimation() {
                        @Override
                        public void onClick(View customeView) {
                            finish();
                        }
                    });
                }
            }
        };
    }

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);


        btnBack.setOnClickListener(onClickListener);

        // The saved FROM_INFO value picks the status-bar style; any value other than "ecenter",
        // including no value, takes the default style.
        if ("ecenter".equals(SPUtils.getInstance(this).get("FROM_INFO", null))) {
            setTranslucentGravidaStatus(true);
        } else {
            setTranslucentStatus(true);
        }

        // First page: startRow 0 and pageSize 10, the same keys onLoadingMore sends for later
        // pages.
        HttpParams param = new HttpParams();
        param.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
        param.put("account", SPUtils.getInstance(this).get("LOGIN_ACCOUNT", null));
        param.put("pageSize", pcount);
        param.put("startRow", 0);
        // The request is asynchronous, so the adapter created next is normally in place before
        // onSuccess runs; onSuccess still checks it for null.
        initDate(param);
        adapter = new Myadapter();
        listView.setAdapter(adapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // Turns off the divider drawn after header views; the check is for API level 3, so it
            // passes at that level and above.
            listView.setHeaderDividersEnabled(false);
        }
        //注册一个刷新数据的监听器
        listView.setOnRefreshListener(this);
    }

    private void initDate(HttpParams param) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            // The tag lets OkGo identify requests of this kind, for example to cancel them by tag.
            PostRequest request = OkGo.<JSONObject>post(HttpUrlCode.api_user_accoun_withdraws_record).tag("api_user_accoun_withdraws_record");
            request.params(param)
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObj = response.body();
                            try {
                                JSONArray array = jsonObj.getJSONArray("list");

                                // onLoadingMore raises dpage right after sending, so any load-more
                                // response sees dpage 3 or more; this only matches an empty first
                                // page.
                                if (array.length() == 0 && dpage == 2) {
                                    listView.setVisibility(View.GONE);
                                    iv_list_emptyview.setVisibility(View.VISIBLE);
                                }

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonobj2 = array.getJSONObject(i);

                                    // Keys read with getString are required: a missing one throws
                                    // JSONException and ends the loop, leaving earlier rows in
                                    // alist with no adapter refresh. optString gives "" for the
                                    // two optional remarks.
                                    String cashMoney = jsonobj2.getString("cashMoney");
                                    String auditStatus = jsonobj2.getString("auditStatus");
                                    String type = jsonobj2.getString("type");
                                    String cashAccount = jsonobj2.getString("cashAccount");
                                    String remark = jsonobj2.optString("remark");
                                    String cashTime = jsonobj2.getString("cashTime");
                                    String auditRemark = jsonobj2.optString("auditRemark");
                                    String truename = jsonobj2.getString("truename");

                                    listEntity = new ListEntity();
                                    listEntity.setTv01(cashMoney);
                                    listEntity.setTv02(auditStatus);
                                    listEntity.setTv03(type);
                                    listEntity.setTv04(cashAccount);
                                    listEntity.setTv05(remark);
                                    listEntity.setTv06(cashTime);
                                    listEntity.setTv07(auditRemark);
                                    listEntity.setTv08(truename);
                                    // The whole record is also kept as raw JSON next to the mapped
                                    // fields.
                                    listEntity.setArrjson(jsonobj2.toString());
                                    alist.add(listEntity);
                                }
                                // totalcount arrives as a string and sets the page count that
                                // onLoadingMore checks.
                                count = Integer.parseInt(jsonObj.getString("totalcount"));
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                //直接调用控件的重画方法来实现界面的刷新
                                listView.requestLayout();
                                // Clears the list's footer once the new rows are in.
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
                            // A failed request shows only a generic message; no rows are added,
                            // and alist and dpage stay as they were.
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    //去下一页数据
    @Override
    public void onLoadingMore() {
        // page is the ceiling of count / pcount: count 23 gives 2 + 1 = 3 pages, and count 0 gives
        // 0 pages, so every load-more is refused until a nonzero total arrives.
        int page = count / pcount + (count % pcount > 0 ? 1 : 0);
        this.page = page;
        // dpage 2 gives startline 10, which skips the ten rows of page 1; dpage 3 gives 20.
        int startline = (dpage - 1) * pcount; // 开始位置
        this.startline = startline;

        // Past the last page only a message is shown and dpage stays unchanged, so later calls
        // keep landing in this branch.
        if (dpage > page) {
            showText("已加载完毕");
            listView.hideFooterView();
        } else {
            HttpParams param = new HttpParams();
            param.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
            param.put("account", SPUtils.getInstance(this).get("LOGIN_ACCOUNT", null));
            param.put("pageSize", pcount);
            param.put("startRow", startline);
            initDate(param);
            dpage += 1;
        }
    }

    /**
     * Reads straight from alist, so calling notifyDataSetChanged after appending is all a refresh
     * needs; item ids are simply list positions.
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
            inflater = LayoutInflater.from(WithdrawsRecordActivity.this);
            Hodlerrr h = null;
            // Views are inflated and looked up only when the list offers no recycled row; a
            // recycled row already carries its Hodlerrr in the tag.
            if (convertView == null) {
                // Inflating with a null parent means layout params set on the item layout's root
                // are not applied.
                convertView = inflater.inflate(R.layout.list_item_withdraws_record, null);
                TextView tv1 = (TextView) convertView.findViewById(R.id.tv_view_record_money);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv_view_record_status);
                TextView tv3 = (TextView) convertView.findViewById(R.id.tv_view_record_type);
                TextView tv4 = (TextView) convertView.findViewById(R.id.tv_view_record_alibabauser);
                TextView tv5 = (TextView) convertView.findViewById(R.id.tv_view_record_remark);
                TextView tv6 = (TextView) convertView.findViewById(R.id.tv_view_record_date);

                h = new Hodlerrr();
                h.tv1 = tv1;
                h.tv2 = tv2;
                h.tv3 = tv3;
                h.tv4 = tv4;
                h.tv5 = tv5;
                h.tv6 = tv6;

                convertView.setTag(h);
            }
            h = (Hodlerrr) convertView.getTag();
            h.tv1.setText(alist.get(position).getTv01() + "元");
            // auditStatus codes: 0 awaiting review, 1 withdrawing, 2 credited, 3 closed with
            // auditRemark shown in brackets; any other value shows as unknown.
            if (alist.get(position).getTv02().toString().equals("0")) {
                h.tv2.setText("待审核");
            } else if (alist.get(position).getTv02().toString().equals("1")) {
                h.tv2.setText("提现中");
            } else if (alist.get(position).getTv02().toString().equals("2")) {
                h.tv2.setText("已到账");
            } else if (alist.get(position).getTv02().toString().equals("3")) {
                h.tv2.setText("已关闭（" + alist.get(position).getTv07().toString() + "）");
            } else {
                h.tv2.setText("未知");
            }

            // A type of "1" is the WeChat channel; every other value, including an empty one, gets
            // the 支付宝 label.
            if (alist.get(position).getTv03().toString().equals("1")) {
                h.tv3.setText("微信");
            } else {
                h.tv3.setText("支付宝");
            }
            h.tv4.setText(alist.get(position).getTv04());
            // remark can be "" because optString was used; IfTextNullToEmpty keeps the text field
            // from receiving null.
            h.tv5.setText(StringUtils.IfTextNullToEmpty(alist.get(position).getTv05()));
            h.tv6.setText(alist.get(position).getTv06());
            return convertView;
        }

    }

    /**
     * Holds a row's six TextViews so getView skips findViewById on recycled rows; being static, it
     * keeps no reference to the activity.
     */
    static class Hodlerrr {
        TextView tv1, tv2, tv3, tv4, tv5, tv6;
    }
}
