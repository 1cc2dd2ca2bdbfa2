/*
 * Robolectric tests of the famous-doctor list with its hospital and department pickers, the
 * famous-doctor detail with follow and consult buttons, and the recommended-doctor list. Before
 * each test the backend follows of the test member are removed, because the follow test checks the
 * member's follow list as exactly one doctor and then none. Actions that need a login first lead
 * to LoginActivity; the test finishes that screen, logs in through UiDriver.loginAs and repeats
 * the action. Lists are compared through the Doctors helpers, and the recommended list is read
 * under the backend key "recommendDoctor" rather than "list".
 */
package com.evvetra.system.doctor;

import static com.evvetra.system.doctor.Doctors.MEMBER;
import static com.evvetra.system.doctor.Doctors.click;
import static com.evvetra.system.doctor.Doctors.clickRow;
import static com.evvetra.system.doctor.Doctors.names;
import static com.evvetra.system.doctor.Doctors.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_psy.ConsultPsyAct;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.famous_doc.FamousDocDetailAct;
import com.evvetra.system.famous_doc.FamousDocListAct;
import com.evvetra.system.famous_doc.call_consult.CallConsultAct;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.oag_consult.OAG_ConsultDocListAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Famous doctors with the hospital and department filters, their detail, recommended doctors. */
@RunWith(AppTestRunner.class)
public class FamousDoctorTest {

    /**
     * Runs before every test, so the follow toggle in the detail test starts from an empty follow
     * list.
     */
    @Before
    public void noFollows() throws Exception {
        Doctors.unfollowAll();
    }

    /**
     * Reads the text of the TextView with that id name on the current screen.
     */
    private static String text(UiDriver ui, String id) {
        return ((TextView) ui.find(id)).getText().toString();
    }

    /**
     * Filters by hospital, then department, checks that a search drops both filters, and opens a
     * found doctor.
     */
    @Test
    public void famousDoctorsFilterByHospitalAndDepartment() throws Exception {
        UiDriver ui = new UiDriver();
        ui.start(FamousDocListAct.class);
        RecyclerView list = (RecyclerView) ui.find("rv_recommendDoc");
        // the first famous doctor heads the list
        assertEquals(names(HttpUrlCode.API_GET_PSYCHOLOGICAL_DOC_LIST, "docReleType=100&startRow=0&pageSize=10"),
                Arrays.asList("王丽华", "刘敏", "周红", "何平"));
        // The backend's first doctor is not in the adapter's data. It is drawn as the first child
        // row, so shown lists only the other three.
        assertEquals(Arrays.asList("刘敏", "周红", "何平"), shown(list));
        assertEquals("王丽华", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_doctor_name)).getText().toString());

        click(ui, "tv_sel_dep");
        // The department picker needs a hospital first and refuses with a toast.
        assertEquals("请先选择医院", ShadowToast.getTextOfLatestToast());
        click(ui, "tv_sel_hosp");
        clickRow(ui, "岳阳市人民医院");
        // Choosing a hospital relabels its tab and reloads the list with that hospital's doctors.
        assertEquals("岳阳市人民医院", text(ui, "tv_sel_hosp"));
        assertEquals(Collections.singletonList("何平"), shown(list));
        click(ui, "tv_sel_hosp");
        clickRow(ui, "中南大学湘雅医院");
        // A second hospital choice replaces the first rather than adding to it.
        assertEquals(Collections.singletonList("周红"), shown(list));
        click(ui, "tv_sel_dep");
        clickRow(ui, "产科");
        // The department choice applies only after the confirm button in its picker.
        ui.clickText("确定");
        assertEquals("产科", text(ui, "tv_sel_dep"));
        assertEquals(Collections.singletonList("周红"), shown(list));

        // a search drops the filters; a name nobody has finds nothing
        ((SearchView) ui.find("action_search_kl")).setQuery("钱多多", true);
        ui.settle();
        // After the search the hospital tab shows its prompt again, so the filter is gone.
        assertEquals("请选择医院", text(ui, "tv_sel_hosp"));
        assertEquals(Collections.emptyList(), shown(list));
        ((SearchView) ui.find("action_search_kl")).setQuery("刘", true);
        ui.settle();
        // A partial name is enough for a match.
        assertEquals(Collections.singletonList("刘敏"), shown(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ui.settle();
        assertTrue(ui.current() instanceof FamousDocDetailAct);
        assertEquals("刘敏", text(ui, "tv_my_docName"));
    }

    /**
     * The detail is opened with a DocBean holding only DOC_ID "6" and loads the doctor's hospital
     * and department, price and weekly consult times itself.
     */
    @Test
    public void famousDoctorDetailFollowsAndLeadsToTheConsultations() throws Exception {
        UiDriver ui = new UiDriver();
        DocBean zhou = new DocBean();
        zhou.setDOC_ID("6");
        ui.start(new Intent(RuntimeEnvironment.getApplication(), FamousDocDetailAct.class).putExtra("DocBean", zhou));
        assertEquals("周红", text(ui, "tv_my_docName"));
        assertEquals("中南大学湘雅医院 | 产科", text(ui, "tv_doc_hosp_dep"));
        assertEquals("40.00/次", text(ui, "tv_famous_ConsultPrice"));
        // Consult times come as one line per weekday, each ending in a newline, the last one
        // included.
        assertEquals("星期一：08:00-12:00 14:30-17:30\n星期四：08:00-12:00 14:30-17:30\n", text(ui, "tv_famous_consultTime"));
        click(ui, "tv_famous_follow");
        // Following while logged out shows a toast and opens LoginActivity. That screen is
        // finished so the detail is current again.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.current() instanceof LoginActivity);
        ui.current().finish();

        UiDriver.loginAs(MEMBER, "13800000000");
        // settle lets the login take effect before the follow is clicked again.
        ui.settle();
        click(ui, "tv_famous_follow");
        assertEquals("已关注", text(ui, "tv_famous_follow"));
        // Following is stored in the backend: the member's follow list then holds exactly this
        // doctor.
        assertEquals(Collections.singletonList("周红"), names(HttpUrlCode.api_follow_list_url, "memberId=" + MEMBER + "&startRow=0&pageSize=10"));
        click(ui, "tv_famous_follow");
        assertEquals("关注", text(ui, "tv_famous_follow"));
        // A second click unfollows, and the label and the backend list both go back.
        assertEquals(Collections.emptyList(), names(HttpUrlCode.api_follow_list_url, "memberId=" + MEMBER + "&startRow=0&pageSize=10"));

        // Doctors.click waits a second first because the buttons ignore a second click within one
        // second.
        click(ui, "tv_TI_Consult");
        assertTrue(ui.current() instanceof ConsultPsyAct);
        ui.current().finish();
        click(ui, "tv_phone_Consult");
        assertTrue(ui.current() instanceof CallConsultAct);
        // The phone consult screen gets the same DocBean, checked by DOC_ID.
        assertEquals("6", ((DocBean) ui.current().getIntent().getSerializableExtra("DocBean")).getDOC_ID());
    }

    /**
     * The recommended list, searched by hospital, whose consult button needs a login.
     */
    @Test
    public void recommendedDoctorsSearchAndConsult() throws Exception {
        UiDriver ui = new UiDriver();
        ui.start(OAG_ConsultDocListAct.class);
        RecyclerView list = (RecyclerView) ui.find("rv_recommendDoc");
        // This endpoint returns its doctors under "recommendDoctor", so the three-argument names
        // is used.
        assertEquals(names(HttpUrlCode.API_GET_OAG_DOC_LIST, "startRow=0&pageSize=10", "recommendDoctor"), shown(list));
        ((SearchView) ui.find("action_search_kl")).setQuery("湘雅", true);
        ui.settle();
        assertEquals(Collections.singletonList("周红"), shown(list));
        // The consult button inside the row is clicked, not the row itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_oagRecommand_Consult).performClick();
        ui.settle();
        assertTrue(ui.current() instanceof LoginActivity);
        ui.current().finish();

        UiDriver.loginAs(MEMBER, "13800000000");
        // After login the same button on the same holder opens the consultation with that row's
        // DocBean.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_oagRecommand_Consult).performClick();
        ui.settle();
        assertTrue(ui.current() instanceof ConsultPsyAct);
        assertEquals("周红", ((DocBean) ui.current().getIntent().getSerializableExtra("DocBean")).getDOC_NAME());
    }
}
