/*
 * Shows a doctor's consultation prices, weekday working hours and a weekly schedule grid, all
 * decoded from a JSON string that the launching Intent passes under "nextjson", and lets the user
 * go on to a consultation screen. onAfterOnCreate reads the Intent extras, fills the price and
 * weekday views, and collects grid cells into mList2 before handing them to the grid layout in one
 * call. It also attaches onClickListener, which beforeInitActivity assigns, so that field must
 * already be set when onAfterOnCreate runs. The click handler uses the stored doctorID and
 * docworkstatus together with the saved MEMBER_ID to decide whether to go to login, go on, or
 * refuse.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.R;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.coursetable.CourseModel;
import com.evvetra.system.coursetable.CourseTableTest2Layout;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.photo.PublicWay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailNextActivity extends SuperActivity {
    @InjectView(id = R.id.btnBack)
    Button btnBack;
    @InjectView(id = R.id.v_file_next)
    Button v_file_next;
    @InjectView(id = R.id.list_item_doctor_money)
    TextView list_item_doctor_money;
    @InjectView(id = R.id.list_item_doctor_money_cy)
    TextView list_item_doctor_money_cy;
    @InjectView(id = R.id.icon_qi_jiage)
    ImageView icon_qi_jiage;

    @InjectView(id = R.id.icon_cyqi_jiage)
    ImageView icon_cyqi_jiage;

    //星期一到日工作时间
    @InjectView(id = R.id.xinqi1)
    TextView xinqi1;
    @InjectView(id = R.id.xinqi2)
    TextView xinqi2;
    @InjectView(id = R.id.xinqi3)
    TextView xinqi3;
    @InjectView(id = R.id.xinqi4)
    TextView xinqi4;
    @InjectView(id = R.id.xinqi5)
    TextView xinqi5;
    @InjectView(id = R.id.xinqi6)
    TextView xinqi6;
    @InjectView(id = R.id.xinqi7)
    TextView xinqi7;

    @InjectView(id = R.id.layout_course2)
    CourseTableTest2Layout layout_course2;

    /**
     * Read from the "doctorID" extra; its only later use is being forwarded to
     * ConsultUploadFileActivity.
     */
    String doctorID;

    String doctormobile;
    /**
     * Grid cells gathered from every row of the payload, then passed to layout_course2 after
     * parsing ends.
     */
    List<CourseModel> mList2;//课程表数据
    NoDoubleClickListener onClickListener;
    /**
     * Read from the "docworkstatus" extra; only the exact value "1" lets the next button open the
     * consultation screen.
     */
    String docworkstatus;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // Adds this screen to the shared static PublicWay.activityList.
        PublicWay.activityList.add(this);


        // Both buttons share one listener that branches on the clicked view's id.
        btnBack.setOnClickListener(onClickListener);
        v_file_next.setOnClickListener(onClickListener);
        setTranslucentStatus(true);
        Intent intent=getIntent();

        doctorID=intent.getStringExtra("doctorID");
        docworkstatus=intent.getStringExtra("docworkstatus");

        try {


            // The whole schedule payload; a JSONException anywhere below skips the grid update and
            // goes to the catch block.
            JSONObject json_arr = new JSONObject(intent.getStringExtra("nextjson"));



            // Each row writes to the same price and weekday views, so with several rows the last
            // row's values are the ones left showing. The grid cells of all rows still pile up in
            // mList2.
            JSONArray arrJSON = json_arr.getJSONArray("list");//list
            mList2 = new ArrayList<>();
            for (int i = 0; i < arrJSON.length(); i++) {
                JSONObject rowObj = arrJSON.getJSONObject(i);


                // EXPENSES_PRICE decides between free and paid, but the amount shown comes from
                // STAND_PRICE. For example, EXPENSES_PRICE "50" with STAND_PRICE "30" shows ￥30
                // with the icon visible, while EXPENSES_PRICE "0" shows 免费 and hides the icon.
                if(rowObj.getString("EXPENSES_PRICE").equals("0")||rowObj.getString("EXPENSES_PRICE")==null)
                {   list_item_doctor_money.setText("免费");
                    icon_qi_jiage.setVisibility(View.GONE);
                }
                else
                {   list_item_doctor_money.setText("￥"+rowObj.getString("STAND_PRICE"));
                    icon_qi_jiage.setVisibility(View.VISIBLE);
                }
                //超期
                if(rowObj.getString("JISHUS").equals("0")||rowObj.getString("JISHUS")==null){
                    list_item_doctor_money_cy.setText("免费");
                    icon_cyqi_jiage.setVisibility(View.GONE);

                }
                else
                {
                    icon_cyqi_jiage.setVisibility(View.VISIBLE);
                    list_item_doctor_money_cy.setText("￥"+rowObj.getString("OVER_PRICE"));

                }
                //星期一到七工作时间
                if(rowObj.getString("mondaytime")==null||rowObj.getString("mondaytime").isEmpty()||rowObj.getString("mondaytime")=="null"||rowObj.getString("mondaytime").equals("null")){
                    xinqi1.setVisibility(View.GONE);

                }else{
                    xinqi1.setVisibility(View.VISIBLE);
                    xinqi1.setText("星期一："+rowObj.getString("mondaytime").toString());
                }
                if(rowObj.getString("tuesdaytime")==null||rowObj.getString("tuesdaytime").isEmpty()||rowObj.getString("tuesdaytime")=="null"||rowObj.getString("tuesdaytime").equals("null")){
                    xinqi2.setVisibility(View.GONE);
                }else{
                    xinqi2.setVisibility(View.VISIBLE);
                    xinqi2.setText("星期二："+rowObj.getString("tuesdaytime").toString());
                }

                if(rowObj.getString("wednesdaytime")==null||rowObj.getString("wednesdaytime").isEmpty()||rowObj.getString("wednesdaytime")=="null"||rowObj.getString("wednesdaytime").equals("null")){
                    xinqi3.setVisibility(View.GONE);
                }else{
                    xinqi3.setVisibility(View.VISIBLE);
                    xinqi3.setText("星期三："+rowObj.getString("wednesdaytime").toString());
                }
                if(rowObj.getString("thuresdaytime")==null||rowObj.getString("thuresdaytime").isEmpty()||rowObj.getString("thuresdaytime")=="null"||rowObj.getString("thuresdaytime").equals("null")){
                    xinqi4.setVisibility(View.GONE);
                }else{
                    xinqi4.setVisibility(View.VISIBLE);
                    xinqi4.setText("星期四："+rowObj.getString("thuresdaytime").toString());
                }
                if(rowObj.getString("fridaytime")==null||rowObj.getString("fridaytime").isEmpty()||rowObj.getString("fridaytime")=="null"||rowObj.getString("fridaytime").equals("null")){
                    xinqi5.setVisibility(View.GONE);
                }else{
                    xinqi5.setVisibility(View.VISIBLE);
                    xinqi5.setText("星期五："+rowObj.getString("fridaytime").toString());
                }
                if(rowObj.getString("saturdaytime")==null||rowObj.getString("saturdaytime").isEmpty()||rowObj.getString("saturdaytime")=="null"||rowObj.getString("saturdaytime").equals("null")){
                    xinqi6.setVisibility(View.GONE);
                }else{
                    xinqi6.setVisibility(View.VISIBLE);
                    xinqi6.setText("星期六："+rowObj.getString("saturdaytime").toString());
                }
                if(rowObj.getString("sundaytime")==null||rowObj.getString("sundaytime").isEmpty()||rowObj.getString("sundaytime")=="null"||rowObj.getString("sundaytime").equals("null")){
                    xinqi7.setVisibility(View.GONE);
                }else{
                    xinqi7.setVisibility(View.VISIBLE);
                    xinqi7.setText("星期日："+rowObj.getString("sundaytime").toString());
                }



                // Each day key holds a nested JSON string. name1 is parsed as the grid's week
                // column and name2 as the starting slot, and each cell spans one slot. name2 "3"
                // expands to two cells: with name1 "2" it adds (week 2, start 1) and (week 2,
                // start 2).
                JSONObject json_monday = new JSONObject(rowObj.getString("monday"));//monday
                if(json_monday.getString("name2").equals("3"))
                {

                    mList2.add(getCourseModel(Integer.parseInt(json_monday.getString("name1")), "", 1, 1));
                    mList2.add(getCourseModel(Integer.parseInt(json_monday.getString("name1")), "", 2, 1));
                }
                else
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_monday.getString("name1")), "", Integer.parseInt(json_monday.getString("name2")), 1));
                }


                // Same expansion as Monday. The column comes from name1 and not from the key, so
                // the cell lands wherever the payload's name1 puts it.
                JSONObject json_tuesday = new JSONObject(rowObj.getString("tuesday"));//tuesday

                if(json_tuesday.getString("name2").equals("3"))
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_tuesday.getString("name1")), "", 1, 1));
                    mList2.add(getCourseModel(Integer.parseInt(json_tuesday.getString("name1")), "", 2, 1));
                }
                else
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_tuesday.getString("name1")), "", Integer.parseInt(json_tuesday.getString("name2")), 1));
                }

                // Same expansion as Monday, with the column again taken from name1.
                JSONObject json_wednesday = new JSONObject(rowObj.getString("wednesday"));//wednesday

                if(json_wednesday.getString("name2").equals("3"))
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_wednesday.getString("name1")), "", 1, 1));
                    mList2.add(getCourseModel(Integer.parseInt(json_wednesday.getString("name1")), "", 2, 1));
                }
                else
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_wednesday.getString("name1")), "", Integer.parseInt(json_wednesday.getString("name2")), 1));
                }



                // The key is spelled "thuresday" here and in the text lookup above, so the payload
                // must use that exact spelling.
                JSONObject json_thuresday = new JSONObject(rowObj.getString("thuresday"));//thuresday

                if(json_thuresday.getString("name2").equals("3"))
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_thuresday.getString("name1")), "", 1, 1));
                    mList2.add(getCourseModel(Integer.parseInt(json_thuresday.getString("name1")), "", 2, 1));
                }
                else
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_thuresday.getString("name1")), "", Integer.parseInt(json_thuresday.getString("name2")), 1));
                }




                // Same expansion as Monday; name2 "3" again becomes slots 1 and 2.
                JSONObject json_friday = new JSONObject(rowObj.getString("friday"));//friday

                if(json_friday.getString("name2").equals("3"))
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_friday.getString("name1")), "", 1, 1));
                    mList2.add(getCourseModel(Integer.parseInt(json_friday.getString("name1")), "", 2, 1));
                }
                else
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_friday.getString("name1")), "", Integer.parseInt(json_friday.getString("name2")), 1));
                }




                // Same expansion as Monday for the Saturday entry.
                JSONObject json_saturday = new JSONObject(rowObj.getString("saturday"));//saturday

                if(json_saturday.getString("name2").equals("3"))
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_saturday.getString("name1")), "", 1, 1));
                    mList2.add(getCourseModel(Integer.parseInt(json_saturday.getString("name1")), "", 2, 1));
                }
                else
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_saturday.getString("name1")), "", Integer.parseInt(json_saturday.getString("name2")), 1));
                }




                // Same expansion as Monday for the Sunday entry.
                JSONObject json_sunday = new JSONObject(rowObj.getString("sunday"));//sunday

                if(json_sunday.getString("name2").equals("3"))
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_sunday.getString("name1")), "", 1, 1));
                    mList2.add(getCourseModel(Integer.parseInt(json_sunday.getString("name1")), "", 2, 1));
                }
                else
                {
                    mList2.add(getCourseModel(Integer.parseInt(json_sunday.getString("name1")), "", Integer.parseInt(json_sunday.getString("name2")), 1));
                }





            }
            // Reached only when every row parsed without a JSONException, so the grid gets either
            // all cells or none.
            layout_course2.setData(mList2);

        } catch (JSONException e) {
            e.printStackTrace();
            // Price and weekday views already set by earlier rows keep their values, and the user
            // only sees this failure message.
            showText("医生排班信息加载失败！");
        }


    }


    @Override
    protected void beforeInitActivity() {

        // Built here so that onAfterOnCreate can attach the same instance to both buttons.
        onClickListener = new NoDoubleClickListener() {
            public void onNoDoubleClick(final View v) {

                switch (v.getId()) {

                    case R.id.btnBack:
                        // finish runs inside the animation callback, so the screen closes only
                        // after the click animation.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            public void onClick(View v) {
                                finish();

                            }
                        });
                        break;

                    case R.id.v_file_next:

                        // An empty or missing MEMBER_ID in SPUtils counts as logged out. That path
                        // clears shared preferences and opens LoginActivity, whatever the doctor's
                        // status.
                        if(StringUtils.isEmpty(SPUtils.getInstance(DoctorDetailNextActivity.this).get("MEMBER_ID", null))){

                            showText("请登录！");
                            clearSharedPreferences();
                            doStartActivity(LoginActivity.class);


                        }
                        else

                        {    if(docworkstatus.equals("1")) {
                                 // Shared preferences are cleared on this path as well, right
                                 // before the consultation screen is opened.
                                 clearSharedPreferences();
                                 // Only doctorID is forwarded; the schedule and price data stay
                                 // with this screen.
                                 Intent intent = new Intent(DoctorDetailNextActivity.this, ConsultUploadFileActivity.class);
                                 intent.putExtra("doctorID", doctorID);
                                 doStartActivity(intent);
                        }
                        else {
                            // Any docworkstatus other than "1" lands here and the user stays on
                            // this screen.
                            showText("该医生不在线，请选择其他医生咨询！");

                        }

                        }

                        break;

                }
            }
        };

    }



    /**
     * Builds one grid cell: week is the column, start is the first slot, and step is the number of
     * slots. Every call in this class passes an empty name and a step of 1.
     */
    private CourseModel getCourseModel(int week, String name, int start, int step) {
        CourseModel courseModel = new CourseModel();
        courseModel.week = week;
        courseModel.name = name;
        courseModel.start = start;
        courseModel.step = step;
        return courseModel;
    }


}
