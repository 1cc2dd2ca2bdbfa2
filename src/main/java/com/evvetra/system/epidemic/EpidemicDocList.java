/*
 * Shows a paged, searchable list of doctors fetched by POST, plus a province/city picker when the
 * list type is 99. onCreate reads the type from the extras, builds the list, then starts two
 * requests: the area list, which builds a two-level popup, and the first page of doctors. A new
 * search, closing the search, picking a city and pull-to-refresh all end in onRefresh, which
 * resets the offset and reloads. Load-more reuses the same request builder with the advanced
 * startRow. The adapter, both request callbacks and the popup all share mDocDatas, startRow,
 * searchText, city and docReleType, and every doctor request carries one tag so it can be
 * cancelled before the next one starts.
 */
package com.evvetra.system.epidemic;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.ConsultTextAct;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.consult_psy.ConsultPsyAct;
import com.evvetra.system.entity.City;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.entity.Province;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.famous_doc.ConsultListAct;
import com.evvetra.system.famous_doc.FamousDocDetailAct;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.custom_menu.BadgeActionProvider;
import com.evvetra.system.view.dmenu.CommonUtil;
import com.evvetra.system.view.dmenu.DpUtils;
import com.evvetra.system.view.dmenu.FilterCheckedTextView;
import com.evvetra.system.view.dmenu.SimpleTextAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 列表内容已及combobox内容
 *
 */
public class EpidemicDocList extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener{

    /**
     * Its refreshing or loading state at response time decides whether a page replaces the list or
     * is appended to it.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Backed by mDocDatas itself, so adding to or clearing that list and then calling
     * notifyDataSetChanged redraws the rows.
     */
    EpideDocListAdatper docListAdapter;

    private static final String TAG = "EpidemicDocList";

    /**
     * Extra key for the list type; when extras exist but lack this key, the type becomes 99.
     */
    public static final  String DOC_TYPE = "docReleType";

    @BindView(R.id.tv_epidHints)
    TextView tv_epidHints;

    /**
     * Shared Glide options: one doctor icon as both placeholder and error image, center-cropped;
     * set in onCreate before the adapter binds any row.
     */
    private RequestOptions options;

    @BindView(R.id.tv_register_area)
    TextView tv_register_area;

    /**
     * City picked in the popup; null until a pick, and sent as areaId only when docReleType is 99.
     */
    private City city;

    private BadgeActionProvider mBadgeActionProvider;

    @BindView(R.id.rv_recommendDoc)
    RecyclerView rv_recommendDoc;

    /**
     * Provinces from the area request, each holding its cities in getSonlist.
     */
    private List<Province> mAreaDatas;

    /**
     * Stays null until the area request returns at least one province, so onClick checks for null
     * before showing it.
     */
    private EpidAreaPop<Province,City> popDropDownAreaMenu;

    /**
     * Rows of the list, in server order; a refresh clears it and load-more appends to it.
     */
    List<DocBean> mDocDatas = new ArrayList<>();

    /**
     * 1 when the activity starts with no extras; 99 switches to the psychological endpoint, shows
     * the area label and enables the areaId filter.
     */
    private int docReleType = 1;

    /**
     * Sent as docName with every page request; the search view sets it on submit and clears it on
     * close.
     */
    private String searchText ="";

    /**
     * The search field opens already expanded only when this is true; it starts false.
     */
    private boolean isExpandSearchView = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_epidemic_doc_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // Example: extras holding other keys but no docReleType give 99, while no extras at
            // all keep the default of 1.
            docReleType = bundle.getInt(DOC_TYPE,99);
        }
        // The area picker label only appears for type 99, the only type whose requests send
        // areaId.
        if (99 == docReleType) {
            tv_register_area.setVisibility(View.VISIBLE);
        }
        // Built before the list so the adapter's first bind can apply it.
        this.options = new RequestOptions().error(R.drawable.ptt_notification_icon_doctor).placeholder(R.drawable.ptt_notification_icon_doctor).centerCrop();
        // Must run before setEmptyView, because it creates docListAdapter.
        initRecyclerView();
        // The loading page stays as the empty view until the first request finishes.
        this.docListAdapter.setEmptyView(R.layout.page_loading, this.rv_recommendDoc);
        // 读取地区数据
        initGetAreaData();
        // 读取医生数据
        pre_getRecomandOAGDocList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_epid_doc_list_to_consult_list, menu);
        // The badge item opens the consult list only for a logged-in user; otherwise it starts the
        // login flow.
        this.mBadgeActionProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_TConsultList));
        this.mBadgeActionProvider.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (EpidemicDocList.this.isLogin()) {
                    if (EpidemicDocList.this.isLogin()) {
                        Intent intent = new Intent(EpidemicDocList.this, ConsultListAct.class);
                        EpidemicDocList.this.startActivity(intent);
                    } else {
                        EpidemicDocList.this.showToast("请先登录!");
                        EpidemicDocList.this.startLogin();
                    }
                } else {
                    EpidemicDocList.this.startLogin();
                }
            }
        });
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search_kl).getActionView();
        // Reaches into SearchView's inner text field and edit frame by id so that color, hint
        // color and size can be changed.
        SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) searchView.findViewById(com.taltavel.R.id.search_src_text);
        textView.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.black));
        searchView.setQueryHint("搜索医生/医院");
        textView.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setTextSize(16.0f);
        LinearLayout edittext_layout = (LinearLayout) searchView.findViewById(com.taltavel.R.id.search_edit_frame);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) edittext_layout.getLayoutParams();
        // Removing the frame's side margins lets the text field use the full width of the toolbar
        // area.
        params.leftMargin = 0;
        params.rightMargin = 0;
        edittext_layout.setLayoutParams(params);
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Closing the search drops the keyword and reloads the unfiltered list from the first row.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                EpidemicDocList.this.searchText = "";
                EpidemicDocList.this.reSearchDoc();
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting stores the query and reloads from row 0; returning false lets SearchView
            // run its default submit handling.
            public boolean onQueryTextSubmit(String query) {
                EpidemicDocList.this.searchText = query;
                EpidemicDocList.this.reSearchDoc();
                return false;
            }

            // Typing alone never triggers a request; only submit or close does.
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Opens the field expanded and focused instead of as an icon.
        if (this.isExpandSearchView) {
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search_kl) {
            showToast("搜索");
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reloads with the current searchText and city: any running refresh or load-more is ended and
     * its tagged request cancelled, so a late page from the old keyword can't be merged into the
     * new list; autoRefresh then triggers onRefresh.
     */
    private void reSearchDoc() {
        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.finishRefresh();
            OkGo.getInstance().cancelTag("API_GET_EPID_DOC_LIST_BY_KEYWORD");
        }
        if (this.refreshLayout.isLoading()) {
            this.refreshLayout.finishLoadmore();
            OkGo.getInstance().cancelTag("API_GET_EPID_DOC_LIST_BY_KEYWORD");
        }
        if (this.refreshLayout != null) {
            this.refreshLayout.autoRefresh();
        }
    }

    private void initRecyclerView() {
        // This activity is both the refresh and the load-more listener, so both gestures go
        // through pre_getRecomandOAGDocList.
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadmoreListener(this);
        this.rv_recommendDoc.setItemAnimator(new DefaultItemAnimator());
        this.rv_recommendDoc.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDivider(R.drawable.recycleview_divider_line_home);
        this.rv_recommendDoc.addItemDecoration(divider);
        this.docListAdapter = new EpideDocListAdatper(this.mDocDatas);
        this.rv_recommendDoc.setAdapter(this.docListAdapter);
        // The adapter has no header, so the click position indexes mDocDatas directly; the tapped
        // DocBean is passed to the detail screen.
        this.docListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DocBean docBean = EpidemicDocList.this.mDocDatas.get(position);
                Intent intent = new Intent(EpidemicDocList.this, FamousDocDetailAct.class);
                intent.putExtra("DocBean", docBean);
                EpidemicDocList.this.startActivity(intent);
            }
        });
    }

    /**
     * Binds one DocBean into a list_item_psy_doctor row: name, duty, hospital and department,
     * type, optional skills, photo and the price or free label.
     */
    public class EpideDocListAdatper extends BaseQuickAdapter<DocBean, BaseViewHolder> {
        public EpideDocListAdatper(List<DocBean> list) {
            super(R.layout.list_item_psy_doctor, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, DocBean dataBean) {
            ImageView imageView = (ImageView) helper.getView(R.id.list_item_doctor_photo);
            // Holders are recycled, so every branch sets background and padding explicitly;
            // otherwise a reused former first row would keep the highlight and its 24dp padding.
            if (helper.getLayoutPosition() == 0) {
                helper.itemView.setBackgroundResource(R.drawable.bg_psy_top1_item);
                helper.itemView.setPadding(0, DpUtils.dp2px(EpidemicDocList.this, 24.0f), 0, DpUtils.dp2px(EpidemicDocList.this, 24.0f));
            } else {
                helper.itemView.setBackground(null);
                helper.itemView.setPadding(0, DpUtils.dp2px(EpidemicDocList.this, 8.0f), 0, DpUtils.dp2px(EpidemicDocList.this, 8.0f));
            }
            helper.setText(R.id.list_item_doctor_name, dataBean.getDOC_NAME());
            helper.setText(R.id.list_item_doctor_duties, dataBean.getDocDuty());
            // Shown as "hospital | department".
            helper.setText(R.id.list_item_doctor_hospital, String.format("%s | %s", new Object[]{dataBean.getHosName(), dataBean.getDepartName()}));
            helper.setText(R.id.list_item_doctor_jiaoshou, dataBean.getDocType());
            // BaseQuickAdapter's setGone takes a visible flag, so an empty or null skill hides the
            // description line.
            if (TextUtils.isEmpty(dataBean.getDOC_SKILL())) {
                helper.setGone(R.id.tv_psyDocItme_DocDes, false);
            } else {
                helper.setGone(R.id.tv_psyDocItme_DocDes, true);
                // Parsed with Html.fromHtml, so markup in the skill text is rendered instead of
                // shown as tags.
                helper.setText(R.id.tv_psyDocItme_DocDes, Html.fromHtml(String.format("擅长：%s", new Object[]{dataBean.getDOC_SKILL()})));
            }
            Glide.with(this.mContext).load(dataBean.getDOC_PHOTO_URL()).apply(EpidemicDocList.this.options).into(imageView);
            // Only a price of exactly 0.0 counts as free; for example, 0.0 shows the "免费" label
            // and hides the price, while 30.0 hides the label and shows "图文：¥" followed by the
            // price from insertComma with 2 decimals.
            if (0.0d == dataBean.getDocImageTextMoney()) {
                helper.setGone(R.id.tv_psyDocItem_fee, true);
                helper.setGone(R.id.tv_psyDocItem_DocPrice, false);
                helper.setText(R.id.tv_psyDocItem_fee, "免费");
            } else {
                helper.setGone(R.id.tv_psyDocItem_fee, false);
                helper.setGone(R.id.tv_psyDocItem_DocPrice, true);
                helper.setText(R.id.tv_psyDocItem_DocPrice, String.format("图文：¥%s", new Object[]{StringUtils.insertComma(dataBean.getDocImageTextMoney(), 2)}));
            }
            // The label background is picked by isPlatformDoc equal to 1 and is set even when the
            // label is hidden.
            if (1 == dataBean.getIsPlatformDoc()) {
                helper.setBackgroundRes(R.id.tv_psyDocItem_fee, R.drawable.list_psy_doc_item_doc_type);
            } else {
                helper.setBackgroundRes(R.id.tv_psyDocItem_fee, R.drawable.list_psy_doc_item_doc_type_red);
            }
        }
    }

    /**
     * Opens the psychological consult screen for one doctor, passing the whole DocBean under the
     * "DocBean" key.
     */
    private void startToPsyConsultAct(DocBean docBean) {
        Intent it = new Intent(this, ConsultPsyAct.class);
        it.putExtra("DocBean", docBean);
        startActivity(it);
    }


    /**
     * Called only from onRefresh, before its request is built, so the request asks for row 0;
     * resetNoMoreData re-enables load-more after a short page has disabled it.
     */
    private void resetpage() {
        this.dpage = 0;
        this.startRow = 0;
        this.refreshLayout.resetNoMoreData();
    }

    private int dpage = 0;

    /**
     * Row offset of the next page; it only grows after a full page. Example: a full first page of
     * 10 gives 10, and a second page of 7 leaves it at 10 and ends load-more.
     */
    private int startRow = 0;
    private int pageSize = 10;

    @Override
    public void onLoadmore(RefreshLayout refreshDapage) {
        pre_getRecomandOAGDocList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshDapage) {
        resetpage();
        pre_getRecomandOAGDocList();
    }


    /**
     * Builds a request from the current type, keyword, offset and page size; areaId is added only
     * when a city is picked and the type is 99.
     */
    private void pre_getRecomandOAGDocList() {
        HttpParams params = new HttpParams();
        params.put("docReleType", docReleType, new boolean[0]);
        if (this.city != null && 99 == docReleType) {
            params.put("areaId", this.city.getAreaId(), new boolean[0]);
        }
        params.put("docName", this.searchText, new boolean[0]);
        params.put("startRow", this.startRow, new boolean[0]);
        params.put("pageSize", this.pageSize, new boolean[0]);
        getRecomandOAGDocList(params);
    }

    /**
     * Total reported by the server's totalcount field; whether more pages exist is decided by page
     * length instead.
     */
    private int count;

    /**
     * Type 99 posts to the psychological list endpoint and the others to the keyword endpoint,
     * both under one tag, so a single cancelTag stops either.
     */
    private void getRecomandOAGDocList(HttpParams params) {
        ((PostRequest) ((PostRequest)OkGo.post(99 == this.docReleType?HttpUrlCode.API_GET_PSYCHOLOGICAL_DOC_LIST:HttpUrlCode.API_GET_EPID_DOC_LIST_BY_KEYWORD).tag("API_GET_EPID_DOC_LIST_BY_KEYWORD")).params(params)).execute(new JsonCallback() {
            public void onSuccess(Response<JSONObject> response) {
                JSONObject body = response.body();
                try {
                    // Only return_code 200 on a live activity changes the list; a destroyed
                    // activity returns without touching views.
                    if (200 == body.getInt("return_code")) {
                        if (!EpidemicDocList.this.isDestroyed()) {
                            JSONArray jsonArray = body.getJSONArray("list");
                            // Read before onFinish ends the animation, so a refresh response
                            // replaces the rows and a load-more response appends to them.
                            if (EpidemicDocList.this.refreshLayout.isRefreshing()) {
                                EpidemicDocList.this.mDocDatas.clear();
                            }
                            Gson gson = new Gson();
                            EpidemicDocList.this.count = body.getInt("totalcount");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element's JSON text is parsed into a DocBean, in server
                                // order.
                                DocBean dataBeanX = gson.fromJson(jsonArray.getString(i), DocBean.class);
                                EpidemicDocList.this.mDocDatas.add(dataBeanX);
                            }
                            // With pageSize 10, 10 rows advance startRow by 10, while fewer rows,
                            // 0 included, leave it and disable further load-more until the next
                            // refresh.
                            if (jsonArray.length() >= EpidemicDocList.this.pageSize) {
                                EpidemicDocList.this.startRow += EpidemicDocList.this.pageSize;
                            } else {
                                EpidemicDocList.this.refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                            EpidemicDocList.this.docListAdapter.notifyDataSetChanged();
                            // A non-empty remark shows the hint bar; an empty one leaves the bar
                            // as it was.
                            String remark = body.getString("remark");
                            if (!android.text.TextUtils.isEmpty(remark)) {
                                EpidemicDocList.this.tv_epidHints.setVisibility(View.VISIBLE);
                                EpidemicDocList.this.tv_epidHints.setText(remark);
                            }
                            // The toolbar title comes from each successful response.
                            EpidemicDocList.this.setToolbarTitle(body.getString("title"));
                        } else {
                            return;
                        }
                    } else {
                        // Any other code is only logged with return_msg, leaving the list as it
                        // was.
                        MLog.e(EpidemicDocList.TAG, body.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            // OkGo runs this after success and after error, so the pull or load-more animation
            // always ends here.
            public void onFinish() {
                if (EpidemicDocList.this.refreshLayout != null) {
                    if (EpidemicDocList.this.refreshLayout.isRefreshing()) {
                        EpidemicDocList.this.refreshLayout.finishRefresh();
                    } else {
                        EpidemicDocList.this.refreshLayout.finishLoadmore();
                    }
                }
                // Replaces the loading page; the adapter only shows this empty-state view while
                // mDocDatas is empty.
                EpidemicDocList.this.docListAdapter.setEmptyView(R.layout.layout_state_view_empty, EpidemicDocList.this.rv_recommendDoc);
            }

            // Network or server failure: the list keeps its rows and a toast is shown.
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                EpidemicDocList.this.showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    /**
     * Fetches the province and city tree once; the popup exists only after this succeeds.
     */
    private void initGetAreaData() {
        HttpParams params = new HttpParams();
        ((PostRequest) ((PostRequest)OkGo.post(HttpUrlCode.API_GET_EPID_AREA_LIST).tag("API_GET_EPID_AREA_LIST")).params(params)).execute(new JsonCallback() {
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            public void onSuccess(Response<JSONObject> response) {
                if (!EpidemicDocList.this.isDestroyed()) {
                    JSONObject body = response.body();
                    try {
                        if (body.getInt("return_code") == 200) {
                            Gson gson = new Gson();
                            // TypeToken carries the generic List<Province> type so Gson can build
                            // the nested province and city objects.
                            EpidemicDocList.this.mAreaDatas = (List) gson.fromJson(body.getJSONArray("list").toString(), new TypeToken<List<Province>>() {
                            }.getType());
                            // initPopup reads the first province's cities, so it runs only when at
                            // least one province came back.
                            if (EpidemicDocList.this.mAreaDatas != null && !EpidemicDocList.this.mAreaDatas.isEmpty()) {
                                EpidemicDocList.this.initPopup();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
            }

            public void onFinish() {
            }

            public void onError(Response<JSONObject> response) {
                super.onError(response);
                EpidemicDocList.this.showToast(R.string.noNetWorkOrDateError);
            }
        });
    }



    /**
     * Two-column picker: provinces on the left, and on the right first the cities of province 0,
     * then those of whichever province is tapped. Tapping a city selects it and reloads.
     */
    private void initPopup() {

        popDropDownAreaMenu = new EpidAreaPop<Province,City>(this).leftAdapter(new SimpleTextAdapter<Province>(mAreaDatas, this) {
            @Override
            public String provideText(Province item) {
                return item.getAreaName();
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                // Province rows: 44dp left padding and 15dp top and bottom.
                checkedTextView.setPadding(DpUtils.dpToPx(EpidemicDocList.this, 44),
                        DpUtils.dpToPx(EpidemicDocList.this, 15), 0,
                        DpUtils.dpToPx(EpidemicDocList.this, 15));
            }
        }).rightAdapter(new SimpleTextAdapter<City>(mAreaDatas.get(0).getSonlist(), this) {
            @Override
            public String provideText(City item) {
                return item.getAreaName();
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                // City rows: 30dp left padding, 15dp top and bottom, on white.
                checkedTextView.setPadding(DpUtils.dpToPx(EpidemicDocList.this, 30),
                        DpUtils.dpToPx(EpidemicDocList.this, 15), 0,
                        DpUtils.dpToPx(EpidemicDocList.this, 15));
                checkedTextView.setBackgroundResource(android.R.color.white);
            }
        }).onLeftItemClickListener(new EpidAreaPop.OnLeftItemClickListener<Province, City>() {
            @Override
            public List<City> provideRightList(Province item, int position) {
                // This list replaces the right column's contents for the tapped province.
                List<City> list = item.getSonlist();
                CommonUtil.isEmpty(list);
                return list;
            }
        }).onRightItemClickListener(new EpidAreaPop.OnRightItemClickListener<Province, City>() {
            @Override
            public void onRightItemClick(Province item, City nitem) {
                // The label shows the picked city and city is stored before the reload, so the
                // next request sends its areaId.
                tv_register_area.setText(nitem.getAreaName());
                city = nitem;
                popDropDownAreaMenu.dismiss();
                // The running animation is ended and the tagged request cancelled before
                // autoRefresh, so no page from the old area mixes into the new list.
                if (refreshLayout != null) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore();
                    }
                    OkGo.getInstance().cancelTag("API_GET_EPID_DOC_LIST_BY_KEYWORD");
                    refreshLayout.autoRefresh();
                }
            }
        });

        // Gives the province column its own background, set apart from the white city rows.
        popDropDownAreaMenu.getLeftListView().setBackgroundColor(ContextCompat.getColor(this, R.color.b_c_fafafa));
    }

    /**
     * Shows the popup under the area label; taps before the area data arrives do nothing.
     */
    @OnClick({R.id.tv_register_area})
    public void onClick() {
        if (this.popDropDownAreaMenu != null) {
            this.popDropDownAreaMenu.showPopupWindow(this.tv_register_area);
        }
    }

    /**
     * Fetches one doctor's detail, copies the first element of list into a ConsultOrderEntity, and
     * opens ConsultTextAct with id, price string, name and the entity.
     */
    private void startinitDate(HttpParams params) {
        ((PostRequest) ((PostRequest)OkGo.post(HttpUrlCode.api_doctor_detail_url).tag("api_doctor_detail_url")).params(params)).execute(new JsonCallback() {

            public void onSuccess(Response<JSONObject> response) {
                if (!EpidemicDocList.this.isDestroyed()) {
                    JSONObject body = response.body();
                    try {
                        // With an empty list the entity keeps its defaults and the price extra
                        // stays "", yet ConsultTextAct is still opened.
                        ConsultOrderEntity consultOrderEntity = new ConsultOrderEntity();
                        JSONArray jsonArray = body.getJSONArray("list");
                        String imageMoney = "";
                        if (jsonArray.length() > 0) {
                            JSONObject jSONObject = jsonArray.getJSONObject(0);
                            consultOrderEntity.setDoc_id(jSONObject.getString("DOC_ID"));
                            consultOrderEntity.setDoc_name(jSONObject.getString("DOC_NAME"));
                            consultOrderEntity.setHospName(jSONObject.getString("hosName"));
                            imageMoney = jSONObject.getString("docImageTextMoney");
                            consultOrderEntity.setDepart(jSONObject.getString("departName"));
                            // The order amount is parsed from the same docImageTextMoney string
                            // that is passed on unparsed as consultPrice.
                            consultOrderEntity.setOrderMoney(Float.parseFloat(imageMoney));
                        }
                        Intent intent = new Intent(EpidemicDocList.this, ConsultTextAct.class);
                        intent.putExtra("doctorID", consultOrderEntity.getDoc_id());
                        intent.putExtra("consultPrice", imageMoney);
                        intent.putExtra("doctorName", consultOrderEntity.getDoc_name());
                        intent.putExtra("doctorInfo", consultOrderEntity);
                        EpidemicDocList.this.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The progress indicator stays up from request start until onFinish.
            public void onStart(Request<JSONObject, ? extends Request> request) {
                EpidemicDocList.this.showProgess(true);
            }

            public void onFinish() {
                EpidemicDocList.this.showProgess(false);
            }

            public void onError(Response<JSONObject> response) {
                super.onError(response);
                EpidemicDocList.this.showToast(R.string.noNetWorkOrDateError);
            }
        });
    }
}
