/*
 * Shows a two-tab screen where a ViewPager2 pages between a CallConsultListFragment and a
 * CallLogFragment, and a TabLayout takes its tab titles from a string-array resource. Intent
 * extras choose the starting tab and whether pressing back should first open MainActivity. The
 * inner adapter reads the activity's fragments list, so that list must be filled before the
 * adapter is set on the pager.
 */
package com.evvetra.system.my.callconsult;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evvetra.system.MainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.famous_doc.fragment.CallConsultListFragment;

import java.util.ArrayList;
import java.util.List;

public class CallConsultListAct extends HDBaseWhiteActivity {

    @BindView(R.id.mother_tabs)
    TabLayout consultTable;
    @BindView(R.id.monther_container)
    ViewPager2 consultPager;
    /**
     * Extra key for the starting tab: the value PAGE2 (2) opens the second tab, and any other
     * value, including the default 1, leaves the first tab showing.
     */
    public static final String PAGE_SELECT = "page_select";
    /**
     * Extra key: only the value 1 makes a back press start MainActivity before the activity
     * finishes.
     */
    public static final String START_FLAG = "startFlag";
    public static final int PAGE2 = 2;
    SectionsPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private int startFlag = 0;
    public int default_page = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_call_consult_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            default_page = extras.getInt(PAGE_SELECT, 1);
            startFlag = extras.getInt(START_FLAG,0);
        }

        fragments = new ArrayList<>();

        CallConsultListFragment orderListFragment = CallConsultListFragment.newInstance("");
        CallLogFragment userFragment = CallLogFragment.newInstance("");
        fragments.add(orderListFragment);
        fragments.add(userFragment);
        // Both fragments are already in the list here, so getItemCount returns 2 from the first
        // layout on.
        pagerAdapter = new SectionsPagerAdapter(this);

        consultPager.setAdapter(pagerAdapter);
        // The titles are indexed by pager position 0 and 1, so the array needs at least two
        // entries.
        String[] TAB_TITLES = getResources().getStringArray(R.array.tab_title_call_list);
        new TabLayoutMediator(consultTable, consultPager, (tab, position) -> tab.setText(TAB_TITLES[position])).attach();

        // The switch is posted to run after the current setup pass instead of directly in
        // onCreate; index 1 is the CallLogFragment page.
        consultPager.post(new Runnable() {
            @Override
            public void run() {
                if (default_page == PAGE2) {
                    consultPager.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Started before super.onBackPressed, so MainActivity opens while this screen finishes.
        if (1 == startFlag) {
            startActivity(new Intent(this, MainActivity.class));//直接进入的时候返回首页
        }
        super.onBackPressed();
    }

    /**
     * Hands back the same fragment instances from the list instead of building a new one on each
     * createFragment call, and the page count is the list size.
     */
    class SectionsPagerAdapter extends FragmentStateAdapter {
        SectionsPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
}
