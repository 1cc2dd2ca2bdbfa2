package com.evvetra.system.consult;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The member the consult tests act for, what the backend holds, and steps the screens share. */
final class Consults {
    static final String MEMBER = "1001";

    private Consults() {
    }

    static JSONObject post(String url, String form) throws Exception {
        return Backend.post(url, form);
    }

    /** Adds a patient for the member as AddPatient does and answers the new patient's id. */
    static String patient(String name) throws Exception {
        post(HttpUrlCode.API_ADD_PATIENT, "memberId=" + MEMBER + "&username=" + name
                + "&sex=1&birth=1995-3-5&areaId=430100&address=湖南省长沙市&relation=本人&mobile=13800000000");
        JSONArray list = post(HttpUrlCode.API_GET_ALL_PATIENT, "memberId=" + MEMBER).getJSONArray("list");
        return list.getJSONObject(list.length() - 1).getString("patient_id");
    }

    /** A submitted multi-step text consult with doctor 2, made as its screens make it; answers its orderNo. */
    static String textConsult(String patientName) throws Exception {
        String patient = patient(patientName);
        String orderNo = post(HttpUrlCode.API_ADD_CONSULTORDER, "memberId=" + MEMBER + "&docId=2").getString("orderNo");
        post(HttpUrlCode.API_ADD_PATIENT_MATTER, "patientId=" + patient + "&title=咳嗽&symptom=咳嗽一周，夜间加重");
        JSONArray matters = post(HttpUrlCode.API_GET_ALL_PATIENT_MATTER, "patientId=" + patient).getJSONArray("list");
        post(HttpUrlCode.API_ORDER_MATTER, "orderNo=" + orderNo + "&matterId=" + matters.getJSONObject(0).getInt("matter_id"));
        post(HttpUrlCode.API_ADD_SICKENINFO, "orderNo=" + orderNo + "&sickenLong=1&allergyFlag=0&pregnantFlag=0");
        post(HttpUrlCode.API_ADD_MATTER_MAIN_INFO, "userId=" + MEMBER + "&orderNo=" + orderNo + "&docHelp=能否用药&additional=咳嗽一周");
        return orderNo;
    }

    /** What the doctor does on the doctor's side of the backend (doctor/...). */
    static JSONObject doctorSide(String path, String form) throws Exception {
        return post(HttpUrlCode.api_home + "doctor/" + path, form);
    }

    /** The member's newest text consult order (list key "list") or phone consult ("callList"). */
    static JSONObject newestOrder(boolean phone) throws Exception {
        JSONObject reply = phone
                ? post(HttpUrlCode.API_GET_CALL_CONSULT_LIST, "memberId=" + MEMBER + "&startRow=0&pageSize=10")
                : post(HttpUrlCode.API_GET_CONSULT_ORDER_LIST, "userId=" + MEMBER + "&startRow=0&pageSize=10");
        return reply.getJSONArray(phone ? "callList" : "list").getJSONObject(0);
    }

    /** The screen comes to the front again (the driver hands back results but runs no lifecycle). */
    static void returnTo(UiDriver ui, Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        ui.settle();
    }

    static String text(UiDriver ui, String id) {
        return ((TextView) ui.find(id)).getText().toString();
    }

    /** Clicks the row of a list or grid that shows text, as its item click (scrolling the list to it). */
    static void clickItem(UiDriver ui, String listId, String text) {
        AdapterView<?> list = (AdapterView<?>) ui.find(listId);
        for (int first = 0; first < Math.max(1, list.getCount()); first += 3) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (shows(row, text)) {
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    ui.settle();
                    return;
                }
            }
            list.setSelection(first + 3);
            ui.settle();
        }
        throw new AssertionError("no row showing " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A picture in the app's Pictures folder, which the picture picker lists. */
    static File photo(String name) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Ticks the first n pictures in the picture picker and confirms ("完成(n/max)"). */
    static void pickPhotos(UiDriver ui, int n) {
        View picker = ui.current().getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView grid = find(picker, androidx.recyclerview.widget.RecyclerView.class);
        for (int i = 0; i < n; i++) {
            grid.getChildAt(i).performClick();
        }
        TextView done = find(picker, TextView.class);
        for (ViewGroup bar = (ViewGroup) done.getParent(); !done.getText().toString().startsWith("完成("); ) {
            done = (TextView) bar.getChildAt(bar.indexOfChild(done) + 1);
        }
        done.performClick();
        ui.settle();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pays in the cashier with Alipay, which the test lets answer paid, and waits for the cashier to close. */
    static void payWithAlipay(UiDriver ui) throws InterruptedException {
        Activity pay = ui.current();
        ui.click("layout_view_alipay_pay_icon");
        com.alipay.sdk.app.PayTask.testResultStatus = "9000";
        try {
            ui.click("lay_pay_order_buy");
            android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (hint != null && hint.isShowing()) {
                // a phone consult's cashier first shows how calls are charged
                ui.clickText("确定");
            }
            for (int i = 0; i < 100 && !pay.isFinishing(); i++) {
                Thread.sleep(50);
                ui.settle();
            }
            ui.settle();
        } finally {
            com.alipay.sdk.app.PayTask.testResultStatus = "6001";
        }
    }

    /** Clicks a view of the shown dialog (an error shown on a field would hide it from the driver). */
    static void clickInDialog(UiDriver ui, String id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName())).performClick();
        ui.settle();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
