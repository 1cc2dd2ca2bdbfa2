/*
 * Writes one trc file on its own thread. It takes patient details from ApplicationData, wave
 * samples from FetalMonitorConfig and alarm, zero, movement and monitor caches from
 * FetalAlarmConfig, and loads them into a TrcFileService, which then saves. The steps must run in
 * order: setPatientBean first, because initTrcFile reads the file path from the bean. Wave data is
 * set before the record length is read.
 */
package edan.fts6_preg.thread;

import edan.common.AppConfig;
import edan.common.base.CustomerThread;
import edan.common.bean.PatFormBean;
import edan.common.cache.PregSetting;
import edan.common.trc.TrcFileService;
import edan.common.utility.DateUtils;
import edan.common.utility.FileUtils;
import edan.fts6_preg.application.ApplicationData;
import edan.fts6_preg.config.FetalAlarmConfig;
import edan.fts6_preg.config.FetalMonitorConfig;

/**
 * 保存trc格式文件
 */
public class SaveFileTask extends CustomerThread {

    private TrcFileService mTrcFileService = null;

    /**
     * Chooses the naming: true uses the given fileName, false builds a name from the user id and
     * monitoring start time.
     */
    private boolean isTmp = false;
    /**
     * 监护开始时间
     */
    private long startTimeCount;

    /**
     * 监护时长
     */
    private int timeLength;

    /**
     * bean 病人基本信息
     */
    private PatFormBean bean;

    private PregSetting pregSetting;

    private String fileName;

    /**
     * 
     * @param startTimeCount 开始记录秒数
     * @param isTmp 是否是临时文件
     * @param fileName 文件名
     * @param timeLength 临时文件时的监护时长
     */
    public SaveFileTask(long startTimeCount, boolean isTmp, String fileName, int timeLength) {
        this.startTimeCount = startTimeCount;
        this.pregSetting = AppConfig.getPregSetting();
        this.isTmp = isTmp;
        this.fileName = fileName;
        if (isTmp) {
            // Kept only for temporary files; saveTRC replaces it with the length the service
            // reports.
            this.timeLength = timeLength;
        }
    }

    @Override
    public void run() {
        // A temporary file is named by the fileName passed to the constructor; otherwise the name
        // comes from the user id and monitoring start time.
        saveTRC(isTmp ? FileUtils.getTrcCachePath(fileName) : getMonitorFileName());
    }

    private void initTrcFile() {
        mTrcFileService = new TrcFileService();
        mTrcFileService.setVertion(3, 1);
        // Reads bean, so setPatientBean must already have run.
        mTrcFileService.setFileName(bean.getFilePath());// 设置文件名称
        mTrcFileService.setPatientInfo(bean);// 设置病人信息
        mTrcFileService.setMonitorTime(FetalMonitorConfig.getInstance().getStartTime());// 设置记录时间
    }

    private void saveTRC(String filePath) {
        // Must come before initTrcFile, which dereferences bean.
        setPatientBean(filePath);// 保存患者信息
        initTrcFile();
        // 保存心跳数据
        mTrcFileService.setWaveData(FetalMonitorConfig.getInstance().getParameters());
        // Read after setWaveData so the length reflects the samples just loaded.
        this.timeLength = mTrcFileService.getRecordLen();
        // 保存报警数据
        mTrcFileService.setEventData(FetalAlarmConfig.getInstance().getWarnCahe(), FetalAlarmConfig.getInstance()
                .getZeroCahe(), FetalAlarmConfig.getInstance().getMoveCahe(), FetalAlarmConfig.getInstance()
                .newMonitorCahe());
        mTrcFileService.save();
    }

    private void setPatientBean(String filePath) {
        PatFormBean patformBean = ApplicationData.getInstance().getPatientData();
        // The bean and its path are created on the first save only; a repeated saveTRC on this
        // task keeps the first path and time and only refreshes the patient fields.
        if (bean == null) {
            bean = new PatFormBean();
            bean.setTime(FetalMonitorConfig.getInstance().getStartTime().getTime());
            bean.setFilePath(filePath);
        }
        // With no patient data, the file carries only the start time and path.
        if (patformBean != null) {
            bean.setPatientBean(patformBean.getId(), patformBean.getName(), patformBean.getAge(),
                    patformBean.getFetation_times(), patformBean.getLabor_times(),
                    patformBean.getEstimateLaborTime(), patformBean.getGes_week(), patformBean.getGes_day());
        }

    }

    /**
     * 得到文件名称
     * 
     * @return
     */
    private String getMonitorFileName() {
        // 保存文件
        String filePath = String.format("%s-%s", String.valueOf(pregSetting.getUserId()),
                DateUtils.getMonitorFileNameTime(FetalMonitorConfig.getInstance().getStartTime()
                        .getStartMonitorTime()));
        // The name is "<userId>-<formatted start time>"; for example, user id 42 gives "42-"
        // followed by the time string, resolved under the trc cache path.
        String trcFilePath = FileUtils.getTrcCachePath(filePath);
        return trcFilePath;
    }
}
