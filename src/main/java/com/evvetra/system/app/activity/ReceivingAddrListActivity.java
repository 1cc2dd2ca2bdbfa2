/*
 * Shows the signed-in member's shipping addresses in a paged list and lets the user add, edit or
 * delete an address, or mark one as the default. initDate posts the member id with pageSize and
 * startRow. It appends each returned row to alist, which backs Myadapter, and stores totalcount
 * and the next page number in count and dpage; onLoadingMore uses those two to build the next
 * request. A successful default or delete call, or a successful return from the add or edit
 * screen, goes through refresh, which clears alist and reloads from row 0. Deleted ids collect in
 * delAddrIds and are handed back with result 1001 when the screen closes.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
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
 * Implements OnRefreshListener so the RefreshListView can call onLoadingMore on this activity.
 */
public class ReceivingAddrListActivity extends SuperActivity implements
        OnRefreshListener {

    @InjectView(id = R.id.hide_view)
    View hide_view;
    @InjectView(id = R.id.list_addr)
    RefreshListView listView;
    @InjectView(id = R.id.btnBack)
    Button btnBack;
    @InjectView(id = R.id.lay_view_btnxz)
    LinearLayout lay_view_btnxz; //新增收货地址

    private Handler mHandler;
    /**
     * Page size sent as pageSize, and also the divisor used for page counting in onLoadingMore and
     * in the dpage update after each load.
     */
    private int pcount = 10;
    /**
     * One-based number of the next page to fetch. It starts at 2 because onAfterOnCreate loads
     * page 1, and each successful load sets it to the page after the one just loaded.
     */
    private int dpage = 2;
    private int start = 0;
    NoDoubleClickListener onClickListener;
    ListEntity listEntity;
    /**
     * Backs Myadapter. Rows are appended only by initDate and cleared only by refresh, so a
     * position stored as a view tag indexes straight into this list.
     */
    ArrayList<ListEntity> alist = new ArrayList<ListEntity>();  //添加数据
    /**
     * An id is added only after the server confirms a delete; ids are parsed from each row's ID
     * string.
     */
    ArrayList<Integer> delAddrIds = new ArrayList<Integer>();  //传到地址列表中删除用户删除的地址项数据
    /**
     * Total page count, recomputed from count on each load-more.
     */
    private int page;
    private int startline;
    /**
     * The server's totalcount from the latest parsed page. It is 0 until the first page parses,
     * which makes onLoadingMore report the end at once.
     */
    private int count;
    private static int refreshCnt = 0;
    private LayoutInflater inflater;
    private Myadapter myadapter;


    @Override
    protected void onAfterOnCreate(Bundle bundle) {
        super.onAfterOnCreate(bundle);
        setTranslucentGravidaStatus(true);
        // onClickListener must already have been built by beforeInitActivity; if it were null
        // here, neither button would get click handling.
        btnBack.setOnClickListener(onClickListener);
        lay_view_btnxz.setOnClickListener(onClickListener);
        mHandler = new Handler();
        // First page: startRow 0 with pcount rows. initDate later reads startRow back out of these
        // params to compute dpage.
        HttpParams params = new HttpParams();
        params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
        params.put("pageSize", pcount, new boolean[0]);
        params.put("startRow", 0, new boolean[0]);
        initDate(params);
        // A new adapter is created on every call, including each refresh, and is bound to the same
        // alist.
        myadapter = new Myadapter();
        listView.setAdapter(myadapter);
        listView.setHeaderDividersEnabled(false);
        listView.setOnRefreshListener(this);

    }

    @Override
    protected void beforeInitActivity() {

        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Both buttons share this NoDoubleClickListener, so it routes clicks by view id.
                switch (v.getId()) {
                    case R.id.lay_view_btnxz:  //跳转新增地址界面
                        Intent intent = new Intent(ReceivingAddrListActivity.this,ReceivingAddrInsetActivity.class);
                        // Request code 1. onActivityResult reloads the list when the add screen
                        // returns result 1 with return_code "200".
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.btnBack:   //返回时带回已删除地址的ID
                        Intent onBackintent = new Intent();
                        // Result 1001 carries delListId so the caller can drop addresses deleted
                        // here. onKeyDown sends the same result for the hardware back key.
                        setResult(1001, onBackintent);
                        onBackintent.putIntegerArrayListExtra("delListId",delAddrIds);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadingMore() {
        // Ceiling of count / pcount. For example, count 23 with pcount 10 gives 2 + 1 = 3 pages.
        page = count / pcount + (count % pcount > 0 ? 1 : 0);
        // Zero-based first row of page dpage: dpage 2 gives startRow 10, and dpage 3 gives 20.
        startline = ((dpage - 1) * pcount);
        // Continuing the example, once page 3 has loaded dpage becomes 4, which exceeds 3, so the
        // footer is hidden and no request is sent.
        if (dpage > page) {
            showText("已加载完毕");
            listView.requestLayout();
            listView.hideFooterView();
        } else {
            HttpParams paramsxhuatong = new HttpParams();
            paramsxhuatong.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
            paramsxhuatong.put("pageSize", pcount, new boolean[0]);
            paramsxhuatong.put("startRow", startline, new boolean[0]);
            initDate(paramsxhuatong);
        }
    }

    /**
     * 刷新地址列表
     */
    public void refresh() {
        // Clearing first is required because initDate only appends. dpage is reset so that
        // load-more resumes from page 2 after the reload.
        alist.clear();
        dpage = 2;
        // Reruns the whole setup: it rewires the buttons, requests rows from startRow 0 and binds
        // a fresh Myadapter.
        onAfterOnCreate(null);
        setTranslucentGravidaStatus(true);
    }

    //地址列表数据初始化方法
    private void initDate(final HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            // startRow is read back as a string from the params map and parsed, so the callback
            // knows which page it is handling. The params must contain startRow, or this line
            // throws.
            final int startRow = Integer.parseInt(params.urlParamsMap.get("startRow").get(0));
            OkGo.<JSONObject>post(HttpUrlCode.api_user_address_showlist)
                    .tag("api_user_address_showlist")//
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            try {
                                // Each element of list becomes one ListEntity. getString throws
                                // JSONException if any of these keys is missing, which stops the
                                // loop at that row.
                                JSONArray jsonObjectJSONArray = jsonObject.getJSONArray("list");
                                for (int i = 0; i < jsonObjectJSONArray.length(); i++) {
                                    JSONObject jsonObjectJSONArrayJSONObject = jsonObjectJSONArray.getJSONObject(i);
                                    listEntity = new ListEntity();
                                    // Tv04 holds the server ID used later for default and delete
                                    // requests. Tv05 holds ISDEFAULT, which getView compares with
                                    // "0".
                                    listEntity.setTv04(jsonObjectJSONArrayJSONObject.getString("ID"));
                                    listEntity.setTv01(jsonObjectJSONArrayJSONObject.getString("NAME"));
                                    listEntity.setTv02(jsonObjectJSONArrayJSONObject.getString("TELEPHONE"));
                                    listEntity.setTv03(jsonObjectJSONArrayJSONObject.getString("ADDRESS"));
                                    listEntity.setTv05(jsonObjectJSONArrayJSONObject.getString("ISDEFAULT"));
                                    listEntity.setTv06(jsonObjectJSONArrayJSONObject.getString("SHENG"));
                                    listEntity.setTv07(jsonObjectJSONArrayJSONObject.getString("SHI"));
                                    listEntity.setTv08(jsonObjectJSONArrayJSONObject.getString("QU"));
                                    listEntity.setTv09(jsonObjectJSONArrayJSONObject.getString("DETAIL_ADDRESS"));
                                    listEntity.setArrjson(jsonObjectJSONArrayJSONObject.toString());    //修改时使用
                                    alist.add(listEntity);
                                }
                                //数据总条数
                                count = Integer.parseInt(jsonObject.getString("totalcount"));
                                //加载每页数据完成后，页数自增一页
                                dpage = startRow / pcount + 2;
                                // dpage is derived from the page actually loaded rather than
                                // incremented: startRow 10 with pcount 10 gives 10 / 10 + 2 = 3.
                                if (myadapter != null) {
                                    myadapter.notifyDataSetChanged();// 数据改变时更新adapter
                                }
                                //用来使footerview消失
                                listView.setSelection(listView.getLastVisiblePosition());
                                listView.requestLayout();
                                listView.hideFooterView();
                            } catch (JSONException e) {
                                // On malformed data the error is printed. Rows appended before
                                // the failure stay in alist and are notified, and count keeps its
                                // previous value.
                                if (myadapter != null) {
                                    myadapter.notifyDataSetChanged();
                                }
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            // Only the footer is hidden here. alist and dpage keep their values,
                            // so a later load-more asks for the same page again.
                            showText(R.string.noNetWorkOrDateError);
                            listView.hideFooterView();
                        }
                    });
        } else {
            // No request is sent, and the footer is hidden just as it is after a failed request.
            showText("未连接到互联网，请检查网络配置。");
            listView.hideFooterView();
        }
    }

    //设置默认地址方法
    private void defaultaddrinitDate(final HttpParams params) {
        // Posts memberId and the address ID. Return code 200 triggers a full reload, so every
        // row's checkbox is redrawn from the server's ISDEFAULT values.
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_user_setaddr_default_record)
                    .tag("api_user_setaddr_default_record")//
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            try {
                                if (200 == jsonObject.getInt("return_code")) {
                                    showText("设置成功");
                                    refresh();
                                } else {
                                    // Any other return_code leaves the list as it is. A missing
                                    // return_code throws, and the exception is only printed.
                                    showText("设置失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    //删除地址记录
    private void deladdrinitDate(final HttpParams params, final int id) {
        // id is the parsed address ID. It is kept so it can be recorded once the server confirms
        // the delete.
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_user_deladdr_default_record)
                    .tag("api_user_deladdr_default_record")//
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            try {
                                if (200 == jsonObject.getInt("return_code")) {
                                    showText("删除成功");
                                    // The id is stored before refresh, so it is part of delListId
                                    // whenever the screen closes afterwards.
                                    delAddrIds.add(id);
                                    refresh();
                                } else {
                                    showText("删除失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Presents alist directly. Item ids are list positions, not address IDs.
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The inflater is fetched on every call but is used only when no recycled row is
            // passed in.
            inflater = LayoutInflater.from(ReceivingAddrListActivity.this);
            Hodlerrr hodlerrr = null;
            // Listeners are attached only when a row is first inflated. They read the position
            // from the view's tag, which is reset on every bind below, so a recycled row acts on
            // the address it currently shows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_addr_record, null);
                TextView tv_view_record_name = (TextView) convertView.findViewById(R.id.tv_view_record_name);
                TextView tv_view_record_moblie = (TextView) convertView.findViewById(R.id.tv_view_record_moblie);
                TextView tv_view_record_addr = (TextView) convertView.findViewById(R.id.tv_view_record_addr);
                CheckBox lay_view_check = (CheckBox) convertView.findViewById(R.id.lay_view_check);
                TextView lay_view_update = (TextView) convertView.findViewById(R.id.lay_view_update);
                TextView lay_view_del = (TextView) convertView.findViewById(R.id.lay_view_del);
                hodlerrr = new Hodlerrr();
                hodlerrr.tv1 = tv_view_record_name;
                hodlerrr.tv2 = tv_view_record_moblie;
                hodlerrr.tv3 = tv_view_record_addr;
                hodlerrr.tv4 = lay_view_check;
                hodlerrr.tv5 = lay_view_update;
                hodlerrr.tv6 = lay_view_del;

                // Default checkbox: sends the bound row's ID to the default endpoint. On success
                // the reload rebuilds every row's checked state.
                hodlerrr.tv4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        HttpParams params = new HttpParams();
                        params.put("memberId", SPUtils.getInstance(ReceivingAddrListActivity.this).get("MEMBER_ID", null), new boolean[0]);
                        params.put("id", alist.get((Integer) arg0.getTag()).getTv04(), new boolean[0]);
                        defaultaddrinitDate(params);
                    }
                });
                hodlerrr.tv5.setOnClickListener(new View.OnClickListener() {             //修改地址信息
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(ReceivingAddrListActivity.this, ReceivingAddrUpdateActivity.class);
                        intent.putExtra("objarrjson",alist.get((Integer) arg0.getTag()).getArrjson());
                        // Request code 1002, passing the row's raw JSON. onActivityResult reloads
                        // the list when the edit screen returns 1002 with return_code "200".
                        startActivityForResult(intent, 1002);
                    }
                });
                hodlerrr.tv6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        HttpParams params = new HttpParams();
                        params.put("memberId", SPUtils.getInstance(ReceivingAddrListActivity.this).get("MEMBER_ID", null), new boolean[0]);
                        params.put("id", alist.get((Integer) arg0.getTag()).getTv04(), new boolean[0]);
                        // Integer.parseInt on the ID string throws NumberFormatException for a
                        // non-numeric ID, before any request is sent.
                        deladdrinitDate(params,Integer.parseInt(alist.get((Integer) arg0.getTag()).getTv04()));
                    }
                });
                convertView.setTag(hodlerrr);
            }
            hodlerrr = (Hodlerrr) convertView.getTag();
            // The tags must be set on each bind, because the row may have been recycled from
            // another position.
            hodlerrr.tv4.setTag(position);
            hodlerrr.tv5.setTag(position);
            hodlerrr.tv6.setTag(position);
            hodlerrr.tv1.setText(alist.get(position).getTv01());
            hodlerrr.tv2.setText(alist.get(position).getTv02());
            hodlerrr.tv3.setText(alist.get(position).getTv03());
            // The box is checked when ISDEFAULT is the string "0" and unchecked for any other
            // value.
            if (alist.get(position).getTv05().equals("0")) {
                hodlerrr.tv4.setChecked(true);
            } else {
                hodlerrr.tv4.setChecked(false);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views: tv4 is the checkbox, tv5 the edit view and tv6 the delete view.
     */
    static class Hodlerrr {
        TextView tv1, tv2, tv3, tv5, tv6;
        CheckBox tv4;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the add screen (request 1, result 1) and the edit screen (request 1002, result
        // 1002) are handled. Either one reloads the list only when its return_code extra is "200".
        if (requestCode == 1 && resultCode == 1) {
            if ((data.getStringExtra("return_code")).equals("200")) {
                refresh();//刷新地址列表
            }
        }
        if (requestCode == 1002 && resultCode == 1002) {
            if ((data.getStringExtra("return_code")).equals("200")) {
                refresh();//刷新地址列表
            }
        }
    }

    //重写返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled. It returns the same 1001 result and delListId
        // as the back button, and returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            setResult(1001, intent);
            intent.putIntegerArrayListExtra("delListId",delAddrIds);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
