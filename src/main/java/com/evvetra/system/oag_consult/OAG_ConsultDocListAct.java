/*
 * Shows a paged, searchable list of recommended doctors and starts a consultation from a row.
 * Pages of 10 rows come from a POST request offset by startRow. onRefresh resets paging and
 * reloads, onLoadmore works out the page total from the server's count and asks for the next page,
 * and the response handler appends the rows and bumps dpage. A submitted query is kept in
 * searchText and sent as docName, and reSearchDoc then cancels in-flight list requests and
 * triggers a refresh. Tapping a row opens doctor details, and its consult button, once logged in,
 * fetches the doctor's detail and opens the consult screen.
 */
package com.evvetra.system.oag_consult;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.consult_psy.ConsultPsyAct;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.famous_doc.FamousDocDetailAct;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OAG_ConsultDocListAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "OAG_ConsultDocListAct";
    /**
     * Intent extra key. When it is true, the first load is skipped and the search view opens
     * expanded, so the user searches first.
     */
    public static final String EXPAND_SEARCHVIEW = "ExpandSearchView";
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_recommendDoc)
    RecyclerView rv_recommendDoc;
    OAGDocListAdatper docListAdapter;
    List<DocBean> mDocDatas = new ArrayList<>();
    private boolean isExpandSearchView;//是否展开搜索菜单
    private String searchText = "";
    /**
     * Pages received so far. It goes up by one on each successful list response and is set back to
     * 0 by resetpage.
     */
    private int dpage = 0;
    /**
     * Row offset sent with the next list request. onLoadmore sets it to dpage * 10, so after two
     * pages it is 20.
     */
    private int startRow = 0;
    private int count;//推荐医生总条数
    private int page;//查询的页码数量

    @Override
    protected int getContentViewId() {
        return R.layout.activity_oag__consult_doc_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isExpandSearchView = extras.getBoolean(EXPAND_SEARCHVIEW, false);
        }

        initRecyclerView();
        // With the search view expanded, the list stays empty until a query is submitted or the
        // search is closed.
        if (!isExpandSearchView){
            // The loading layout shows while the list is empty. The response handler swaps in the
            // empty-state layout if no rows arrive.
            docListAdapter.setEmptyView(R.layout.page_loading,rv_recommendDoc);
            pre_getRecomandOAGDocList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_oag_doclist_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search_kl).getActionView();
        SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.black));
        searchView.setQueryHint("搜索医生/医院");
        searchTextView.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        searchTextView.setTextColor(getResources().getColor(android.R.color.black));
        searchTextView.setTextSize(16);
        LinearLayout linear = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
        // Sets the edit frame's left and right margins to zero.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linear.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        linear.setLayoutParams(params);

        searchView.setSubmitButtonEnabled(false);//控制是否在软键盘右下角显示提交按钮
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {//监听输入框的焦点状态
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {//监听叉叉的操作
            @Override
            public boolean onClose() {
                // Closing the search clears the query, so the reload fetches the unfiltered list.
                searchText = "";
                reSearchDoc();
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {//监听搜索控件的展开和收起
            @Override
            public void onClick(View v) {

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {//当在搜索输入框里点击完成时的回调
                // Stores the query and reloads from the first page. Returning false lets the
                // SearchView also run its default submit handling.
                searchText = query;
                reSearchDoc();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        if (isExpandSearchView) {
            searchView.setIconifiedByDefault(true);//true:搜索控件初始为Icon状态；false:搜索控件初始为展开状态
            searchView.setFocusable(true);
            // setIconified(false) expands the view even though it is iconified by default, and the
            // focus request puts the cursor in the text field.
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search_kl) {
            // Only shows a toast, because the action view does the searching. The event still goes
            // on to the superclass.
            showToast("搜索");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化RecyclerView
     */

    private void initRecyclerView() {
        // This activity handles both the pull-to-refresh and the load-more callbacks.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        //设置 Adapter
        rv_recommendDoc.setItemAnimator(new DefaultItemAnimator());
        rv_recommendDoc.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDivider(R.drawable.recycleview_divider_line_home);
        rv_recommendDoc.addItemDecoration(itemDecoration);

        // The adapter is built on mDocDatas itself, so clearing or adding to that list and then
        // notifying updates the rows. Click positions index that same list directly.
        docListAdapter = new OAGDocListAdatper(mDocDatas);
        rv_recommendDoc.setAdapter(docListAdapter);
        //列表项点击事件
        docListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DocBean docBean = mDocDatas.get(position);
                Intent intent = new Intent(OAG_ConsultDocListAct.this, FamousDocDetailAct.class);
                intent.putExtra("DocBean", docBean);
                startActivity(intent);

            }
        });
        //列表项孩子点击事件：图文咨询
        docListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A user who is not logged in is sent to log in. Otherwise the doctor's detail is
                // fetched with type 1, and startinitDate opens the consult screen.
                if (isLogin()) {
                    DocBean docBean = mDocDatas.get(position);
                    HttpParams params = new HttpParams();
                    params.put("memberId", getMemberId());
                    params.put("docId", docBean.getDOC_ID());
                    params.put("type", 1);
                    startinitDate(params);
                } else {
                    showToast("请先登录");
                    startLogin();
                }

            }
        });
    }

    //重新完成查询医生列表
    private void reSearchDoc() {
        // A running refresh or load-more is closed and its list request is cancelled by tag, so an
        // older response cannot be mixed into the new search's results.
        if (refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
            OkGo.getInstance().cancelTag("API_GET_OAG_DOC_LIST");
        }
        if (refreshLayout.isLoading()){
            refreshLayout.finishLoadmore();
            OkGo.getInstance().cancelTag("API_GET_OAG_DOC_LIST");
        }
        if (refreshLayout!=null){
            // autoRefresh shows the refresh header and calls onRefresh, which resets paging and
            // loads page one with the current searchText.
            refreshLayout.autoRefresh();
        }
    }
    /**
     * 重置页面信息
     */
    private void resetpage() {
        dpage = 0;
        startRow = 0;
        // Clears the no-more-data state, so load-more works again after an earlier list reached
        // its end.
        refreshLayout.resetNoMoreData();//设置不是初始状态
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        resetpage();
        pre_getRecomandOAGDocList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Page count is count / 10 rounded up. For example, count 25 gives page 3. After two loads
        // dpage is 2 and startRow is 20. The no-more state is set once dpage reaches page.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);
        // startRow is set before the check. Because dpage only grows on a successful response, a
        // failed load retries the same offset.
        startRow = dpage * 10;
        // With count 0, page is 0, so load-more ends at once without sending a request.
        if (dpage >= page) {
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            pre_getRecomandOAGDocList();
        }
    }

    /**
     * 预获取参数
     */
    private void pre_getRecomandOAGDocList() {
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        // The page size has to stay 10 to match the page math in onLoadmore and the offset dpage *
        // 10.
        params.put("pageSize", 10);
        params.put("startRow", startRow);
        // docName is sent only for a non-empty query, so an empty searchText lists all recommended
        // doctors.
        if (!TextUtils.isEmpty(searchText)){
            params.put("docName", searchText);
        }
        getRecomandOAGDocList(params);
    }

    /**
     * 获取推荐医生列表
     */

    private void getRecomandOAGDocList(HttpParams params) {
        // This tag is the one reSearchDoc cancels.
        PostRequest<JSONObject> api_get_oag_doc_list = OkGo.<JSONObject>post(HttpUrlCode.API_GET_OAG_DOC_LIST)
                .tag("API_GET_OAG_DOC_LIST")
                .params(params);
        api_get_oag_doc_list.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                // A response that arrives after the activity is destroyed is dropped.
                if (isDestroyed()) {
                    return;
                }

                JSONObject jb = response.body();

                try {
                    // Only return_code 200 changes the list. Any other code logs return_msg and
                    // leaves the rows and dpage unchanged.
                    if (200 == jb.getInt("return_code")) {
                        JSONArray recommendDad = jb.getJSONArray("recommendDoctor");

                        if (refreshLayout == null) return;
                        // A refresh replaces the list and a load-more appends to it. The refresh
                        // state is still on here because onFinish runs after onSuccess and only
                        // closes it then.
                        if (refreshLayout.isRefreshing()) {
                            mDocDatas.clear();
                        }

                        //把数据添加到集合中
                        Gson gson = new Gson();
                        // count is overwritten by every successful page and drives the next
                        // onLoadmore.
                        count = jb.getInt("count");
                        // If the field is missing, the adapter keeps its earlier price setting. A
                        // new value shows once notifyDataSetChanged runs below.
                        if (jb.has("isShowPrice")) {
                            docListAdapter.setIsShowPrice(jb.getInt("isShowPrice"));
                        }
                        for (int i = 0; i < recommendDad.length(); i++) {
                            String jsonObject = recommendDad.getString(i);
                            DocBean result = gson.fromJson(jsonObject, DocBean.class);
                            mDocDatas.add(result);
                        }
                        // dpage counts every page received, including one with no rows.
                        dpage += 1;
                        if (mDocDatas.isEmpty()){
                            // Replaces the loading layout with the empty-state layout when nothing
                            // matched.
                            docListAdapter.setEmptyView(R.layout.layout_state_view_empty,rv_recommendDoc);
                        }
                        docListAdapter.notifyDataSetChanged();
                    } else {
                        MLog.e(TAG, jb.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
            }

            @Override
            public void onFinish() {
                // Closes whichever indicator is active: the refresh if one is running, otherwise
                // the load-more.
                if (refreshLayout != null) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                }
            }
        });
    }


    /**
     * 获取OAG咨询医生信息
     */
    private void startinitDate(HttpParams params) {
        PostRequest<JSONObject> api_DocInfoJson_url = OkGo.<JSONObject>post(HttpUrlCode.api_doctor_detail_url)
                .tag("api_doctor_detail_url")
                .params(params);
        api_DocInfoJson_url.execute(new JsonCallback() {

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                // The progress indicator stays up until onFinish hides it, whether the request
                // succeeds or fails.
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (isDestroyed()){
                    return;
                }
                JSONObject jb = response.body();
                try {
                    jb.getInt("imageTextConsultFlag");
                    JSONArray doc = jb.getJSONArray("list");
                    DocBean docBean = null;
                    // Only the first entry of list is parsed, and then the loop breaks. An empty
                    // list leaves docBean null.
                    for (int i = 0; i < doc.length(); i++) {
                        String jsonObject = doc.getJSONObject(0).toString();
                        Gson gson = new Gson();
                        docBean = gson.fromJson(jsonObject, DocBean.class);
                        break;
                    }

                    // Only a parsed doctor whose consult flag is 0 stops here with a toast.
                    // Otherwise the consult screen opens with the DocBean from the detail
                    // response, not the one from the list row.
                    if (docBean!=null&&docBean.getIsConsultAuth()==0){//未开通图文咨询服务
                        showToast("该医生未开通图文咨询，请咨询其他医生");
                        return;
                    }
                    Intent intent = new Intent(OAG_ConsultDocListAct.this, ConsultPsyAct.class);
                    intent.putExtra("DocBean", docBean);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                showProgess(false);
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
            }

        });
    }

}
