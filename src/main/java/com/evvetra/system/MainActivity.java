/*
 * Main screen with a three-tab bottom bar. Each tab owns one fragment, which is added to the
 * container the first time its tab is selected and afterwards only hidden or shown. After
 * recreation, fragments the manager restored are found by their tags and reused instead of the
 * fresh instances.
 */
package com.evvetra.system;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evvetra.system.app.activity.R;

/**
 * 主页面: 底部三个标签, 首页 (HomeFragment)、资讯 (NewsNewFragment)、孕妇学校
 * (CoursewareNewFragment)。标签切换只隐藏和显示, 不重建 Fragment。
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String[] TAGS = {"main_home", "main_news", "main_course"};
    private Fragment[] fragments;
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fresh instances come first. Any fragment the manager restored under the same tag
        // replaces its entry, so no second copy is added.
        fragments = new Fragment[]{new HomeFragment(), NewsNewFragment.newInstance(), new CoursewareNewFragment()};
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            if (restored != null) {
                fragments[i] = restored;
            }
        }
        RadioGroup tabs = findViewById(R.id.rg_main_tab);
        tabs.setOnCheckedChangeListener(this);
        // The listener is set before check, so selecting home here runs onCheckedChanged and adds
        // the home fragment.
        tabs.check(R.id.rb_main_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than news or course maps to index 0, the home tab.
        int index = checkedId == R.id.rb_main_news ? 1 : checkedId == R.id.rb_main_course ? 2 : 0;
        Fragment target = fragments[index];
        // Selecting the tab that is already shown does nothing.
        if (target == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.fl_main_content, target, TAGS[index]);
        }
        transaction.commit();
        current = target;
    }
}
