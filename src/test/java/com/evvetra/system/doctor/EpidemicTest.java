/*
 * Robolectric tests of the epidemic self-check screen, the doctor list it opens for a category,
 * and the same list class started for doc type 99 with an area filter. Lists are RecyclerViews of
 * DocBeans read with Doctors.shown and compared with Doctors.names or fixed names. The hotline is
 * checked as a dial intent recorded by the shadow activity, so nothing is actually dialled. The
 * area chooser is a PopupWindow outside the activity's view tree, so its rows are clicked inside
 * the popup's content view.
 */
package com.evvetra.system.doctor;

import static com.evvetra.system.doctor.Doctors.click;
import static com.evvetra.system.doctor.Doctors.clickRow;
import static com.evvetra.system.doctor.Doctors.names;
import static com.evvetra.system.doctor.Doctors.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.UiDriver;
import com.evvetra.system.epidemic.EpidemicAct;
import com.evvetra.system.epidemic.EpidemicDocList;
import com.evvetra.system.famous_doc.FamousDocDetailAct;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

/** The epidemic self-check and its doctors, and the psychological doctors by area. */
@RunWith(AppTestRunner.class)
public class EpidemicTest {

    /**
     * The call button, then a category leading to its doctor list and one doctor's detail.
     */
    @Test
    public void selfCheckLeadsToItsDoctorsAndTheHotline() throws Exception {
        UiDriver ui = new UiDriver();
        Activity check = ui.start(EpidemicAct.class);
        assertEquals("请根据自身症状选择对应分类，向医生咨询或拨打12320卫生热线。", ((TextView) ui.find("tv_epidHints")).getText().toString());
        ui.find("tv_Epide_Callconsult").performClick();
        // The dial intent is not run; Robolectric records it as the next started activity, where
        // its action and tel: URI are read.
        Intent dial = Shadows.shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0731-12320", dial.getDataString());

        // The category button passes docReleType 1 as an int extra, and the list query carries the
        // same value.
        click(ui, "tv_Epide_TIconsult");
        assertTrue(ui.current() instanceof EpidemicDocList);
        assertEquals(1, ui.current().getIntent().getIntExtra("docReleType", 0));
        RecyclerView list = (RecyclerView) ui.find("rv_recommendDoc");
        assertEquals(names(HttpUrlCode.API_GET_EPID_DOC_LIST_BY_KEYWORD, "docReleType=1&startRow=0&pageSize=10"), shown(list));
        assertEquals(Arrays.asList("孙强", "吴霞", "邓军"), shown(list));
        // The list screen replaces the self-check hint with a hint of its own for the category.
        assertEquals("如体温超过37.3℃，请佩戴口罩尽快到就近的发热门诊就诊。", ((TextView) ui.find("tv_epidHints")).getText().toString());
        // Clicking the second holder opens the detail of that row's doctor, not the first.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ui.settle();
        assertTrue(ui.current() instanceof FamousDocDetailAct);
        assertEquals("吴霞", ((TextView) ui.find("tv_my_docName")).getText().toString());
    }

    /**
     * Started directly with DOC_TYPE 99, the list shows the psychological doctors and is then
     * narrowed by area.
     */
    @Test
    public void psychologicalDoctorsByArea() throws Exception {
        UiDriver ui = new UiDriver();
        ui.start(new Intent(RuntimeEnvironment.getApplication(), EpidemicDocList.class).putExtra(EpidemicDocList.DOC_TYPE, 99));
        RecyclerView list = (RecyclerView) ui.find("rv_recommendDoc");
        assertEquals(Collections.singletonList("李娟"), shown(list));
        click(ui, "tv_register_area");
        // The popup is found as the latest one the shadow application saw, and it must be showing
        // before its rows are clicked.
        PopupWindow areas = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(areas.isShowing());
        // clickRow looks inside the popup's content view because the popup is not part of the
        // screen's root.
        clickRow(ui, areas.getContentView(), "岳阳市");
        assertEquals("岳阳市", ((TextView) ui.find("tv_register_area")).getText().toString());
        // An area with no doctors both relabels the chooser and empties the list.
        assertEquals(Collections.emptyList(), shown(list));
        click(ui, "tv_register_area");
        clickRow(ui, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "长沙市");
        // A new area choice sends areaId with docReleType and the paging, replacing the earlier
        // area.
        assertEquals(names(HttpUrlCode.API_GET_PSYCHOLOGICAL_DOC_LIST, "docReleType=99&areaId=430100&startRow=0&pageSize=10"), shown(list));
        assertEquals(Collections.singletonList("李娟"), shown(list));
    }
}
