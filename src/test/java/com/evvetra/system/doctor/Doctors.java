package com.evvetra.system.doctor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.db.entity.ListEntity;

import org.json.JSONArray;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the doctor screens show, what the backend holds, and clicks on list rows. */
public final class Doctors {
    static final String MEMBER = "1001";

    private Doctors() {
    }

    /** The DOC_NAMEs of a list the backend answers at url (list key "list" unless given). */
    static List<String> names(String url, String form) throws Exception {
        return names(url, form, "list");
    }

    static List<String> names(String url, String form, String listKey) throws Exception {
        JSONArray list = Backend.post(url, form).getJSONArray(listKey);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            names.add(list.getJSONObject(i).getString("DOC_NAME"));
        }
        return names;
    }

    /** The doctor (or hospital) names a ListView holds (its rows are ListEntity, name in tv01). */
    public static List<String> shown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ListEntity) adapter.getItem(i)).getTv01());
        }
        return names;
    }

    /** The doctor names a RecyclerView of DocBeans holds. */
    static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object bean : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((DocBean) bean).getDOC_NAME());
        }
        return names;
    }

    /** Clicks the row showing text: a ListView row as its item click, else the row's clickable view. */
    static void clickRow(UiDriver ui, View root, String text) {
        View label = find(root, text);
        for (AbsListView list : lists(root, new ArrayList<>())) {
            // a long list lays out only the rows that fit: scroll it down to the row
            for (int position = 0; label == null && position < list.getCount(); position += 4) {
                list.setSelection(position);
                ui.settle();
                label = find(root, text);
            }
        }
        if (label == null) {
            throw new AssertionError("no row with text " + text);
        }
        View row = label;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView) && !row.isClickable()) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        ui.settle();
    }

    static void clickRow(UiDriver ui, String text) {
        clickRow(ui, ui.shownRoot(), text);
    }

    private static List<AbsListView> lists(View view, List<AbsListView> found) {
        if (view instanceof AbsListView && view.isShown()) {
            found.add((AbsListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Clicks after a second has passed, as a user would (the screens ignore a second click within one second). */
    static void click(UiDriver ui, String id) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ui.click(id);
    }

    /** The last (topmost) shown view with the text: a panel opened over a list wins over the list. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drops every follow of the member, so each test starts from none. */
    static void unfollowAll() throws Exception {
        JSONArray list = Backend.post(HttpUrlCode.api_follow_list_url, "memberId=" + MEMBER + "&startRow=0&pageSize=100").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            Backend.post(HttpUrlCode.api_nofollow_list_url, "memberId=" + MEMBER + "&docId=" + list.getJSONObject(i).getString("DOC_ID"));
        }
    }
}
