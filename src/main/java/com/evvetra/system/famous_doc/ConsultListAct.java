/*
 * Shows two consultation lists in a tabbed, swipeable pager: a text consultation list and a call
 * consultation list. Intent extras choose the initial page and whether pressing back should also
 * open MainActivity. The fragments are created once in onCreate, the adapter returns those same
 * instances by position, and the tab titles come from a string array resource.
 */
package com.evvetra.system.famous_doc;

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
import com.evvetra.system.famous_doc.fragment.TextConsultListFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultListAct extends HDBaseWhiteActivity {
    /**
     * With PAGE_SELECT set to 2 (PAGE2) the second tab opens, and any other value leaves the
     * first; a START_FLAG of 1 makes back open MainActivity.
     */
    public static final String PAGE_SELECT = "page_select";
    public static final String START_FLAG = "startFlag";
    public static final int PAGE2 = 2;

    private int startFlag = 0;
    public int default_page = 1;

    @BindView(R.id.mother_tabs)
    TabLayout consultTable;

    @BindView(R.id.monther_container)
    ViewPager2 consultPager;

    private List<Fragment> fragments;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_consult_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the keys are absent the defaults are page 1 and flag 0.
            default_page = bundle.getInt(PAGE_SELECT, 1);
            startFlag = bundle.getInt(START_FLAG, 0);
        }

        fragments = new ArrayList<>();
        TextConsultListFragment fragment1 = TextConsultListFragment.newInstance(TextConsultListFragment.FAMOUS_CONSULT_LIST);
        CallConsultListFragment fragment2 = CallConsultListFragment.newInstance("");

        fragments.add(fragment1);
        fragments.add(fragment2);

        // The adapter must be set before TabLayoutMediator.attach, which fails on a pager that has
        // no adapter.
        pagerAdapter = new SectionsPagerAdapter(this);
        consultPager.setAdapter(pagerAdapter);
        String[] mTitles = getResources().getStringArray(R.array.tab_title_consult_list);
        // position indexes the title array, so the array needs at least as many entries as there
        // are fragments.
        new TabLayoutMediator(consultTable, consultPager, (tab, position) -> tab.setText(mTitles[position])
        ).attach();


        // Deferred until the pager has been laid out; for example, PAGE_SELECT 2 moves to index 1,
        // the call list.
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
        // Starts the home screen before this one finishes, for when the screen was opened directly
        // with START_FLAG 1.
        if (1 == startFlag) {
            startActivity(new Intent(this, MainActivity.class));//直接进入的时候返回首页
        }
        super.onBackPressed();
    }

    SectionsPagerAdapter pagerAdapter;

    class SectionsPagerAdapter extends FragmentStateAdapter {
        public SectionsPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // Hands back the prebuilt instance rather than creating a new fragment.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
}
