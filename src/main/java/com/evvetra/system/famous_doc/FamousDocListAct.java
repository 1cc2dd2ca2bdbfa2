/*
 * Shows a paged, two-column staggered grid of doctors loaded by POST requests, with filters for a
 * city, a hospital, a department and a search text. onCreate builds the list and sends the first
 * request. Pull-to-refresh resets paging, and load-more works out the page count from the last
 * reported total. Every list request is assembled by pre_getRecomandOAGDocList from the shared
 * fields searchText, selHospId, selDepId, city, startRow and pageSize. On a refresh or the first
 * load with no filter, the success handler moves the first doctor into a separate header card. The
 * hospital and department pickers fill their dialogs from their own requests, and each picker or
 * search action restarts the list through reSearchDoc.
 */
package com.evvetra.system.famous_doc;

import android.app.SearchManager;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kunminx.linkage.LinkageRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.ConsultTextAct;
import com.evvetra.system.consult_psy.ConsultPsyAct;
import com.evvetra.system.entity.City;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.entity.Province;
import com.evvetra.system.epidemic.EpidAreaPop;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.custom_menu.BadgeActionProvider;
import com.evvetra.system.view.dmenu.CommonUtil;
import com.evvetra.system.view.dmenu.DpUtils;
import com.evvetra.system.view.dmenu.FilterCheckedTextView;
import com.evvetra.system.view.dmenu.SimpleTextAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名医列表
 */
public class FamousDocListAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {
  /**
   * Log tag used when the list endpoint answers with a return_code other than 200.
   */
  private static final String TAG = "EpidemicDocList";
  @BindView(R.id.iv_famousDocBaner)
  ImageView iv_famousDocBaner;
  @BindView(R.id.tv_sel_hosp)
  TextView tv_sel_hosp;
  @BindView(R.id.tv_sel_dep)
  TextView tv_sel_dep;
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;
  @BindView(R.id.rv_recommendDoc)
  RecyclerView rv_recommendDoc;
  private BadgeActionProvider mBadgeActionProvider;
  /**
   * Backing list of the grid adapter: the adapter is built on this list, so the list callbacks
   * change it in place and then call notifyDataSetChanged.
   */
  List<DocBean> mDocDatas = new ArrayList<>();
  //list item views
  private TextView tv_psyDocItem_fee;
  private TextView tv_psyDocItme_docDes;
  private TextView list_item_doctor_name;
  private TextView list_item_doctor_hospital;
  private TextView list_item_doctor_duties;
  private TextView list_item_doctor_jiaoshou;
  private ImageView list_item_doctor_photo;

  /**
   * Provinces with their cities, parsed by initGetAreaData and shown as the two columns of the
   * area popup.
   */
  private List<Province> mAreaDatas;
  private EpidAreaPop<Province, City> popDropDownAreaMenu;
  /**
   * Header card for the first doctor; it is inflated once and re-added to the adapter whenever
   * setHeaderView runs.
   */
  private View top1item;
  FamousDocListAdatper docListAdapter;
  /**
   * Flattened hospital picker rows: an area header row followed by its hospital rows. It is filled
   * once by getHospInfo, and showHospSelDialog reuses it afterwards.
   */
  List<LinkHospEntity> linkHospEntities = new ArrayList<>();
  HospSelRightAdapter hospSelRightAdapter;
  HospSelLeftAdapter hospSelLeftAdapter;
  /**
   * Hospital picker dialog; it is created on first use and shown again on later taps.
   */
  private AlertDialog mDialog;
  /**
   * Departments of the selected hospital, replaced on every department request.
   */
  List<DocDep> docDeps = new ArrayList<>();
  private RequestOptions options;
  /**
   * Link opened by the banner tap; only a list response carrying famousLinkUrl updates it.
   */
  private String famousLinkUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getIntent();
    // Glide options shared by the header photo and the grid photos, showing the same doctor icon
    // while loading and on failure.
    options = new RequestOptions()
        .error(R.drawable.ptt_notification_icon_doctor)
        .placeholder(R.drawable.ptt_notification_icon_doctor)
        .centerCrop();
    initRecyclerView();
    // A loading view fills the empty grid until the first response replaces it with data or an
    // empty-state view.
    docListAdapter.setEmptyView(R.layout.page_loading, rv_recommendDoc);
    initHeaderView();
    // The first request starts with startRow 0 and isFirstload true, so its result can fill the
    // header even though no refresh is running.
    pre_getRecomandOAGDocList();
  }

  private void initHeaderView() {
    top1item = getLayoutInflater().inflate(R.layout.list_item_famous_doctor_top1, null);
    list_item_doctor_name = top1item.findViewById(R.id.list_item_doctor_name);
    list_item_doctor_hospital = top1item.findViewById(R.id.list_item_doctor_hospital);
    tv_psyDocItme_docDes = top1item.findViewById(R.id.tv_psyDocItme_DocDes);
    list_item_doctor_duties = top1item.findViewById(R.id.list_item_doctor_duties);
    tv_psyDocItem_fee = top1item.findViewById(R.id.tv_psyDocItem_fee);
    list_item_doctor_jiaoshou = top1item.findViewById(R.id.list_item_doctor_jiaoshou);
    list_item_doctor_photo = top1item.findViewById(R.id.list_item_doctor_photo);
    top1item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // top1DocBean is null whenever a filter or search was active on the last refresh, and a
        // tap then does nothing.
        if (top1DocBean == null) {
          return;
        }
        Intent intent = new Intent(FamousDocListAct.this, FamousDocDetailAct.class);
        intent.putExtra("DocBean", top1DocBean);
        startActivity(intent);
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_epid_doc_list_to_consult_list, menu);
    MenuItem menuItem = menu.findItem(R.id.action_TConsultList);
    // The action provider draws the badge icon, and its own click listener takes the place of
    // onOptionsItemSelected for this item.
    mBadgeActionProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(menuItem);
    mBadgeActionProvider.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The consult list needs a signed-in user; otherwise the login flow starts.
        if (isLogin()) {
          Intent intent = new Intent(FamousDocListAct.this, ConsultListAct.class);
          startActivity(intent);
        } else {
          showToast("请先登录!");
          startLogin();
        }
      }
    });
    SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
    MenuItem searchItem = menu.findItem(R.id.action_search_kl);
    final SearchView searchView = (SearchView) searchItem.getActionView();
    final SearchView.SearchAutoComplete mSearchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
    mSearchText.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.black));
    searchView.setQueryHint("搜索医生/医院");
    mSearchText.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
    mSearchText.setTextColor(getResources().getColor(android.R.color.black));
    mSearchText.setTextSize(16);
    LinearLayout mLinearLayout = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
    // Zeroing the side margins of the edit frame lets the query text use the full width of the
    // action bar.
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLinearLayout.getLayoutParams();
    layoutParams.leftMargin = 0;
    layoutParams.rightMargin = 0;
    mLinearLayout.setLayoutParams(layoutParams);
    searchView.setSubmitButtonEnabled(false);
    searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
      }
    });
    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override
      public boolean onClose() {
        searchText = "";
        reSearchDoc();
        return false;
      }
    });
    searchView.setOnSearchClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String s) {
        // Submitting a query clears the hospital and department filters first, so a text search
        // always covers every hospital. Choosing a hospital later does not clear the text.
        searchText = s;
        reSetSelHospAndDep();
        reSearchDoc();
        return false;
      }

      @Override
      public boolean onQueryTextChange(String s) {
        return false;
      }
    });
    // Opens the search field already expanded and focused when isExpandSearchView is set.
    if (isExpandSearchView) {
      searchView.setIconifiedByDefault(true);
      searchView.setFocusable(true);
      searchView.setIconified(false);
      searchView.requestFocusFromTouch();
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only shows a toast; the menu still falls through to the superclass.
    if (item.getItemId() == R.id.action_search_kl) {
      showToast("搜索");
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * City picked in the area popup; when set, its area id is sent as areaId with every list
   * request.
   */
  private City city;

  /**
   * Restarts the list from page one with the current filters: any refresh or load-more in flight
   * is finished and its request cancelled by tag, then autoRefresh triggers onRefresh, which
   * resets paging and sends a new request.
   */
  private void reSearchDoc() {
    if (refreshLayout.isRefreshing()) {
      refreshLayout.finishRefresh();
      OkGo.getInstance().cancelTag("API_GET_PSYCHOLOGICAL_DOC_LIST");
    }
    if (refreshLayout.isLoading()) {
      refreshLayout.finishLoadmore();
      OkGo.getInstance().cancelTag("API_GET_PSYCHOLOGICAL_DOC_LIST");
    }

    if (refreshLayout != null) {
      refreshLayout.autoRefresh();
    }
  }

  private void initRecyclerView() {
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadmoreListener(this);
    rv_recommendDoc.setItemAnimator(new DefaultItemAnimator());
    // Two columns flowing vertically; with gap handling off, the scroll listener below asks the
    // manager to re-assign columns whenever the scroll state changes.
    final StaggeredGridLayoutManager layoutManager =
        new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    rv_recommendDoc.setLayoutManager(layoutManager);
    docListAdapter = new FamousDocListAdatper(mDocDatas);
    rv_recommendDoc.setAdapter(docListAdapter);

    rv_recommendDoc.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 通知瀑布流管理器，重新排布 item
        layoutManager.invalidateSpanAssignments();
      }
    });

    docListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The header card has its own listener, so this position indexes mDocDatas, which holds
        // every doctor except the one shown in the header.
        final DocBean docBean = mDocDatas.get(i);
        Intent intent = new Intent(FamousDocListAct.this, FamousDocDetailAct.class);
        intent.putExtra("DocBean", docBean);
        startActivity(intent);
      }
    });
  }

  /**
   * Opens the psychological consult screen for one doctor, passing the same "DocBean" extra the
   * detail screen receives.
   */
  private void startToPsyConsultAct(DocBean docBean) {
    Intent intent = new Intent(this, ConsultPsyAct.class);
    intent.putExtra("DocBean", docBean);
    startActivity(intent);
  }

  /**
   * Paging state. count is the server's totalcount, dpage counts the pages received since the last
   * reset, and startRow is the first row asked for. Each page holds pageSize rows.
   */
  private int page;
  private int dpage = 0;
  private int count;
  private int startRow = 0;
  private int pageSize = 10;

  /**
   * Used only before a fresh first page; it also re-enables load-more after an earlier "no more
   * data" state.
   */
  private void resetpage() {
    dpage = 0;
    startRow = 0;
    refreshLayout.resetNoMoreData();
  }

  @Override
  public void onRefresh(RefreshLayout refreshlayout) {
    resetpage();
    pre_getRecomandOAGDocList();
  }

  @Override
  public void onLoadmore(RefreshLayout refreshlayout) {
    // page is totalcount divided by pageSize, rounded up: count 25 with pageSize 10 gives 3.
    // startRow is the number of pages already loaded times pageSize, so after one load it asks
    // from row 10. Loading stops once dpage reaches page.
    page = count / pageSize;
    if (count % pageSize > 0) {
      ++page;
    }
    // startRow counts server rows, so the doctor moved into the header still counts toward it and
    // no row is skipped or fetched twice.
    startRow = dpage * pageSize;
    if (dpage >= page) {
      // With count 0, page is 0, so load-more stops at once.
      refreshLayout.finishLoadmoreWithNoMoreData();
      return;
    }
    pre_getRecomandOAGDocList();
  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_famous_doc_list;
  }

  /**
   * Builds the request from the shared filter state. Empty search, hospital and department values
   * and a null city are left out, so the server applies no filter for them. docReleType is always
   * 100.
   */
  private void pre_getRecomandOAGDocList() {
    HttpParams params = new HttpParams();
    if (city != null) {
      params.put("areaId", city.getAreaId());
    }
    params.put("docReleType", 100);
    if (!TextUtils.isEmpty(searchText)) {
      params.put("docName", searchText);
    }
    params.put("startRow", startRow);
    params.put("pageSize", pageSize);
    if (!TextUtils.isEmpty(selHospId)) {
      params.put("hospId", selHospId);
    }
    if (!TextUtils.isEmpty(selDepId)) {
      params.put("depId", selDepId);
    }
    getRecomandOAGDocList(params);
  }

  /**
   * 心理咨询推荐列表
   */
  private void getRecomandOAGDocList(HttpParams params) {
    OkGo.<JSONObject>post(HttpUrlCode.API_GET_PSYCHOLOGICAL_DOC_LIST).tag("API_GET_PSYCHOLOGICAL_DOC_LIST")
        .params(params)
        .execute(new JsonCallback() {
          @Override
          public void onStart(Request<JSONObject, ? extends Request> request) {
          }

          @Override
          public void onSuccess(Response<JSONObject> response) {
            // The callback may arrive after the activity is gone, so nothing touches its views
            // then.
            if (isDestroyed())
              return;
            JSONObject object = response.body();
            try {
              if (200 == object.getInt("return_code")) {
                if (isDestroyed())
                  return;
                JSONArray regArray = object.getJSONArray("list");
                // Only a refresh replaces the list; a load-more appends. Removing the header here
                // lets the block below decide again whether the new first page gets one.
                if (refreshLayout.isRefreshing()) {
                  mDocDatas.clear();
                  docListAdapter.removeAllHeaderView();
                }
                if (object.has("famousLinkUrl")) {
                  famousLinkUrl = object.getString("famousLinkUrl");
                }
                // picUrl is read with getString, so a response without it throws JSONException.
                // The catch then skips the items, paging and title for that response.
                String picUrl = object.getString("picUrl");
                Glide.with(FamousDocListAct.this).load(picUrl).into(iv_famousDocBaner);
                Gson gson = new Gson();
                count = object.getInt("totalcount");
                for (int i = 0; i < regArray.length(); i++) {
                  mDocDatas.add(gson.fromJson(regArray.getString(i), DocBean.class));
                }
                // dpage grows only on a successful page, so a failed load-more asks for the same
                // startRow on the next try.
                dpage++;
                // The header is decided only for a first page. With no search, hospital or
                // department filter, the first doctor leaves the grid and becomes the header card.
                // Example: 10 doctors on page one give a header plus 9 grid items.
                if (refreshLayout.isRefreshing() || isFirstload) {
                  if (TextUtils.isEmpty(searchText) && TextUtils.isEmpty(selHospId) && TextUtils.isEmpty(selDepId)) {
                    if (mDocDatas.size() > 0) {
                      top1DocBean = mDocDatas.remove(0);
                      setHeaderView(top1DocBean);
                    }
                  } else {
                    docListAdapter.removeAllHeaderView();
                    top1DocBean = null;
                  }
                }
                docListAdapter.notifyDataSetChanged();
              } else {
                MLog.e(TAG, object.getString("return_msg"));
              }
              // Runs for non-200 answers as well, so an empty list shows the empty-state view in
              // both cases. The title is then read from the same response.
              if (mDocDatas.isEmpty()) {
                docListAdapter.setEmptyView(R.layout.layout_state_view_empty, rv_recommendDoc);
              }
              setToolbarTitle(object.getString("title"));
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onFinish() {
            // Cleared here, after the success handler has already read it, so only the very first
            // response can set a header without a refresh.
            isFirstload = false;
            if (isDestroyed())
              return;
            // A refresh and a load-more never both run, because reSearchDoc and the no-more-data
            // path close one before the other starts. Whichever one is not refreshing is closed as
            // a load-more.
            if (refreshLayout.isRefreshing()) {
              refreshLayout.finishRefresh();
            } else {
              refreshLayout.finishLoadmore();
            }
          }

          @Override
          public void onError(Response<JSONObject> response) {
            super.onError(response);
            if (isDestroyed())
              return;
            showToast(R.string.noNetWorkOrDateError);
            // A failed load-more keeps the rows already shown; the empty view appears only when
            // nothing has loaded yet.
            if (mDocDatas.isEmpty()) {
              docListAdapter.setEmptyView(R.layout.layout_state_view_empty, rv_recommendDoc);
            }
          }
        });
  }

  /**
   * Doctor shown in the header card and passed to the detail screen when the card is tapped.
   */
  private DocBean top1DocBean;

  private void setHeaderView(DocBean docBean) {
    docListAdapter.addHeaderView(top1item);
    list_item_doctor_name.setText(docBean.getDOC_NAME());
    list_item_doctor_hospital.setText(docBean.getHosName());
    tv_psyDocItme_docDes.setText(docBean.getDOC_SKILL());
    list_item_doctor_duties.setText(docBean.getDocDuty());
    list_item_doctor_jiaoshou.setText(docBean.getDocType());
    Glide.with(this).load(docBean.getDOC_PHOTO_URL())
        .apply(options)
        .into(list_item_doctor_photo);

    // The fee label is shown only when the doctor's image-text price is exactly 0.0.
    if (0.0 == docBean.getDocImageTextMoney()) {
      tv_psyDocItem_fee.setVisibility(View.VISIBLE);
    } else {
      tv_psyDocItem_fee.setVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(docBean.getDOC_SKILL())) {
      tv_psyDocItme_docDes.setVisibility(View.GONE);
    } else {
      tv_psyDocItme_docDes.setVisibility(View.VISIBLE);
      // The skill text is shown with a "擅长：" prefix and parsed as HTML; the line is hidden when
      // the doctor has no skill text.
      tv_psyDocItme_docDes.setText(Html.fromHtml(String.format("擅长：%s", docBean.getDOC_SKILL())));
    }
  }

  /**
   * Grid adapter for every doctor after the header; each cell shows name, duty, hospital and
   * department on two lines, skill and photo.
   */
  public class FamousDocListAdatper extends BaseQuickAdapter<DocBean, BaseViewHolder> {
    public FamousDocListAdatper(List<DocBean> list) {
      super(R.layout.list_item_famous_doctor, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DocBean item) {
      helper.setText(R.id.list_item_doctor_name, item.getDOC_NAME());
      helper.setText(R.id.list_item_doctor_duties, item.getDocDuty());
      helper.setText(R.id.list_item_doctor_hospital, String.format("%s\n%s", item.getHosName(), item.getDepartName()));

      if (TextUtils.isEmpty(item.getDOC_SKILL())) {
        // setGone's flag means visible here, so false hides the skill line when it is empty.
        helper.setGone(R.id.tv_psyDocItme_DocDes, false);
      } else {
        helper.setGone(R.id.tv_psyDocItme_DocDes, true);
        helper.setText(R.id.tv_psyDocItme_DocDes, Html.fromHtml(String.format("擅长：%s", item.getDOC_SKILL())));
      }
      ImageView list_item_doctor_photo = helper.getView(R.id.list_item_doctor_photo);
      Glide.with(mContext).load(item.getDOC_PHOTO_URL())
          .apply(options)
          .into(list_item_doctor_photo);
    }
  }

  /**
   * Loads provinces and their cities, then builds the area popup only when parsing gives a
   * non-null list.
   */
  private void initGetAreaData() {
    HttpParams params = new HttpParams();
    OkGo.<JSONObject>post(HttpUrlCode.API_GET_EPID_AREA_LIST).tag("API_GET_EPID_AREA_LIST")
        .params(params)
        .execute(new JsonCallback() {
          @Override
          public void onStart(Request<JSONObject, ? extends Request> request) {
          }

          @Override
          public void onSuccess(Response<JSONObject> response) {
            JSONObject object = response.body();
            try {
              if (object.getInt("return_code") == 200) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Province>>() {
                }.getType();
                mAreaDatas = gson.fromJson(object.getJSONArray("list").toString(), type);
                if (mAreaDatas != null) {
                  initPopup();
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onFinish() {
          }

          @Override
          public void onError(Response<JSONObject> response) {
            super.onError(response);
            showToast(R.string.noNetWorkOrDateError);
          }
        });

  }

  private void initPopup() {
    popDropDownAreaMenu = new EpidAreaPop<>(this);
    popDropDownAreaMenu.leftAdapter(new SimpleTextAdapter<Province>(mAreaDatas, this) {
      @Override
      public String provideText(com.evvetra.system.entity.Province position) {
        return position.getAreaName();
      }

      @Override
      protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
        checkedTextView.setPadding(DpUtils.dpToPx(FamousDocListAct.this, 44), DpUtils.dpToPx(FamousDocListAct.this, 15), 0, DpUtils.dpToPx(FamousDocListAct.this, 15));
      }
    }).rightAdapter(new SimpleTextAdapter<City>(mAreaDatas.get(0).getSonlist(), this) {
      @Override
      public String provideText(City position) {
        return position.getAreaName();
      }

      @Override
      protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
        checkedTextView.setPadding(DpUtils.dpToPx(FamousDocListAct.this, 30), DpUtils.dpToPx(FamousDocListAct.this, 15), 0, DpUtils.dpToPx(FamousDocListAct.this, 15));
        checkedTextView.setBackgroundResource(android.R.color.white);
      }
    }).onLeftItemClickListener(new EpidAreaPop.OnLeftItemClickListener<Province, City>() {
      @Override
      public List<City> provideRightList(Province item, int position) {
        // The chosen province's own city list becomes the right column, including when it is
        // empty.
        List<City> child = item.getSonlist();
        if (CommonUtil.isEmpty(child)) {
          return child;
        }
        return child;
      }
    })
        .onRightItemClickListener(new EpidAreaPop.OnRightItemClickListener<Province, City>() {
          @Override
          public void onRightItemClick(Province province, City item) {
            // The city name is written to the hospital selector label, and every later list
            // request filters by this city's area id.
            tv_sel_hosp.setText(item.getAreaName());
            city = item;
            popDropDownAreaMenu.dismiss();
            if (refreshLayout != null) {
              if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
              }
              if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadmore();
              }
              // The popup cancels requests tagged "API_GET_EPID_DOC_LIST_BY_KEYWORD" and then
              // starts a refresh, which resets paging and loads again.
              OkGo.getInstance().cancelTag("API_GET_EPID_DOC_LIST_BY_KEYWORD");
              refreshLayout.autoRefresh();
            }
          }
        });
    popDropDownAreaMenu.getLeftListView().setBackgroundColor(ContextCompat.getColor(this, R.color.b_c_fafafa));
  }

  private boolean isFirstload = true;

  /**
   * Fetches one doctor's details and opens the text consult screen with them. The first entry of
   * "list" fills a ConsultOrderEntity whose price comes from docImageTextMoney. With an empty
   * list, the screen still opens with an empty entity and an empty price string.
   */
  private void startinitDate(HttpParams params) {
    OkGo.<JSONObject>post(HttpUrlCode.api_doctor_detail_url)
        .tag("api_doctor_detail_url")
        .params(params)
        .execute(new JsonCallback() {
          @Override
          public void onStart(Request<JSONObject, ? extends Request> request) {
            // The progress indicator stays up from onStart until onFinish.
            showProgess(true);
          }

          @Override
          public void onSuccess(Response<JSONObject> response) {
            JSONObject object = response.body();
            try {
              String orderMoney = "";
              ConsultOrderEntity entity = new ConsultOrderEntity();
              JSONArray array = object.getJSONArray("list");
              if (array.length() > 0) {
                JSONObject jsonObject = array.getJSONObject(0);
                entity.setDoc_id(jsonObject.getString("DOC_ID"));
                entity.setDoc_name(jsonObject.getString("DOC_NAME"));
                entity.setHospName(jsonObject.getString("hosName"));
                orderMoney = jsonObject.getString("docImageTextMoney");
                entity.setDepart(jsonObject.getString("departName"));
                entity.setOrderMoney(Float.parseFloat(orderMoney));
              }
              Intent intent = new Intent(FamousDocListAct.this, ConsultTextAct.class);
              intent.putExtra("doctorID", entity.getDoc_id());
              intent.putExtra("consultPrice", orderMoney);
              intent.putExtra("doctorName", entity.getDoc_name());
              intent.putExtra("doctorInfo", entity);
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

  /**
   * 获取医院信息
   */
  private void getHospInfo() {
    // Reads the areas and their hospitals. Each area adds a header row and each hospital an item
    // row that carries the area name and hospital id. The flat list is what the linkage view
    // expects.
    OkGo.<JSONObject>post(HttpUrlCode.API_GET_FAMOUS_DOC_HOSP_LIST).tag("API_GET_FAMOUS_DOC_HOSP_LIST")
        .execute(new JsonCallback() {
          @Override
          public void onStart(Request<JSONObject, ? extends Request> request) {
            showProgess(true);
          }

          @Override
          public void onSuccess(Response<JSONObject> response) {
            JSONObject object = response.body();
            if (isDestroyed())
              return;
            try {
              if (200 == object.getInt("return_code")) {
                JSONArray areaArray = object.getJSONArray("hospitalList");
                for (int i = 0; i < areaArray.length(); i++) {
                  JSONObject areaJson = areaArray.getJSONObject(i);
                  LinkHospEntity secondEntity = new LinkHospEntity(true, areaJson.getString("area_name"), areaJson.getString("area_id"));
                  linkHospEntities.add(secondEntity);
                  JSONArray hospArray = areaJson.getJSONArray("hospList");
                  for (int j = 0; j < hospArray.length(); j++) {
                    JSONObject hospJson = hospArray.getJSONObject(j);
                    LinkHospEntity.ItemInfo itemInfo = new LinkHospEntity.ItemInfo(hospJson.getString("hosp_name"), secondEntity.header, hospJson.getString("hosp_id"));
                    LinkHospEntity entity = new LinkHospEntity(itemInfo);
                    linkHospEntities.add(entity);
                  }
                }
                // The dialog opens only on a 200 answer and only if the activity is still alive.
                if (!isDestroyed()) {
                  initLinkListView();
                }
              } else {
                showToast(object.getString("return_msg"));
              }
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

  @OnClick({R.id.tv_sel_hosp, R.id.tv_sel_dep, R.id.iv_famousDocBaner})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_sel_hosp:
        showHospSelDialog();
        break;
      case R.id.tv_sel_dep:
        getDepInfo();
        break;
      case R.id.iv_famousDocBaner:
        // The banner does nothing until a list response has supplied famousLinkUrl.
        if (!TextUtils.isEmpty(famousLinkUrl)) {
          WebViewTBSAct.actionStart(this, famousLinkUrl, "");
        }
        break;
      default:
        break;
    }
  }

  /**
   * Resets both pickers to their prompt text and clears both ids, so the next request carries
   * neither hospId nor depId.
   */
  private void reSetSelHospAndDep() {
    reSetSelHosp();
    reSetSelDep();
  }

  private void reSetSelDep() {
    tv_sel_dep.setText("请选择科室");
    selDepId = "";
  }

  private void reSetSelHosp() {
    tv_sel_hosp.setText("请选择医院");
    selHospId = "";
  }

  private String searchText = "";

  /**
   * The hospital list is requested only while the cached rows are empty; later taps reuse the rows
   * and the dialog.
   */
  private void showHospSelDialog() {
    if (linkHospEntities == null || linkHospEntities.isEmpty()) {
      getHospInfo();
    } else {
      initLinkListView();
    }
  }

  private boolean isExpandSearchView = false;

  private void initLinkListView() {
    // The dialog is built the first time the rows are available and reused afterwards, so the
    // cached rows and adapters stay tied to it.
    if (linkHospEntities != null && !linkHospEntities.isEmpty()) {
      if (mDialog == null) {
        View diaview = View.inflate(this, R.layout.dialog_selhosp_layout_linkage, null);
        LinkageRecyclerView recyclerView = diaview.findViewById(com.kunminx.linkage.R.id.linkage);
        initLinkageDatas(recyclerView);
        mDialog = new AlertDialog.Builder(this).setView(recyclerView).show();
      } else {
        mDialog.show();
      }
    }
  }

  private void initLinkageDatas(LinkageRecyclerView recyclerView) {
    hospSelRightAdapter = new HospSelRightAdapter();
    hospSelLeftAdapter = new HospSelLeftAdapter();
    recyclerView.init(linkHospEntities, hospSelLeftAdapter, hospSelRightAdapter);
    recyclerView.setScrollSmoothly(false);
    hospSelRightAdapter.setOnItemclicklistner(new HospSelRightAdapter.OnSecondItemClickListner() {
      @Override
      public void onItemClick(View view, LinkHospEntity entity, int position) {
        // Choosing a hospital clears the department, because departments are loaded per hospital.
        // The list then reloads from page one, keeping any search text.
        selHospId = entity.info.getHosp_id();
        tv_sel_hosp.setText(entity.info.getTitle());
        reSetSelDep();
        if (mDialog != null && mDialog.isShowing()) {
          mDialog.dismiss();
        }
        reSearchDoc();
      }
    });
  }

  private String selHospId;
  private String selDepId;

  /**
   * Departments depend on the chosen hospital, so without selHospId no request is sent.
   */
  private void getDepInfo() {
    if (TextUtils.isEmpty(selHospId)) {
      showToast("请先选择医院");
      return;
    }
    HttpParams params = new HttpParams();
    params.put("hosp_id", selHospId);
    get_HospDepInfo(params);
  }

  private void get_HospDepInfo(HttpParams params) {
    OkGo.<JSONObject>post(HttpUrlCode.API_GET_FAMOUS_DOC_HOSP_DEP_LIST).tag("API_GET_FAMOUS_DOC_HOSP_DEP_LIST")
        .params(params)
        .execute(new JsonCallback() {
          @Override
          public void onStart(Request<JSONObject, ? extends Request> request) {
            showProgess(true);
          }

          @Override
          public void onSuccess(Response<JSONObject> response) {
            JSONObject object = response.body();
            try {
              if (200 == object.getInt("return_code")) {
                Gson gson = new Gson();
                Type type_famousDep = new TypeToken<List<DocDep>>() {
                }.getType();
                // The department list is replaced on each request, and the dialog opens only on a
                // 200 answer.
                docDeps = gson.fromJson(object.getJSONArray("departList").toString(), type_famousDep);
                showDepSeldialog();
              } else {
                showToast(object.getString("return_msg"));
              }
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

  private void showDepSeldialog() {
    // No dialog for a missing or empty department list, so the previous department choice stays.
    if (docDeps == null || docDeps.isEmpty()) {
      return;
    }
    new MaterialDialog.Builder(this)
        .title("请选择")
        .items(docDeps)
        .itemsCallbackSingleChoice(0, (dialog, view, which, text) -> {
          DocDep docDep = docDeps.get(which);
          tv_sel_dep.setText(docDep.getDepart_name());
          selDepId = docDep.getDepart_id();
          reSearchDoc();
          return true;
        })
        .positiveText(R.string.confirm).show();
  }
}
