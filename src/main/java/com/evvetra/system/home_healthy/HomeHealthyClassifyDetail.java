/*
 * Shows the subcategories of one category as tabs over pages. It is opened with muluNo and
 * muluName extras, as HomeHealthyAct's grid does; onCreate sets up a StateView on the root layout,
 * shows loading and posts the muluNo as parentMuluNo. A 200 response is parsed into
 * mSelectedChannels, after which initChannelFragments creates one FragmentHomeHealthyChannelList
 * per channel and initListener connects the pager and the tab strip; any other outcome shows the
 * retry view.
 */
package com.evvetra.system.home_healthy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.dmenu.DpUtils;

import java.util.ArrayList;
import java.util.List;

import me.weyye.library.colortrackview.ColorTrackTabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeHealthyClassifyDetail extends HDBaseWhiteActivity {
    LinearLayout ll_root_homehealthy;
    ColorTrackTabLayout mTabChannel;
    ViewPager mVpContent;
    private String[] mChannelCodes;
    /**
     * Channels and their fragments are filled in the same order, so index i of each list refers to
     * the same subcategory when both go to ChannelPagerAdapter.
     */
    private List<Channel> mSelectedChannels = new ArrayList<>();
    private List<Fragment> mChannelFragments = new ArrayList<>();
    private ChannelPagerAdapter mChannelPagerAdapter;
    private Gson mGson = new Gson();
    /**
     * StateView （加载 视图）
     */
    protected StateView mStateView;

    private String muluName;
    private String muluNo;

    public static final String CHANNET_ENTITY = "channelEntity";
    /**
     * Key for a category number: the parent's in this activity's extras, and each child's in the
     * fragments' arguments.
     */
    public static final String CHANNET_MULU_NO = "muluNo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Opening with no extras at all is a hard failure; with extras but missing keys, both
        // values fall back to the empty string.
        if (extras == null) {
            throw new RuntimeException("HomeHealthyClassifyDetail：必须传入数据！");
        }
        mTabChannel = findViewById(R.id.tab_channel);
        mVpContent = findViewById(R.id.vp_content);
        ll_root_homehealthy = findViewById(R.id.ll_root_homehealthy);
        muluName = extras.getString("muluName", "");
        muluNo = extras.getString(CHANNET_MULU_NO, "");
        // The loading, retry and empty layouts are set once here; the request callbacks then
        // switch among them.
        mStateView = StateView.inject(ll_root_homehealthy);
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.layout_state_view_empty);
        }
        // An empty name leaves the toolbar title unchanged.
        if (!TextUtils.isEmpty(muluName)) {
            setToolbarTitle(muluName);
        }
        mStateView.showLoading();
        initChannelData();
    }

    /**
     * Runs once, from onCreate, so the request below starts with mSelectedChannels empty.
     */
    private void initChannelData() {
        //获取子目录列表
        HttpParams httpParams = new HttpParams();
        httpParams.put("parentMuluNo", muluNo);
        getHomeHealthyClassify(httpParams);
    }

    /**
     * 初始化Fragment
     */
    private void initChannelFragments() {
        // Each fragment gets its channel's muluNo and its title as muluName, the same keys this
        // activity reads from its own extras.
        for (Channel channel : mSelectedChannels) {
            FragmentHomeHealthyChannelList newsFragment = new FragmentHomeHealthyChannelList();
            Bundle bundle = new Bundle();
            bundle.putString(CHANNET_MULU_NO, channel.getMuluNo());
            bundle.putString("muluName", channel.getTitle());
            newsFragment.setArguments(bundle);
            mChannelFragments.add(newsFragment);
        }
    }

    public void initListener() {
        if (mVpContent == null) {
            return;
        }

        // Must follow initChannelFragments, since the adapter is built from both lists.
        mChannelPagerAdapter = new ChannelPagerAdapter(mChannelFragments, mSelectedChannels,
                getSupportFragmentManager());
        mVpContent.setAdapter(mChannelPagerAdapter);
        // Keeping as many offscreen pages as there are channels keeps every page alive once
        // created; ViewPager raises values below 1, as with an empty list, to 1.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());

        // Adds 10 dp of padding on each side of every tab, converted to pixels.
        mTabChannel.setTabPaddingLeftAndRight(DpUtils.dp2px(this, 10), DpUtils.dp2px(this, 10));
        mTabChannel.setupWithViewPager(mVpContent);
        // Posted so that it runs after layout, when the tab strip, the layout's first child, has a
        // measured width; that width becomes its minimum width.
        mTabChannel.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth());
            }
        });
        // A height of zero hides the selected-tab indicator.
        mTabChannel.setSelectedTabIndicatorHeight(0);

        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void getHomeHealthyClassify(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_HOME_HEALTHY_CLASSIFY_TWO)
                .tag("API_GET_HOME_HEALTHY_CLASSIFY_TWO")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            if (200 == jsonObject.getInt("return_code")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                Gson mGson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getString returns each element as text, which for a JSON
                                    // object is its JSON, and Gson then parses that text into a
                                    // Channel.
                                    mSelectedChannels.add(mGson.fromJson(jsonArray.getString(i), Channel.class));
                                }
                                // A successful but empty list shows the empty view and still
                                // builds an empty pager.
                                if (mSelectedChannels.isEmpty()) {
                                    mStateView.showEmpty();
                                }else {
                                    mStateView.showContent();
                                }
                                initChannelFragments();
                                initListener();
                            } else {
                                mStateView.showRetry();
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body is handled like a failed request and shows the
                            // retry view.
                            mStateView.showRetry();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // A failed request shows retry plus a generic message, whereas a non-200
                        // code shows the server's return_msg.
                        mStateView.showRetry();
                        showToast(R.string.noNetWorkOrDateError);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home_healthy_classify_detail;
    }
}
