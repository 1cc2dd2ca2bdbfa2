/*
 * Generic host that creates a fragment from the class name passed in the intent and adds it to its
 * container, passing the start parameters to the fragment as its "params" argument. The fragment
 * is created only on a fresh start; after recreation the fragment manager restores it with its
 * arguments.
 */
package com.evvetra.system.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * 承载任意 Fragment 的页面: start(activity, FragmentClass, params...) 把参数作为 Object[]
 * 放在 Fragment 参数 "params" 里。
 */
public class FragContentActivity extends AppCompatActivity {
    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_PARAMS = "params";

    public static void start(Activity activity, Class<? extends Fragment> fragmentClass, Object... params) {
        Intent intent = new Intent(activity, FragContentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        if (params.length > 0) {
            // The Object[] travels as a Serializable extra, so every element must be serializable.
            // With no params, both the extra and the fragment arguments are left out.
            intent.putExtra(EXTRA_PARAMS, params);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_content);
        // A saved state means the fragment manager has already restored the fragment; adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            if (getIntent().hasExtra(EXTRA_PARAMS)) {
                Bundle args = new Bundle();
                args.putSerializable(EXTRA_PARAMS, getIntent().getSerializableExtra(EXTRA_PARAMS));
                fragment.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fl_frag_content, fragment).commit();
        }
    }
}
