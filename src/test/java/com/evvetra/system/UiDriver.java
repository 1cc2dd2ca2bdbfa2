package com.evvetra.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

/**
 * Drives the app as a user would under Robolectric: starts screens, follows the screens they
 * start, types, clicks views by id name, waits for the backend's replies, prints the shown screen
 * and saves it as a PNG. Used by the launcher and the tests.
 */
public class UiDriver {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final java.util.Map<Activity, Activity> startedBy = new java.util.HashMap<>();
    private final java.util.Map<Activity, Intent> startedWith = new java.util.HashMap<>();
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    /** The launcher pauses and stops a covered screen and brings it back, as a device does. */
    boolean coverScreens;
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private int serviceStarts;
    /** The services the app started in this test, stopped before the next test (see AppTestRunner). */
    private static final List<org.robolectric.android.controller.ServiceController<? extends android.app.Service>> RUNNING = new ArrayList<>();

    /** Stores a logged-in member as LoginActivity does (MEMBER_ID, LOGIN_ACCOUNT). */
    public static void loginAs(String memberId, String account) {
        com.evvetra.system.utils.SPUtils sp = com.evvetra.system.utils.SPUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        sp.put("MEMBER_ID", memberId);
        sp.put("LOGIN_ACCOUNT", account);
    }

    public <T extends Activity> T start(Class<T> activityClass) {
        return start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activityClass));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            controllers.add(controller);
            launch(controller);
            showSurfaces(controller.get().getWindow().getDecorView());
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The services the screens started and that still run. */
    public List<org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services() {
        return new ArrayList<>(services.values());
    }

    /** Destroys the services the last test left running (their sockets and threads). */
    static void destroyLeftoverServices() {
        for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller : RUNNING) {
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
                // it belonged to the last test's application
            }
        }
        RUNNING.clear();
    }

    /** The running service of that class that a screen started, or null. */
    public android.app.Service service(Class<? extends android.app.Service> serviceClass) {
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller = services.get(serviceClass.getName());
        return controller == null ? null : controller.get();
    }

    /** The screen on top: the last started activity that is not finishing. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
    }

    /** Runs the main looper and waits for network replies until nothing is left to do. */
    public void settle() {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followStartedActivities();
            if (!networkBusy() && Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                if (!networkBusy()) {
                    followStartedActivities();
                    // a screen started just now may have sent its first request: settle that too
                    if (!networkBusy()) {
                        return;
                    }
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A request of OkGo's client, or of any other OkHttp client (its thread is named after the URL). */
    private static boolean networkBusy() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Starts every activity that the shown screens asked for. */
    private void followStartedActivities() {
        for (int guard = 0; guard < 10; guard++) {
            deliverResults();
            // the screens share one queue of started screens: the one on top started it
            Intent next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity parent = controllers.isEmpty() ? null : current();
            // a started service runs as on a device: created once, then each start is a start command
            Intent service = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                String name = service.getComponent().getClassName();
                try {
                    if (!services.containsKey(name)) {
                        services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), service).create());
                        RUNNING.add(services.get(name));
                    }
                    services.get(name).withIntent(service).startCommand(0, ++serviceStarts);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // a stopped service is destroyed
            Intent stop = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStoppedService();
            if (stop != null && stop.getComponent() != null && services.containsKey(stop.getComponent().getClassName())) {
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller =
                        services.remove(stop.getComponent().getClassName());
                RUNNING.remove(controller);
                controller.destroy();
            }
            if (next == null || next.getComponent() == null) {
                if (service == null && stop == null) {
                    return;
                }
                continue; // every service started or stopped so far runs or ends now, not one per pass
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> below = controllerOf(parent);
                boolean cover = coverScreens && below != null && !parent.isFinishing();
                if (cover) {
                    below.pause();
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next);
                controllers.add(controller);
                startedBy.put(controller.get(), parent);
                startedWith.put(controller.get(), next);
                launch(controller);
                showSurfaces(controller.get().getWindow().getDecorView());
                if (cover) {
                    below.stop();
                    stopped.add(parent);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates the screen and, as Android does, destroys it at once when onCreate finished it. */
    private static void launch(ActivityController<? extends Activity> controller) {
        controller.create();
        if (controller.get().isFinishing()) {
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** Gives each SurfaceView its surface, as a shown window does. */
    public static void showSurfaces(View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(android.graphics.PixelFormat.TRANSPARENT, view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Clicks the n-th floating view the screen added to its window (not the screen itself). */
    public void clickOverlay(int n) {
        List<View> overlays = new ArrayList<>();
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(current().getWindowManager())).getViews()) {
            if (!view.getClass().getSimpleName().equals("DecorView")) {
                overlays.add(view);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        overlays.get(n).performClick();
        settle();
    }

    /**
     * Calls a method of the JavaScript interface a shown web page reaches under that name, with no
     * argument or one string, as the page's script would (web views run no script here).
     */
    public void js(String name, String method, String argument) throws Exception {
        android.webkit.WebView web = findWebView(shownRoot());
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface(name);
        java.lang.reflect.Method call = argument == null ? bridge.getClass().getMethod(method)
                : bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true); // the page's bridge classes need not be public
        if (argument == null) {
            call.invoke(bridge);
        } else {
            call.invoke(bridge, argument);
        }
        settle();
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the screen's last permission request with "allow". */
    public void allow() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = Shadows.shadowOf(current()).getLastRequestedPermission();
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        settle();
    }

    /**
     * Lets the given seconds pass, in real time and on the main looper; services and screens the
     * app starts meanwhile run at once, as on a device.
     */
    public void waitSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 4; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            followStartedActivities();
            Thread.sleep(250);
        }
        settle();
    }

    /** Hands the result of each finished screen to the screen that started it. */
    private void deliverResults() {
        for (java.util.Iterator<java.util.Map.Entry<Activity, Activity>> it = startedBy.entrySet().iterator(); it.hasNext(); ) {
            java.util.Map.Entry<Activity, Activity> started = it.next();
            Activity child = started.getKey();
            if (child.isFinishing() && started.getValue() != null) {
                it.remove();
                Activity parent = started.getValue();
                try {
                    Shadows.shadowOf(parent).receiveResult(child.getIntent(),
                            Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started with startActivity: there is no result to hand back
                }
                // the screen below comes back to the front, as on a device
                if (stopped.remove(parent) && !parent.isFinishing() && current() == parent) {
                    controllerOf(parent).restart().resume();
                }
            }
        }
    }

    /**
     * The root view shown on top: a showing popup, the newest showing dialog, else the current
     * screen; a popup or dialog of a screen that another one covers is not shown.
     */
    public View shownRoot() {
        android.widget.PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && !popup.getClass().getName().contains("ErrorPopup")
                && ofCurrent(popup.getContentView().getContext())) {
            return popup.getContentView().getRootView();
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && ofCurrent(dialogs.get(i).getContext())) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return current().getWindow().getDecorView();
    }

    /** Whether a window with that context belongs to the current screen (or to no screen). */
    private boolean ofCurrent(android.content.Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == current();
    }

    public View find(String idName) {
        View root = shownRoot();
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null && root != current().getWindow().getDecorView()) {
            view = current().findViewById(id);
        }
        if (view == null) {
            throw new AssertionError("no view with id " + idName + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    public void type(String idName, String text) {
        View view = find(idName);
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else {
            // a code input of one box per character
            ViewGroup boxes = (ViewGroup) view;
            for (int i = 0, box = 0; i < boxes.getChildCount() && box < text.length(); i++) {
                if (boxes.getChildAt(i) instanceof EditText) {
                    ((EditText) boxes.getChildAt(i)).setText(text.substring(box, ++box));
                }
            }
        }
        settle();
    }

    /** Shows the shown scanner a picture of a QR code holding the text (the scanner stand-in reads it). */
    public void scan(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(240, 240, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "qr-scan.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // the scanner takes each picture as a new Intent, so its result goes back with the one it was started with
        Activity scanner = current();
        Activity caller = startedBy.get(scanner);
        Intent started = startedWith.get(scanner);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(scanner, new Intent().putExtra("scan_image", file.getPath()));
        settle();
        if (scanner.isFinishing() && caller != null) {
            Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(scanner).getResultCode(),
                    Shadows.shadowOf(scanner).getResultIntent());
            settle();
        }
    }

    /** Picks the item with that title from the screen's options menu (the toolbar's icons). */
    public void menu(String title) {
        android.view.Menu menu = Shadows.shadowOf(current()).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Shadows.shadowOf(current()).clickMenuItem(menu.getItem(i).getItemId());
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public void click(String idName) {
        View view = shown(idName);
        // the screens drop a second click within a second (NoDoubleClickListener)
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        settle();
    }

    /** Taps a shown view n times, 100 ms apart, as a person does to open a hidden entry. */
    public void taps(String idName, int n) {
        View view = shown(idName);
        for (int i = 0; i < n; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view.performClick();
        }
        settle();
    }

    private View shown(String idName) {
        View view = find(idName);
        if (!view.isShown()) {
            throw new AssertionError(idName + " is not shown on " + current().getClass().getSimpleName());
        }
        return view;
    }

    /** Presses the back key as a device does: the shown dialog, else the screen, takes it (onKeyDown, onKeyUp). */
    public void back() {
        View root = shownRoot();
        Activity screen = current();
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
            if (root == screen.getWindow().getDecorView()) {
                screen.dispatchKeyEvent(key);
            } else {
                root.dispatchKeyEvent(key);
            }
        }
        settle();
    }

    /** Submits a search: the keyboard's search action on a field, or a query on a SearchView. */
    public void submit(String idName, String text) {
        View view = find(idName);
        if (view instanceof androidx.appcompat.widget.SearchView) {
            ((androidx.appcompat.widget.SearchView) view).setQuery(text, true);
        } else {
            if (text != null) {
                ((EditText) view).setText(text);
            }
            ((EditText) view).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        }
        settle();
    }

    /** Draws a short stroke across a view with the finger (a signature pad). */
    public void draw(String idName) {
        View view = find(idName);
        long t = android.os.SystemClock.uptimeMillis();
        int w = Math.max(view.getWidth(), 100);
        int h = Math.max(view.getHeight(), 60);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    w * (0.2f + i * 0.07f), h * (0.5f + (i % 2 == 0 ? 0.2f : -0.2f)), 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0));
        settle();
    }

    /** Swipes a ViewPager to its next page. */
    public void swipe(String idName) {
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) find(idName);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        settle();
    }

    /** Clicks the first view whose text is the given text. */
    public void clickText(String text) {
        View view = findText(shownRoot(), text);
        if (view == null) {
            throw new AssertionError("no view with text " + text);
        }
        view.performClick();
        settle();
    }

    /** A row of a ListView or GridView: clicking it is the list's item click. */
    private static final class RowClick extends View {
        private final View row;

        RowClick(View row) {
            super(row.getContext());
            this.row = row;
        }

        @Override
        public boolean performClick() {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            return list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    private static View findText(View view, String text) {
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) && view.isShown()) {
            // a label inside a list row or a tab: the row or tab takes the click
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View
                    && !(target.getParent() instanceof android.widget.AdapterView)) {
                target = (View) target.getParent();
            }
            return target.isClickable() || !(target.getParent() instanceof android.widget.AdapterView) ? target : new RowClick(target);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown screen as text: one line per visible view with its class, id name and text. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(current().getClass().getName()).append('\n');
        dump(shownRoot(), 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked()) {
            out.append(" [checked]");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            } else if (((TextView) view).getHint() != null) {
                out.append(" hint=\"").append(((TextView) view).getHint()).append('"');
            }
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Saves the shown screen as a PNG (needs @GraphicsMode(NATIVE)). */
    public File screenshot(File file) throws IOException {
        View root = shownRoot();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
