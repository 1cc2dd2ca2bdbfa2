/*
 * Shows a paged, filterable list of doctors fetched over HTTP with OkGo, with a four-column
 * drop-down filter menu above it. Loading starts in onAfterOnCreate with a department request; the
 * menu is built and the first page of pcount rows is requested from that request's success
 * callback. initDate appends parsed rows to alist, which the inner adapter draws, and stores the
 * server's total so onLoadingMore can work out the page count and next row offset from count,
 * pcount, dpage and startline. A filter choice stores its value in city, dep, expensePrice or
 * priceSort, then filterDataFromServer resets paging, clears alist and reloads from row 0;
 * load-more sends the same filter parameters.
 */
package com.evvetra.system;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.app.activity.DoctorDetailActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.SearchDoctorActivity;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.LoadingDialog;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.dmenu.Depment;
import com.evvetra.system.view.dmenu.DepmentOffice;
import com.evvetra.system.view.dmenu.DropDownMenu;
import com.evvetra.system.view.dmenu.DropMenuItem;
import com.evvetra.system.view.dmenu.MDropMenuAdapter;
import com.evvetra.system.view.dmenu.OnFilterDoneListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the load-more listener of listView and the filter-done listener of the menu adapter, so
 * both kinds of callback land on this instance's shared paging and filter fields.
 */
public class ConsultFragment extends BaseFragment implements OnRefreshListener, OnFilterDoneListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    ImageButton btnBack;

    RefreshListView listView;
    private LayoutInflater inflater;

    @InjectView(id = R.id.layout_view_nolist)
    LinearLayout layout_view_nolist;

    /**
     * Doctor rows behind the adapter; initDate appends to it, filterDataFromServer clears it, and
     * item clicks read it with a one-row offset.
     */
    ArrayList<ListEntity> alist = new ArrayList<ListEntity>();
    ArrayList<ListEntity> gridalist = new ArrayList<ListEntity>();
    /**
     * Created in beforeInitActivity and attached to btnBack in onAfterOnCreate, so
     * beforeInitActivity must run first or the button gets a null listener.
     */
    NoDoubleClickListener onClickListener;

    private Myadapter myadapter;

    protected ImageLoader imageLoader;
    /**
     * options draws the rounded photos in list rows; gridoptions is built the same way but without
     * rounding.
     */
    private DisplayImageOptions options, gridoptions;
    /**
     * Scratch reference reassigned for each parsed row; alist keeps every object it pointed to.
     */
    private ListEntity listEntity;

    /**
     * Rows per doctor page, sent as pageSize and used to turn totals and offsets into page
     * numbers.
     */
    private int pcount=10;
    /**
     * count is the server's total row count, page the page total derived from it, dpage the
     * 1-based page the next load-more asks for (2, because page 1 comes from the first or filtered
     * load), startline that request's row offset; dep, expensePrice and priceSort hold filters,
     * with 0, -1 and 0 meaning none.
     */
    private int count, page, dpage=2, startline, dep=0, expensePrice=-1, priceSort=0;

    private static int refreshCnt;

    private DropDownMenu dropDownMenu;
    private MDropMenuAdapter dropMenuAdapter;
    private String[] titleList;
    private int start = 0;
    private List<DropMenuItem> citys;
    private List<DropMenuItem> prices;
    private List<DropMenuItem> sortListData;
    private List<Depment> depments;
    private OnFragmentInteractionListener mListener;
    private ImageView searchselect;
    private String city;
    /**
     * The single instance handed out by newInstance; being static, it outlives any one activity.
     */
    private static ConsultFragment fragment;
    private static final String TAG = "ConsultFragment";


    public ConsultFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the shared instance of this fragment, creating it on first use.
     *
     * @return the shared ConsultFragment instance.
     */
    public static ConsultFragment newInstance() {
        // Creates the fragment only on the first call; later calls return the same object, so its
        // lists and filter fields carry over.
        if (fragment == null) {
            fragment = new ConsultFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment;强制让页面显示为竖屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view = inflater.inflate(R.layout.fragment_consult,
                container, false);
        // Views must be looked up before onAfterOnCreate, which attaches the adapter and listeners
        // to them.
        findByView(view);
        // Found here so it is set before the department request started in onAfterOnCreate
        // finishes and builds the menu into it.
        dropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
        beforeInitActivity();
        onAfterOnCreate(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // When the fragment is shown again, any drop-down left open is closed.
        if (!isHidden) {
            hiddenDropDownMenu();
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public void hiddenDropDownMenu() {
        // Guard for calls made before onCreateView has found the menu.
        if (dropDownMenu != null) {
            dropDownMenu.close();
        }
    }

    private void findByView(View view) {
        btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        listView = (RefreshListView) view.findViewById(R.id.list_fragment);
        layout_view_nolist = (LinearLayout) view.findViewById(R.id.layout_view_nolist);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Cancels pending requests under both tags, the doctor list from initDate and the
        // departments from gridinitDate.
        OkGo.getInstance().cancelTag("api_new_doctor_list_url");
        OkGo.getInstance().cancelTag("api_DepmentDatas_url_new");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wires up the views, builds both image option sets, then starts the department request; the
     * doctor list is first loaded from that request's success path, not from here.
     */
    protected void onAfterOnCreate(View view) {
        btnBack.setOnClickListener(onClickListener);
        setimageload();
        gridsetimageload();
        // getView relies on both options and imageLoader being set before any row is drawn.
        imageLoader = ImageLoader.getInstance();

        HttpParams params = new HttpParams();
        // The department request asks for 8 rows starting at row 0.
        params.put("pageSize", 8);
        params.put("startRow", 0);
        gridinitDate(params);

        searchselect = (ImageView) view.findViewById(R.id.searchselect);
        //设置listview效果
        myadapter = new Myadapter();
        // Attached while alist is still empty; rows appear when initDate notifies the adapter.
        listView.setAdapter(myadapter);//首次加载调用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            listView.setHeaderDividersEnabled(false);// 不显示分割线
        }

        listView.setOnRefreshListener(this);
        //设置listview事件  点击条目跳转到医生详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), DoctorDetailActivity.class);
                // List positions run one ahead of alist, so position 1 opens alist index 0; the
                // row's raw JSON goes to the detail screen as the arrjson extra.
                i.putExtra("arrjson", alist.get(position - 1).getArrjson());
                startActivity(i);
            }
        });
        //点击搜索图标响应的事件，搜索医生
        searchselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search runs in its own activity; nothing from this fragment is passed along.
                startActivity(new Intent(getActivity(), SearchDoctorActivity.class));
            }
        });


    }

    /**
     * Builds the menu data and adapter only while the fragment has an activity and is not
     * detached, since the data is read from resources and the adapter takes getActivity().
     */
    private void initDropDownMenu() {
        if (getActivity() == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        initDataDropData();
        initFilterDropDownAdapter();
    }

    /**
     * 初始化加载filterDropAdapter
     */
    private void initFilterDropDownAdapter() {

        // titleList holds one title per column in the order the sort callback's menuIndex uses: 0
        // area, 1 department, 2 price, 3 sort.
        dropMenuAdapter = new MDropMenuAdapter(getActivity(), titleList, this);
        dropMenuAdapter.setSortListData(sortListData);
        dropMenuAdapter.setCitys(citys);
        dropMenuAdapter.setPrices(prices);
        dropMenuAdapter.setDepments(depments);
        dropDownMenu.setMenuAdapter(dropMenuAdapter);
        dropMenuAdapter.setOnSortCallbackListener(new MDropMenuAdapter.OnSortCallbackListener() {
            @Override
            public void onSortCallbackListener(int menuIndex, int position, DropMenuItem item) {
                // Column 1 (department) sets nothing here; its choices arrive through
                // onDoubleListListener instead.
                switch (menuIndex) {
                    case 0:
                        // The area is kept as its display name; the request builders drop it when
                        // it equals the column title.
                        city = item.getName();
                        break;
                    case 1:

                        break;
                    case 2:
                        // For price and sort the item's position in its list is the value sent;
                        // e.g. the third price item sends expensePrice 2.
                        expensePrice = position;
                        break;
                    case 3:
                        priceSort = position;
                        break;
                }
                // Every choice restarts the list from row 0 with all current filters applied
                // together.
                filterDataFromServer();
            }

            @Override
            public void onDoubleListListener(Depment item, DepmentOffice item2) {
                // A chosen second-level office wins; otherwise the top-level department's ID is
                // used, and the placeholder department with ID 0 removes the departId filter.
                dep = item2 == null ? item.getID() : item2.getID();

                filterDataFromServer();
            }
        });
    }

    private void initDataDropData() {
        // Titles in menuIndex order; the area title is also the value the request builders treat
        // as no area filter.
        titleList = new String[]{"按地区", "按科室", "免费", "默认排序"};
        initAreaData();
        //价格筛选
        prices = new ArrayList<>();
        String []priceTitles = getResources().getStringArray(R.array.prices);
        for(int i = 0; i < priceTitles.length; i++) {
            DropMenuItem t = new DropMenuItem();
            // IDs are offset per list, 1000s for areas, 2000s for sort orders, 3000s for prices,
            // so the lists never share an ID while each has fewer than 1000 entries.
            t.setId(3000 + i);
            t.setName(priceTitles[i]);
            prices.add(t);
        }
        //排序
        sortListData = new ArrayList<>();
        String []sortTitles = getResources().getStringArray(R.array.sortTitles);
        for(int i = 0; i < sortTitles.length; i++) {
            DropMenuItem t = new DropMenuItem();
            t.setId(2000 + i);
            t.setName(sortTitles[i]);
            sortListData.add(t);
        }
    }

    /**
     * init city data
     */
    private void initAreaData() {
        // Area names come from the quyu string array, kept in array order.
        String []province = getResources().getStringArray(R.array.quyu);
        citys = new ArrayList<>();//已初始化
        for(int i = 0; i < province.length; i++) {
            DropMenuItem t = new DropMenuItem();
            t.setId(1000 + i);
            t.setName(province[i]);
            citys.add(t);
        }
    }



    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // Puts the chosen title on that column's indicator and closes the menu.
        dropDownMenu.setPositionIndicatorText(position, positionTitle);
        dropDownMenu.close();
    }

    protected void beforeInitActivity() {
        // Debounced click handler chosen by view ID; only btnBack is handled, and it finishes the
        // host activity.
        onClickListener = new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        getActivity().finish();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public void showProgress() {
        LoadingDialog.loading(getActivity());
    }

    public void hideProgress() {
        // Any IllegalArgumentException thrown while hiding is swallowed so the caller carries on.
        try {
            LoadingDialog.hide();
        } catch (IllegalArgumentException e) {
        }
    }
    /**
     * Posts one doctor page with the given params under the api_new_doctor_list_url tag and
     * appends its rows to alist; it never clears alist, so a caller wanting a fresh list clears it
     * first, as filterDataFromServer does.
     */
    private void initDate(HttpParams params) {
        Log.d(TAG,"initDate: "+params.toString());
           // Without a connection no request is sent and the else branch below runs.
           if (NetWorkUtil.isNetworkConnected(getActivity())) {
            PostRequest<JSONObject> postRequest = OkGo.<JSONObject>post(HttpUrlCode.api_new_doctor_list_url)
                    .tag("api_new_doctor_list_url");
            postRequest.params(params).execute(new JsonCallback() {

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            // A response without a list array throws JSONException and is only
                            // logged; alist and the footer stay as they were.
                            JSONArray array = jsonObject.getJSONArray("list");

                            // An empty page returns early, leaving count and the footer as they
                            // were; the adapter is told, as a filter may have emptied alist.
                            if(array.length() == 0) {
                                myadapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Each field is read with getString, so a missing key throws and
                                // ends the loop; rows added before it stay in alist but the
                                // adapter is not notified.
                                listEntity = new ListEntity();
                                listEntity.setTv01(object.getString("DOC_NAME"));
                                listEntity.setTv02(object.getString("docDuty"));
                                listEntity.setTv03(object.getString("DOC_PRICE"));
                                listEntity.setTv08(object.getString("EXPENSES_PRICE"));
                                listEntity.setTv04(object.getString("hosName"));
                                listEntity.setTv010(object.getString("hosgrade"));
                                listEntity.setTv05(object.getString("DOC_SKILL"));
                                listEntity.setTv06(object.getString("DOC_PHOTO_URL"));
                                listEntity.setTv07(object.getString("DOC_MIBIL"));
                                listEntity.setTv09(object.getString("departName"));
                                listEntity.setTv011(object.getString("docType"));
                                // The whole row object is kept as text for the detail screen.
                                listEntity.setArrjson(object.toString());
                                alist.add(listEntity);
                            }
                            // totalcount drives onLoadingMore's page count; e.g. 25 gives three
                            // pages of 10.
                            String count_str = jsonObject.getString("totalcount");
                            count = Integer.parseInt(count_str);
                            myadapter.notifyDataSetChanged();//通知listview更新

                            // 重新布局
                            listView.invalidate();
                            // 通知listview刷新数据完毕；
                            listView.hideFooterView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // A failed load-more gives its page back: startline 20 with pcount 10 sets
                        // dpage to 3, so the next load-more asks for row 20 again; a first-page
                        // load (startline 0) changes nothing.
                        if (startline > 0) {
                            dpage = startline / pcount + 1;
                        }
                        listView.hideFooterView();
                        Toast.makeText(getActivity(), R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        else {
            // As in onError: gives back a load-more page that was not sent.
            if (startline > 0) {
                dpage = startline / pcount + 1;
            }
            listView.hideFooterView();
            Toast.makeText(mContext, "没有网络", Toast.LENGTH_LONG).show();
        }
    }
        /**
         * ===================================自定义适配器===================================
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
                // h caches the row's views in the view's tag so recycled rows skip the lookups.
                inflater = LayoutInflater.from(getActivity());
                Hodlerrr h = null;
                if (convertView == null) {
                    h = new Hodlerrr();
                    convertView = inflater.inflate(R.layout.list_item_doctor, null);
                    TextView tv1 = (TextView) convertView.findViewById(R.id.list_item_doctor_name);
                    TextView tv2 = (TextView) convertView.findViewById(R.id.list_item_doctor_duties);
                    TextView tv3 = (TextView) convertView.findViewById(R.id.list_item_doctor_type);
                    TextView tv4 = (TextView) convertView.findViewById(R.id.list_item_doctor_hospital);
                    TextView tv8 = (TextView) convertView.findViewById(R.id.list_item_doctor_department);
                    TextView tv5 = (TextView) convertView.findViewById(R.id.list_item_doctor_abstract);
                    ImageView tv6 = (ImageView) convertView.findViewById(R.id.list_item_doctor_photo);
                    ImageView tv7 = (ImageView) convertView.findViewById(R.id.icon_qi_jiage);
                    h.tv_docType = (TextView) convertView.findViewById(R.id.list_item_doctor_jiaoshou);
                    ImageView tv9 = (ImageView) convertView.findViewById(R.id.host_jj_tag);
                    h.tv1 = tv1;
                    h.tv2 = tv2;
                    h.tv3 = tv3;
                    h.tv4 = tv4;
                    h.tv5 = tv5;
                    h.tv6 = tv6;
                    h.tv7 = tv7;
                    h.tv8 = tv8;
                    h.tv9 = tv9;
                    convertView.setTag(h);
                } else {
                    h = (Hodlerrr) convertView.getTag();
                }
                h.tv1.setText(alist.get(position).getTv01());
                h.tv2.setText(alist.get(position).getTv02());
                // Tv08 holds the expense price: any value other than "0" shows the Tv03 price with
                // a yen sign and the tv7 marker, while "0" shows the charity label and hides the
                // marker.
                if(!alist.get(position).getTv08().equals("0") && alist.get(position).getTv08()!=null){
                    //如果专家价格非0，就显示气球及价格
                    h.tv3.setText("￥"+alist.get(position).getTv03());
                    h.tv7.setVisibility(View.VISIBLE); // 显示气球

                }else{//专家公益出诊或者医院公益会诊的隐藏气球
                    h.tv3.setText("公益");
                    h.tv7.setVisibility(View.GONE);
                }
                //医院等级为10时显示标识
                if (alist.get(position).getTv010().equals("10"))
                    h.tv9.setVisibility(View.VISIBLE);
                else
                    h.tv9.setVisibility(View.GONE);
                //显示医生类型
                h.tv_docType.setText(alist.get(position).getTv011());

                h.tv4.setText(alist.get(position).getTv04());

                h.tv8.setText(alist.get(position).getTv09());
                // Html.fromHtml turns markup in the skill text into plain text before the prefix
                // is joined.
                h.tv5.setText("擅长：" + Html.fromHtml(alist.get(position).getTv05()).toString());
                // Loads the photo with the rounded options; animateFirstListener fades it in only
                // the first time its URL is shown.
                imageLoader.displayImage(alist.get(position).getTv06(), h.tv6, options, animateFirstListener);
                return convertView;
            }

        }
        /**
         * Starts a filtered list from scratch: resets the paging fields to their first-page
         * values, cancels pending requests under the list tag so an older page is not appended to
         * the new list, clears alist, then requests the first pcount rows.
         */
        private void filterDataFromServer(){
            count = 0;
            page = 0;
            dpage = 2;
            startline = 0;
            OkGo.getInstance().cancelTag("api_new_doctor_list_url");
            alist.clear();

            HttpParams params = new HttpParams();
            params.put("pageSize", pcount);
            params.put("startRow", 0);
            // Each filter is sent only when set: area unless empty or the title, departId unless
            // 0, expensePrice unless -1, priceSort unless 0; onLoadingMore builds the same set.
            if (!TextUtils.isEmpty(city) && !city.equals("按地区")){
                params.put("areaName", city);
            }
            if (dep!=0)
                params.put("departId", dep);
            if (expensePrice!=-1)
                params.put("expensePrice", expensePrice);
            if (priceSort!=0)
                params.put("priceSort", priceSort);
            initDate(params);
        }
        public interface OnFragmentInteractionListener {
            void onFragmentInteraction(Uri uri);
        }

        /**
         * Fetches departments under their own tag; the menu and the first doctor page are built
         * only on success, so a failed or offline call leaves both unbuilt.
         */
        private void gridinitDate(HttpParams params) {
            if (NetWorkUtil.isNetworkConnected(mContext)) {
                PostRequest<JSONObject> postRequest = OkGo.<JSONObject>post(HttpUrlCode.api_DepmentDatas_url_new)
                        .tag("api_DepmentDatas_url_new");
                postRequest.params(params).execute(new JsonCallback() {

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            JSONArray array = jsonObject.getJSONArray("list");
                            Gson gson = new Gson();
                            // A TypeToken carries the generic list type so Gson can map the list
                            // array straight into Depment objects.
                            Type type = new TypeToken<List<Depment>>(){}.getType();
                            depments = gson.fromJson(array.toString(), type);
                            // A placeholder department with ID 0 and the column title goes first,
                            // so picking it clears the department filter.
                            Depment t = new Depment();
                            t.setID(0);
                            t.setName("按科室");
                            t.setPid(0);
                            // Only a parsed list gets the placeholder; a null result becomes an
                            // empty list without it.
                            if (depments != null)
                                depments.add(0,t);
                            else depments = new ArrayList<Depment>();
                            //后台科室数据获取成功，才初始化下拉选择框
                            initDropDownMenu();
                            //请求一段
                            HttpParams params = new HttpParams();
                            // The first doctor page, pcount rows from row 0, sent with no filter
                            // parameters.
                            params.put("pageSize", pcount);
                            params.put("startRow", 0);
                            initDate(params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        Toast.makeText(mContext, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }else Toast.makeText(mContext, "没有网络", Toast.LENGTH_LONG).show();
        }






        /**
         * Options for doctor photos in list rows: a placeholder while loading, an error image for
         * empty URIs or failures, memory and disk caching, and corners rounded with radius 20.
         */
        public void setimageload() {

            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading_img_goto)
                    // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.loading_img_goto_error)
                    // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.loading_img_goto_error)
                    // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)
                    // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)
                    // 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(20))// 设置图像圆角半径
                    .build();// 构建完成
        }
        /**
         * Same placeholders and caching as setimageload, but without rounded corners.
         */
        public void gridsetimageload() {

            gridoptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading_img_goto)
                    // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.loading_img_goto_error)
                    // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.loading_img_goto_error)
                    // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)
                    // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)
                    // 设置下载的图片是否缓存在SD卡中
                    .build();// 构建完成
        }


        /**
         * View holder kept in each row's tag by getView; its field names do not follow the view
         * IDs, e.g. tv8 holds the department text.
         */
        static class Hodlerrr {
            TextView tv1;
            TextView tv2;
            TextView tv3;
            TextView tv4;
            TextView tv5;
            TextView tv8;
            ImageView tv6;
            ImageView tv7;
            ImageView tv9;
            TextView tv_docType;
        }

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

            /**
             * URIs already faded in; being static and synchronized, it is one record shared by
             * every instance and loader thread, and entries are only ever added.
             */
            static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap has nothing to animate, and the URI is recorded only after its
                // first fade, so an image that failed can still fade in later.
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view;
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imageUri);
                    }
                }
            }
        }


    /**
     * Called by listView at the end of the list; decides from count whether another page exists
     * and, if so, requests it with the current filters.
     */
    @Override
    public void onLoadingMore() {

        // Ceiling division: count 25 with pcount 10 gives page 3, count 20 gives 2, count 0 gives
        // 0.
        page = (count % pcount > 0) ? (count / pcount + 1) : (count / pcount);
        // Offset of the page to fetch: dpage 3 gives startline 20.
        startline = (dpage - 1) * pcount;
        // Past the last page: e.g. count 25 after pages 2 and 3 leaves dpage 4 > 3; with count 0,
        // before the first page's total arrives, this branch always runs.
        if (dpage > page )
        {


            Toast.makeText(mContext, "已加载完毕", Toast.LENGTH_SHORT).show();
            listView.requestLayout();
            listView.hideFooterView();
        }
        else {
            HttpParams params = new HttpParams();
            params.put("pageSize", pcount);
            // Same filter set as filterDataFromServer, so later pages match the first one.
            params.put("startRow", startline);
            if (!TextUtils.isEmpty(city) && !city.equals("按地区")){
                params.put("areaName", city);
            }
            if (dep!=0)
                params.put("departId", dep);
            if (expensePrice!=-1)
                params.put("expensePrice", expensePrice);
            if (priceSort!=0)
                params.put("priceSort", priceSort);
            // Advances as soon as the request is sent, not when its response arrives. initDate
            // gives the page back when it cannot be loaded, so it must run after this.
            dpage++;
            initDate(params);

        }
    }
    }
