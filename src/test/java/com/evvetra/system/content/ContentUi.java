package com.evvetra.system.content;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvetra.system.UiDriver;
import com.youth.banner.Banner;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Gestures and look-ups on the content screens' lists, for the content tests. */
final class ContentUi {
    private ContentUi() {
    }

    /** The row of a RecyclerView at an adapter position, scrolled into view. */
    static View row(UiDriver ui, String listId, int position) {
        RecyclerView list = (RecyclerView) ui.find(listId);
        list.scrollToPosition(position);
        ui.settle();
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position + " in " + listId);
        }
        return row;
    }

    static void clickRow(UiDriver ui, String listId, int position) {
        row(ui, listId, position).performClick();
        ui.settle();
    }

    static int rows(UiDriver ui, String listId) {
        return ((RecyclerView) ui.find(listId)).getAdapter().getItemCount();
    }

    /** Taps the row at a ListView position (a RefreshListView's first data row is position 1). */
    static void clickListRow(UiDriver ui, String listId, int position) {
        ListView list = (ListView) ui.find(listId);
        list.setSelection(position);
        ui.settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        ui.settle();
    }

    /** Drags the refresh layout's content up from its last row, past the footer: load more. */
    static void pullUp(UiDriver ui, String refreshId, String listId) {
        RecyclerView list = (RecyclerView) ui.find(listId);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ui.settle();
        drag(ui, ui.find(refreshId), -400);
    }

    /** Drags the content down from its top row, past the header: refresh. */
    static void pullDown(UiDriver ui, String refreshId, String listId) {
        ((RecyclerView) ui.find(listId)).scrollToPosition(0);
        ui.settle();
        drag(ui, ui.find(refreshId), 400);
    }

    private static void drag(UiDriver ui, View layout, int distance) {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y + distance * step / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + distance, 0));
        ui.settle();
    }

    /**
     * Clicks the page of a banner (a youth Banner: its ViewPager holds the views of the pages near
     * the current one, in no fixed order): auto-play is stopped, the page shown and its view clicked.
     */
    static void clickBanner(UiDriver ui, String bannerId, int page) throws ReflectiveOperationException {
        Banner banner = (Banner) ui.find(bannerId);
        banner.stopAutoPlay();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(page, false);
        ui.settle();
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (position.getInt(pager.getChildAt(i).getLayoutParams()) == page) {
                pager.getChildAt(i).performClick();
                ui.settle();
                return;
            }
        }
        throw new AssertionError("no page " + page + " in " + bannerId);
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    static String loadedUrl(View webView) {
        return Shadows.shadowOf((WebView) webView).getLastLoadedUrl();
    }

    /** Calls a no-argument method of the object a page reaches as window.name. */
    static Object callBridge(View webView, String name, String method) throws Exception {
        Object bridge = Shadows.shadowOf((WebView) webView).getJavascriptInterface(name);
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(bridge);
    }
}
