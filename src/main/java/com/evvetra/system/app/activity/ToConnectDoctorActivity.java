/*
 * Shows a paged, filterable list of doctors loaded from the server, and lets the user either open
 * a consultation with a doctor who is on duty or, in invite-code mode, hand a doctor's invite code
 * back to the calling screen. onAfterOnCreate wires the views, reads the intent extras and sends
 * the first query. Each later filter change (area, hospital, department, search text) calls
 * reSetPage and then initDate with startRow 0, while pull-up paging goes through onLoadingMore.
 * initDate chooses the endpoint, posts the request, appends rows to alist and updates count and
 * dpage; Myadapter renders alist. The filter fields and flags are shared state read by every
 * request builder, so an area must be chosen before the hospital picker works, and a hospital list
 * must load before the department picker works.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.photo.PublicWay;
import com.evvetra.system.utils.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import taltavel.entity.FHRRecordEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 问医生 - 选医生
 */
public class ToConnectDoctorActivity extends SuperActivity implements
        OnRefreshListener {
    /**
     * Log tag, used by the debug line that onLoadingMore writes.
     */
    private static final String TAG = "ToConnectDoctorActivity";
    //关闭按钮
    @InjectView(id = R.id.btnBack)
    ImageView btnBack;
    //列表控件
    @InjectView(id = R.id.list_fragment)
    RefreshListView listView;
    /**
     * Search text box. Its text becomes docName for keyboard and button searches, and it is
     * re-read when a department is chosen.
     */
    @InjectView(id = R.id.searchname)
    private EditText searchname;
    //无数据布局
    @InjectView(id = R.id.layout_view_nolist)
    LinearLayout layout_view_nolist;
    /**
     * Search button, handled by the R.id.search case of the shared click listener.
     */
    @InjectView(id = R.id.search)
    Button search;
    /**
     * Label of the chosen area. Tapping it opens the fixed area sheet, and its text is set by each
     * sheet item.
     */
    @InjectView(id = R.id.area_tv)
    TextView area_tv;
    /**
     * Label of the chosen hospital. Tapping it loads hospitals for the current areaName.
     * clearHospitalFilter resets its text whenever the area changes.
     */
    @InjectView(id = R.id.hosptal_tv)
    TextView hosptal_tv;
    /**
     * Label of the chosen department. Tapping it loads departments for the current area and
     * hospital, but only after both flags are "1".
     */
    @InjectView(id = R.id.department_tv)
    TextView department_tv;

    public static final int REQUEST_CODE = 0x810;

    /**
     * Reassigned from the activity context on every getView call rather than once.
     */
    private LayoutInflater inflater;
    /**
     * Single adapter over alist, created in onAfterOnCreate. Every place that changes alist calls
     * notifyDataSetChanged on it.
     */
    private Myadapter myadapter;
    /**
     * Read from the "moni_entity" extra. Its CONSULT_ID is parsed as a long and passed to goAskDoc
     * as MonitorId when a doctor is tapped outside invite-code mode.
     */
    private FHRRecordEntity recordEntity;

    /**
     * Built in beforeInitActivity and attached to five views in onAfterOnCreate. If it were still
     * null at that point, setOnClickListener(null) would leave those views without click handling.
     */
    NoDoubleClickListener onClickListener;
    //每页显示的个数
    private int pcount = 10;
    /**
     * Total page count, recomputed in onLoadingMore as count divided by pcount and rounded up. For
     * example, count 25 with pcount 10 gives 3.
     */
    private int page;
    /**
     * Row offset sent as startRow by load-more, equal to pcount * (dpage - 1). With dpage 2 it is
     * 10. reSetPage sets it back to 0.
     */
    private int startline;
    /**
     * Total matching doctors, parsed from the "totalcount" field of the last successful response.
     * Load-more uses it to decide whether more pages exist.
     */
    private int count;
    /**
     * One-based number of the next page to fetch. It starts at 2 because the first request already
     * covers page 1. reSetPage returns it to 2, and initDate's onSuccess sets it to startRow /
     * pcount + 2.
     */
    private int dpage = 2;
    /**
     * areaName is sent with every doctor, hospital and department query. It stays empty both
     * before any choice and after the first area sheet item, which clears the area constraint.
     * hospitalName is written when a hospital is chosen.
     */
    private String areaName = "", hospitalName = "";
    /**
     * Gate flags, held as strings. areaNameFlag becomes "1" when any area item is picked and
     * unlocks the hospital picker. hospitalNameFlag becomes "1" when a hospital list loads
     * successfully and, together with areaNameFlag, unlocks the department picker.
     */
    private String areaNameFlag = "0", hospitalNameFlag = "0";
    /**
     * hospitalId and departmentId go out as hospID and departID in every doctor query, and empty
     * strings mean no constraint. Both are emptied together whenever a new area or hospital is
     * chosen.
     */
    private String hospitalId = "", departmentName = "", departmentId = "";
    /**
     * docName of the query the list currently shows, so load-more pages use the same endpoint.
     */
    private String queryDocName = "";

    /**
     * Rows backing the adapter. initDate appends one entry per server record, and only reSetPage
     * empties it. The item click maps list position p to alist.get(p - 1).
     */
    ArrayList<ListEntity> alist = new ArrayList<ListEntity>();
    /**
     * Scratch reference to the row being built inside initDate's onSuccess. After the loop it
     * points at the last row added.
     */
    private ListEntity listEntity;
    /**
     * Fetched as the ImageLoader singleton after setimageload has built options. getView uses the
     * two together to load each doctor photo.
     */
    protected ImageLoader imageLoader;
    /**
     * Display options built once in setimageload and passed to every displayImage call.
     */
    private DisplayImageOptions options;
    /**
     * Shared listener that fades an image in only the first time its URI is displayed.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Consult time from the extras, "0" when the key is absent. goAskDoc parses it with
     * Integer.parseInt, so it must hold digits. getView compares it with "0" to pick the label for
     * type-2 doctors.
     */
    private String mConsultTime;

    /**
     * Invite-code mode, read from the "isSelectCode" extra. When true, the code-list endpoint is
     * used, every row is treated as on duty, the price label is hidden, and a tap returns
     * INVITE_CODE with RESULT_OK instead of opening a consultation.
     */
    private boolean isSelectCode = false;

    /**
     * Sets up listeners, image options, the adapter and the empty view, then reads the extras. The
     * item-click and keyboard-search handlers are registered before the first query is sent. The
     * order matters: imageLoader and myadapter must exist before any response reaches getView, and
     * isSelectCode must be read before initDate chooses an endpoint.
     */
    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        PublicWay.activityList.add(this);
        //监听
        btnBack.setOnClickListener(onClickListener);
        search.setOnClickListener(onClickListener);
        hosptal_tv.setOnClickListener(onClickListener);
        department_tv.setOnClickListener(onClickListener);
        area_tv.setOnClickListener(onClickListener);
        //设置图片
        setimageload();
        // Obtained after setimageload so that options is ready before getView first calls
        // displayImage.
        imageLoader = ImageLoader.getInstance();
        myadapter = new Myadapter();
        listView.setAdapter(myadapter);
        //设置空布局
        listView.setEmptyView(layout_view_nolist);
        // The RefreshListView header sits above the data rows, which is why list positions are one
        // ahead of alist indexes in the click handler.
        listView.setHeaderDividersEnabled(false);
        // Registers this activity as the refresh listener, so a pull-up on the list calls
        // onLoadingMore.
        listView.setOnRefreshListener(this);

        // Three extras are read here: isSelectCode, moni_entity and mConsultTime.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, isSelectCode keeps its default of false and the screen runs in
        // consultation mode.
        if (bundle != null) {
            isSelectCode = bundle.getBoolean("isSelectCode", false);
        }
        // Used only on item click in consultation mode, where its CONSULT_ID is parsed to a long.
        recordEntity = (FHRRecordEntity) intent
                .getSerializableExtra("moni_entity");
        // getString with a default returns "0" when the key is missing, which keeps the later
        // parseInt in goAskDoc numeric for that case.
        mConsultTime = getIntent().getExtras().getString("mConsultTime", "0");

        // Handles a tap on a doctor row. Non-data positions are ignored, invite-code mode returns
        // the code, and consultation mode opens the detail screen only for doctors whose working
        // flag is 1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                // With one header row, a list of three doctors has data at positions 1 to 3.
                // Position 0 (the header) and position 4 (past the last row, where the footer
                // sits) return without doing anything.
                if (position < 1 || position > alist.size()) {
                    return;
                }
                // In invite-code mode the tapped doctor's INVITE_CODE, stored in Tv013 by
                // initDate, goes back to the caller in an Intent, and the screen closes.
                if (isSelectCode) {
                    Intent intent = new Intent();
                    intent.putExtra("INVITE_CODE", alist.get(position - 1).getTv013());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (position != alist.size() + 1) { //过滤底部显示栏
                    // position - 1 converts the list position into an alist index. Position 1
                    // reads alist.get(0).
                    ListEntity entity = alist.get(position - 1);
                    // Int02 holds the server's isWorkTime in consultation mode. Only a value of 1
                    // lets the user start a consultation; any other value shows the off-duty
                    // message.
                    if (1 == entity.getInt02()) {
                        clearSharedPreferences();
                        // Gson rebuilds a DocBean from the record's full JSON, which initDate kept
                        // in Arrjson. The bean therefore carries every server field, not only the
                        // ones copied into ListEntity.
                        DocBean bean = (new Gson()).fromJson(entity.getArrjson(), DocBean.class);
                        // CONSULT_ID must parse as a long. A non-numeric value makes
                        // Long.parseLong throw NumberFormatException.
                        goAskDoc(bean, Long.parseLong(recordEntity.getCONSULT_ID()));
                    } else {
                        // Off-duty doctors stay listed (getView draws them in a light colour) but
                        // cannot be consulted.
                        showText("该医生已经下班，请咨询其他医生。");
                    }
                }
            }
        });

        //软键盘搜索事件
        searchname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 对回车事件进行监听
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Returning true marks the search action as handled. Other IME actions return
                // false so the default editor handling still runs.
                boolean flag = false;
                // Only the keyboard's search action starts a query; Enter or other action ids fall
                // through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only input is treated as empty, and a prompt is shown instead of
                    // a request.
                    if (StringUtils.isEmpty(searchname.getText().toString()
                            .trim())) {
                        showText("请输入你要搜索的条件");
                    } else {
                        String inputString = searchname.getText().toString()
                                .trim();
                        // Input that contains a '%' anywhere is refused with a message, and no
                        // request is sent.
                        int n = inputString.indexOf("%");
                        if (n != -1) {
                            showText("含有非法字符%,请更正！");
                        } else {
                            // Clearing alist and paging first means the search results replace the
                            // current list instead of being appended to it.
                            reSetPage();
                            HttpParams params = new HttpParams();
                            // docName is the untrimmed text. Because it is non-empty, initDate
                            // sends it to the search endpoint (outside invite-code mode) and
                            // stores it in queryDocName for later pages.
                            params.put("docName", searchname.getText().toString());
                            params.put("pageSize", pcount);
                            params.put("startRow", 0);
                            params.put("areaName", areaName);
                            params.put("hospID", hospitalId);
                            params.put("departID", departmentId);
                            // The current area, hospital and department filters go out with the
                            // search, so a search runs inside the selected scope.
                            initDate(params);
                        }
                    }
                    // Set for every search action, including the empty and '%' cases, so the key
                    // is consumed even when nothing is sent.
                    flag = true;
                }
                return flag;
            }
        });

        // First load, with an empty docName and empty filters. initDate therefore uses the
        // hospital-query endpoint, or the code-list endpoint in invite-code mode. reSetPage is not
        // needed because alist starts empty and dpage starts at 2.
        HttpParams params = new HttpParams();
        params.put("docName", "");
        params.put("pageSize", pcount);
        params.put("startRow", 0);
        params.put("areaName", areaName);
        params.put("hospID", hospitalId);
        params.put("departID", departmentId);
        // Sent after all listeners are attached, so the first response can already be tapped.
        initDate(params);
    }

    /***
     * 咨询医生
     *
     * @param docBean
     */
    private void goAskDoc(DocBean docBean, long MonitorId) {
        // Opens AskDoctorDetailActivity_V3 with startActivity, not for a result, so this screen
        // stays underneath it.
        Intent intent = new Intent(this, AskDoctorDetailActivity_V3.class);
        // The detail screen receives the doctor, the consult time as a number, and the
        // monitor id.
        intent.putExtra("DocBean", docBean);
        // Integer.parseInt throws NumberFormatException if mConsultTime is not a whole number. For
        // example, "0" becomes 0 and "30" becomes 30.
        intent.putExtra("mConsultTime", Integer.parseInt(mConsultTime));
        // Sent as a long extra, so the receiving screen must read it with getLongExtra.
        intent.putExtra("MonitorId", MonitorId);
        startActivity(intent);
    }

    /**
     * Empties alist and redraws the now-empty list, then rewinds paging to startline 0 and dpage
     * 2, matching a first page that starts at row 0. Each new query calls it first; without it,
     * new results would be appended below the old ones and load-more would continue from the old
     * offset. count keeps its old value until the next successful response overwrites it.
     */
    private void reSetPage() {
        alist.clear();
        myadapter.notifyDataSetChanged();
        startline = 0;
        dpage = 2;
    }

    /**
     * Hospital and department belong to one area, so a new area drops them.
     */
    private void clearHospitalFilter() {
        // Every doctor query sends hospID and departID, so the ids must be emptied here for the
        // next request to leave out the old hospital and department.
        hospitalName = "";
        hospitalId = "";
        departmentName = "";
        departmentId = "";
        // The labels go back to the default "all hospitals" and "all departments" texts, so the
        // screen matches the emptied ids.
        hosptal_tv.setText("全部");
        department_tv.setText("所有科室");
    }

    /**
     * Builds the single NoDoubleClickListener that onAfterOnCreate later attaches to the back
     * button, the search button and the three filter labels. Each click is dispatched by view id.
     */
    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each case except search runs its action inside animateClickView's callback, so
                // the action happens from that callback rather than directly in the click.
                switch (v.getId()) {
                    //返回
                    case R.id.btnBack:
                        // The back button closes the screen from inside the click-animation
                        // callback.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        break;
                    //选择地区
                    case R.id.area_tv:
                        // The area picker is a fixed list, unlike the hospital and department
                        // pickers, which are filled from the server. Every item follows the same
                        // steps: set the label, clear hospital and department, set areaName, raise
                        // areaNameFlag, reset paging, and query with an empty docName.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                // A new dialog is built on each tap, so no sheet state carries
                                // over between openings.
                                ActionSheetDialog dialog = new ActionSheetDialog(
                                        ToConnectDoctorActivity.this).builder();

                                // Cancel and outside-touch dismissal are both turned off for this
                                // sheet.
                                dialog.setTitle("请选择地区")
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .addSheetItem("全省",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        // The first item differs from the rest by clearing
                                                        // areaName to "" rather than naming an area. It
                                                        // still sets areaNameFlag to "1", so the hospital
                                                        // picker then asks for hospitals with an empty
                                                        // areaName.
                                                        area_tv.setText("全省");
                                                        // Called before the params are built, so hospID and
                                                        // departID go out empty in this request.
                                                        clearHospitalFilter();
                                                        areaName = "";
                                                        areaNameFlag = "1";
                                                        // Resets paging and the list before the query, so
                                                        // the new area's doctors replace the old list.
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        // An empty docName drops any typed search from this
                                                        // query even though the text box keeps its text, so
                                                        // initDate picks the non-search endpoint.
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        // This runs right after initDate starts an
                                                        // asynchronous request, so it only redraws the
                                                        // emptied list. The rows appear when onSuccess calls
                                                        // notifyDataSetChanged again.
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("省部直",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        // The remaining items repeat the first item's steps,
                                                        // differing only in the label text and the value
                                                        // given to areaName.
                                                        area_tv.setText("省部直");
                                                        clearHospitalFilter();
                                                        areaName = "省部直";
                                                        areaNameFlag = "1";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("长沙市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("长沙市");
                                                        clearHospitalFilter();
                                                        areaName = "长沙市";
                                                        areaNameFlag = "1";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("株洲市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("株洲市");
                                                        clearHospitalFilter();
                                                        areaName = "株洲市";
                                                        areaNameFlag = "1";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("湘潭市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        // Here areaNameFlag is set before areaName. Nothing
                                                        // reads either field until the params are built
                                                        // below, so the order makes no difference.
                                                        area_tv.setText("湘潭市");
                                                        clearHospitalFilter();
                                                        areaNameFlag = "1";
                                                        areaName = "湘潭市";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("益阳市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("益阳市");
                                                        clearHospitalFilter();
                                                        areaNameFlag = "1";
                                                        areaName = "益阳市";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);

                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("岳阳市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("岳阳市");
                                                        clearHospitalFilter();
                                                        areaName = "岳阳市";
                                                        areaNameFlag = "1";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("常德市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("常德市");
                                                        clearHospitalFilter();
                                                        areaNameFlag = "1";
                                                        areaName = "常德市";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("湘西自治州",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("湘西自治州");
                                                        clearHospitalFilter();
                                                        areaName = "湘西自治州";
                                                        areaNameFlag = "1";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("娄底市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("娄底市");
                                                        clearHospitalFilter();
                                                        areaNameFlag = "1";
                                                        areaName = "娄底市";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("怀化市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("怀化市");
                                                        clearHospitalFilter();
                                                        areaName = "怀化市";
                                                        areaNameFlag = "1";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("衡阳市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("衡阳市");
                                                        clearHospitalFilter();
                                                        areaName = "衡阳市";
                                                        areaNameFlag = "1";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("邵阳市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("邵阳市");
                                                        clearHospitalFilter();
                                                        areaName = "邵阳市";
                                                        areaNameFlag = "1";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("郴州市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("郴州市");
                                                        clearHospitalFilter();
                                                        areaNameFlag = "1";
                                                        areaName = "郴州市";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("永州市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("永州市");
                                                        clearHospitalFilter();
                                                        areaNameFlag = "1";
                                                        areaName = "永州市";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                })
                                        .addSheetItem("张家界市",
                                                ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        area_tv.setText("张家界市");
                                                        clearHospitalFilter();
                                                        areaName = "张家界市";
                                                        areaNameFlag = "1";
                                                        reSetPage();
                                                        HttpParams params = new HttpParams();
                                                        params.put("docName", "");
                                                        params.put("pageSize", pcount);
                                                        params.put("startRow", 0);
                                                        params.put("areaName", areaName);
                                                        params.put("hospID", hospitalId);
                                                        params.put("departID", departmentId);
                                                        initDate(params);
                                                        myadapter.notifyDataSetChanged();
                                                        listView.invalidate();
                                                    }
                                                }).show();
                            }
                        });
                        // Ends the area case. The sheet opens from the animation callback, after
                        // this break has already run.
                        break;
                    //选择科室
                    case R.id.department_tv:
                        // The department picker needs both an area choice and a hospital list
                        // loaded before it queries the server for departments.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                // Checking the area flag first means that, with nothing chosen,
                                // the user is asked for an area before being asked for a hospital.
                                if (areaNameFlag.equals("0")) {
                                    showText("请选择地区！");
                                } else if (hospitalNameFlag.equals("0")) {
                                    showText("请选择医院！");
                                } else {
                                    // The connectivity check happens before the request, so
                                    // offline taps show a message instead of a progress dialog.
                                    if (NetWorkUtil.isNetworkConnected(ToConnectDoctorActivity.this)) {
                                        HttpParams params = new HttpParams();
                                        params.put("areaName", areaName);
                                        // The department endpoint takes the key hospId, while
                                        // doctor queries send the same value as hospID.
                                        params.put("hospId", hospitalId);
                                        // The tag lets this request be identified, for example by
                                        // OkGo.cancelTag, separately from the doctor-list
                                        // requests.
                                        OkGo.<JSONObject>post(HttpUrlCode.api_depart_url)
                                                .tag("api_depart_url")
                                                .params(params)
                                                .execute(new JsonCallback() {
                                                    @Override
                                                    public void onStart(Request<JSONObject, ? extends Request> request) {
                                                        // Progress is shown when the request starts and
                                                        // hidden in onFinish, which OkGo calls after either
                                                        // success or error.
                                                        showProgress();
                                                    }

                                                    @Override
                                                    public void onSuccess(Response<JSONObject> response) {
                                                        // response.body() is the JSON object produced by
                                                        // JsonCallback.
                                                        JSONObject object = response.body();
                                                        try {
                                                            // A response without a "list" array throws
                                                            // JSONException here. The catch below only prints
                                                            // it, so no sheet opens.
                                                            JSONArray jsonArray = object.getJSONArray("list");
                                                            // The first sheet item clears the department filter,
                                                            // and one more item is added per department
                                                            // returned.
                                                            ActionSheetDialog dialog = new ActionSheetDialog(ToConnectDoctorActivity.this).builder()
                                                                    .setTitle("请选择科室")
                                                                    .setCancelable(false)
                                                                    .setCanceledOnTouchOutside(false)
                                                                    .addSheetItem("所有科室",
                                                                            ActionSheetDialog.SheetItemColor.Blue,
                                                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                                                @Override
                                                                                public void onClick(int which) {
                                                                                    // Choosing the "all departments" item keeps the
                                                                                    // hospital and clears only the department.
                                                                                    department_tv.setText("所有科室");
                                                                                    departmentName = "";
                                                                                    departmentId = "";
                                                                                    // Paging is reset so this department's results
                                                                                    // replace the list.
                                                                                    reSetPage();
                                                                                    HttpParams params = new HttpParams();
                                                                                    params.put("pageSize", pcount);
                                                                                    params.put("startRow", 0);
                                                                                    params.put("areaName", areaName);
                                                                                    params.put("hospID", hospitalId);
                                                                                    params.put("departID", departmentId);
                                                                                    // Unlike the area and hospital choices, department
                                                                                    // choices re-send the current search text, so an
                                                                                    // active search survives the filter change. Empty
                                                                                    // text routes initDate to the non-search endpoint.
                                                                                    params.put("docName", searchname.getText().toString());
                                                                                    initDate(params);
                                                                                    myadapter.notifyDataSetChanged();
                                                                                    listView.invalidate();
                                                                                }
                                                                            });
                                                            // Each entry's name and id are copied into final
                                                            // locals, so every sheet item's listener keeps its
                                                            // own department.
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                // getString throws JSONException if DEPART_NAME or
                                                                // DEPART_ID is missing. The catch then skips
                                                                // dialog.show for the whole sheet.
                                                                final String name = jsonObject.getString("DEPART_NAME");
                                                                final String id = jsonObject.getString("DEPART_ID");
                                                                dialog.addSheetItem(name,
                                                                        ActionSheetDialog.SheetItemColor.Blue,
                                                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                                                            @Override
                                                                            public void onClick(int which) {
                                                                                department_tv.setText(name);
                                                                                departmentName = name;
                                                                                // departmentId is the value sent as departID by this
                                                                                // query and by later load-more pages.
                                                                                departmentId = id;
                                                                                reSetPage();
                                                                                HttpParams params = new HttpParams();
                                                                                params.put("pageSize", pcount);
                                                                                params.put("startRow", 0);
                                                                                params.put("areaName", areaName);
                                                                                params.put("hospID", hospitalId);
                                                                                params.put("departID", departmentId);
                                                                                // The docName here comes from the text box at the
                                                                                // moment of the pick, not from the time the sheet
                                                                                // was opened.
                                                                                params.put("docName", searchname.getText().toString());
                                                                                initDate(params);
                                                                                myadapter.notifyDataSetChanged();
                                                                                listView.invalidate();
                                                                            }
                                                                        });
                                                            }
                                                            // The sheet is shown only after all department items
                                                            // have been added.
                                                            dialog.show();
                                                        } catch (JSONException e) {
                                                            // Malformed data is only logged. The progress dialog
                                                            // still closes in onFinish.
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        // Runs on both the success and error paths, so the
                                                        // progress dialog does not stay open.
                                                        hideProgress();
                                                    }

                                                    @Override
                                                    public void onError(Response<JSONObject> response) {
                                                        super.onError(response);
                                                        // The base onError runs first, then a generic
                                                        // network or data error message is shown.
                                                        showText(R.string.noNetWorkOrDateError);
                                                    }
                                                });
                                    } else {
                                        // Offline: no request is sent, and the labels and filters
                                        // stay unchanged.
                                        showText("未连接到互联网，请检查网络配置。");
                                    }
                                }
                            }
                        });
                        break;
                    //选择医院
                    case R.id.hosptal_tv:
                        // The hospital picker needs only the area flag. It loads hospitals for the
                        // current areaName, which is empty after the first area item.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                // Before any area choice, the user is asked to pick one.
                                if (areaNameFlag.equals("0")) {
                                    showText("请选择地区！");
                                } else {
                                    if (NetWorkUtil.isNetworkConnected(ToConnectDoctorActivity.this)) {
                                        HttpParams params = new HttpParams();
                                        params.put("areaName", areaName);
                                        // Only areaName is sent, so the hospitals listed depend on
                                        // the area alone.
                                        OkGo.<JSONObject>post(HttpUrlCode.api_hospital_url)
                                                .tag("api_hospital_url")
                                                .params(params)
                                                .execute(new JsonCallback() {
                                                    @Override
                                                    public void onStart(Request<JSONObject, ? extends Request> request) {
                                                        showProgress();
                                                    }

                                                    @Override
                                                    public void onSuccess(Response<JSONObject> response) {
                                                        JSONObject object = response.body();
                                                        // The flag rises as soon as a successful response
                                                        // arrives, before the list is parsed. This unlocks
                                                        // the department picker even if parsing then fails.
                                                        hospitalNameFlag = "1";
                                                        try {
                                                            // A missing "list" key throws JSONException, and the
                                                            // sheet is not shown.
                                                            JSONArray jsonArray = object.getJSONArray("list");
                                                            ActionSheetDialog dialog = new ActionSheetDialog(ToConnectDoctorActivity.this).builder()
                                                                    .setTitle("请选择医院")
                                                                    .setCancelable(false)
                                                                    .setCanceledOnTouchOutside(false)
                                                                    .addSheetItem("全部",
                                                                            ActionSheetDialog.SheetItemColor.Blue,
                                                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                                                @Override
                                                                                public void onClick(int which) {
                                                                                    // "All hospitals" clears the hospital and the
                                                                                    // department, because a department belongs to a
                                                                                    // hospital.
                                                                                    hosptal_tv.setText("全部");
                                                                                    hospitalName = "";
                                                                                    hospitalId = "";
                                                                                    departmentId = "";
                                                                                    departmentName = "";
                                                                                    reSetPage();
                                                                                    // These params carry no docName. initDate finds no
                                                                                    // value, so queryDocName becomes "" and the
                                                                                    // non-search endpoint is used, which drops any
                                                                                    // active search.
                                                                                    HttpParams params = new HttpParams();
                                                                                    params.put("pageSize", pcount);
                                                                                    params.put("startRow", 0);
                                                                                    params.put("areaName", areaName);
                                                                                    params.put("hospID", hospitalId);
                                                                                    params.put("departID", departmentId);
                                                                                    // Requests the whole area's doctors with empty
                                                                                    // hospID and departID.
                                                                                    initDate(params);
                                                                                    myadapter.notifyDataSetChanged();
                                                                                    listView.invalidate();
                                                                                }
                                                                            });
                                                            // One sheet item per hospital, each capturing its
                                                            // own name and id in final locals.
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                // getString throws if HOSP_NAME or HOSP_ID is
                                                                // missing, and the catch below then skips the whole
                                                                // sheet.
                                                                final String name = jsonObject.getString("HOSP_NAME");
                                                                final String id = jsonObject.getString("HOSP_ID");
                                                                dialog.addSheetItem(name,
                                                                        ActionSheetDialog.SheetItemColor.Blue,
                                                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                                                            @Override
                                                                            public void onClick(int which) {
                                                                                hosptal_tv.setText(name);
                                                                                hospitalName = name;
                                                                                hospitalId = id;
                                                                                // A new hospital clears the department choice, and
                                                                                // the department label keeps whatever text it had.
                                                                                departmentId = "";
                                                                                departmentName = "";
                                                                                reSetPage();
                                                                                // As with "all hospitals", no docName is sent, so
                                                                                // the request goes to the non-search endpoint.
                                                                                HttpParams params = new HttpParams();
                                                                                params.put("pageSize", pcount);
                                                                                params.put("startRow", 0);
                                                                                params.put("areaName", areaName);
                                                                                params.put("hospID", hospitalId);
                                                                                params.put("departID", departmentId);
                                                                                initDate(params);
                                                                                myadapter.notifyDataSetChanged();
                                                                                listView.invalidate();
                                                                            }
                                                                        });
                                                            }
                                                            // The sheet is shown only after every hospital item
                                                            // has been added.
                                                            dialog.show();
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
                                                        showText(R.string.noNetWorkOrDateError);
                                                    }
                                                });
                                    } else {
                                        showText("未连接到互联网，请检查网络配置。");
                                    }
                                }
                            }
                        });
                        break;
                    //搜索事件
                    case R.id.search:
                        // The button path checks only for blank input. It sends the trimmed text,
                        // while the keyboard path sends the raw text after also refusing '%'.
                        if (StringUtils.isEmpty(searchname.getText().toString()
                                .trim())) {
                            showText("请输入你要搜索的条件");
                        } else {
                            reSetPage();
                            HttpParams params = new HttpParams();
                            // The trimmed value becomes queryDocName in initDate, so later pages
                            // repeat exactly this string.
                            params.put("docName", searchname.getText().toString().trim());
                            params.put("pageSize", pcount);
                            params.put("startRow", 0);
                            params.put("areaName", areaName);
                            params.put("hospID", hospitalId);
                            params.put("departID", departmentId);
                            // Like every other filter change, this request starts from row 0 after
                            // reSetPage.
                            initDate(params);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 获取搜索数据。加载数据
     */
    private void initDate(HttpParams params) {
        // Every doctor-list request goes through here. The stored MEMBER_ID, or "" if none is
        // saved, is added to whatever params the caller built.
        SPUtils spUtils = SPUtils.getInstance(this);
        params.put("memberId", spUtils.get("MEMBER_ID", ""));

        // HttpParams keeps a list of values per key. The hospital-picker paths put no docName, so
        // the list is null and tempvalue stays "".
        List<String> tempList = params.urlParamsMap.get("docName");
        String tempvalue = "";
        if (tempList != null && tempList.size() > 0) {
            tempvalue = tempList.get(0);
        }
        MLog.i("docName=", tempvalue);
        // Stored before the request is sent, so onLoadingMore repeats this query's docName even if
        // the text box has changed since.
        queryDocName = tempvalue;

        final String url;
        // Endpoint choice: invite-code mode always uses the code list. Otherwise a non-empty
        // docName uses the search endpoint and an empty one uses the hospital query. For example,
        // a search for a name goes to the search URL, and picking an area goes to the hospital
        // query.
        if (isSelectCode) {
            url = HttpUrlCode.API_GET_MONITOR_DOCTOR_LIST_CODE;
        } else if (!TextUtils.isEmpty(tempvalue)) {
            url = HttpUrlCode.API_GET_MONITOR_DOCTOR_LIST_SEARCH;
        } else {
            url = HttpUrlCode.api_user_hospital_queryhospital;
        }
        // Offline: the footer is hidden so a pending load-more indicator stops, and alist is left
        // untouched.
        if (NetWorkUtil.isNetworkConnected(this)) {
            // Every caller puts startRow, so get(0) exists. The value is read back as a string and
            // parsed, and the final local lets onSuccess compute dpage from it.
            final int startRow = Integer.parseInt(params.urlParamsMap.get("startRow").get(0));
            // All three endpoints share one request tag.
            OkGo.<JSONObject>post(url)
                    .tag("api_user_hospital_queryhospital")
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject object = response.body();
                            try {
                                // Only return_code 200 adds rows. Any other code shows the
                                // server's return_msg and leaves alist and paging unchanged.
                                if (200 == object.getInt("return_code")) {
                                    // Rows are appended to alist rather than replacing it. Callers
                                    // that want a fresh list clear it first with reSetPage.
                                    JSONArray jsonArray = object.getJSONArray("list");
                                    // A missing key in any record throws JSONException and ends
                                    // the loop at that record. Rows added before it stay in alist,
                                    // and the catch only prints the error.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // A new ListEntity per record, so every row in alist is a
                                        // separate object.
                                        listEntity = new ListEntity();
                                        // 医生名称
                                        listEntity.setTv01(jsonObject.getString("DOC_NAME"));
                                        // 医生职务
                                        listEntity.setTv02(jsonObject.getString("docDuty"));
                                        // 医生身份类型
                                        listEntity.setTv08(jsonObject.getString("isPlatformDoc"));
                                        // referdoc becomes Int01, which getView reads as the
                                        // doctor type: 1, 2 or any other value.
                                        listEntity.setInt01(jsonObject.getInt("referdoc"));
                                        // 医生所在医院
                                        listEntity.setTv04(jsonObject.getString("hosName"));
                                        // 医院等级
                                        listEntity.setTv010(jsonObject.getString("hosgrade"));
                                        // 医生简介
                                        listEntity.setTv05(jsonObject.getString("DOC_DESCRIGE"));
                                        // 医生头像地址
                                        listEntity.setTv06(jsonObject.getString("DOC_PHOTO_URL"));
                                        // 医生手机号
                                        listEntity.setTv07(jsonObject.getString("DOC_MIBIL"));
                                        // departName becomes Tv09, which getView shows in the
                                        // department text.
                                        listEntity.setTv09(jsonObject.getString("departName"));
                                        // Invite-code records store INVITE_CODE and force Int02 to
                                        // 1, so every row is drawn as on duty and can be tapped.
                                        // No price is read.
                                        if (isSelectCode) {
                                            listEntity.setTv013(jsonObject.getString("INVITE_CODE"));
                                            listEntity.setInt02(1);
                                        } else {
                                            // monitorDocPRICE is kept as text, and getView appends
                                            // the per-visit unit to it.
                                            listEntity.setTv011(jsonObject.getString("monitorDocPRICE"));
                                            //医生工作状态
                                            listEntity.setInt02(jsonObject.getInt("isWorkTime"));
                                        }
                                        // The whole record's JSON is kept so the item click can
                                        // rebuild a full DocBean with Gson.
                                        listEntity.setArrjson(jsonObject.toString());
                                        alist.add(listEntity);
                                    }
                                    // totalcount arrives as a string and is parsed. count then
                                    // drives the page calculation in onLoadingMore.
                                    count = Integer.parseInt(object.getString("totalcount"));
                                    // Sets the next page after the one just loaded. startRow 0
                                    // gives 0 / 10 + 2 = 2, and startRow 10 gives 3.
                                    dpage = startRow / pcount + 2;
                                    myadapter.notifyDataSetChanged();
                                    // Hiding the footer ends the load-more indicator once the page
                                    // has arrived.
                                    listView.hideFooterView();
                                    listView.invalidate();
                                    listView.requestLayout();
                                } else {
                                    // On a non-200 code the footer is not hidden here.
                                    showText(object.getString("return_msg"));
                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged, and onFinish still hides the
                                // progress dialog.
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
                            showText(R.string.noNetWorkOrDateError);
                            // On error the footer is hidden so a load-more can be tried again.
                            listView.hideFooterView();
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
            // The offline branch also hides the footer, for the same reason as the error path.
            listView.hideFooterView();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadingMore() {
        //页面
        page = (count / pcount) + (((count % pcount) > 0) ? 1 : 0);
        // page, computed just above, is count divided by pcount rounded up: count 25 and pcount 10
        // give 2 + 1 = 3. The offset of the next page is then pcount * (dpage - 1), so dpage 3
        // gives startRow 20.
        startline = pcount * (dpage - 1);
        // All pages are loaded once dpage passes page. With count 25, after the third page dpage
        // is 4 and 4 > 3 ends paging. With count 0, page is 0 and the first pull already reports
        // that everything is loaded.
        if (dpage > page) {
            showText("已加载完毕");
            // The footer is hidden so the list stops showing the load-more indicator.
            listView.hideFooterView();
        } else {
            HttpParams params = new HttpParams();
            // Uses the docName of the query currently shown, not the text box, so the next page
            // comes from the same endpoint and search as the first.
            params.put("docName", queryDocName);
            params.put("pageSize", pcount);
            params.put("startRow", startline);
            params.put("areaName", areaName);
            params.put("hospID", hospitalId);
            params.put("departID", departmentId);
            // The filters are read from the fields at this moment. They match the first page
            // because every filter change resets the list and paging.
            initDate(params);
            // The logged docName is the text box, which can differ from the queryDocName actually
            // sent.
            MLog.d(TAG, "docName=" + searchname.getText().toString()
                    + "| pageSize=" + pcount + "| startRow" + startline
                    + "| areaName=" + areaName + "| hospID=" + hospitalId
                    + "| departID=" + departmentId);
            // dpage moves on in initDate's onSuccess, once this page's rows have arrived.
        }
    }

    /**
     * Binds each ListEntity in alist to a doctor row. Adapter positions are alist indexes; the
     * one-position shift belongs to the list view's header. Rows are reused through convertView
     * with a Hodlerrr holder kept in the view tag, so every visibility and text is set on each
     * bind.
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
            // The row id is simply the position, with no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // LayoutInflater.from is called on each bind, and the result is stored in the
            // activity's inflater field.
            inflater = LayoutInflater.from(ToConnectDoctorActivity.this);
            if (convertView == null) {
                // The null parent means the row layout's root layout params are not applied from
                // the list view.
                convertView = inflater.inflate(R.layout.list_item_doctor, null);
                // The holder saves the findViewById lookups for recycled rows, which read it back
                // from the tag below.
                Hodlerrr hodlerrr = new Hodlerrr();
                hodlerrr.tv1 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_name);
                hodlerrr.tv2 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_duties);
                hodlerrr.tv3 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_type);
                hodlerrr.tv8 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_department);
                hodlerrr.tv4 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_hospital);
                hodlerrr.tv5 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_abstract);
                hodlerrr.tv6 = (ImageView) convertView
                        .findViewById(R.id.list_item_doctor_photo);
                hodlerrr.tv7 = (ImageView) convertView
                        .findViewById(R.id.icon_qi_jiage);
                hodlerrr.tv9 = (ImageView) convertView.findViewById(R.id.host_jj_tag);
                hodlerrr.iv_docType = (ImageView) convertView.findViewById(R.id.iv_docType);
                hodlerrr.iv_workState = (ImageView) convertView.findViewById(R.id.iv_workStatus);
                convertView.setTag(hodlerrr);
            }
            // Both freshly inflated and recycled rows reach this point with a holder in their tag.
            Hodlerrr mholder = (Hodlerrr) convertView.getTag();
            // This local shadows the activity's listEntity field.
            ListEntity listEntity = alist.get(position);
            mholder.tv1.setText(listEntity.getTv01());
            mholder.tv2.setText(listEntity.getTv02());
            int docType = listEntity.getInt01();
            // In invite-code mode the price label is hidden. isSelectCode does not change during
            // the screen's life, so every row is treated the same way.
            if (isSelectCode) {
                mholder.tv3.setVisibility(View.GONE);
            }
            // The doctor type from referdoc picks the label and badge. Type 1 is shown as free
            // with its badge; type 2 shows the price only when mConsultTime is "0", and a
            // deductible label otherwise; any other type shows the price and hides the badge.
            if (docType == 1) {
                mholder.tv3.setText("免费");
                mholder.iv_docType.setImageResource(R.drawable.doctor_type_320);
                mholder.iv_docType.setVisibility(View.VISIBLE);
            } else if (docType == 2) {
                // For example, with mConsultTime "0" and a price of "30", the label reads "30元/次".
                mholder.tv3.setText("0".equals(mConsultTime) ? listEntity.getTv011() + "元/次" : "可抵扣");
                mholder.iv_docType.setImageResource(R.drawable.doctor_type_jiuzhen);
                mholder.iv_docType.setVisibility(View.VISIBLE);
            } else {
                // The badge is hidden for this type. Each branch sets visibility explicitly
                // because recycled rows may still show the badge from a previous bind.
                mholder.tv3.setText(listEntity.getTv011() + "元/次");
                mholder.iv_docType.setVisibility(View.GONE);
            }
            // A hospital grade of "10" shows the tv9 tag, and any other grade hides it.
            if (listEntity.getTv010().equals("10")) {
                mholder.tv9.setVisibility(View.VISIBLE);
            } else {
                mholder.tv9.setVisibility(View.GONE);
            }
            // 工作状态，1为工作时间
            if (1 == listEntity.getInt02()) {
                // On duty: the name is drawn in near-black (fully opaque ARGB) and the off-duty
                // marker is hidden.
                mholder.iv_workState.setVisibility(View.GONE);
                mholder.tv1.setTextColor(0xFF030303);
            } else {
                // Off duty: the name is drawn in light grey and the marker is shown. These doctors
                // remain in the list but refuse taps.
                mholder.tv1.setTextColor(0xFFEFEFEF);
                mholder.iv_workState.setVisibility(View.VISIBLE);
            }
            mholder.tv4.setText(listEntity.getTv04());
            mholder.tv8.setText(listEntity.getTv09());
            // An empty introduction hides the text view. Otherwise the text is prefixed and the
            // view made visible again, since it may have been hidden in a recycled row.
            if (TextUtils.isEmpty(listEntity.getTv05())) {
                mholder.tv5.setVisibility(View.GONE);
            } else {
                // The prefix is added with String.format, which inserts the introduction at %s.
                mholder.tv5.setText(String.format("医生简介：%s", listEntity.getTv05()));
                mholder.tv5.setVisibility(View.VISIBLE);
            }
            // ImageLoader loads the photo URL into the row using the shared options and the
            // first-display fade listener.
            imageLoader.displayImage(listEntity.getTv06(), mholder.tv6,
                    options, animateFirstListener);
            return convertView;
        }

    }

    /**
     * Row view cache stored in each convertView's tag. It holds the views found once at inflation
     * so that recycled rows skip findViewById.
     */
    static class Hodlerrr {
        TextView tv1, tv2, tv3, tv4, tv8, tv5;
        ImageView tv6, tv7, tv9;
        ImageView iv_workState, iv_docType;// 医生工作状态、医生类型
    }

    /**
     * 图片加载设置
     */
    public void setimageload() {
        // Shows a loading image while a photo loads and an error image for an empty URI or a
        // failed load. Photos are cached in memory and on disk and drawn with rounded corners of
        // radius 20. setimageload must run before getView uses options.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto)
                .showImageForEmptyUri(R.drawable.loading_img_goto_error)
                .showImageOnFail(R.drawable.loading_img_goto_error)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    /***
     * 第一次显示的监听
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {
        /**
         * Static and synchronized, so one record of displayed URIs is shared by every instance of
         * this listener. A URI listed here is shown again without the fade.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap skips the animation, and the URI is not recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Each URI fades in only on its first display. Later binds of the same image, such
                // as when a recycled row scrolls back into view, appear at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Runs a 500 ms fade on the image view, then records the URI.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
