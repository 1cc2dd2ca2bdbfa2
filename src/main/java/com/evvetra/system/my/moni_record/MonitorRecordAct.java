/*
 * Hosts two swipeable record lists in a ViewPager kept in step with a TabLayout: a network-record
 * fragment on the first page and a local-record fragment on the second. Intent extras are read
 * first and choose the starting page and whether the screen was opened directly. The pager adapter
 * serves the two fragments, which onCreate builds once into a shared list. The direct-launch flag
 * later decides whether Up and Back open MainActivity.
 */
package com.evvetra.system.my.moni_record;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evvetra.system.MainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.my.moni_record.fragment.MonitorLocalRecordFragment;
import com.evvetra.system.my.moni_record.fragment.MonitorNetRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class MonitorRecordAct extends HDBaseWhiteActivity {
    /**
     * Extra key read in onCreate; only the value PAGE2 moves the pager to its second page, and any
     * other value keeps the first.
     */
    public static final String PAGE_SELECT = "page_select";
    /**
     * Extra key; a value of 1 marks a direct launch, which makes Up and Back open MainActivity.
     */
    public static final String START_FLAG = "startFlag";
    public static final String MONITOR_ENTITY = "moni_entity";
    public static final int PAGE2 = 2;
    private SectionsPagerAdapter mSectionsPagerAdapter;//监护记录fragment适配器
    private ViewPager mViewPager;//viewPager滑动切换
    /**
     * Only ever compared with PAGE2, so 1 and every value other than 2 leave the pager on index 0.
     */
    public int default_page = 1;//默认选中第一个
    /**
     * 1 means opened directly; the default 0 keeps normal Up and Back handling.
     */
    private int startFlag = 0;//启动标识
    /**
     * Backing list for SectionsPagerAdapter; its order fixes the page order, with index 0 the
     * network list and index 1 the local list.
     */
    private List<Fragment> fragments;//fragment集合

    @Override
    protected int getContentViewId() {
        return R.layout.activity_monitor_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, the defaults 1 and 0 stand, so the first page shows and back
            // handling is normal.
            default_page = bundle.getInt(PAGE_SELECT, 1);//默认选中第一项
            startFlag = bundle.getInt(START_FLAG, 0);
        }
        mViewPager = findViewById(R.id.monther_container);
        fragments = new ArrayList<>();
        MonitorNetRecordFragment presentCallRecodeFragment = MonitorNetRecordFragment.newInstance(MonitorNetRecordFragment.IS_CONSULTED);
        MonitorLocalRecordFragment complateCallRecodeFragment = MonitorLocalRecordFragment.newInstance(MonitorLocalRecordFragment.NOT_CONSULT);
        fragments.add(presentCallRecodeFragment);
        fragments.add(complateCallRecodeFragment);
        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // The fragment list is filled before the adapter is attached, because getItem and getCount
        // read it.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.mother_tabs);
        // One tab per array entry; the two listeners below map tabs and pages by index, so this
        // order must match the fragment order.
        String[] title = getResources().getStringArray(R.array.tab_title_call_recode);
        //循环设置tab
        for (String s : title) {
            tabLayout.addTab(tabLayout.newTab().setText(s));
        }
        // Swiping updates the selected tab, and tapping a tab on the next line moves the pager,
        // keeping both in sync.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // The page switch is queued on the view's message queue rather than run directly inside
        // onCreate.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (default_page == PAGE2) {
                    // PAGE2 counts from one while ViewPager counts from zero, so page 2 is item 1,
                    // the local list.
                    mViewPager.setCurrentItem(1);
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only a direct launch replaces this screen with MainActivity and consumes the event;
            // otherwise the base class handles Up.
            if (1 == startFlag) {
                startActivity(new Intent(this, MainActivity.class));//直接进入的时候返回首页
                finish();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // On a direct launch MainActivity is started first, then the base back handling still
        // runs.
        if (1 == startFlag) {
            startActivity(new Intent(this, MainActivity.class));//直接进入的时候返回首页
        }
        super.onBackPressed();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Returns the instance built in onCreate rather than a new one: position 0 is the network
         * fragment and position 1 the local fragment.
         */
        @Override
        public Fragment getItem(int position)
        {
            // getItem is called to instantiate the fragment for the given page.
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            // 2, the size of the list filled in onCreate.
            return fragments.size();
        }
    }
}
