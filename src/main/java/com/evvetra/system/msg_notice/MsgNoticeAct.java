/*
 * Hosts a two-page swipeable message screen: a conversation fragment at pager index 0 and a notice
 * fragment at index 1. Both are held in a list that the inner pager adapter serves by position.
 * Tabs built from a string array are linked both ways with the pager through a pair of listeners.
 * Launch extras pick the starting page and decide whether leaving the screen first opens
 * MainActivity. onCreate must fill the fragment list before the adapter is attached, because the
 * adapter reads that list for its items and count.
 */
package com.evvetra.system.msg_notice;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息页面
 */
public class MsgNoticeAct extends HDBaseWhiteActivity  {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private static final String TAG = MsgNoticeAct.class.getSimpleName();

    /**
     * Set from the "pushFlag" extra. When it is 1, Up and Back both start MainActivity before the
     * normal handling runs.
     */
    private int startFlag = 0;
    public static final String PAGE_SELECT = "page_select";
    private List<Fragment> fragments;
    public static final int PAGE2 = 2;
    /**
     * Page number from the launch extras, defaulting to 1. Only PAGE2 (2) changes the start page,
     * by moving the pager to index 1.
     */
    public int default_page =1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_msg_notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startFlag = extras.getInt("pushFlag", 0);
            default_page = extras.getInt(PAGE_SELECT, 1);
        }

        mViewPager = (ViewPager) findViewById(R.id.vp_msg_content);

        fragments = new ArrayList<>();

        KefuConversationFragment kefuConversationFragment0 = KefuConversationFragment.newInstance();
        NoticeFragment noticeFragment = NoticeFragment.newInstance();
        // Insertion order here fixes the pager position of each fragment and must match the order
        // of the tab titles.
        fragments.add(kefuConversationFragment0);

        fragments.add(noticeFragment);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mSectionsPagerAdapter);

        //Tab
        TabLayout tab = (TabLayout) findViewById(R.id.tl_msg_table);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
        tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        String[] TITLE_BAR = getResources().getStringArray(R.array.tab_title_msg_class);
        // Indexed with the same i as the title array, so it needs at least as many entries as
        // R.array.tab_title_msg_class has titles, or the loop throws
        // ArrayIndexOutOfBoundsException.
        int[] des = {R.drawable.app_zhuangjiazixun, R.drawable.app_zhuangjiazixun,
        };
        for (int i = 0; i < TITLE_BAR.length; i++) {
            tab.addTab(tab.newTab().setText(TITLE_BAR[i]).setIcon(des[i]));
        }

        // Posted so the switch runs after the pager has been laid out with its adapter. For
        // example, page_select=2 selects index 1, and any other value leaves index 0.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (default_page ==PAGE2){
                    mViewPager.setCurrentItem(1);
                }
            }
        });
    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instances created in onCreate rather than building new fragments.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Even after MainActivity is started, the call still falls through to the
                // superclass handling below.
                if (1 == startFlag) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (1 == startFlag) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }
}
