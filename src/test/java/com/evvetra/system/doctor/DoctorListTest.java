/*
 * Robolectric tests that drive the doctor-list screens through UiDriver and check what each list
 * shows against what the backend answers for the same form. Each test starts its own UiDriver and
 * opens a screen by intent or class. It then clicks tabs with clickText and rows with clickRow,
 * and calls settle after each asynchronous step before reading a list or a toast. Expected names
 * come either from a fresh backend query through Doctors.names or are written out in full. The
 * written-out ones pin down the seeded data, so changing the seed breaks them while the queried
 * ones follow it. Toasts are read as the latest shown, so each toast assertion checks the message
 * of the step just before it.
 */
package com.evvetra.system.doctor;

import static com.evvetra.system.doctor.Doctors.click;
import static com.evvetra.system.doctor.Doctors.clickRow;
import static com.evvetra.system.doctor.Doctors.names;
import static com.evvetra.system.doctor.Doctors.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.ConsultFragment;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.DepartmentActivity;
import com.evvetra.system.app.activity.DoctorDetailActivity;
import com.evvetra.system.app.activity.DoctorMianActivity;
import com.evvetra.system.app.activity.FragContentActivity;
import com.evvetra.system.app.activity.HospitalDetailActivity;
import com.evvetra.system.app.activity.MoreConditionActivity;
import com.evvetra.system.app.activity.MoreConsultActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.SearchAllDocAct;
import com.evvetra.system.app.activity.SearchDoctorActivity;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.famous_doc.FamousDocDetailAct;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/** The doctor list with its filters, the searches, browsing by department and hospital. */
@RunWith(AppTestRunner.class)
public class DoctorListTest {
    /**
     * The endpoint most lists here are compared with. names(LIST, form) posts the form and
     * collects the DOC_NAME of each entry in the "list" array, so the expected side is always the
     * backend's own answer for that query.
     */
    private static final String LIST = HttpUrlCode.api_new_doctor_list_url;

    /**
     * Builds an explicit intent on the Robolectric application context. Callers add extras such as
     * the "fragment" class name that FragContentActivity uses to pick the fragment it hosts.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Walks the consult list: a first page, a load-more, a load-more with nothing left, then the
     * area, department, price and sort tabs, where each choice reloads the list from row 0.
     */
    @Test
    public void doctorListFiltersByAreaDepartmentAndPriceAndPages() throws Exception {
        UiDriver ui = new UiDriver();
        FragContentActivity host = ui.start(intent(FragContentActivity.class).putExtra("fragment", ConsultFragment.class.getName()));
        // The fragment is looked up by its container id so the test can call onLoadingMore on it
        // directly instead of scrolling.
        ConsultFragment fragment = (ConsultFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_frag_content);
        ListView list = (ListView) ui.find("list_fragment");
        assertEquals(names(LIST, "startRow=0&pageSize=10"), shown(list));
        fragment.onLoadingMore();
        // onLoadingMore only starts the fetch; settle lets the response arrive and the adapter
        // change before the list is read.
        ui.settle();
        // The paged list must equal one query of up to 100 rows from row 0, so the appended page
        // has to continue where the first ten ended, with no row dropped or doubled.
        assertEquals(names(LIST, "startRow=0&pageSize=100"), shown(list));
        fragment.onLoadingMore();
        ui.settle();
        // With every row loaded, another load-more adds nothing and reports completion in a toast.
        assertEquals("已加载完毕", ShadowToast.getTextOfLatestToast());

        // Each tab label ends in " ▾" and is replaced by the chosen value, so later clicks find a
        // tab by the value chosen last, for example "岳阳市 ▾" once that city is picked.
        ui.clickText("按地区 ▾");
        clickRow(ui, "岳阳市");
        assertEquals(Arrays.asList("何平", "罗琴", "邓军"), shown(list));
        // The area filter sends areaName on top of the paging fields, and the list restarts at row
        // 0.
        assertEquals(names(LIST, "startRow=0&pageSize=10&areaName=岳阳市"), shown(list));
        ui.clickText("按科室 ▾");
        clickRow(ui, "内科");
        // The department picker has two levels: the first row opens its sub-departments, and only
        // the sub-department applies the filter.
        clickRow(ui, "内分泌科");
        assertEquals(Collections.singletonList("罗琴"), shown(list));
        // no doctor of that department in that area is free
        ui.clickText("免费 ▾");
        clickRow(ui, "免费");
        assertEquals(Collections.emptyList(), shown(list));
        // An empty result is reported by a toast as well as an empty list.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // the emptied list draws (a list not told of the change fails on its next draw)
        View screen = host.getWindow().getDecorView();
        // The bitmap has the window's own size, so drawing the decor view into it runs a full draw
        // pass over every visible view, the emptied ListView included.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // the tabs now show the choices
        ui.clickText("免费 ▾");
        // "全部" clears the price filter so the later area, department and sort choices are not cut
        // down by it.
        clickRow(ui, "全部");
        ui.clickText("岳阳市 ▾");
        clickRow(ui, "长沙市");
        ui.clickText("内分泌科 ▾");
        clickRow(ui, "妇产科");
        clickRow(ui, "产科");
        ui.clickText("默认排序 ▾");
        clickRow(ui, "价格从低到高");
        // The written order checks that the price sort is ascending over the doctors left by the
        // new area and sub-department.
        assertEquals(Arrays.asList("陈静", "杨慧", "王丽华", "周红"), shown(list));
    }

    /**
     * Name search on SearchDoctorActivity: an empty query, a query with one match that opens its
     * detail, and a query with no match.
     */
    @Test
    public void searchByNameShowsTheMatchesAndOpensTheDetail() throws Exception {
        UiDriver ui = new UiDriver();
        ui.start(intent(FragContentActivity.class).putExtra("fragment", ConsultFragment.class.getName()));
        ui.click("searchselect");
        assertTrue(ui.current() instanceof SearchDoctorActivity);
        ListView list = (ListView) ui.find("list_fragment");
        EditText name = (EditText) ui.find("searchname");
        // An IME search action with the name field empty shows a prompt toast instead of a result.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入你要搜索的条件", ShadowToast.getTextOfLatestToast());

        ui.type("searchname", "王");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ui.settle();
        // The search sends docName with the typed text and the same paging as the plain list.
        assertEquals(names(LIST, "startRow=0&pageSize=10&docName=王"), shown(list));
        assertEquals(Collections.singletonList("王丽华"), shown(list));
        clickRow(ui, "王丽华");
        assertTrue(ui.current() instanceof DoctorDetailActivity);
        assertEquals("王丽华", ((TextView) ui.find("v_doctor_name")).getText().toString());
        // The next search uses the same name field and list found above.
        ui.current().finish();

        ui.type("searchname", "钱多多");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ui.settle();
        assertEquals(Collections.emptyList(), shown(list));
        // A name nobody has empties the list and shows the no-list layout.
        assertEquals(View.VISIBLE, ui.find("layout_view_nolist").getVisibility());
    }

    /**
     * SearchAllDocAct shows DocBeans in a RecyclerView. Its first page matches the plain doctor
     * list, and a submitted query that names a hospital lists the doctors of that hospital.
     */
    @Test
    public void searchAllDoctorsFindsDoctorsAndHospitalsAndOpensTheDetail() throws Exception {
        UiDriver ui = new UiDriver();
        ui.start(SearchAllDocAct.class);
        RecyclerView list = (RecyclerView) ui.find("rv_recommendDoc");
        assertEquals(names(LIST, "startRow=0&pageSize=10"), shown(list));
        ((SearchView) ui.find("action_search_kl")).setQuery("湘雅", true);
        ui.settle();
        assertEquals(Arrays.asList("周红", "赵芳", "孙强", "吴霞"), shown(list));
        // A row click passes the row's DocBean as the "DocBean" extra, which the detail screen
        // shows.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ui.settle();
        assertTrue(ui.current() instanceof FamousDocDetailAct);
        assertEquals("周红", ((DocBean) ui.current().getIntent().getSerializableExtra("DocBean")).getDOC_NAME());
        assertEquals("周红", ((TextView) ui.find("tv_my_docName")).getText().toString());
    }

    /**
     * Browsing by department from the grid, sorting and filtering that list, then browsing one
     * hospital's departments.
     */
    @Test
    public void browseByDepartmentGridAndByHospitalDepartment() throws Exception {
        UiDriver ui = new UiDriver();
        ui.start(MoreConsultActivity.class);
        clickRow(ui, "内科");
        assertTrue(ui.current() instanceof MoreConditionActivity);
        ListView list = (ListView) ui.find("list_fragment");
        // Choosing a department from the grid opens a list queried by departId with the standard
        // paging.
        assertEquals(names(LIST, "startRow=0&pageSize=10&departId=3"), shown(list));
        assertEquals(Arrays.asList("孙强", "罗琴"), shown(list));
        // Doctors.click waits a second before clicking because these tabs ignore a second click
        // within one second.
        click(ui, "tv_view_paixu_item");
        ui.clickText("价格升序");
        assertEquals(Arrays.asList("罗琴", "孙强"), shown(list));
        click(ui, "tv_view_diqu_item");
        ui.clickText("岳阳市");
        assertEquals(Collections.singletonList("罗琴"), shown(list));
        click(ui, "tv_view_diqu_item");
        ui.clickText("湘西自治州");
        // A second area choice replaces the first, so a city with no doctors of this department
        // empties the list.
        assertEquals(Collections.emptyList(), shown(list));

        // The department screen takes the hospital as the "hospId" string extra, and choosing a
        // sub-department opens a list from a different endpoint.
        ui.start(intent(DepartmentActivity.class).putExtra("hospId", "1"));
        clickRow(ui, "产科");
        assertTrue(ui.current() instanceof DoctorMianActivity);
        assertEquals(names(HttpUrlCode.api_doctor_url, "departId=101&startRow=0&pageSize=10"), shown((ListView) ui.find("list_fragment")));
        clickRow(ui, "杨慧");
        assertEquals("杨慧", ((TextView) ui.find("v_doctor_name")).getText().toString());
    }

    /**
     * The hospital detail screen is fed the JSON of the first seeded hospital as the "arrjson"
     * string extra and shows its name, grade and address.
     */
    @Test
    public void hospitalDetailShowsTheHospital() throws Exception {
        JSONObject hospital;
        // The seed resource is read whole as UTF-8, and try-with-resources closes the stream even
        // if parsing fails.
        try (InputStream in = getClass().getResourceAsStream("/hd320-seed.json")) {
            hospital = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("hospitals").getJSONObject(0);
        }
        // DOC_NUMBER is added to the JSON before it is turned into text, because the screen
        // receives only that text.
        hospital.put("DOC_NUMBER", "4");
        UiDriver ui = new UiDriver();
        ui.start(intent(HospitalDetailActivity.class).putExtra("arrjson", hospital.toString()));
        assertEquals("湖南省妇幼保健院", ((TextView) ui.find("list_item_hospital_name")).getText().toString());
        assertEquals("三级甲等", ((TextView) ui.find("list_item_hospital_property")).getText().toString());
        assertEquals("长沙市开福区湘春路53号", ((TextView) ui.find("list_item_hospital_address")).getText().toString());
    }
}
