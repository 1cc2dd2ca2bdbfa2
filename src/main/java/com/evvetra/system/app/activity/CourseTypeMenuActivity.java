/*
 * Shows course categories as two linked lists: a left list of categories and a right pinned-header
 * list of each category's subitems. Both adapters are built over the same mCourseTypeDatas list,
 * so entries appended by gridinitDate appear in both after initData notifies them. Each entry's
 * isflag marks the highlighted category: a left click sets it and scrolls the right list to that
 * section, and scrolling the right list sets it from the first visible section. The isScroll flag
 * stops the scroll listener from overriding the section a left click just chose. Clicking a
 * subitem opens MoreZuopinClassActivity with that subitem's number and name.
 */
package com.evvetra.system.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SystemBarTintManager;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.coursemenu.CourseTypeMenuEntity;
import com.evvetra.system.view.coursemenu.CourseTypeMenuSubEntity;
import com.evvetra.system.view.coursemenu.LeftListAdapter;
import com.evvetra.system.view.coursemenu.MainSectionedAdapter;
import com.evvetra.system.view.coursemenu.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseTypeMenuActivity extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG = "CourseTypeMenuActivity";
	ListView leftListview;
	PinnedHeaderListView pinnedListView;
	/**
	 * Cleared by a left-list click so the next onScroll call skips syncing the highlight once,
	 * then sets it back to true.
	 */
	private boolean isScroll = true;

	private LeftListAdapter adapter;
	private MainSectionedAdapter sectionedAdapter;

	private List<CourseTypeMenuEntity> mCourseTypeDatas;
	private ImageButton ibtn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus(true);
		setContentView(R.layout.activity_course_type_menu);
		pinnedListView = (PinnedHeaderListView) this.findViewById(R.id.pinnedListView);
		// Must run before the adapters are attached, because leftListview is only assigned inside
		// initView.
		initView();
		mCourseTypeDatas = new ArrayList<>();
		sectionedAdapter = new MainSectionedAdapter(this, mCourseTypeDatas);
		pinnedListView.setAdapter(sectionedAdapter);

		adapter = new LeftListAdapter(this, mCourseTypeDatas);
		leftListview.setAdapter(adapter);

		leftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				isScroll = false;
				// Exactly one entry ends up with isflag set: the one at the clicked position.
				for (int j = 0; j < mCourseTypeDatas.size(); j++) {
					if (j == position) {
						// 标记当前选中的分类
						mCourseTypeDatas.get(j).setIsflag(true);
					} else {
						mCourseTypeDatas.get(j).setIsflag(false);
					}
				}
				adapter.notifyDataSetChanged();
				// Sums each earlier section's item count plus one; with sections of 3 and 5 items,
				// clicking position 2 selects row (3+1)+(5+1)=10 of the right list.
				int rightSection = 0;
				for (int i = 0; i < position; i++) {
					rightSection += sectionedAdapter.getCountForSection(i) + 1;
				}
				pinnedListView.setSelection(rightSection);
			}
		});


		pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (pinnedListView.getLastVisiblePosition() == pinnedListView.getCount() - 1) {
						leftListview.setSelection(130);
					}
					if (pinnedListView.getFirstVisiblePosition() == 0) {
						leftListview.setSelection(0);
					}
				}
			}

			// These fields live in the listener, so they carry the last highlighted section across
			// onScroll calls.
			int lastSection = 0;
			int currentSection = 0;
			int leftTargetPosition = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (isScroll) {
					// Highlights the section holding the right list's first visible row and
					// records it as currentSection.
					for (int i = 0; i < mCourseTypeDatas.size(); i++) {
						if (i == sectionedAdapter.getSectionForPosition(pinnedListView.getFirstVisiblePosition())) {
							mCourseTypeDatas.get(i).setIsflag(true);
							currentSection = i;
						} else {
							mCourseTypeDatas.get(i).setIsflag(false);
						}
					}
					// The left adapter is refreshed only when the section changes, not on every
					// scroll frame.
					if (currentSection != lastSection) {
						adapter.notifyDataSetChanged();
						lastSection = currentSection;
						leftTargetPosition = currentSection;
						// The left list is scrolled only when the new section sits at its first or
						// last visible row, so a highlight already inside the visible range does
						// not jump.
						if (lastSection == leftListview.getLastVisiblePosition()) {
							leftListview.setSelection(leftTargetPosition);
						}
						if (currentSection == leftListview.getFirstVisiblePosition()) {
							leftListview.setSelection(leftTargetPosition);
						}
						if ((firstVisibleItem + visibleItemCount) == (totalItemCount - 1)) {
							leftListview.setSelection(130);
						}
					}
				} else {
					isScroll = true;
				}
			}
		});

		pinnedListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int groupPosition, int childPosition, long l) {
				Intent intent = new Intent(CourseTypeMenuActivity.this, MoreZuopinClassActivity.class);
				intent.putExtra("muluNo",mCourseTypeDatas.get(groupPosition).getErjilist().get(childPosition).getMuluNo());
				intent.putExtra("muluName",mCourseTypeDatas.get(groupPosition).getErjilist().get(childPosition).getMuluName());
				startActivity(intent);
			}
		});


		HttpParams httpParams = new HttpParams();
		gridinitDate(httpParams);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Posts the given params to the category menu endpoint only when a network is connected;
	 * otherwise it shows a toast and no request is made.
	 */
	private void gridinitDate(HttpParams httpParams) {

		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.api_classInfoAppmuen_url)
					.tag("api_classInfoAppmuen_url")
					.params(httpParams)
					.execute(new JsonCallback() {

						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject object = response.body();

							Gson gson = new Gson();

							try {
								// Each element of the response's "list" array is converted by Gson
								// into a CourseTypeMenuEntity and appended to the shared list, and
								// initData then refreshes both views.
								JSONArray jsonarray = object.getJSONArray("list");


								for (int i = 0; i < jsonarray.length(); i++) {
									mCourseTypeDatas.add(gson.fromJson(jsonarray.getJSONObject(i).toString(), CourseTypeMenuEntity.class));

								}

								initData();

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onError(Response<JSONObject> response) {

							super.onError(response);
							Toast.makeText(CourseTypeMenuActivity.this,R.string.noNetWorkOrDateError,Toast.LENGTH_SHORT).show();

						}
					});


		} else {
			Toast.makeText(this, "没有网络连接", Toast.LENGTH_LONG).show();
		}

	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		leftListview = (ListView) findViewById(R.id.left_listview);
		pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		ibtn_back = (ImageButton) findViewById(R.id.btnBack);
		ibtn_back.setOnClickListener(this);
	}

	/**
	 * 刷新适配器
	 */
	private void initData() {
		sectionedAdapter.notifyDataSetChanged();
		pinnedListView.invalidate();
		adapter.notifyDataSetChanged();
		leftListview.invalidate();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus(boolean on) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.drawable.bg_title);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {
		// Only btnBack is handled, and it closes the activity.
		switch (view.getId()) {
			case R.id.btnBack:
				finish();

		}
	}

}
