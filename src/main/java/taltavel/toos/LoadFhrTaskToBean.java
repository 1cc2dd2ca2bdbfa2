/*
 * Turns a saved monitoring record into an FHRRecordEntity on a background thread. The task takes a
 * record name and decides how many samples to read. That count comes either from the .mp3 playback
 * length at four samples per second or from the seconds given to the constructor. It then walks
 * the matching .fhr file in 6-byte records and joins heart rate, AFM, contraction and
 * movement-flag values into comma-separated strings. AsyncTask calls the listener's onStart before
 * the work and onLoadFinish with the result on the main thread. A movement counter is reset before
 * each run and grows while records are parsed.
 */
package taltavel.toos;

import android.media.MediaPlayer;

import com.taltavel.lmtpdecorder.TimeData;
import android.os.AsyncTask;
import com.evvetra.system.utils.log.MLog;

import edan.common.utility.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import taltavel.entity.FHRRecordEntity;

/**
 * Input is the record's base name and output is the entity, or null; no progress values are
 * published.
 */
public class LoadFhrTaskToBean extends AsyncTask<String, Void, FHRRecordEntity> {
    /**
     * Counts records whose first status byte has bit 0x08 set; it is copied into the result's
     * monicount.
     */
    private int beatTimes;
    /**
     * -1 means the length comes from the audio file; any other value is read as seconds and
     * multiplied by 4 to get the sample count.
     */
    private int dataSize = -1;

    public LoadFhrTaskToBean() {
    }

    /**
     * Passing a length skips the MediaPlayer step, e.g. 30 gives 120 samples read from the .fhr
     * file.
     */
    public LoadFhrTaskToBean(int dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * onLoadFinish may receive null when zero samples are requested or the .fhr file is absent.
     */
    public interface OnLoadFhrToBeanListener {
        void onStart();

        void onLoadFinish(FHRRecordEntity fhrRecordEntity);
    }

    private OnLoadFhrToBeanListener onLoadFhrToBeanListener;

    public OnLoadFhrToBeanListener getOnLoadFhrToBeanListener() {
        return onLoadFhrToBeanListener;
    }

    public void setOnLoadFhrToBeanListener(OnLoadFhrToBeanListener onLoadFhrToBeanListener) {
        this.onLoadFhrToBeanListener = onLoadFhrToBeanListener;
    }

    @Override
    protected void onPreExecute() {
        // Zeroed here so a count never carries over into this run.
        beatTimes = 0;
        if (onLoadFhrToBeanListener != null) {
            onLoadFhrToBeanListener.onStart();
        }
    }

    @Override
    protected FHRRecordEntity doInBackground(String... strings) {
        // Only the first argument is used: it is the base name shared by this .mp3 and the .fhr
        // read later, both in the record directory.
        File file = new File(FileUtils.getRecordFileDir(), strings[0] + ".mp3");
        FHRRecordEntity fhrRecordEntity;
        // The audio is opened only to learn its length in milliseconds; the player is released in
        // finally whether or not prepare succeeded.
        if (dataSize == -1) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            long durationMs = 0;
            try {
                mediaPlayer.setDataSource(file.toString());
                mediaPlayer.prepare();
                durationMs = mediaPlayer.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
            }
            // If the player threw IOException, durationMs stays 0, which becomes 0 samples and a
            // null result.
            fhrRecordEntity = initFhrDataFromFileForMs(durationMs, strings[0]);
        } else {
            fhrRecordEntity = initFhrDataFromFileForDataSize(dataSize, strings[0]);
        }
        return fhrRecordEntity;
    }

    @Override
    protected void onPostExecute(FHRRecordEntity fhrRecordEntity) {
        if (onLoadFhrToBeanListener != null) {
            onLoadFhrToBeanListener.onLoadFinish(fhrRecordEntity);
        }
    }

    /***
     * 从文件中得到胎心数据的实体类
     */
    private FHRRecordEntity initFhrDataFromFileForMs(long millis, String fileName) {
        // One sample covers 250 ms, so this is a sample count. For example, 60000 ms gives 240
        // samples.
        int dataSize = (int) (millis / 250);
        return initFhrDataFromFile(dataSize, fileName);
    }

    /***
     * 从文件中得到胎心数据的实体类
     */
    private FHRRecordEntity initFhrDataFromFileForDataSize(int seconds, String fileName) {
        // Four samples per second, e.g. 15 seconds gives 60 samples.
        int dataSize = seconds * 4;
        return initFhrDataFromFile(dataSize, fileName);
    }

    private FHRRecordEntity initFhrDataFromFile(int dataSize, String fileName) {
        // A zero length yields null rather than an entity with empty strings.
        if (0 == dataSize)
            return null;

        File file = new File(FileUtils.getRecordFileDir(), fileName + ".fhr");
        if (!file.exists()) {
            MLog.w("TaltaVelRecordActivity", file.getAbsolutePath());
            return null;
        }

        // info gets byte 0 of each record, ua byte 1 and afm byte 2, each read unsigned via &
        // 0xFF, so values range from 0 to 255.
        StringBuilder info = new StringBuilder();
        StringBuilder afm = new StringBuilder();
        StringBuilder ua = new StringBuilder();
        StringBuilder handFm = new StringBuilder();
        Boolean fileOver = true;

        int nCount = 0;
        int nRet;
        try (FileInputStream fileInputStream = new FileInputStream(
                    file.getAbsolutePath())) {
            // 1020 bytes hold 170 whole 6-byte records, and each read is walked in steps of 6.
            byte[] tempBuf = new byte[85 * 12];

            nRet = fileInputStream.read(tempBuf);
            readLoop:
            while (nRet > 0) {
                /*
                 * 0 --心率 1 --宫缩波形 2 --AFM 3 --状态1 --报警、 触发定宫缩 4 --状态2 --预留:
                 * 胎动、体动、报警系统 5 --校验和 0~4字节相加
                 */
                for (int i = 0; i <= nRet - 6; i += 6) {
                    // Stops at the requested length even if the file holds more records; the
                    // labelled break also leaves the outer read loop.
                    if (nCount >= dataSize) {
                        break readLoop;
                    }
                    /* 心率 */
                    int nHeartRate = tempBuf[i] & 0xFF;
                    /* 宫缩波形 */
                    int nTocoWave = tempBuf[i + 1] & 0xFF;
                    /* AFM */
                    int nAfmWave = tempBuf[i + 2] & 0xFF;

                    /* 状态1 */
                    int nSysState1 = tempBuf[i + 3] & 0XFF | 0x00;
                    /* 状态2 */
                    Byte nSysState2 = tempBuf[i + 4];

                    /* 胎动标志 */
                    int bIsAfmBd;
                    /* 胎动标志 */
                    int bIsAfmZd;
                    // Bit 0x08 of the first status byte marks a movement; that flag feeds both
                    // handFm and beatTimes.
                    if ((nSysState1 & 0x08) != 0) {
                        bIsAfmZd = 1;
                    } else {
                        bIsAfmZd = 0;
                    }
                    if ((nSysState1 & 0x04) != 0) {
                        bIsAfmBd = 1;
                    } else {
                        bIsAfmBd = 0;
                    }
                    if (bIsAfmZd == 1) {
                        beatTimes++;
                    } else {
                        bIsAfmZd = 0;
                    }

                    // A comma follows every value except the one at index dataSize - 1, so each
                    // string ends with exactly dataSize entries and no trailing comma once padding
                    // finishes.
                    info.append(nHeartRate);
                    if (nCount < dataSize - 1)
                        info.append(",");
                    afm.append(nAfmWave);
                    if (nCount < dataSize - 1)
                        afm.append(",");
                    ua.append(nTocoWave);
                    if (nCount < dataSize - 1)
                        ua.append(",");
                    handFm.append(bIsAfmZd == 1 ? "1" : "0");
                    if (nCount < dataSize - 1)
                        handFm.append(",");

                    /* 代表数组的index位置 */
                    nCount += 1;
                }
                nRet = fileInputStream.read(tempBuf);
            }
        } catch (IOException e) {
            // A read error is only logged; finally still pads, so the strings keep their full
            // length.
            e.printStackTrace();
        } finally {
            // pad missing samples with zeros
            for (int i = nCount; i < dataSize; i++) {
                // Example: dataSize 3 with 2 records read leaves "h0,h1," and this pass appends
                // "0", giving "h0,h1,0".
                info.append(0);
                if (i < dataSize - 1)
                    info.append(",");
                afm.append(0);
                if (i < dataSize - 1)
                    afm.append(",");
                ua.append(0);
                if (i < dataSize - 1)
                    ua.append(",");
                handFm.append(0);
                if (i < dataSize - 1)
                    handFm.append(",");
            }
        }
        // The entity is built even when no records were read, so a present but empty .fhr file
        // yields all-zero strings.
        FHRRecordEntity mResult = new FHRRecordEntity();
        mResult.setMONI_AFM(afm.toString());
        mResult.setMONI_INFO(info.toString());
        mResult.setMONI_UA(ua.toString());
        mResult.setHandFM(handFm.toString());
        mResult.setMonicount(String.valueOf(beatTimes));
        // LOGNTIME converts samples back to seconds, e.g. 240 samples give "60".
        mResult.setLOGNTIME(String.valueOf(dataSize / 4));
        return mResult;

    }


    /**
     * Builds the same four strings from already parsed TimeData, one entry per element with commas
     * between. The movement count comes from beatTimes, so it reflects whatever getDatasFromFile
     * accumulated before this call.
     */
    private FHRRecordEntity getFhrEntityFromDatas(TimeData[] datas) {
        FHRRecordEntity mResult = new FHRRecordEntity();
        StringBuilder info = new StringBuilder();
        StringBuilder afm = new StringBuilder();
        StringBuilder ua = new StringBuilder();
        StringBuilder handFm = new StringBuilder();
        int length = datas.length;
        for (int i = 0; i < datas.length; i++) {
            TimeData data = datas[i];
            info.append(data.heartRate);
            if (i < length - 1)
                info.append(",");
            afm.append(data.afmWave);
            if (i < length - 1)
                afm.append(",");
            ua.append(data.tocoWave);
            if (i < length - 1)
                ua.append(",");
            handFm.append(data.beatZd == 1 ? "1" : "0");
            if (i < length - 1)
                handFm.append(",");
        }
        mResult.setMONI_AFM(afm.toString());
        mResult.setMONI_INFO(info.toString());
        mResult.setMONI_UA(ua.toString());
        mResult.setHandFM(handFm.toString());
        mResult.setMonicount(String.valueOf(beatTimes));
        // length counts padded elements too, so the time covers the full requested span.
        mResult.setLOGNTIME(String.valueOf(length / 4));
        return mResult;
    }

    /**
     * Uses the same 6-byte parsing as initFhrDataFromFile but keeps each record as a TimeData,
     * including both status bytes and the 0x04 flag in beatBd.
     */
    private TimeData[] getDatasFromFile(long millis, String fileName) {
        // seconds holds millis / 250, a sample count, e.g. 10000 ms gives 40 array slots.
        int seconds = (int) (millis / 250);
        TimeData[] fhrDatas = new TimeData[seconds];
        File file = new File(FileUtils.getRecordFileDir(), fileName + ".fhr");
        // A missing file returns null, while a zero length with the file present returns an empty
        // array.
        if (!file.exists()) {
            MLog.w("TaltaVelRecordActivity", file.getAbsolutePath());
            return null;
        }
        int nCount = 0;

        Boolean fileOver = true;

        int nRet;
        try (FileInputStream fileInputStream = new FileInputStream(
                    file.getAbsolutePath())) {
            byte[] tempBuf = new byte[85 * 12];

            nRet = fileInputStream.read(tempBuf);
            readLoop:
            while (nRet > 0) {
                /* 0 --心率 1 --宫缩波形 2 --AFM 3 --状态1 --报警、 触发定宫缩 4 --状态2 --预留:
                 * 胎动、体动、报警系统 5 --校验和 0~4字节相加*/
                for (int i = 0; i <= nRet - 6; i += 6) {
                    // This guard keeps nCount inside the array bounds.
                    if (nCount >= seconds) {
                        break readLoop;
                    }
                    TimeData timeData = new TimeData();
                    /* 心率 */
                    timeData.heartRate = tempBuf[i] & 0xFF;
                    /* 宫缩波形 */
                    timeData.tocoWave = tempBuf[i + 1] & 0xFF;
                    /* AFM */
                    timeData.afmWave = tempBuf[i + 2] & 0xFF;
                    /* 状态1 */
                    timeData.status1 = tempBuf[i + 3] & 0XFF | 0x00;
                    /* 状态2 */
                    timeData.status2 = tempBuf[i + 4] & 0XFF | 0x00;

                    /* 胎动标志 */
                    if ((timeData.status1 & 0x08) != 0) {
                        timeData.beatZd = 1;
                    } else {
                        timeData.beatZd = 0;
                    }
                    if ((timeData.status1 & 0x04) != 0) {
                        timeData.beatBd = 1;
                    } else {
                        timeData.beatBd = 0;
                    }
                    if (timeData.beatZd == 1) {
                        beatTimes++;
                    } else {
                        timeData.beatZd = 0;
                    }
                    fhrDatas[nCount] = timeData;
                    /* 代表数组的index位置 */
                    nCount += 1;
                }
                nRet = fileInputStream.read(tempBuf);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // pad missing samples with empty data
            for (int i = nCount; i < seconds; i++) {
                // Slots not filled from the file get a new TimeData(0, 0), so when the file exists
                // no element is left null and the array has millis / 250 entries.
                fhrDatas[i] = new TimeData(0, 0);
            }
        }
        return fhrDatas;
    }
}
