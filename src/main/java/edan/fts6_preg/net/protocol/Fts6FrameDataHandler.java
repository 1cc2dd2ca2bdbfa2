/*
 * Decodes frames arriving from a networked probe and acts on each by frame type. Broadcast frames
 * record the probe's IP address and UDP port. Sync frames decide whether an unconnected probe's
 * MAC is allowed and, if so, bind it to a device slot (US_1, US_2 or TOCO); otherwise they remove
 * it. Parameter frames push readings to PatientDataManager, audio frames are processed and handed
 * to AudioService, and handshake frames update SendCmdStatus. One instance serves one receive task
 * through mListener. mProbeType remembers which slot that task was given, so later deletion and
 * window-id commands target it, and the MAC whitelist is read once at construction.
 */
package edan.fts6_preg.net.protocol;

import android.text.TextUtils;

import com.edan.zaki.sdone.utils.AudioProcess;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.utils.Utils;
import com.evvetra.system.utils.db.entity.ProbeDevice;
import com.evvetra.system.utils.log.MLog;

import edan.common.AppConfig;
import edan.common.FunHelper;
import edan.common.bean.IDataSource;
import edan.common.bean.PatientDataManager;
import edan.common.cache.PregSetting;
import edan.common.utility.ConvertUtils;
import edan.fts6_preg.net.EDeviceType;
import edan.fts6_preg.net.ITaskIdListener;
import edan.fts6_preg.net.NetDeviceManager;
import edan.fts6_preg.net.ReceiveTask;
import edan.fts6_preg.net.protocol.fts6Probe.EUSProbeType;
import edan.fts6_preg.net.protocol.fts6Probe.FtsAck;
import edan.fts6_preg.net.protocol.fts6Probe.FtsAudio;
import edan.fts6_preg.net.protocol.fts6Probe.FtsBroadcast;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;
import edan.fts6_preg.net.protocol.fts6Probe.FtsFrame;
import edan.fts6_preg.net.protocol.fts6Probe.FtsSync;
import edan.fts6_preg.net.protocol.fts6Probe.FtsToco;
import edan.fts6_preg.net.protocol.fts6Probe.FtsUs;
import edan.fts6_preg.service.AudioService;
import edan.fts6_preg.view.PregSetEvent;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one reusable parser per frame type. Each handler call re-runs Init on the matching parser
 * with the frame's data and TLV count, so that parser reflects only the latest frame of its type.
 */
public class Fts6FrameDataHandler implements IFrameDataHandler
{
    /**
     * The frame currently being handled. handler and setFramData replace it, and
     * addUsProbeParameter and SetProbeSource read or stamp it, so those helpers act on whichever
     * frame was set last.
     */
    private FtsFrame mFramData = null;
    private FtsUs mUsParam = null;
    private FtsToco mTocoParam = null;
    /**
     * Each sync parser is built with its probe kind, so US and TOCO sync frames each go to their
     * own instance.
     */
    private FtsSync mUsSyncData = null;
    private FtsSync mTocoSyncData = null;
    private FtsAck mAckData = null;
    private FtsAudio mftsAudio = null;
    private FtsBroadcast mftsBroadcast = null;

    /**
     * Also cast to ReceiveTask by SetProbeSource and sendDeleteProbeEvent to send commands or
     * close the link. Its task id is set to the slot name once a probe is bound.
     */
    private ITaskIdListener mListener;// 任务监听
    //设备类型
    private EDeviceType mProbeType = EDeviceType.Unknow;
    PregSetting pregSetting = null;

    /**
     * Any value other than 0 or 1 makes isAuthorMacFilter refuse every MAC, because neither of its
     * accepting branches is reached.
     */
    private int isForceCheck = 1; // 是否强制检测mac绑定设备，1:强制绑定设备；0：非强制绑定设备
    /**
     * Indexed like the stored device list. Entries whose equip id is empty stay null and can never
     * match.
     */
    private String[] macArray = null;
    private FtsSync macCheckFtsSync = null;
    /**
     * Hex text of the MAC in the latest sync frame, compared as a string against macArray.
     */
    private String macAddress = null;//设备mac地址
    /**
     * Only when true is a MAC_ADDRESS_NOT_AUTHOR event posted for a refused probe; the probe is
     * removed either way.
     */
    private boolean isNotExpHosp;//第一个绑定设备的序列号为空

    /**
     * 4000 bytes hold 2000 16-bit samples. SetDataToAudioPlayer caps every copy at half this
     * length, so the buffer is reused across frames.
     */
    private byte[] mAudioData = new byte[4000];   //声音数据
    /**
     * Replaced by the array returned from the JNI audio routine on each audio frame; this initial
     * array is used only until then.
     */
    private short[] mMidOutData = new short[400];
    private short[] mMultiOutData = new short[2000];


    // 构造函数
    public Fts6FrameDataHandler()
    {
        // Without a listener, mListener stays null, so the partner methods never register a device
        // and SetProbeWorkStatus returns at once.
        pregSetting=AppConfig.getPregSetting();
        mUsParam = new FtsUs();
        mTocoParam = new FtsToco();
        mUsSyncData = new FtsSync(FtsSync.EProbeType.US_PROBE);
        mTocoSyncData = new FtsSync(FtsSync.EProbeType.TOCO_PROBE);
        mAckData = new FtsAck();
        mftsAudio = new FtsAudio();
        mftsBroadcast = new FtsBroadcast();
        initMacFilter();
    }

    /**
     * The listener is stored first so the partner methods and SetProbeWorkStatus can register and
     * flag this link.
     */
    public Fts6FrameDataHandler(ITaskIdListener listener)
    {
        mListener = listener;
        pregSetting=AppConfig.getPregSetting();
        mUsParam = new FtsUs();
        mTocoParam = new FtsToco();
        mUsSyncData = new FtsSync(FtsSync.EProbeType.US_PROBE);
        mTocoSyncData = new FtsSync(FtsSync.EProbeType.TOCO_PROBE);
        mAckData = new FtsAck();
        mftsAudio = new FtsAudio();
        mftsBroadcast = new FtsBroadcast();
        initMacFilter();
    }

    /**
     * MAC地址白名单过滤
     */
    private void initMacFilter() {
        macCheckFtsSync = new FtsSync(FtsSync.EProbeType.US_PROBE);
        macAddress = new String();
        // Read once. With a null or empty list, isForceCheck stays 1 and macArray stays null, so
        // every non-empty MAC is refused.
        List<ProbeDevice> list = BaseDoctorAplication.getInstance().getDeviceMAC();
        if (list != null && list.size() != 0) {
            // Both flags come from entry 0 only; later entries contribute just their equip ids.
            isForceCheck = list.get(0).getIsForceCheck();
            isNotExpHosp = TextUtils.isEmpty(list.get(0).getSreiaNo());
            macArray = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).getEquip_id())) {
                    macArray[i] = list.get(i).getEquip_id();
                }
            }
        }
    }

    // TODO：如果数据帧类型已经确定为接口会比较好。
    @Override
    public void handler(Object framData)
    {
        // Cast without a check, so callers must pass an FtsFrame. It is kept in mFramData because
        // helpers called below read it within the same call.
        mFramData = (FtsFrame) framData;
        //根据 控制帧的类型 决定 Fetal 类对象处理动作
        switch (mFramData.getFrameType())
        {
            case FtsFrame.PROBE_FRAMETYPE_UDP_IP_BROADCAST: //广播帧
                MLog.i("FTS", "广播协议版本：" + (int) mFramData.getVersionNum());
                mftsBroadcast.Init(mFramData.getData(), mFramData.getTlvCount());
                // The probe address is kept in the Fts6CommunicationStatus singleton rather than
                // in this handler.
                Fts6CommunicationStatus.getInstance().setCurProbeIPAddress(mftsBroadcast.getProbeIPAddress(),
                        mftsBroadcast.getProbeUdpPort());
                break;
            case FtsFrame.PROBE_FRAMETYPE_US: //US参数帧
                mUsParam.Init(mFramData.getData(), mFramData.getTlvCount());
                // Runs before addUsProbeParameter. On a link's first parameter frame,
                // SetProbeSource stamps the US source on this frame, which addUsProbeParameter
                // then reads to pick US1 or US2.
                SetProbeWorkStatus();  //设置探头工作状态
                addUsProbeParameter(mUsParam);
                break;
            case FtsFrame.PROBE_FRAMETYPE_TOCO: //TOCO参数帧
                mTocoParam.Init(mFramData.getData(), mFramData.getTlvCount());
                SetProbeWorkStatus();  //设置探头工作状态
                addTocoProbeParameter(mTocoParam);
                break;
            case FtsFrame.PROBE_FRAMETYPE_US_SYNC: //US同步帧
                FunHelper.PrintException("Us Sync Data,==US探头的同步上传帧", "fts");
                mUsSyncData.Init(mFramData.getData(), mFramData.getTlvCount());
                // The hex string serves the whitelist check, while the raw bytes go to
                // NetDeviceManager for connection lookups and slot binding.
                macAddress = Utils.bytesToHexString(mUsSyncData.getMacAdress());
                // A probe whose link already works normally gets no further handling, so repeated
                // sync frames from a bound probe change nothing.
                if (NetDeviceManager.getInstance().IsDeviceWorkNormally(mUsSyncData.getMacAdress()))  //如果这个探头已经连接
                {
                    FunHelper.PrintException("us connected, return,US探头连接已创建", "fts");
                }
                else //如果这个探头没有连接
                {
                    if (isAuthorMacFilter(macAddress)){ //判断是否为授权的Mac地址
                        FunHelper.PrintException("us Unconnected, partner，创建US探头连接", "fts");
                        UsProbePartner(mUsSyncData.getMacAdress());
                    }else{
                        if (isNotExpHosp) {
                            sendMacFilterFailedMsg(macAddress, EDeviceType.US);
                        }
                        // If no slot was bound on this task, mProbeType is still Unknow. The
                        // Unknow device is then deleted and the link closed, with no
                        // DELETE_PROBE_EVENT posted.
                        sendDeleteProbeEvent();//发送删除探头帧信息
                    }
                }
                break;
            case FtsFrame.PROBE_FRAMETYPE_TOCO_SYNC: //TOCO同步帧
                FunHelper.PrintException("Toco Sync Data" + "==Toco探头的同步上传帧", "fts");
                mTocoSyncData.Init(mFramData.getData(), mFramData.getTlvCount());
                macAddress =  Utils.bytesToHexString(mTocoSyncData.getMacAdress());
                if (NetDeviceManager.getInstance().IsDeviceWorkNormally(mTocoSyncData.getMacAdress())) //如果探头已连接
                {
                    FunHelper.PrintException("Toco 探头已连接", "fts");
                    FunHelper.PrintException("Toco connected, return", "fts");
                }
                else //如果探头没有连接
                {
                    // Same decision as the US branch, except that an accepted probe is bound
                    // through TocoProbePartner.
                    if (isAuthorMacFilter(macAddress)) { //MAC地址在白名单内，连接探头
                        FunHelper.PrintException("Toco Unconnected, partner", "fts");
                        TocoProbePartner(mTocoSyncData.getMacAdress());
                    } else {
                        if (isNotExpHosp) {
                            sendMacFilterFailedMsg(macAddress, EDeviceType.TOCO);
                        }
                        sendDeleteProbeEvent(); //发送删除探头帧信息
                    }
                }
                break;
            case FtsFrame.PROBE_FRAMETYPE_AUDIO_DATA: //音频帧
                mftsAudio.Init(mFramData.getData(), mFramData.getTlvCount());
                // The decoded samples are processed and queued for playback within this same call.
                SetDataToAudioPlayer(mftsAudio.getAudioData()); //播放收到的心率声音音频
                break;
            case FtsFrame.PROBE_FRAMETYPE_PROBESEAT: //探头座帧
                FunHelper.PrintException("放回探头座", "fts");
                FunHelper.PrintException("Seat Data", "fts");
                break;
            case FtsFrame.PROBE_FRAMETYPE_HANDSHAKE: //应答帧
                FunHelper.PrintException("设置探头成功后，回传的应答包", "fts");
                FunHelper.PrintException("handshake Data", "fts");
                mAckData.Init(mFramData.getData(), mFramData.getTlvCount());
                // The outcome is reported to SendCmdStatus under the acknowledged command id. This
                // is the same kind of id that the send methods below create with MakeCmdID.
                if (mAckData.getAskSuccessStatus()) {
                    FunHelper.PrintException("Ask Cmd " + mAckData.getAskCmdID() + " 设置成功", "fts");
                    SendCmdStatus.getInstance().SetCmdStatus(FtsControl.ESendStatus.ASK_SUCCESS, mAckData.getAskCmdID());
                } else
                {
                    FunHelper.PrintException("Ask Cmd " + mAckData.getAskCmdID() + " 设置失败", "fts");
                    SendCmdStatus.getInstance().SetCmdStatus(FtsControl.ESendStatus.ASK_FAIL, mAckData.getAskCmdID());
                }
                break;
            // A probe placed in its seat is removed just like an unauthorised one. The probe-seat frame is
            // only logged.
            case FtsFrame.PROBE_FRAMETYPE_PROBE_IN_SEAT_DATA: //探头放入探头座帧
                FunHelper.PrintException("probe in seat Data", "fts");
                sendDeleteProbeEvent();
                break;
            default:
                break;
        }
    }

    /**
     * 发送删除探头事件
     */
    private void sendDeleteProbeEvent() {
        // Each bound slot posts DELETE_PROBE_EVENT, removes its device from NetDeviceManager and
        // closes this task. Unknow is removed and closed without an event, and any other type is
        // only logged.
        if (mProbeType == EDeviceType.US_1) {
            EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.DELETE_PROBE_EVENT, EDeviceType.US_1));
            NetDeviceManager.getInstance().DeleteDevice(EDeviceType.US_1);
            ((ReceiveTask)mListener).Close();
        } else if (mProbeType == EDeviceType.US_2) {
            EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.DELETE_PROBE_EVENT, EDeviceType.US_2));
            NetDeviceManager.getInstance().DeleteDevice(EDeviceType.US_2);
            ((ReceiveTask)mListener).Close();
        } else if (mProbeType == EDeviceType.TOCO) {
            EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.DELETE_PROBE_EVENT, EDeviceType.TOCO));
            NetDeviceManager.getInstance().DeleteDevice(EDeviceType.TOCO);
            ((ReceiveTask)mListener).Close();
        }else if(mProbeType == EDeviceType.Unknow){  //未确定类型的探头也删除并关闭连接
            FunHelper.PrintException("sendDeleteProbeEvent(),devices:"+ mProbeType.getName(),"fts");
            NetDeviceManager.getInstance().DeleteDevice(EDeviceType.Unknow);
            ((ReceiveTask)mListener).Close();
        } else {
            FunHelper.PrintException("未知：sendDeleteProbeEvent(),devices:"+ mProbeType.getName(),"fts");
        }
    }
    //发送探头下电命令
    public void sendTurnOffProbe(ReceiveTask task, EDeviceType deviceType)
    {
        // A fresh id is made per command and passed to sendPackage together with the command
        // constant. An acknowledgement carrying this id is what the handshake branch reports.
        short DwCmdId = FtsControl.MakeCmdID();
        byte[] data = FtsControl.MakeTurnOffPacket((short)1, DwCmdId);
        FunHelper.PrintException("发送关机命令 = "+deviceType.getName()+",task = " + task,"Fts");
        task.sendPackage(data, deviceType, FtsControl.SET_POWER_OFF_CMD, DwCmdId);
    }

    //发送探头断开连接命令
    public void sendDisconnectAPPacketToProbe(ReceiveTask task, EDeviceType deviceType)
    {
        // Uses SET_DISCONNECT_AP_CMD with a fresh command id, in the same pattern as the power-off command.
        short DwCmdId = FtsControl.MakeCmdID();
        // deviceType only picks the target in sendPackage; the packet builder is given just the
        // leading 1 and the id.
        byte[] data = FtsControl.MakeProbeDisconnectApPacket((short)1, DwCmdId);
        FunHelper.PrintException("发送断开连接命令 = "+deviceType.getName() +",task = " + task, "Fts");
        task.sendPackage(data, deviceType, FtsControl.SET_DISCONNECT_AP_CMD, DwCmdId);
    }

    /**
     * Runs the received samples through the JNI routine, then copies either the processed output
     * or mMultiOutData into mAudioData as byte pairs, depending on the output setting. Only the
     * first byteCounts bytes are handed to AudioService.
     */
    private void SetDataToAudioPlayer(short[] audioData) //将收到的数据进行相应的处理后显示/播放
    {
        // Settings are read on every audio frame, so changes take effect from the next frame
        // without rebuilding the handler.
        short dataRate = pregSetting.getFrequency();
        short multi = pregSetting.getMultiply().shortValue();
        int IsEnableMultiValue = pregSetting.getOutput();
        mMidOutData = AudioProcess.getInstance().FHRAudioProcessFromJNI(audioData, (short) audioData.length);
        int byteCounts = 0;
        int index = 0;
        // An output setting of 0 copies the processed samples; any other value takes the second
        // branch.
        if (IsEnableMultiValue == 0) {
            // The count is capped by the input length, the processed length and the buffer room.
            // Example: 200 input samples, 400 processed and a buffer of 2000 samples give 200
            // samples, so byteCounts is 400.
            int sampleCount = Math.min(audioData.length, Math.min(mMidOutData.length, mAudioData.length / 2));
            for (int i = 0; i < sampleCount; i++) {
                byte[] value = ConvertUtils.shortToByte(mMidOutData[i]);
                // The two bytes from shortToByte are written in swapped order, index 1 before
                // index 0, for every sample.
                mAudioData[index] = value[1];
                mAudioData[index+1] = value[0];
                index += 2;
            }
            byteCounts = sampleCount * 2;
        } else {
            // The product is taken as a long so a large rate cannot overflow, and a negative rate
            // is clamped to 0. Example: 200 samples at rate 8 request 1600, under the 2000 cap,
            // giving 3200 bytes.
            long requested = Math.max(0L, (long) audioData.length * dataRate);
            int sampleCount = (int) Math.min(requested, Math.min(mMultiOutData.length, mAudioData.length / 2));
            for (int i = 0; i < sampleCount; i++) {
                byte[] value = ConvertUtils.shortToByte(mMultiOutData[i]);
                mAudioData[index] = value[1];
                mAudioData[index+1] = value[0];
                index += 2;
            }
            byteCounts = sampleCount * 2;
        }
        // mAudioData is reused, so bytes past byteCounts may still hold data from an earlier
        // frame.
        AudioService.getInstance().setData(mAudioData, byteCounts );
    }

    /**
     * 设置US探头参数
     */
    private void addUsProbeParameter(FtsUs usParam)
    {
        // The source comes from the frame, as stamped by SetProbeSource on first contact. A frame
        // whose source is neither US_1 nor US_2 updates nothing.
        if (mFramData.getUsSource() == EUSProbeType.US_1) {
            PatientDataManager.getInstance().setUS1ProbeParameter(usParam.getFhr());
            // AFM is stored only from the US_1 probe; US_2 frames carry just FHR, WLAN signal and
            // US signal here.
            PatientDataManager.getInstance().setAFMProbeParameter(usParam.getAfm());
            PatientDataManager.getInstance().setProbeWlanSignal(usParam.getWlanSignal(), IDataSource.EProbeType.ProbeUS1);
            PatientDataManager.getInstance().setUsSignal(usParam.getUsSignal(), IDataSource.EProbeType.ProbeUS1);
        } else if (mFramData.getUsSource() == EUSProbeType.US_2) {
            PatientDataManager.getInstance().setUS2ProbeParameter(usParam.getFhr());
            PatientDataManager.getInstance().setProbeWlanSignal(usParam.getWlanSignal(), IDataSource.EProbeType.ProbeUS2);
            PatientDataManager.getInstance().setUsSignal(usParam.getUsSignal(), IDataSource.EProbeType.ProbeUS2);
        }
    }

    /**
     * 设置TOCO探头参数
     */
    private void addTocoProbeParameter(FtsToco TocoParam)
    {
        // TOCO values are stored without checking the frame source; only one TOCO slot exists.
        PatientDataManager.getInstance().setTOCOProbeParameter(TocoParam.getToco());
        PatientDataManager.getInstance().setProbeWlanSignal(TocoParam.getTocoWlanSignal(), IDataSource.EProbeType.ProbeTOCO);
    }
    /**
     * Assigns a US slot from the number of US devices already known. None yields US_1. With one
     * device, a matching MAC reuses that device's type, while a new MAC takes whichever of US_1 or
     * US_2 is free. With two, only a MAC matching either slot is reconnected. A third MAC, or any
     * count above 2, leaves mProbeType and the manager unchanged.
     */
    private synchronized void UsProbePartner(byte[] macAddress)
    {
        // The first US probe always becomes US_1 and is added as a new device, not just
        // reconnected.
        if (NetDeviceManager.getInstance().getUSDeviceNum() == 0) //没有任何一个US探头
        {
            FunHelper.PrintException("add us1 to mac list， listenser = " + mListener + ", MAC = " +
                    macAddress[0] + "," + macAddress[1] + "," + macAddress[2] + "," + macAddress[3] + "," + macAddress[4] + "," + macAddress[5], "fts");
            mProbeType = EDeviceType.US_1;
            if (mListener != null)
            {
                FunHelper.PrintException("增加US1探头的监听", "");
                mListener.setTaskId(mProbeType.getName());
                NetDeviceManager.getInstance().AddDevice(macAddress, mProbeType, mListener);
            }
        }
        else if (NetDeviceManager.getInstance().getUSDeviceNum() == 1) //已经有一个US探头了
        {
            // Only slot 0 is compared, since exactly one US device is known in this branch.
            if (Arrays.equals(macAddress, NetDeviceManager.getInstance().getUsMACAdress(0)))  //如果以前连接过它
            {
                mProbeType = NetDeviceManager.getInstance().getDeviceType(macAddress);  //得到这个设备的类型
                if (mProbeType == EDeviceType.US_1) {
                    FunHelper.PrintException("US1探头已管理", "");
                    FunHelper.PrintException("set us1 connect， listenser = " + mListener + ", MAC = " +
                            macAddress[0] + "," + macAddress[1] + "," + macAddress[2] + "," + macAddress[3] + "," + macAddress[4] + "," + macAddress[5], "fts");
                }
                else {
                    FunHelper.PrintException("US2探头已管理", "");
                    FunHelper.PrintException("set us2 connect， listenser = " + mListener + ", MAC = " +
                            macAddress[0] + "," + macAddress[1] + "," + macAddress[2] + "," + macAddress[3] + "," + macAddress[4] + "," + macAddress[5], "fts");
                }

                if (mListener != null) {
                    FunHelper.PrintException(String.format("设置探头%s的连接状态", mProbeType.getName()), "");
                    mListener.setTaskId(mProbeType.getName());
                    // A known probe is reconnected with setDeviceConnect instead of being added
                    // again, so its slot keeps its type.
                    NetDeviceManager.getInstance().setDeviceConnect(mProbeType, mListener);
                }
            }
            else  //没有连接过这个探头
            {
                // A new second probe takes the slot not used by the existing one. Example: if slot
                // 0 holds US_2, this probe becomes US_1.
                if (NetDeviceManager.getInstance().getUsDeviceType(0) == EDeviceType.US_1) //那么第2个是US2
                {
                    FunHelper.PrintException("add us2 to mac list， listenser = " + mListener + ", MAC = " +
                            macAddress[0] + "," + macAddress[1] + "," + macAddress[2] + "," + macAddress[3] + "," + macAddress[4] + "," + macAddress[5], "fts");
                    mProbeType = EDeviceType.US_2;
                    if (mListener != null) {
                        FunHelper.PrintException("增加US2探头的监听", "");
                        mListener.setTaskId(mProbeType.getName());
                        NetDeviceManager.getInstance().AddDevice(macAddress, mProbeType, mListener);
                    }
                } else  //第2个一定是US1了
                {
                    FunHelper.PrintException("add us1 to mac list， listenser = " + mListener + ", MAC = " +
                            macAddress[0] + "," + macAddress[1] + "," + macAddress[2] + "," + macAddress[3] + "," + macAddress[4] + "," + macAddress[5], "fts");
                    mProbeType = EDeviceType.US_1;
                    if (mListener != null) {
                        mListener.setTaskId(mProbeType.getName());
                        FunHelper.PrintException("增加US1探头的监听", "");
                        NetDeviceManager.getInstance().AddDevice(macAddress, mProbeType, mListener);
                    }
                }
            }
        }
        else if (NetDeviceManager.getInstance().getUSDeviceNum() == 2) //已经有2个US探头了
        {
            // Both slots are taken, so only the probe already recorded as US_1 or US_2 can
            // reconnect here.
            if (Arrays.equals(macAddress, NetDeviceManager.getInstance().getMACAdress(EDeviceType.US_1)))  //如果是这个探头US1
            {
                FunHelper.PrintException("set us1 connect， listenser = " + mListener + ", MAC = " +
                        macAddress[0] + "," + macAddress[1] + "," + macAddress[2] + "," + macAddress[3] + "," + macAddress[4] + "," + macAddress[5], "fts");
                mProbeType = EDeviceType.US_1;
                if (mListener != null) {
                    FunHelper.PrintException("设置探头US1的连接状态", "");
                    mListener.setTaskId(mProbeType.getName());
                    NetDeviceManager.getInstance().setDeviceConnect(mProbeType, mListener);
                }
            } else if (Arrays.equals(macAddress, NetDeviceManager.getInstance().getMACAdress(EDeviceType.US_2)))  //如果是这个探头
            {
                FunHelper.PrintException("set us2 connect， listenser = " + mListener + ", MAC = " +
                        macAddress[0] + "," + macAddress[1] + "," + macAddress[2] + "," + macAddress[3] + "," + macAddress[4] + "," + macAddress[5], "fts");
                mProbeType = EDeviceType.US_2;
                if (mListener != null) {
                    mListener.setTaskId(mProbeType.getName());
                    FunHelper.PrintException("设置探头US2的连接状态", "");
                    NetDeviceManager.getInstance().setDeviceConnect(mProbeType, mListener);
                }
            }
        }
    }

    private void TocoProbePartner(byte[] macAddress) {
        // With no TOCO device, any allowed MAC is added as TOCO.
        if (NetDeviceManager.getInstance().FindDevice(EDeviceType.TOCO) == null) { //没有宫缩探头
            FunHelper.PrintException("add Toco to mac list， listenser = " + mListener + ", MAC = " +
                    macAddress[0] + "," + macAddress[1] + "," + macAddress[2] + "," + macAddress[3] + "," + macAddress[4] + "," + macAddress[5], "fts");
            mProbeType = EDeviceType.TOCO;
            if (mListener != null) {
                FunHelper.PrintException("增加TOCO探头的监听", "fts");
                mListener.setTaskId(mProbeType.getName());
                NetDeviceManager.getInstance().AddDevice(macAddress, mProbeType, mListener);
            }
        } else //以前有这个探头
        {
            // If a different TOCO probe is already recorded, this one is neither added nor
            // reconnected, and mProbeType keeps its previous value.
            if (Arrays.equals(macAddress, NetDeviceManager.getInstance().getMACAdress(EDeviceType.TOCO)))  //如果是这个探头
            {
                FunHelper.PrintException("set Toco connect， listenser = " + mListener + ", MAC = " +
                        macAddress[0] + "," + macAddress[1] + "," + macAddress[2] + "," + macAddress[3] + "," + macAddress[4] + "," + macAddress[5], "fts");
                mProbeType = EDeviceType.TOCO;
                if (mListener != null) {
                    FunHelper.PrintException("设置探头TOCO的连接状态", "");
                    mListener.setTaskId(mProbeType.getName());
                    NetDeviceManager.getInstance().setDeviceConnect(mProbeType, mListener);
                }
            }
        }
    }

    /**
     * An empty MAC is refused even when binding is not forced. With forced binding, the MAC must
     * equal a whitelist entry exactly.
     */
    private synchronized boolean isAuthorMacFilter(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        if (isForceCheck == 0) {//是否授权绑定 1：需授权绑定，0：不需授权绑定
            FunHelper.PrintException("isForceCheck=" + isForceCheck + " 不强制绑定设备", "fts");
            return true;
        } else if (isForceCheck == 1 && macArray != null) {
            for (int i = 0; i < macArray.length; i++) {
                FunHelper.PrintException("绑定MAC-" + i + ":" + macArray[i], "fts");
                // The comparison is case-sensitive string equality, so the stored equip id must
                // use the same hex letter case as Utils.bytesToHexString.
                if (mac.equals(macArray[i])) {
                    FunHelper.PrintException("mac地址匹配，设备mac:" + mac+ " 绑定mac:"+macArray[i], "fts");
                    return true;
                }
            }
        }
        FunHelper.PrintException("mac地址不匹配，设备MAC:"+mac,"fts");
        return false;
    }

    /**
     * 发送MAC地址没有授权事件
     * @param macAddress   设备MAC地址
     * @param eDeviceType  设备类型
     */
    private void sendMacFilterFailedMsg(String macAddress, EDeviceType eDeviceType){
        // The event carries the device type and MAC text so a listener can show which probe was
        // refused.
        EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.MAC_ADDRESS_NOT_AUTHOR, eDeviceType, macAddress));
    }

    /**
     * Called on each parameter frame, it acts only while this link is not yet NORMAL. The first
     * parameter frame does the setup, and later frames skip it.
     */
    private void SetProbeWorkStatus()//设置探头工作状态
    {
        if (mListener == null)
        {
            return;
        }
        if (NetDeviceManager.getInstance().getDeviceConnectedStatus(mListener) != NetDeviceManager.EWorkStatus.NORMAL)  //那么这个探头没有连接上
        {
            // The slot is looked up from the listener, so this relies on a partner method having
            // registered this task.
            EDeviceType deviceType = NetDeviceManager.getInstance().getDeviceType(mListener);
            SetProbeSource(deviceType);
            // Marked normal only after SetProbeSource has sent the window id, so the next frame
            // skips this setup. The two events then announce the probe as working and added.
            NetDeviceManager.getInstance().setDeviceWorkNormally(deviceType);  //设置探头为工作正常
            EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.PROBE_WORK_NORMALLY_EVENT, deviceType));
            EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.ADD_PROBE_EVENT, deviceType));
        }
    }

    /**
     * Sends the probe its window id: 1 for US_1, 2 for US_2, 0 for TOCO. For US slots it also
     * stamps the current frame's source. Other device types send nothing.
     */
    private void SetProbeSource(EDeviceType deviceType) {
        if (deviceType == EDeviceType.US_1) {
            FunHelper.PrintException("设置探头1", "fts");
            mFramData.setUsSource(EUSProbeType.US_1);
            short DwCmdId = FtsControl.MakeCmdID();
            byte[] data = FtsControl.MakeWindowUSIDPacket((short) 1, (byte) 1, DwCmdId); //(byte) 1代表探头1
            ReceiveTask task = (ReceiveTask) mListener;
            if (task != null) {
                FunHelper.PrintException("给探头发送设置US1的包命令", "fts");
                task.sendPackage(data, EDeviceType.US_1, FtsControl.SET_WINDOW_USSOURCE_CMD, DwCmdId);
            }
        } else if (deviceType == EDeviceType.US_2) {
            FunHelper.PrintException("设置探头2", "fts");
            mFramData.setUsSource(EUSProbeType.US_2);
            short DwCmdId = FtsControl.MakeCmdID();
            byte[] data = FtsControl.MakeWindowUSIDPacket((short) 1, (byte) 2, DwCmdId); //(byte) 2代表探头2
            ReceiveTask task = (ReceiveTask) mListener;
            if (task != null) {
                FunHelper.PrintException("给探头发送设置US2的包命令", "fts");
                task.sendPackage(data, EDeviceType.US_2, FtsControl.SET_WINDOW_USSOURCE_CMD, DwCmdId);
            }
        } else if (deviceType == EDeviceType.TOCO) {
            short DwCmdId = FtsControl.MakeCmdID();
            // TOCO is sent window id 0 and leaves the frame's US source untouched.
            byte[] data = FtsControl.MakeWindowUSIDPacket((short) 1, (byte) 0, DwCmdId);
            ReceiveTask task = (ReceiveTask) mListener;
            if (task != null) {
                task.sendPackage(data, EDeviceType.TOCO, FtsControl.SET_WINDOW_USSOURCE_CMD, DwCmdId);
            }
        }
    }

    /**
     * Returns the last frame set by handler or setFramData, or null before any frame has been set.
     */
    public FtsFrame getFramData()
    {
        return mFramData;
    }

    /**
     * Sets the frame without processing it; the cast requires an FtsFrame.
     */
    @Override
    public void setFramData(Object framData)
    {
        mFramData = (FtsFrame)framData;
    }

    /**
     * The no-argument form has an empty body; all frame processing goes through handler(Object).
     */
    @Override
    public void handler()
    {

    }
}
