/*
 * A RelativeLayout screen where the user picks router Wi-Fi or phone hotspot mode and a probe
 * count, and which then sends network credentials to the probes and waits for them to reconnect.
 * Pressing the set button checks the input, starts the phone hotspot with the default probe
 * credentials, shows a cover that blocks touches, and starts a PromtTimeCheck. PregSetEvent
 * notifications from EventBus drive the rest of the flow. A device type's first report can trigger
 * sending it the credentials, SET_AP_INFO successes are counted in mProbeInitAskCount, and once
 * isReStartConnect is set, later reports are counted in mProbeConnectCount. When a count reaches
 * probeNum, or the timer posts a failure PromtHintEvent, the settings are written to the shared
 * History and the outcome is shown.
 */
package edan.fts6_preg.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.utils.log.MLog;

import edan.common.AppConfig;
import edan.common.FunHelper;
import edan.common.cache.History;
import edan.fts6_preg.activity.MainUIFragmentManager;
import edan.fts6_preg.net.EDeviceType;
import edan.fts6_preg.net.NetDeviceManager;
import edan.fts6_preg.net.ReceiveTask;
import edan.fts6_preg.net.TimeCheck;
import edan.fts6_preg.net.WifiAdmin;
import edan.fts6_preg.net.WifiApAdmin;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the set button. The two onEventMainThread overloads are its
 * EventBus subscribers, and they only receive events while the view is attached to a window.
 */
public class ProbeInitFragment extends RelativeLayout implements View.OnClickListener, IEventBus, IEventBus1
{
    /**
     * PageReturn reads this to pick the screen to go back to. Any value other than FTS_MOTHER_UI
     * leads to SETUP_UI.
     */
    private MainUIFragmentManager.EFragmentType mLastFragment = MainUIFragmentManager.EFragmentType.FTS_MOTHER_UI;

    private LinearLayout mCoverView = null;
    private Button mInitProbeBtn = null;
    private RadioGroup mRadioGroup = null;
    private RadioButton mApRadioBtn = null;
    private RadioButton mWifiRadioBtn = null;
    private EditText mWifiSsidEdit = null;
    private EditText mWifiPwdEdit = null;
    private TextView mWifiSSIDtv = null;
    private TextView mWifiPwdtv = null;
    private ProgressBar pb_connectProbe;
    private TextView tv_connectting,tv_ssidText;


    private TextView mProbeNumSpinner=null;
    private WifiAdmin mWifiAdmin = null;
    private WifiApAdmin mWifiApAdmin = null;


    /**
     * Choices for the probe-count dialog. A dialog index `which` means a count of which+1, so the
     * entries must stay "1".."n" in order.
     */
    private String []mProbeNum = {"1","2","3"};
    private EdanMainActivity m_activity;

    /**
     * Passed as the second argument of PromtTimeCheck.start. Both timeouts are 600000, in whatever
     * unit TimeCheck uses.
     */
    private static final int DEFAULT_AP_CONNECT_TIMEOUT = 600000;


    private static final int DEFAULT_WIFI_CONNECT_TIMEOUT = 600000;

    /**
     * Chooses which branch onClick takes and which History pair (router or hotspot) gets the
     * credentials. The constructor overwrites this default with the type that InitProbeNetWork
     * just stored.
     */
    private History.ENetConnectionType eNetConnectionType = History.ENetConnectionType.WIFI_ROUTER;
    /**
     * Snapshot of the two text fields, taken in the constructor and on each valid press. These
     * values, not the live fields, are saved to History and sent to the probes.
     */
    private String mstrEditSSID = null;
    private String mstrEditPwd = null;
    /**
     * Each flag is armed only by the non-default-credential path of onClick. It makes the next
     * PROBE_WORK_NORMALLY report from its device type send the credentials once, and is then
     * cleared.
     */
    private boolean mUs1InitFlag = false;
    private boolean mUs2InitFlag = false;
    private boolean mTocoInitFlag = false;

    /**
     * mProbeInitAskCount counts SET_AP_INFO successes, and the default-credential path presets it
     * to probeNum so the init phase counts as done. mProbeConnectCount counts reconnections while
     * isReStartConnect is true. mProbeDiscAskCount is only reset.
     */
    private int mProbeDiscAskCount = 0;
    private int mProbeInitAskCount = 0;
    private int mProbeConnectCount = 0;

    private Context mContext;
    /**
     * Each press replaces this timer. The success paths in the PregSetEvent handler call exit on
     * it, so they expect a press to have created it first.
     */
    private PromtTimeCheck timeCheck=null;
    /**
     * Expected number of probes, from 1 to 3. It is loaded from History and changed only in memory
     * by the dialog until a save writes it back.
     */
    private int probeNum;
    /**
     * While true, PROBE_WORK_NORMALLY reports that do not send credentials are counted as
     * reconnections.
     */
    private boolean isReStartConnect=false;

    /**
     * The context must be the main activity: it is cast to that type here and cast to Activity to
     * get the inflater.
     */
    public ProbeInitFragment(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        m_activity=(EdanMainActivity)context;
        setId(R.id.probe_init_fragment_layout);

        LayoutInflater mInflater = ((Activity) getContext()).getLayoutInflater();
        mInflater.inflate(R.layout.preg_probe_init_fragment_layout,this,true);

        // Runs before the connect type is read back, so the initial mode follows the current Wi-Fi
        // state rather than the last saved choice.
        InitProbeNetWork();
        eNetConnectionType = AppConfig.getHistory().getConnectType();

        mCoverView = (LinearLayout) findViewById(R.id.cover_view);
        mCoverView.setVisibility(View.GONE);
        // While visible, the cover consumes every touch, which blocks the controls behind it
        // during a connection attempt. It starts out hidden.
        mCoverView.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });


        tv_ssidText=(TextView) findViewById(R.id.tv_SSIDText);

        mInitProbeBtn = (Button) findViewById(R.id.set_probe_info_btn);
        mInitProbeBtn.setOnClickListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.net_connect_type_rgroup);
        mApRadioBtn = (RadioButton)findViewById(R.id.ap_hot_spot_rbtn);
        mWifiRadioBtn = (RadioButton)findViewById(R.id.wifi_router_rbtn);
        mWifiSsidEdit = (EditText)findViewById(R.id.wifi_ssid_edit);
        mWifiPwdEdit = (EditText)findViewById(R.id.wifi_pwd_edit);

        mWifiSSIDtv = (TextView)findViewById(R.id.set_wifi_ssid_tv);
        mWifiPwdtv = (TextView)findViewById(R.id.set_wifi_pwd_tv);


        pb_connectProbe=(ProgressBar)findViewById(R.id.pb_connectProbe);
        tv_connectting=(TextView)findViewById(R.id.tv_connectting);

        mProbeNumSpinner=(TextView)findViewById(R.id.probe_num_spinner);
        intProbeNumSpinner();

        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);
        History history = AppConfig.getHistory();


        // In router mode the SSID field shows the phone's current Wi-Fi and cannot be edited. The
        // saved password is filled in only when that SSID equals the stored probe Wi-Fi SSID:
        // phone on "Lab" with "Lab" stored fills it, while "Home" stored leaves the layout
        // default.
        if(eNetConnectionType == History.ENetConnectionType.WIFI_ROUTER)
        {
            mRadioGroup.check(R.id.wifi_router_rbtn);
            mWifiSsidEdit.setText(mWifiAdmin.getSSID());
            if(mWifiAdmin.getSSID().compareTo(history.getProbeWifiSSID()) == 0)
            {
                mWifiPwdEdit.setText(history.getProbeWifiPwd());
            }

            mWifiSSIDtv.setText(R.string.WifiName);
            mWifiPwdtv.setText(R.string.WifiPassword);

            mWifiSsidEdit.setEnabled(false);
            mWifiSSIDtv.setTextColor(getResources().getColor(R.color.HintColor));
        }
        else
        {
            // In hotspot mode both fields come from the stored hotspot values, and both stay
            // editable on this initial path.
            mRadioGroup.check(R.id.ap_hot_spot_rbtn);
            mWifiSsidEdit.setText(history.getProbeHotpotSSID().toString());
            mWifiPwdEdit.setText(history.getProbeHotpotPwd().toString());
            mWifiSSIDtv.setText(R.string.HotspotName);
            mWifiPwdtv.setText(R.string.HotspotPassword);
        }
        // Taking the snapshot here means that a PageReturn before any press saves the values shown
        // at start.
        mstrEditSSID = mWifiSsidEdit.getText().toString();
        mstrEditPwd = mWifiPwdEdit.getText().toString();

        // Switching mode swaps the field contents and updates eNetConnectionType. Hotspot mode
        // disables the password field. Router mode re-enables it and clears it when the current
        // SSID differs from the stored one.
        mRadioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId)->
        {
            int checkedRadioButtonId = group.getCheckedRadioButtonId();
            if (checkedRadioButtonId == R.id.ap_hot_spot_rbtn)
            {
                mWifiSsidEdit.setText(history.getProbeHotpotSSID().toString());
                mWifiPwdEdit.setText(history.getProbeHotpotPwd().toString());
                mWifiPwdEdit.setEnabled(false);
                mWifiSSIDtv.setText(R.string.HotspotName);
                mWifiPwdtv.setText(R.string.HotspotPassword);
                eNetConnectionType = History.ENetConnectionType.AP_HOTSPOT;
            }
            else if (checkedRadioButtonId == R.id.wifi_router_rbtn)
            {
                mWifiSsidEdit.setText(mWifiAdmin.getSSID());
                if(mWifiAdmin.getSSID().compareTo(history.getProbeWifiSSID()) == 0)
                {
                    mWifiPwdEdit.setText(history.getProbeWifiPwd());
                }
                else
                {
                    mWifiPwdEdit.setText("");
                }
                mWifiSSIDtv.setText(R.string.WifiName);
                mWifiPwdtv.setText(R.string.WifiPassword);
                mWifiSsidEdit.setEnabled(false);
                mWifiPwdEdit.setEnabled(true);
                mWifiSSIDtv.setTextColor(getResources().getColor(R.color.HintColor));
                eNetConnectionType = History.ENetConnectionType.WIFI_ROUTER;
            }
        });
    }


    /**
     * Chooses the mode from the Wi-Fi state and stores it. Wi-Fi on and joined to a network gives
     * WIFI_ROUTER, while Wi-Fi on with a blank SSID, or Wi-Fi off, gives AP_HOTSPOT. A local
     * WifiAdmin is used because the constructor calls this before the mWifiAdmin field is
     * assigned.
     */
    public void InitProbeNetWork()
    {
        WifiAdmin mWifiAdmin=new WifiAdmin(m_activity);
        if(mWifiAdmin.isWifiEnabled())
        {
            String ssid=mWifiAdmin.getSSID();
            // Trimming makes an SSID of only spaces count as no network.
            if(ssid.trim().isEmpty())
            {
                FunHelper.PrintException("wifi开着,没有连接到任何网络上,OK","fts");
                AppConfig.getHistory().setConnectType(History.ENetConnectionType.AP_HOTSPOT);
            }
            else
            {
                AppConfig.getHistory().setConnectType(History.ENetConnectionType.WIFI_ROUTER);
            }
        }
        else
        {
            AppConfig.getHistory().setConnectType(History.ENetConnectionType.AP_HOTSPOT);
        }
        AppConfig.saveHistory();
    }


    public void setLastFragment(MainUIFragmentManager.EFragmentType eFragmentType)
    {
        mLastFragment = eFragmentType;
    }

    public MainUIFragmentManager.EFragmentType getLastFragment()
    {
        return mLastFragment;
    }


    /**
     * Shows the stored count and opens a single-choice dialog with index probeNum-1 checked. For
     * example, a count of 2 checks the second entry.
     */
    private void intProbeNumSpinner()
    {
        probeNum=AppConfig.getHistory().getProbeNum();
        String num=Integer.toString(probeNum);
        mProbeNumSpinner.setText(num);

        RelativeLayout mProbeLayout=(RelativeLayout) findViewById(R.id.probe_num_layout);
        mProbeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder builder1=new AlertDialog.Builder(mContext);
                builder1.setSingleChoiceItems(
                        new ArrayAdapter<String>(m_activity,R.layout.singlechoice_item,mProbeNum),probeNum-1,new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Picking index 2 shows "3" and sets probeNum to 3. The count is
                                // only persisted later, by PageReturn, a success, or
                                // saveSetHistory.
                                dialog.dismiss();
                                mProbeNumSpinner.setText(Integer.toString(which+1));
                                probeNum= Integer.parseInt(mProbeNum[which]);
                            }
                        });
                builder1.show();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Registers when the view enters a window and unregisters in onDetachedFromWindow, so
        // events never reach a detached screen.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow()
    {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.set_probe_info_btn)
        {
            // On invalid input checkProbeInput has already shown a toast, and nothing else
            // happens.
            if(checkProbeInput(mWifiSsidEdit.getText().toString(),mWifiPwdEdit.getText().toString())==true)
            {
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if( imm != null )
                {
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                // A fresh snapshot, so later saves and the credentials packet use exactly what was
                // entered on this press.
                mstrEditSSID = mWifiSsidEdit.getText().toString();
                mstrEditPwd = mWifiPwdEdit.getText().toString();

                if(eNetConnectionType == History.ENetConnectionType.WIFI_ROUTER)
                {
                    // If the phone hotspot is already running and the entered values equal the
                    // stored hotspot pair, only a toast is shown: no timer, no cover, no hotspot
                    // restart.
                    if(mWifiApAdmin.isWifiApEnabled() &&
                            AppConfig.getHistory().getProbeHotpotSSID().compareTo(mstrEditSSID) == 0 &&
                            AppConfig.getHistory().getProbeHotpotPwd().compareTo(mstrEditPwd) == 0)
                    {
                        Toast toast = Toast.makeText(mContext, R.string.HintHotspotStarted, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if(mstrEditSSID.compareTo(AppConfig.getUserInfo().getProbeDefaultSSID()) == 0 &&
                            mstrEditPwd.compareTo(AppConfig.getUserInfo().getProbeDefaultPwd()) == 0)
                    {
                        mProbeConnectCount = 0;
                        mProbeInitAskCount = probeNum;
                        isReStartConnect=true;
                        boolean bFlag = mWifiApAdmin.createApNew(AppConfig.getUserInfo().getProbeDefaultSSID(),
                                AppConfig.getUserInfo().getProbeDefaultPwd(),true);
                        // When the hotspot cannot be started from code, the user is sent to the
                        // tethering settings and the SSID hint is shown.
                        if(bFlag == false)
                        {
                            openAPSet();
                            tv_ssidText.setVisibility(VISIBLE);
                        }
                        mCoverView.setVisibility(View.VISIBLE);
                        // A fresh timer is started per press. The timeout posts a failure
                        // PromtHintEvent; each success path stops it first.
                        timeCheck=new PromtTimeCheck();
                        timeCheck.start(1,DEFAULT_WIFI_CONNECT_TIMEOUT);
                    }
                    else
                    {
                        mstrEditSSID = mWifiSsidEdit.getText().toString();
                        mstrEditPwd = mWifiPwdEdit.getText().toString();
                        mWifiSsidEdit.clearFocus();
                        mWifiPwdEdit.clearFocus();
                        // For other credentials, all three device types are armed so each one's
                        // first work-normally report receives them, and both counters start at 0.
                        // The hotspot itself still uses the default credentials; the entered ones
                        // are only sent to the probes.
                        mUs1InitFlag = true;
                        mUs2InitFlag = true;
                        mTocoInitFlag = true;
                        isReStartConnect=false;
                        mProbeInitAskCount = 0;
                        mProbeConnectCount = 0;
                        boolean bFlag = mWifiApAdmin.createApNew(AppConfig.getUserInfo().getProbeDefaultSSID(),
                                AppConfig.getUserInfo().getProbeDefaultPwd(),true);
                        if(bFlag == false)
                        {
                            openAPSet();
                            tv_ssidText.setVisibility(VISIBLE);
                        }
                        mCoverView.setVisibility(View.VISIBLE);
                        timeCheck=new PromtTimeCheck();
                        timeCheck.start(1,DEFAULT_AP_CONNECT_TIMEOUT);
                    }
                }
                else
                {
                    // Hotspot mode mirrors router mode except that credentials other than the
                    // defaults are only logged, with no hotspot, timer or cover.
                    if(mWifiApAdmin.isWifiApEnabled() &&
                            AppConfig.getHistory().getProbeHotpotSSID().compareTo(mstrEditSSID) == 0 &&
                            AppConfig.getHistory().getProbeHotpotPwd().compareTo(mstrEditPwd) == 0)
                    {
                        Toast toast = Toast.makeText(mContext, R.string.HintHotspotStarted, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if(mstrEditSSID.compareTo(AppConfig.getUserInfo().getProbeDefaultSSID()) == 0 &&
                            mstrEditPwd.compareTo(AppConfig.getUserInfo().getProbeDefaultPwd()) == 0)
                    {
                        mProbeConnectCount = 0;
                        mProbeInitAskCount = probeNum;
                        isReStartConnect=true;
                        boolean bFlag = mWifiApAdmin.createApNew(AppConfig.getUserInfo().getProbeDefaultSSID(),
                                AppConfig.getUserInfo().getProbeDefaultPwd(),true);
                        if(bFlag == false)
                        {
                            openAPSet();
                            tv_ssidText.setVisibility(VISIBLE);
                        }
                        mCoverView.setVisibility(View.VISIBLE);
                        timeCheck=new PromtTimeCheck();
                        timeCheck.start(1,DEFAULT_AP_CONNECT_TIMEOUT);
                    }
                    else
                    {
                        MLog.e("ProbeInitFragment", "输入的SSID和默认的SSID不同");
                    }
                }
            }
        }
    }


    /**
     * The positive button tries to open the tethering settings screen directly. If that activity
     * is missing or not allowed, it opens the general settings screen instead. The negative button
     * only closes the dialog.
     */
    private void openAPSet()
    {
        MaterialDialog.Builder builder= new MaterialDialog.Builder(mContext);

        builder.title("开启热点")
                .content(R.string.opApPromptText,true)
                .positiveText("去设置")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, action)->
                {
                    try
                    {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$TetherSettingsActivity"));
                        mContext.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                    catch (SecurityException e)
                    {
                        mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                });
        builder.show();
    }


    /**
     * The checks run in order, and the first one that fails shows its toast and returns false. For
     * example, SSID "Lab" with the 7-character password "1234567" fails the 8-character minimum,
     * which is also the shortest WPA2 passphrase allowed.
     */
    private boolean checkProbeInput(String ssid,String pwd)
    {
        boolean result=false;
        if(ssid.length()<=0)
        {
            Toast toast = Toast.makeText(mContext, R.string.ApSSIDEmpty, Toast.LENGTH_SHORT);
            toast.show();
        }
        else if(pwd.length()<8)
        {
            Toast toast = Toast.makeText(mContext, R.string.HintPwdMinLength, Toast.LENGTH_SHORT);
            toast.show();
        }
        else if(FunHelper.isContainsChinese(ssid))
        {
            Toast toast = Toast.makeText(mContext, R.string.WifiSSIDContainsChinese, Toast.LENGTH_SHORT);
            toast.show();
        }
        else
        {
            result=true;
        }
        return result;
    }


    private boolean IsValidNetConfigure()
    {
        if(mWifiSsidEdit.getText().toString().equals(""))
        {
            return false;
        }
        else if(mWifiPwdEdit.getText().toString().equals(""))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Stores the snapshot in the pair for the current mode and persists it. Unlike saveSetHistory,
     * it leaves the connect type and the probe count unchanged.
     */
    private void SaveNetConfigure()
    {
        if(eNetConnectionType == History.ENetConnectionType.WIFI_ROUTER)
        {
            AppConfig.getHistory().setProbeWifiSSID(mstrEditSSID);
            AppConfig.getHistory().setProbeWifiPwd(mstrEditPwd);
        }
        else
        {
            AppConfig.getHistory().setProbeHotpotSSID(mstrEditSSID);
            AppConfig.getHistory().setProbeHotpotPwd(mstrEditPwd);
        }
        AppConfig.saveHistory();
    }

    /**
     * Moves the phone onto the network the probes were just told to use. Router mode closes the
     * hotspot and joins the entered Wi-Fi. Hotspot mode restarts the hotspot with the entered
     * credentials unless it already runs with the matching stored pair.
     */
    private void ReConfigAndConnectNet()
    {
        if(eNetConnectionType == History.ENetConnectionType.WIFI_ROUTER)
        {
            //关闭AP;
            boolean bAPFlag=mWifiApAdmin.closeWifiApNew();
            // If the hotspot cannot be closed from code, a dialog asks the user to turn Wi-Fi on.
            // The connect attempt below still runs.
            if(!bAPFlag)
            {
                MaterialDialog.Builder builder= new MaterialDialog.Builder(mContext);

                builder.title("开启WIFI")
                        .content(R.string.opApPromptOpenWifiText,true)
                        .negativeText("好的")
                        .canceledOnTouchOutside(false)
                        .show();
            }

            //连接WIFI
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    mWifiAdmin.connectAP(mstrEditSSID,mstrEditPwd);
                    FunHelper.PrintException("开始连接WIFI","fts");
                }
            }).start();
        }
        else
        {
            if(mWifiApAdmin.isWifiApEnabled() &&
                    AppConfig.getHistory().getProbeHotpotSSID().compareTo(mstrEditSSID) == 0 &&
                    AppConfig.getHistory().getProbeHotpotPwd().compareTo(mstrEditPwd) == 0)
            {
                Toast toast = Toast.makeText(mContext, R.string.HintHotspotStarted, Toast.LENGTH_SHORT);
                toast.show();
            }
            else
            {
                boolean bFlag = mWifiApAdmin.createApNew(mstrEditSSID, mstrEditPwd, true);
                if(bFlag == false)
                {
                    openAPSet();
                }
            }
        }
    }
    /**
     * Sends each device index that reports working normally a disconnect-AP packet with its own
     * new command id, routed through the ReceiveTask for that device type. Devices without a task
     * are skipped.
     */
    private void SendDisconnectApCmdToProbe()
    {
        mProbeDiscAskCount = 0;
        for(int i = 0; i < NetDeviceManager.getInstance().getDeviceNum(); i++)
        {
            if(NetDeviceManager.getInstance().IsDeviceWorkNormally(i) == true)
            {
                EDeviceType eDeviceType = NetDeviceManager.getInstance().getDeviceType(i);
                short id = FtsControl.MakeCmdID();
                byte[] packet = FtsControl.MakeProbeDisconnectApPacket((short)1, id);

                ReceiveTask task = (ReceiveTask) NetDeviceManager.getInstance().getTaskListener(eDeviceType);
                FunHelper.PrintException("发送断开连接命令 = " + eDeviceType.getName() + ",task = " + task, "Fts");
                if(task != null)
                {
                    task.sendPackage(packet, eDeviceType, FtsControl.SET_DISCONNECT_AP_CMD, id);
                }
            }
        }
    }
    /**
     * Builds the AP-info packet from the snapshot and a new command id. The password is masked in
     * the log.
     */
    private void SendSSIDPwdCmdToProbe(EDeviceType eDeviceType)
    {
        short id = FtsControl.MakeCmdID();
        FunHelper.PrintException("输出SSID：" + mstrEditSSID, "fts6");
        FunHelper.PrintException("输出密码：******", "fts6");
        byte[] packet = FtsControl.MakeAPInfoPacket((short)1, mstrEditSSID, mstrEditPwd, id);
        ReceiveTask task = (ReceiveTask) NetDeviceManager.getInstance().getTaskListener(eDeviceType);

        if(task != null)
        {
            task.sendPackage(packet, eDeviceType, FtsControl.SET_AP_INFO_CMD, id);
        }
    }
    /*
        接收当前网络设备通知信息
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PregSetEvent event)
    {
        if(event.getEventType() == PregSetEvent.EEventType.PROBE_WORK_NORMALLY_EVENT)
        {
            if(event.getDeviceType() == EDeviceType.US_1)
            {
                // A device type is either sent credentials or counted, never both for the same
                // report. Armed flags take priority, and a report that arrives while neither
                // applies is ignored.
                if(mUs1InitFlag == true)
                {
                    SendSSIDPwdCmdToProbe(EDeviceType.US_1);
                    mUs1InitFlag = false;
                }
                else if(isReStartConnect==true)
                {
                    mProbeConnectCount++; //探头连接数加1
                    FunHelper.PrintException("US1 连接成功", "fts");
                }
            }
            else if(event.getDeviceType() == EDeviceType.US_2)
            {
                if(mUs2InitFlag == true)
                {
                    SendSSIDPwdCmdToProbe(EDeviceType.US_2);
                    mUs2InitFlag = false;
                }
                else if(isReStartConnect==true)
                {
                    mProbeConnectCount++; //探头连接数加1
                    FunHelper.PrintException("US2 连接成功", "fts");
                }
            }
            else if(event.getDeviceType() == EDeviceType.TOCO)
            {
                if(mTocoInitFlag == true)
                {
                    SendSSIDPwdCmdToProbe(EDeviceType.TOCO);
                    mTocoInitFlag = false;
                }
                else if(isReStartConnect==true)
                {
                    mProbeConnectCount++; //探头连接数加1
                    FunHelper.PrintException("TOCO 连接成功", "fts");
                }
            }


            // All expected probes have connected and the timer is stopped. In the setup UI the
            // cover shows the success and the probes are told to leave the network after the
            // settings are saved. Otherwise a success event drives the result handling.
            if(mProbeConnectCount == probeNum)
            {
                // getisSetUI picks the setup flow: save everything including type and count, show
                // success on the cover, then tell the probes to leave the network.
                if (m_activity.getisSetUI())
                {
                    timeCheck.exit();
                    tv_ssidText.setText(R.string.ProbeSetSuccessText);
                    pb_connectProbe.setVisibility(GONE);
                    tv_connectting.setText("探头设置成功！");

                    saveSetHistory();
                    SendDisconnectApCmdToProbe(); //断开连接探头命令
                }
                else
                {
                    // Outside the setup UI, posting a success PromtHintEvent hands the rest to the
                    // other handler, which removes the cover and navigates.
                    timeCheck.exit();
                    SaveNetConfigure();
                    EventBus.getDefault().post(new PromtHintEvent(true));
                    FunHelper.PrintException("探头全部连接成功","fts");
                }
            }
        }
        else if(event.getEventType() == PregSetEvent.EEventType.SET_AP_INFO_SUCESS_EVENT)
        {
            if(event.getDeviceType() == EDeviceType.US_1)
            {
                mProbeInitAskCount++;
                FunHelper.PrintException("US1 初始化成功", "fts");
            }
            else if(event.getDeviceType() == EDeviceType.US_2)
            {
                mProbeInitAskCount++;
                FunHelper.PrintException("US2 初始化成功", "fts");
            }
            else if(event.getDeviceType() == EDeviceType.TOCO)
            {
                mProbeInitAskCount++;
                FunHelper.PrintException("TOCO 初始化成功", "fts");
            }

            // All probes have taken the new credentials. For example, with probeNum 2 and new
            // credentials: US_1 and US_2 reports send the settings, two successes bring the count
            // to 2, and this block runs. Later, two reconnection reports bring mProbeConnectCount
            // to 2.
            if(mProbeInitAskCount == probeNum)
            {
                if (m_activity.getisSetUI())
                {
                    timeCheck.exit();
                    tv_ssidText.setText(R.string.ProbeSetSuccessText);
                    pb_connectProbe.setVisibility(GONE);
                    tv_connectting.setText("探头设置成功！");
                    saveSetHistory();
                    SendDisconnectApCmdToProbe();
                }
                else
                {
                    // Outside the setup UI, the probes are told to leave the hotspot and the phone
                    // switches networks. Setting isReStartConnect makes the following reports
                    // count as reconnections, and the timer keeps running until they reach
                    // probeNum or time runs out.
                    SendDisconnectApCmdToProbe();
                    ReConfigAndConnectNet();
                    FunHelper.PrintException("探头全部初始化成功","fts");
                    isReStartConnect=true;
                    FunHelper.PrintException("开启新配置","fts");
                }
            }
        }
        else if(event.getEventType()==PregSetEvent.EEventType.MAC_ADDRESS_NOT_AUTHOR)
        {
            // The spinner is hidden and a red message names the device from the event's object
            // message. The cover and timer are left as they are.
            pb_connectProbe.setVisibility(GONE);
            tv_connectting.setText(Html.fromHtml("<font color=#FF0000>"+"探头连接失败，探头"+(String)event.getObjMsg()+"没有与账号绑定，请联系工作人员绑定账号之后再进行连接！"+"</font>"));
        }
    }

    /**
     * Besides the credentials for the current mode, this also persists the connect type and probe
     * count, which fixes the mode used next time.
     */
    private void saveSetHistory()
    {
        if(eNetConnectionType == History.ENetConnectionType.WIFI_ROUTER)
        {
            AppConfig.getHistory().setProbeWifiSSID(mstrEditSSID);
            AppConfig.getHistory().setProbeWifiPwd(mstrEditPwd);
            AppConfig.getHistory().setConnectType(History.ENetConnectionType.WIFI_ROUTER);
        }
        else
        {
            AppConfig.getHistory().setProbeHotpotSSID(mstrEditSSID);
            AppConfig.getHistory().setProbeHotpotPwd(mstrEditPwd);
            AppConfig.getHistory().setConnectType(History.ENetConnectionType.AP_HOTSPOT);
        }
        AppConfig.getHistory().setProbeNum(probeNum);
        AppConfig.saveHistory();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PromtHintEvent event)
    {

        mCoverView.setVisibility(View.GONE);
        ((EdanMainActivity)mContext).return_btn.setClickable(true);
        if(eNetConnectionType == History.ENetConnectionType.WIFI_ROUTER)
        {
            AppConfig.getHistory().setProbeWifiSSID(mstrEditSSID);
            AppConfig.getHistory().setProbeWifiPwd(mstrEditPwd);
        }
        else
        {
            AppConfig.getHistory().setProbeHotpotSSID(mstrEditSSID);
            AppConfig.getHistory().setProbeHotpotPwd(mstrEditPwd);
        }

        if(event.getEventFlag() == true)
        {
            Toast toast = Toast.makeText(mContext, R.string.HintConnProbeSuccess, Toast.LENGTH_LONG);
            toast.show();
            FunHelper.PrintException("Hint 连接成功,OK","fts");

            AppConfig.getHistory().setProbeNum(probeNum);
            AppConfig.saveHistory();

            // Navigates to the mother UI only when the main activity reports its state as true.
            // Otherwise the toast and save still happen.
            if(m_activity.getMainActivityState()==true)
            {
                ((EdanMainActivity)mContext).getMainUIFragmentManager().loadFragment(MainUIFragmentManager.EFragmentType.FTS_MOTHER_UI, -1);
            }
        }
        else
        {
            // Nothing reconnected before the timeout. Router mode uses the init count to tell
            // whether the credentials were delivered, and compares the phone's current SSID with
            // the entered one.
            if(mProbeConnectCount == 0)
            {
                if(eNetConnectionType == History.ENetConnectionType.WIFI_ROUTER)
                {
                    if(mProbeInitAskCount == probeNum)
                    {
                        if(mWifiAdmin.isWifiEnabled()  && mWifiAdmin.getSSID().compareTo(mstrEditSSID) == 0)
                        {
                            String strHint = "探头初始化已经成功，WIFI已连接，请等待探头连接，如果长时间未连接成功，请检查手机连接的WIFI名称是否与刚才刚才输入密码的WIFI名称一致\n" +
                                    "或重新打开当然页面然后再次连接。";
                            PopHintDialog(strHint);
                            FunHelper.PrintException("Hint 连接失败," +
                                    "初始化成功," +
                                    "连接wifi成功," +
                                    "但探头连接失败,OK", "fts");
                        }
                        else
                        {
                            PopHintDialog(mContext.getResources().getString(R.string.HintOpenWifi));
                            FunHelper.PrintException("Hint 连接失败," +
                                    "初始化成功," +
                                    "连接wifi失败,OK", "fts");
                        }
                    }
                    else
                    {
                        // The probes never confirmed the credentials. A failure hint is shown and
                        // the phone network is reconfigured anyway.
                        PopHintDialog(mContext.getResources().getString(R.string.HintConnProbeFail));
                        FunHelper.PrintException("Hint 连接失败,初始化失败,OK", "fts");
                        ReConfigAndConnectNet();
                    }
                }
                else
                {
                    PopHintDialog(mContext.getResources().getString(R.string.HintConnProbeFail));
                    FunHelper.PrintException("Hint 连接失败,热点模式,OK", "fts");
                }
            }
            else if(mProbeConnectCount== probeNum)
            {
                Toast toast = Toast.makeText(mContext, R.string.HintConnProbeSuccess, Toast.LENGTH_LONG);
                toast.show();
                FunHelper.PrintException("Hint 连接成功", "fts");
                AppConfig.getHistory().setProbeNum(probeNum);
                AppConfig.saveHistory();

                ((EdanMainActivity)mContext).getMainUIFragmentManager().loadFragment(MainUIFragmentManager.EFragmentType.FTS_MOTHER_UI, -1);

            }
            else
            {
                // Some probes connected: with probeNum 3 and 1 connected, 2 failed. The counts go
                // only into the log, and the dialog shows the generic failure text.
                int mFailProbeNum=probeNum-mProbeConnectCount;
                String strHint =  String.valueOf(mProbeConnectCount)
                        + mContext.getResources().getString(R.string.HintConnNumProbeSuccess)
                        + String.valueOf(mFailProbeNum)
                        + mContext.getResources().getString(R.string.HintConnNumProbeFail);

                PopHintDialog(mContext.getResources().getString(R.string.HintConnProbeFail));
                FunHelper.PrintException("Hint 部分连接成功,OK" + strHint,"fts");
            }
        }
    }


    /**
     * Shows a one-button dialog with the given text that cannot be cancelled. The custom layout is
     * set after show() because AlertDialog installs its own content when first shown and would
     * replace it.
     */
    private void PopHintDialog(String strHint)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.alertdialog_message_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.getWindow().setContentView(view);


        TextView title=(TextView)view.findViewById(R.id.alertDialog_title);
        title.setText(R.string.Hint);

        // Hides the divider and the cancel button, leaving only OK, which dismisses the dialog.
        dialog.getWindow().findViewById(R.id.button_diliver).setVisibility(View.GONE);

        dialog.getWindow().findViewById(R.id.exit_cancle).setVisibility(View.GONE);

        TextView msg = (TextView)view.findViewById(R.id.alertDialog_tv);
        msg.setText(strHint);

        dialog.getWindow().findViewById(R.id.exit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss(); //关闭dialog;
            }
        });

        dialog.setCancelable(false);
    }


    /**
     * The periodic check does nothing, so only the timeout matters. On timeout the timer stops
     * itself and posts a failure PromtHintEvent, which EventBus delivers to the handler above on
     * the main thread.
     */
    class PromtTimeCheck extends TimeCheck
    {

        @Override
        public void doTimerCheckWork()
        {
            //没有什么工作要做
        }

        @Override
        public void doTimeOutWork()
        {
            exit(); //关闭定时器
            FunHelper.PrintException("定时器结束","fts");
            EventBus.getDefault().post(new PromtHintEvent(false));
        }
    }

    /**
     * Carries the outcome of one attempt: true for all probes connected, false for a timeout.
     */
    class PromtHintEvent
    {
        private boolean mbSuccess = false;

        public PromtHintEvent(boolean bSuccess)
        {
            mbSuccess = bSuccess;
        }

        public boolean getEventFlag()
        {
            return mbSuccess;
        }
    }



    /**
     *返回页面
     */
    public void PageReturn()
    {
       if(mCoverView.getVisibility()==View.GONE)
       {
           if(eNetConnectionType == History.ENetConnectionType.WIFI_ROUTER)
           {
               AppConfig.getHistory().setProbeWifiSSID(mstrEditSSID);
               AppConfig.getHistory().setProbeWifiPwd(mstrEditPwd);
           }
           else
           {
               AppConfig.getHistory().setProbeHotpotSSID(mstrEditSSID);
               AppConfig.getHistory().setProbeHotpotPwd(mstrEditPwd);
           }

           AppConfig.getHistory().setProbeNum(probeNum);
           AppConfig.saveHistory();

           if(getLastFragment() == MainUIFragmentManager.EFragmentType.FTS_MOTHER_UI)
           {
               m_activity.getMainUIFragmentManager().loadFragment(MainUIFragmentManager.EFragmentType.FTS_MOTHER_UI, -1);
           }
           else
           {
               m_activity.getMainUIFragmentManager().loadFragment(MainUIFragmentManager.EFragmentType.SETUP_UI, -1);
           }
       }
    }
}
