/*
 * Shows the pregnant patient's details as a six-row list, lets the user edit most rows through
 * pop-up input dialogs, and writes the result back to the shared pregnancy settings. The
 * constructor loads the stored values with getConfig and binds them to a MyAdapter. Each dialog
 * checks its input and updates one field; when the input is accepted, it rebuilds the row array
 * with getAllList and refreshes the adapter. A doctor-name message from the event bus rebuilds the
 * doctor row. pageReturn requires a doctor and a patient name, switches to the setup screen,
 * copies the fields into PregSetting and persists them on a background thread.
 */
package edan.fts6_preg.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.R;

import edan.common.AppConfig;
import edan.common.FunHelper;
import edan.common.View.MyAdapter;
import edan.common.View.MyToast;
import edan.common.base.CustomerRelativeLayout;
import edan.common.bean.PatFormBean;
import edan.common.cache.PregSetting;
import edan.common.message.EventBusMessage;
import edan.fts6_preg.activity.MainUIFragmentManager;
import edan.fts6_preg.application.ApplicationData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The row index 0 to 5 must mean the same row in titles, drawableLeft, colorList and getAllList,
 * because the adapter and the click handler address rows only by position.
 */
public class PatientInfoFragment extends CustomerRelativeLayout  {
       
    private ListView lv;
    Context mContext;
    EdanMainActivity edanMainActivity;
    /**
     * doctorName is the composed display text for row 0, holding both ID and name, while doctorId
     * and mDoctorName are the raw parts that pageReturn stores; the other fields are shown exactly
     * as entered.
     */
    private String doctorName,pregnantName,pregnantAge,doctorId,mDoctorName,
            fetation_weeks,fetation_days,phone_number;
    /**
     * Latest row values, rebuilt by getAllList before every adapter refresh.
     */
    private String[] infos;
    
    /**
     * Field initializers run after the superclass constructor has finished, so getResources is
     * already usable here; the order of entries fixes the order of the rows.
     */
    private String[] titles = {
            getResources().getString(R.string.DoctorId),
            getResources().getString(R.string.UserName),
            getResources().getString(R.string.Age),
            getResources().getString(R.string.record_weeks),
            getResources().getString(R.string.record_days),
            getResources().getString(R.string.BindingPhone)};

        /**
         * Icon for each row, in the same order as titles.
         */
        private int[] drawableLeft = {
            R.mipmap.doc_id_icon,
            R.mipmap.name_icon,
            R.mipmap.age_icon,
            R.mipmap.gesweek_icon,
            R.mipmap.gesday_icon,
            R.mipmap.phone_icon
        };
        
    /**
     * Every row uses the primary color except the phone row, which uses the hint color; that row
     * also has no edit dialog.
     */
    private int[] colorList = new int[] {
            getResources().getColor(R.color.colorPrimary),           //医生编号
            getResources().getColor(R.color.colorPrimary),           //姓名
            getResources().getColor(R.color.colorPrimary),           //年龄
            getResources().getColor(R.color.colorPrimary),           //周龄
            getResources().getColor(R.color.colorPrimary),           //天数
            getResources().getColor(R.color.HintColor),              //绑定手机
    };

    /**
     * Shared settings object from AppConfig; it is read by getConfig and by the doctor-ID cancel
     * button, and written only in pageReturn.
     */
    private PregSetting pregSetting;
    
    public PatientInfoFragment(Context context, AttributeSet attrs) {
        
        super(context,attrs);
        mContext = context;
        // The context must be this activity type, or the cast throws ClassCastException;
        // pageReturn uses it to switch fragments.
        edanMainActivity = (EdanMainActivity)mContext;
        setId(R.id.patient_info_fragment_layout);
        
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.preg_patient_info_fragment_layout,this,true);
        
        // Both assignments are superseded, because InitViewList calls getConfig, which overwrites
        // every one of these fields and also sets doctorName.
        pregnantName = pregnantAge = doctorId = mDoctorName = fetation_weeks = fetation_days 
                = phone_number = "";
        
        pregnantName = pregnantAge = doctorId = fetation_weeks = fetation_days  = " ";
        

        
        pregSetting = AppConfig.getPregSetting();  
        // Runs before InitViewList, so getConfig reads the settings as they stand after this call.
        FunHelper.AutoCalculate(pregSetting);
        InitViewList();
    }
    
    
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerMessageMainThread(EventBusMessage eventMessage )
    {
        // Delivered on the main thread, so touching the list adapter here is allowed.
        switch (eventMessage.messageEnum)
        {
            case Pregnant_PatientInfoFragment_getDoctorName:
                String name =  (String)eventMessage.paramObject;
                // A null payload leaves the doctor fields unchanged, but the list below is still
                // refreshed.
                if(name!=null)
                {
                    mDoctorName = name;
                    // An empty name means no doctor matched the entered ID. Both doctorId and
                    // doctorName are cleared, and the empty doctorName then makes pageReturn
                    // refuse to leave the page.
                    if (mDoctorName.isEmpty()) {
                        Toast.makeText(this.edanMainActivity, R.string.DocotorNotExist, Toast.LENGTH_SHORT).show(); 
                        doctorId = "";
                        doctorName = "";
                    }else {
                        doctorName = mDoctorName;
                        // The previous assignment is replaced at once; the row uses the same
                        // format as getConfig, built from the ID the user just entered.
                        doctorName = String.format("%s:%s %s:%s",
                                getResources().getString(R.string.Number),doctorId,
                                getResources().getString(R.string.UserName),mDoctorName);
                    }
                }

                infos = getAllList();
                MyAdapter adapter =(MyAdapter) lv.getAdapter();
                adapter.Refresh(infos);
                adapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }

    /**
     * 设置主界面整体的UI
     */
    private void InitViewList()
    {
        // getConfig must run before the adapter is built, so the first list shows the stored
        // values instead of blanks.
        getConfig();
        lv =(ListView)findViewById(R.id.preginfo_lv);
        MyAdapter adapter = new MyAdapter(this.mContext,titles,getAllList(),colorList,drawableLeft);
        lv.setAdapter(adapter);
        // The row position picks the dialog; position 5, the phone row, opens nothing.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                switch (position)
                {
                    case 0:
                        Init_DoctorId_dialog();
                        break;
                    case 1:
                        Init_Name_dialog();
                        break;
                    case 2:
                        Init_age_dialog();
                        break;
                    case 3:
                        Init_pregWeek_dialog();
                        break;
                    case 4:
                        Init_pregDay_dialog();
                        break;
                    case 5:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 输入医生编号的对话框
     */
    private void Init_DoctorId_dialog()
    {
        // The dialog is shown before its content is set. The focus flags are then cleared so the
        // EditText can take focus and raise the soft keyboard.
        View myView = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams. FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(myView);
        TextView title = (TextView) myView.findViewById(R.id.alertDialog_title);
        title.setText(R.string.PregInfoListActivity_InputDocId);
        final EditText et = (EditText) myView.findViewById(R.id.alertDialog_text);
        // Digits only, at most six characters.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = { new InputFilter.LengthFilter(6)};
        et.setFilters(filters);
        et.setText(doctorId);
        window.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // An empty ID keeps the dialog open and makes it non-cancelable by the back key; a
                // non-empty ID only closes it. The list is not refreshed here, so the doctor row
                // changes only when the doctor-name event arrives.
                doctorId = et.getText().toString().trim();
                if(doctorId.isEmpty())
                    dialog.setCancelable(false);
                else
                {
                    dialog.setCancelable(true);
                    dialog.dismiss();
                }
                
            }
        });
        
        window.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Cancel restores the stored ID from settings, which also discards an ID accepted
                // in an earlier dialog.
                doctorId = pregSetting.getDocId();
                dialog.dismiss();
            }
        });
    }

   
    /**
     * 输入产妇姓名的对话框
     */
    private void Init_Name_dialog()
    {
        View myView = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams. FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(myView);
        TextView title = (TextView) myView.findViewById(R.id.alertDialog_title);
        title.setText(R.string.PregInfoListActivity_InputPregName);
        final EditText et = (EditText) myView.findViewById(R.id.alertDialog_text);
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        InputFilter[] filters = { new InputFilter.LengthFilter(6) };
        et.setFilters(filters);
        et.setText(pregnantName);
        // Keeps the value from before the dialog, so that a rejected entry can be rolled back.
        final String tmpName = pregnantName;
        window.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pregnantName = et.getText().toString().trim();
                // A name that contains any forbidden character is rejected: the toast lists the
                // characters, the old name is restored and the dialog stays open. An empty name
                // passes here, but pageReturn blocks it later.
                if (FunHelper.IsContainsIllegalWords(pregnantName)) {
                    MyToast.showToast(getResources().getString(R.string.CharactorLimit) + "@\"=\'%_\\][/:*?<>|",
                            Toast.LENGTH_SHORT);
                    pregnantName = tmpName;
                }
                else {
                    infos = getAllList();
                    MyAdapter adapter =(MyAdapter) lv.getAdapter();
                    adapter.Refresh(infos);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        
        window.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }
    
    
    /**
     * 输入产妇年龄的对话框
     */
    private void Init_age_dialog()
    {
        View myView = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams. FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(myView);
        TextView title = (TextView) myView.findViewById(R.id.alertDialog_title);
        title.setText(R.string.PregInfoListActivity_InputAge);
        final EditText et = (EditText) myView.findViewById(R.id.alertDialog_text);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // At most three digits, so Integer.valueOf below stays far from int overflow.
        InputFilter[] filters = { new InputFilter.LengthFilter(3)};
        et.setFilters(filters);
        et.setText(pregnantAge);
        final String tmpAge = pregnantAge;
        window.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pregnantAge = et.getText().toString();
                // Empty input is accepted as no age. Otherwise only 1 to 99 passes: "120" or "0"
                // restores the previous value, keeps the dialog open and blocks the back key.
                if ((!pregnantAge.isEmpty()) && ((Integer.valueOf(pregnantAge) > 99) || (Integer.valueOf(pregnantAge) < 1))) {//仅仅验证年龄是否处于1-99岁之间
                    dialog.setCancelable(false);
                    pregnantAge = tmpAge;
                }else {
                    dialog.setCanceledOnTouchOutside(true);
                    infos = getAllList();
                    MyAdapter adapter =(MyAdapter) lv.getAdapter();
                    adapter.Refresh(infos);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
                
            }
        });
        
        window.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        
    }
    
    
    /**
     * 输入产妇怀孕周数的对话框
     */
    private void Init_pregWeek_dialog()
    {
    
        View myView = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams. FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(myView);
        TextView title = (TextView) myView.findViewById(R.id.alertDialog_title);
        title.setText(R.string.PregInfoListActivity_Input1to50);
        final EditText et = (EditText) myView.findViewById(R.id.alertDialog_text);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = { new InputFilter.LengthFilter(2)};
        et.setFilters(filters);
        et.setText(fetation_weeks);
        final String tmpWeeks = fetation_weeks;
        window.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                fetation_weeks = et.getText().toString();
                // Same pattern for weeks with the range 1 to 50. Two digits allow up to 99, so
                // "51" is rejected and the old value kept.
                if ((!fetation_weeks.isEmpty()) && ((Integer.valueOf(fetation_weeks) < 1) || (Integer.valueOf(fetation_weeks) > 50))){
                    dialog.setCancelable(false);
                    fetation_weeks =tmpWeeks;
                }else {
                    dialog.setCanceledOnTouchOutside(true);
                    infos = getAllList();
                    MyAdapter adapter = (MyAdapter) lv.getAdapter();
                    adapter.Refresh(infos);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        
        window.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * 输入产妇怀孕天数的对话框
     */
    private void Init_pregDay_dialog()
    {
        View myView = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams. FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(myView);
        TextView title = (TextView) myView.findViewById(R.id.alertDialog_title);
        title.setText(R.string.PregInfoListActivity_Input0to6);
        final EditText et = (EditText) myView.findViewById(R.id.alertDialog_text);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = { new InputFilter.LengthFilter(2)};
        et.setFilters(filters);
        et.setText(fetation_days);
        final String tmpDays = fetation_days;
        window.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                fetation_days = et.getText().toString();
                // Days must be 0 to 6: "7" is rejected and the previous value kept, while "0" is
                // accepted.
                if ((!fetation_days.isEmpty()) && ((Integer.valueOf(fetation_days) < 0) || (Integer.valueOf(fetation_days) > 6)) ){
                    dialog.setCancelable(false);
                    fetation_days = tmpDays;
                }else {
                    dialog.setCanceledOnTouchOutside(true);
                    infos = getAllList();
                    MyAdapter adapter =(MyAdapter) lv.getAdapter();
                    adapter.Refresh(infos);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });

        window.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

   
    private String[] getAllList()
    {
        // The order must match titles, drawableLeft and colorList. Row 0 shows the composed
        // doctorName, not the bare ID.
        infos = new String[] {doctorName,pregnantName,pregnantAge,fetation_weeks,fetation_days,phone_number};
        return infos;
    }

    /**
     * 初始化UI界面的值
     */
    private void getConfig()
    {
        doctorId = String.valueOf(pregSetting.getDocId());
        mDoctorName = pregSetting.getDocName();
        
        // Builds the row-0 text from resource labels. For example, ID "1024" with name "X" gives
        // "<Number>:1024 <UserName>:X".
        this.doctorName = String.format("%s:%s %s:%s",
                getResources().getString(R.string.Number),doctorId,
                getResources().getString(R.string.UserName),mDoctorName);
        pregnantName = pregSetting.getUserName();
        pregnantAge = pregSetting.getAge();
        fetation_weeks = pregSetting.getFetusWeek();
        fetation_days = pregSetting.getFetusDay();
        // The phone number comes from the user info, not from PregSetting, and pageReturn does not
        // write it back.
        phone_number = AppConfig.getUserInfo().getPhone();
    }
    
    
    /**
     * Subclass could override this method to retrieval
     * the size after the layout changed
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }
   
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
  
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returns false and stays on the page when doctorName or pregnantName is empty. Otherwise it
     * navigates to the setup screen, saves, and returns true.
     */
    public boolean pageReturn()
    {
        if (doctorName.isEmpty() || pregnantName.isEmpty()) {
                Toast.makeText(this.mContext, R.string.DoctorInfoListActivity_CompleteInfo,
                        Toast.LENGTH_SHORT).show();
            return false;
        }else {
            edanMainActivity.getMainUIFragmentManager().
            loadFragment(MainUIFragmentManager.EFragmentType.SETUP_UI, -1);
            // The fields are written to pregSetting on the calling thread before the worker
            // starts, so the worker sees them, because Thread.start orders earlier writes before
            // the new thread runs.
            pregSetting.setDocId(doctorId);
            pregSetting.setDocName(mDoctorName);
            pregSetting.setUserName(pregnantName);
            pregSetting.setAge(pregnantAge);
            pregSetting.setFetusWeek(fetation_weeks);
            pregSetting.setFetusDay(fetation_days);
            // Persisting the settings and filling the patient bean run off the main thread, in
            // that order.
            new Thread(new Runnable() {
                @Override public void run() {
                    AppConfig.savePrePatientInfo(pregSetting);
                    savePatFormBean();
                }
            }).start();
            return true;
        }
    }


    /**
     * function description:
     * 将PregSetting中的产妇信息保存到PatFormBean实体类中
     */
    public void savePatFormBean() {
        // Fills the shared patient bean from pregSetting, so it must run only after pageReturn has
        // written the fields.
        PatFormBean mthPatBean = ApplicationData.getInstance().getPatientData();
        mthPatBean.setId(pregSetting.getUserId());
        mthPatBean.setName(pregSetting.getUserName());
        // An age that is null or empty maps to -1; otherwise, for example, "28" becomes 28.
        if(pregSetting.getAge()!=null&&!pregSetting.getAge().isEmpty()){
            mthPatBean.setAge(Integer.valueOf(pregSetting.getAge()));
        }else {
            mthPatBean.setAge(-1);
        }
        // The pregnancy and labor counts are reset to 0 on every save, and the estimated labor
        // time to null below.
        mthPatBean.setFetation_times(0);
        mthPatBean.setLabor_times(0);
        String wk = pregSetting.getFetusWeek();
        // Empty week or day strings also map to -1, the marker for an unknown value.
        if(!wk.isEmpty()){
            mthPatBean.setGes_week(Integer.valueOf(wk));
        }else {
            mthPatBean.setGes_week(-1);
        }
        String day = pregSetting.getFetusDay();
        if(!day.isEmpty()){
            mthPatBean.setGes_day(Integer.valueOf(day));
        }else {
            mthPatBean.setGes_day(-1);
        }

        mthPatBean.setEstimateLaborTime(null);
        mthPatBean.setDoctorName(pregSetting.getDocName());
    }
}
