/*
 * Appends one batch of samples to the file as raw bytes, six bytes per sample. The list is copied
 * when the task is created, so the caller may clear its own list right after submitting it. On an
 * I/O error the stack trace is printed, the batch is dropped and the stream is still closed.
 */
package com.taltavel.fhrfile;

import com.taltavel.lmtpdecorder.TimeData;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 线程池保存文件线程
 */
class SaveFhrDataThread implements Runnable {
    private static final String TAG = "SaveAudioDataThread";
    List<TimeData> timeDatas = new ArrayList<>();
    String filePath = null;

    /**
     * 每次存储的数据
     *
     */
    public SaveFhrDataThread(List<TimeData> timeDatas, String filePath) {
        // The copy is needed because LCFetalMonitorData clears its buffer right after handing it
        // over.
        this.timeDatas.addAll(timeDatas);

        this.filePath = filePath;
    }

    @Override
    public void run() {
       save();
    }

    public void save() {
        if (filePath == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            // Opening with true appends, so each batch lands after the earlier ones instead of
            // overwriting the file.
            fileOutputStream = new FileOutputStream(filePath, true);
            for (int i = 0, len = timeDatas.size(); i < len; i++) {
                TimeData timeData = timeDatas.get(i);
                // OutputStream.write(int) keeps only the low 8 bits of its argument, so a value of
                // 300 is stored as 44. The record order is heart rate, toco, afm, status1,
                // status2, then a fixed 0.
                fileOutputStream.write(timeData.heartRate);
                fileOutputStream.write(timeData.tocoWave);
                fileOutputStream.write(timeData.afmWave);
                fileOutputStream.write(timeData.status1);
                fileOutputStream.write(timeData.status2);
                fileOutputStream.write(0);
            }
            timeDatas.clear();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
