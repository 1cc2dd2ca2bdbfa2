/*
 * Shows a full-screen guide of four image pages in a ViewPager and, on the last page, reveals a
 * layout that marks the guide as seen and opens the main screen. initData builds every page view
 * and indicator image up front. initView hands those pre-built views to a pager adapter and
 * listens for page changes to toggle that layout and update the indicators. The click listener
 * comes from beforeInitActivity and is attached in onAfterOnCreate before the pages are built.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvetra.system.MainActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.sharedpreference.SettingSharedPreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */

public class GuideActivity extends SuperActivity {
    @InjectView(id = R.id.logout_status_layout)
    LinearLayout logout_status_layout;

    @InjectView(id = R.id.viewpager)
    ViewPager viewpager;
    // 管理layout
    private List<View> viewList;
    // 圆点数组
    private ImageView[] indicatorImgs;
    // 资源数组
    private int[] imgResArr = new int[] {R.drawable.page0, R.drawable.page1,
            R.drawable.page2, R.drawable.page3};
    // 引导页面数量
    private static final int GUIDE_PAGE_COUNT = 4;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);

        // Hides the status bar so the guide images fill the screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        logout_status_layout.setOnClickListener(onClickListener);

        // initData must run before initView, because the adapter's getCount reads viewList, which
        // is null until initData fills it.
        initData();
        initView();
    }

    public void initData() {
        // Both arrays are sized by GUIDE_PAGE_COUNT, which must not exceed imgResArr's length of
        // 4; a larger count would throw ArrayIndexOutOfBoundsException when reading imgResArr[i].
        indicatorImgs = new ImageView[GUIDE_PAGE_COUNT];
        viewList = new ArrayList<View>(GUIDE_PAGE_COUNT);
        for (int i = 0; i < GUIDE_PAGE_COUNT; i++) {
            // Inflated with a null parent because the pager adds each view to its container itself
            // in instantiateItem.
            View view = LayoutInflater.from(this).inflate(
                    R.layout.activity_guide_item, null);
            view.setBackgroundResource(R.color.white);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_image);
            imageView.setBackgroundDrawable(getResources().getDrawable(imgResArr[i]));
            viewList.add(view);

            // 设置圆点，默认选中第一张
            indicatorImgs[i] = new ImageView(this);
            // The first indicator starts selected and has no margin; every later one starts
            // unselected with a 20-pixel left margin to space it from the one before.
            if (i == 0) {
                indicatorImgs[i].setBackgroundResource(R.drawable.ic_indicators_now);
            } else {
                indicatorImgs[i].setBackgroundResource(R.drawable.ic_indicators_default);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 0, 0);
                indicatorImgs[i].setLayoutParams(params);
            }
        }
    }

    /**
     * 初始化展示视图
     */
    public void initView() {
        // The adapter never creates views; it only adds the pre-built view for a position when the
        // pager needs it and removes it when that page is dropped.
        viewpager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view itself is returned as the page key, which is why isViewFromObject
                // compares by identity.
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        });
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With four pages the last index is 3; only there is the continue layout shown,
                // and swiping back to any earlier page hides it again.
                if (position == GUIDE_PAGE_COUNT - 1) {
                    logout_status_layout.setVisibility(View.VISIBLE);
                    setIndicator(position);
                } else {
                    logout_status_layout.setVisibility(View.GONE);
                    setIndicator(position);
                }
            }

        });
    }

    /**
     * Sets every indicator to selected, then resets all but selectItem to default, so exactly one
     * ends selected; for example selectItem 2 leaves 0, 1 and 3 default, and an index outside 0..3
     * leaves all of them default.
     */
    public void setIndicator(int selectItem) {
        for (int i = 0; i < indicatorImgs.length; i++) {
            indicatorImgs[i].setBackgroundResource(R.drawable.ic_indicators_now);
            if (selectItem != i) {
                indicatorImgs[i].setBackgroundResource(R.drawable.ic_indicators_default);
            }
        }
    }

    NoDoubleClickListener onClickListener;
    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View view) {
                switch (view.getId()) {
                    case R.id.logout_status_layout:
                        // Records the guide as completed, clears preferences, and opens
                        // MainActivity; finish ends this screen so Back from the main screen does
                        // not return to the guide.
                        SettingSharedPreUtils.setGuideState(GuideActivity.this, true);
                        clearSharedPreferences();
                        doStartActivity(MainActivity.class);
                        finish();
                        break;
                }
            }
        };
    }
}
