/*
 * Shows a paged list of system notices with pull-to-refresh, fetching ten rows per request, and
 * marks a notice as read when it is opened. onViewCreated wires the list and starts an automatic
 * refresh. onRefresh and onLoadmore set the shared paging fields (isReFresh, dpage, startRow) and
 * call buildGetConsultOrderList. Its response callback fills mNoticeMsgDatas, updates count and
 * advances dpage. Tapping an item opens its URL in WebViewTBSAct and posts a read update, after
 * which that item's unread badge is cleared in place.
 */
package com.evvetra.system.msg_notice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.bumptech.glide.Glide;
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
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.entity.NoticeMsgEntity;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFragment extends BaseFragment implements  OnRefreshListener, OnLoadmoreListener,
    BaseQuickAdapter.OnItemClickListener{


    /**
     * Number of pages loaded since the last reset; it goes up only after a successful response and
     * is multiplied by 10 to give the next startRow.
     */
    private int dpage = 0;
    /**
     * Offset of the first requested row: 0 on refresh, dpage * 10 on load-more.
     */
    private int startRow = 0;
    /**
     * Decides how a response is applied: true clears the list and finishes the refresh animation,
     * false appends and finishes the load-more animation; it is set before each request and read
     * in the shared callback.
     */
    private boolean isReFresh = true;
    /**
     * Total page count, recomputed from count on each load-more.
     */
    private int page;
    /**
     * Total notices reported by the server in the last successful response; it stays 0 until the
     * first one arrives.
     */
    private int count;
    private static final String TAG = "NoticeFragment";
    RecyclerView rv_consultOrderList;
    SmartRefreshLayout refreshLayout;
    /**
     * The same list instance backs noticeListAdapter and is changed in place, so the adapter must
     * be notified after each change.
     */
    private List<NoticeMsgEntity> mNoticeMsgDatas = new ArrayList<>();
    NoticeListAdapter noticeListAdapter;


    public NoticeFragment(){

    }

    public static NoticeFragment newInstance() {
        return new NoticeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_consultOrderList = (RecyclerView)view.findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);


        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_consultOrderList.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
            mContext, LinearLayoutManager.VERTICAL);

        itemDecoration.setDivider(R.drawable.recycleview_divider_line);
        rv_consultOrderList.addItemDecoration(itemDecoration);


        // The adapter is built on mNoticeMsgDatas itself, so later clear/add calls on that list
        // show up after notifyDataSetChanged.
        noticeListAdapter = new NoticeListAdapter(mNoticeMsgDatas);
        // Shown by the adapter while the list has no items.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_state_view_empty, null, false);
        noticeListAdapter.setEmptyView(emptyView);
        noticeListAdapter.setOnItemClickListener(this);
        rv_consultOrderList.setAdapter(noticeListAdapter);

        // Starts the first load through the refresh layout, which calls onRefresh and shows the
        // refresh animation.
        refreshLayout.autoRefresh();

    }


    /**
     * Returns paging to the first page and clears any earlier no-more-data state so that load-more
     * can fire again.
     */
    private void resetpage(){
        isReFresh = true;
        dpage = 0;
        startRow =0;
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout){
        resetpage();
        buildGetConsultOrderList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        isReFresh = false;
        // Ceiling of count / 10: count 23 gives 2 + 1 = 3 pages, count 20 gives exactly 2, and
        // count 0 gives 0.
        page = count/ 10 + (count%10>0?1:0);
        // Offset of the next page: after two loaded pages dpage is 2 and startRow is 20.
        startRow =dpage * 10;
        // Stops once dpage has reached page.
        if(dpage>=page){
            showToast("已加载完毕");
            // Marks the layout as exhausted; resetpage undoes this on the next refresh. While
            // count is still 0, page is 0, so load-more ends at once.
            refreshLayout.finishLoadmoreWithNoMoreData();
        }else{
            buildGetConsultOrderList();
        }
    }

    /**
     * Builds the request from the current startRow, so callers must set startRow and isReFresh
     * before calling it.
     */
    private void buildGetConsultOrderList(){
        HttpParams params = new HttpParams();
        params.put("pageSize", 10);
        params.put("startRow", startRow);
        params.put("identifyphoneId", BaseDoctorAplication.getInstance().getDeviceId_2());
        params.put("phoneType", 2);
        params.put("memberId", getMemberId());
        getConsultOrderList(params);
    }


    /**
     * Posts the page request; each outcome handled below ends whichever animation isReFresh
     * selects, so the layout does not stay spinning.
     */
    private void getConsultOrderList(HttpParams params){
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_SYSTEM_MSG)
            .tag("API_GET_SYSTEM_MSG")
            .params(params)
            .execute(new JsonCallback(){

                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {

                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject jsonObj = response.body();
                    try{
                        // return_code 200 marks success; any other value only ends the animation
                        // and shows return_msg as a toast.
                        int errCode = jsonObj.getInt("return_code");
                        if(200 == errCode){
                            if(isReFresh){
                                // A refresh replaces the list, so old rows are dropped before the
                                // new page is added.
                                mNoticeMsgDatas.clear();
                                refreshLayout.finishRefresh();
                            }else{
                                refreshLayout.finishLoadmore();
                            }
                            // count feeds the page total computed in onLoadmore.
                            count = jsonObj.getInt("count");
                            Gson gson = new Gson();
                            JSONArray jsonArray = jsonObj.getJSONArray("list");

                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each element is turned back into a string and parsed into
                                // NoticeMsgEntity by Gson field mapping.
                                NoticeMsgEntity noticeMsgEntity = gson.fromJson(jsonObject.toString(), NoticeMsgEntity.class);
                                mNoticeMsgDatas.add(noticeMsgEntity);
                            }

                            // dpage advances only here, so a failed request leaves startRow to be
                            // asked for again on the next load-more.
                            dpage ++;
                            noticeListAdapter.notifyDataSetChanged();
                        }else{
                            if(isReFresh){
                                refreshLayout.finishRefresh();
                            }else{
                                refreshLayout.finishLoadmore();
                            }
                            showToast(jsonObj.getString("return_msg"));
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                        // Missing or mistyped fields land here; the list and paging stay as they
                        // were and only the animation is stopped.
                        if(isReFresh){
                            refreshLayout.finishRefresh();
                        }else{
                            refreshLayout.finishLoadmore();
                        }
                    }
                }


                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    // On a transport error the list and paging are left unchanged and only the
                    // animation is stopped.
                    if(isReFresh){
                        refreshLayout.finishRefresh();
                    }else{
                        refreshLayout.finishLoadmore();
                    }
                }

                @Override
                public void onFinish() {
                }

            });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // 跳转H5，并更新已读状态

        NoticeMsgEntity item = mNoticeMsgDatas.get(position);

        // The page opens at once, and the read update below is sent whether or not the page loads.
        Intent intent = new Intent(getActivity(), WebViewTBSAct.class);
        intent.putExtra("url", item.getUrl());
        intent.putExtra("titlename", item.getTitle());
        startActivity(intent);

        HttpParams params = new HttpParams();
        params.put("newsId", item.getNws_id());
        params.put("identifyphoneId", BaseDoctorAplication.getInstance().getDeviceId_2());
        params.put("phoneType", 2);
        params.put("memberId", getMemberId());

        // The clicked item is kept so the confirmed item can be redrawn without reloading the list.
        apiUpdateMsgReaded(params,position);
    }


    /**
     * On return_code 200, sets isreadtype to 1 on the clicked entity and redraws just that row;
     * other outcomes leave it unread.
     */
    private void apiUpdateMsgReaded(HttpParams params,int position){
        // Captured before the request, so the callback updates this exact object even if a refresh
        // replaces the list in the meantime.
        final NoticeMsgEntity readEntity = mNoticeMsgDatas.get(position);
        OkGo.<JSONObject>post(HttpUrlCode.API_UPDATE_MSG_READED)
            .tag("API_UPDATE_MSG_READED")
            .params(params)
            .execute(new JsonCallback(){

                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {

                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject jsonObj = response.body();
                    try{
                        int errCode = jsonObj.getInt("return_code");
                        if(200 == errCode){
                            readEntity.setIsreadtype(1);
                            // The current index is looked up instead of reusing position, since a
                            // refresh may have changed the list; -1 means the object is gone and
                            // the redraw is skipped.
                            int index = mNoticeMsgDatas.indexOf(readEntity);
                            if(index >= 0){
                                noticeListAdapter.notifyItemChanged(index);
                            }
                        }else{
                            // A server-side failure is only logged, so the badge stays unread.
                            Log.i(TAG,""+jsonObj.getString("return_msg"));
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    // A transport failure shows a generic error toast and leaves the item unread.
                    showToast(R.string.noNetWorkOrDateError);
                }

                @Override
                public void onFinish() {
                }

            });
    }



    /**
     * Binds each NoticeMsgEntity to list_item_notice_msg, and the read badge depends only on
     * isreadtype.
     */
    public class NoticeListAdapter extends BaseQuickAdapter<NoticeMsgEntity,BaseViewHolder> {

        public NoticeListAdapter(List<NoticeMsgEntity> mNoticeMsgDatas) {
            super(R.layout.list_item_notice_msg,mNoticeMsgDatas);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeMsgEntity item) {
            helper.setText(R.id.tv_noticeMsg_name,item.getTitle());
            helper.setText(R.id.tv_noticeMsg_content,item.getContent());
            // The release time is passed through StringUtils.delStrTimeLastTow before it is
            // displayed.
            helper.setText(R.id.tv_noticeMsg_time, StringUtils.delStrTimeLastTow(item.getReleaseTime()));
            BGABadgeImageView iv_msg_icon = (BGABadgeImageView)helper.getView(R.id.iv_msg_icon);
            // Only the value 1 counts as read; any other value, for example 0, shows the dot
            // badge.
            if(1 == item.getIsreadtype()){
                // 已读
                iv_msg_icon.hiddenBadge();
            }else{
                // 未读
                iv_msg_icon.showCirclePointBadge();
            }

            // The picture loads into the same view that carries the badge set above.
            Glide.with(mContext).load(item.getPicPath())
                .into(iv_msg_icon);
        }
    }
}
