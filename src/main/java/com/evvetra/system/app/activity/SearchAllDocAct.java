/*
 * Lists doctors from a paged POST endpoint and filters them by a name query typed into a toolbar
 * SearchView. Pull-to-refresh and load-more both call pre_getRecomandOAGDocList, which builds a
 * request from startRow and searchText. The response callback parses DocBean items into mDocDatas,
 * the list the adapter also displays, and clears it first when a refresh is running. Submitting or
 * closing the search stores the query and triggers autoRefresh, so paging starts again from row 0.
 * The launch flag decides whether the first load runs at once or waits for a query.
 */
package com.evvetra.system.app.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.evvetra.system.R;
import com.evvetra.system.consult_new.ConsultTextAct;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.entity.ConsultOrderEntity;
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

/**
 *  全部 Search 医生;
 */
public class SearchAllDocAct extends HDBaseWhiteActivity implements OnRefreshListener,OnLoadmoreListener {

    /**
     * Row adapter that binds one DocBean to list_item_search_all_doctor; it is constructed over
     * mDocDatas, so positions in the adapter match indices in that list.
     */
    static class SearchAllDocListAdatper extends BaseQuickAdapter<DocBean, BaseViewHolder>{
        private SearchAllDocListAdatper(List<DocBean> data) {
            super(R.layout.list_item_search_all_doctor, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DocBean item) {
            ImageView doctor_photo = helper.getView(R.id.list_item_doctor_photo);
            // If the photo URL fails to load, Glide falls back to the doctor notification
            // drawable.
            Glide.with(mContext).load(item.getDOC_PHOTO_URL()).apply(RequestOptions.errorOf(R.drawable.ptt_notification_icon_doctor)).into(doctor_photo);
            helper.setText(R.id.list_item_doctor_name,item.getDOC_NAME());
            helper.setText(R.id.list_item_doctor_duties, item.getDocDuty());
            helper.setText(R.id.list_item_doctor_jiaoshou, item.getDocType());
            helper.setText(R.id.list_item_doctor_hospital, String.format("%s | %s", item.getHosName(),item.getDepartName()));
            // An empty skill text hides the abstract with GONE, so the row collapses; otherwise
            // the abstract is shown with a label prefix.
            if (TextUtils.isEmpty(item.getDOC_SKILL())){
                helper.setGone(R.id.list_item_doctor_abstract,false);
            }else {
                helper.setGone(R.id.list_item_doctor_abstract,true);
                helper.setText(R.id.list_item_doctor_abstract, String.format("擅长：%s", item.getDOC_SKILL()));
            }

            // The tag shows only when hosgrade is exactly the string "10". setVisible(false) makes
            // the view INVISIBLE, so its space stays reserved.
            if ("10".equals(item.getHosgrade())){
                helper.setVisible(R.id.host_jj_tag,true);
            }else {
                helper.setVisible(R.id.host_jj_tag,false);
            }
        }
    }

    private static final String TAG = "OAG_ConsultDocListAct";
    /**
     * Extra key shared by actionStart and onCreate for the expand-search flag.
     */
    public static final String EXPAND_SEARCHVIEW = "ExpandSearchView";
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_recommendDoc)
    RecyclerView rv_recommendDoc;

    /**
     * When true, the list starts empty and the SearchView opens expanded, waiting for a query.
     */
    private  boolean isExpandSearchView;
    SearchAllDocListAdatper docListAdapter;
    /**
     * Shared by the adapter and the network callback; refresh clears it and each successful page
     * appends to it.
     */
    List<DocBean> mDocDatas = new ArrayList<>();

    /**
     * Sent as docName on every request; submitting a query sets it and closing the search resets
     * it to "".
     */
    private String searchText = "";

    /**
     * count is the server's totalcount; page is the number of 10-row pages that total needs,
     * recomputed on each load-more.
     */
    private int page,count;
    /**
     * Number of pages loaded since the last reset, incremented once per successful response.
     */
    private int dpage = 0;
    /**
     * Row offset sent to the server, always dpage * 10 when set by load-more.
     */
    private int startRow = 0;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_oag__consult_doc_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            isExpandSearchView = bundle.getBoolean(EXPAND_SEARCHVIEW,false);
        }
        // initRecyclerView creates docListAdapter, so it has to run before setEmptyView below.
        initRecyclerView();
        if (! isExpandSearchView){
            // Shows a loading layout until the first response replaces the data or sets the
            // empty-state view.
            docListAdapter.setEmptyView(R.layout.page_loading,rv_recommendDoc);
            pre_getRecomandOAGDocList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_oag_doclist_search, menu);
        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search_kl);
        SearchView searchView = (SearchView) menuItem.getActionView();
        // The query text field is looked up by its internal id so that its colours and size can be
        // restyled.
        final SearchView.SearchAutoComplete searchAutoCompleteTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoCompleteTextView.setTextColor(getResources().getColor(R.color.black));
        searchView.setQueryHint("搜索医生/医院");
        searchAutoCompleteTextView.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        searchAutoCompleteTextView.setTextColor(getResources().getColor(android.R.color.black));
        searchAutoCompleteTextView.setTextSize(16);

        // Clears the side margins of the search edit frame so the field uses the full toolbar
        // width.
        LinearLayout searchFrame = (LinearLayout)searchView.findViewById(R.id.search_edit_frame);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) searchFrame.getLayoutParams();
        marginLayoutParams.leftMargin = 0;
        marginLayoutParams.rightMargin = 0;
        searchFrame.setLayoutParams(marginLayoutParams);

        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search drops the query and reloads the unfiltered list; returning
                // false keeps the default close behaviour.
                searchText = "";
                reSearchDoc();
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting stores the query and restarts the list from the first page through
                // reSearchDoc.
                searchText = s;
                reSearchDoc();
                return false;
            }

            // Text changes do nothing, so typing alone never sends a request; only submit does.
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        if (isExpandSearchView){
            // setIconified(false) expands the view straight away, and focus is requested so input
            // can start immediately.
            searchView.setIconifiedByDefault (true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search_kl){
            // Shows a toast, then passes the event to the superclass.
            showToast("搜索");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts this screen only from an Activity context; any other context just logs an error and
     * nothing opens.
     */
    public static void actionStart (Context context, boolean isExpandSearchView){
        if (context instanceof Activity){
            Intent intent = new Intent(context,SearchAllDocAct.class);
            Bundle mBundle = new Bundle();
            mBundle.putBoolean(EXPAND_SEARCHVIEW,isExpandSearchView);
            intent.putExtras(mBundle);
            context.startActivity(intent);
        }else {
            MLog.e(TAG,"context" + " is not Activity");
        }

    }


    private void initRecyclerView(){
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        rv_recommendDoc.setItemAnimator(new DefaultItemAnimator());
        rv_recommendDoc.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDivider(R.drawable.recycleview_divider_line_home);
        rv_recommendDoc.addItemDecoration(dividerItemDecoration);
        docListAdapter = new SearchAllDocListAdatper(mDocDatas);
        rv_recommendDoc.setAdapter(docListAdapter);
        // Opens the detail screen for the tapped doctor, passing the whole DocBean as the
        // "DocBean" extra.
        docListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DocBean docBean = mDocDatas.get(position);
                Intent mIntent = new Intent(SearchAllDocAct.this, FamousDocDetailAct.class);
                mIntent.putExtra("DocBean", docBean);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Resets paging first so that the request asks for row 0.
        resetpage();
        pre_getRecomandOAGDocList();
    }

    @Override
    public void onLoadmore(RefreshLayout layout) {
        // Rounds up to whole pages. With count 25 this gives 2 + 1 = 3 pages, and startRow becomes
        // 10, 20 and then 30. When dpage reaches 3, no request is sent and the no-more-data state
        // is shown.
        page = count /10 + (count%10 > 0 ? 1 : 0);
        startRow = dpage * 10;
        if (dpage >= page){
            refreshLayout.finishLoadmoreWithNoMoreData();
        }else {
            pre_getRecomandOAGDocList();
        }
    }

    /**
     * Called only from onRefresh; it also clears the no-more-data state so load-more works again
     * for the new result set.
     */
    private void resetpage (){
        dpage = 0;
        startRow = 0;
        refreshLayout.resetNoMoreData();
    }


    private void reSearchDoc(){
        // Any refresh or load-more still running is finished, and its request is cancelled by tag,
        // so results from the previous query cannot be added after the new search starts.
        if (refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
            OkGo.getInstance().cancelTag("api_new_doctor_list_url");
        }

        if (refreshLayout.isLoading()){
            refreshLayout.finishLoadmore();
            OkGo.getInstance().cancelTag("api_new_doctor_list_url");
        }

        if (refreshLayout!=null){
            // autoRefresh runs the refresh animation and calls onRefresh, which resets paging and
            // reloads with the current searchText.
            refreshLayout.autoRefresh();
        }
    }

    private void pre_getRecomandOAGDocList (){
        HttpParams mParams = new HttpParams();
        // The page size of 10 must match the divisor used in onLoadmore.
        mParams.put("pageSize",10);
        mParams.put("startRow",startRow);
        mParams.put("docName",searchText);
        getRecomandOAGDocList(mParams);
    }
    /**
     * 获取推荐的 OAG Doc 列表;
     */
    private void getRecomandOAGDocList(HttpParams params) {
        // The tag allows reSearchDoc to cancel this request.
        PostRequest<JSONObject> request = OkGo.<JSONObject>post(HttpUrlCode.api_new_doctor_list_url).tag("api_new_doctor_list_url");
        request.params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Guards against touching views after the activity has been destroyed.
                        if (isDestroyed()){
                            return;
                        }
                        JSONObject json = response.body();

                        try {
                            // Any return_code other than 200 only logs return_msg and leaves the
                            // list unchanged.
                            if (200 == json.getInt("return_code")){
                                JSONArray listJson = json.getJSONArray("list");
                                if (refreshLayout == null){

                                    return;
                                }
                                // Finishing the refresh is left to onFinish, so the refreshing
                                // state still marks this response as a first page that replaces
                                // the old data instead of being appended.
                                if (refreshLayout.isRefreshing()){
                                    mDocDatas.clear();
                                }

                                Gson mGson = new Gson();
                                // The total is stored for onLoadmore to work out the page count.
                                count = json.getInt("totalcount");
                                for (int i = 0; i < listJson.length(); i++) {
                                    mDocDatas.add(mGson.fromJson(listJson.getString(i),DocBean.class));
                                }
                                // dpage advances only on a 200 response, so a failed or rejected
                                // page is requested again on the next load-more.
                                dpage = dpage + 1;
                                if (mDocDatas.isEmpty()){
                                    // Once the list is empty, the loading layout is replaced by
                                    // the empty-state layout.
                                    docListAdapter.setEmptyView(R.layout.layout_state_view_empty,rv_recommendDoc);
                                }
                                docListAdapter.notifyDataSetChanged();
                            }else {
                                MLog.e(TAG,json.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isDestroyed()){
                            return;
                        }
                        // Ends whichever indicator is active; when no refresh is running,
                        // finishLoadmore is called.
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.finishRefresh();
                        }else {
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        // A toast is shown, and onFinish still stops the spinner.
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    /**
     * Fetches one doctor's details and opens ConsultTextAct with the doctor id, name, price and a
     * ConsultOrderEntity. A progress indicator is shown from onStart until onFinish.
     */
    private void startinitDate(HttpParams params) {
        PostRequest<JSONObject> request = OkGo.<JSONObject>post(HttpUrlCode.api_doctor_detail_url).tag("api_doctor_detail_url");
        request.params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject json = response.body();
                        try {
                            ConsultOrderEntity doctorInfoEntity = new ConsultOrderEntity();
                            String consultPrice = "";
                            JSONArray jsonArray = json.getJSONArray("list");
                            // Only the first list entry is read. If the list is empty,
                            // ConsultTextAct still opens with an empty price and an entity whose
                            // fields were never set.
                            if (jsonArray.length() > 0) {
                                JSONObject obj2 = jsonArray.getJSONObject(0);
                                doctorInfoEntity.setDoc_id(obj2.getString("DOC_ID"));
                                doctorInfoEntity.setDoc_name(obj2.getString("DOC_NAME"));
                                doctorInfoEntity.setHospName(obj2.getString("hosName"));
                                consultPrice = obj2.getString("docImageTextMoney");
                                doctorInfoEntity.setDepart(obj2.getString("departName"));
                                doctorInfoEntity.setOrderMoney(Float.parseFloat(consultPrice));
                            }
                            Intent intent = new Intent(SearchAllDocAct.this, ConsultTextAct.class);
                            intent.putExtra("doctorID", doctorInfoEntity.getDoc_id());
                            intent.putExtra("consultPrice", consultPrice);
                            intent.putExtra("doctorName", doctorInfoEntity.getDoc_name());
                            intent.putExtra("doctorInfo", doctorInfoEntity);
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
