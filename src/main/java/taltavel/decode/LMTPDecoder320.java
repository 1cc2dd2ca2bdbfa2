/*
 * Decodes a device byte stream into fetal heart data and audio. Callers push raw bytes through
 * putData into a pipe; InputThread reads them into FhrByteDataBuffer, and DecodeThread takes whole
 * packets from it and passes each one to dataAnalyze. Packets of type 2 become FhrData for the
 * listener, while types 1 and 11 are ADPCM-decoded into 200 samples that are played and, while
 * recording, written to a file. The expected order is prepare, startWork, putData, stopWork,
 * release. FM, toco and doctor marks are counters raised by callers and consumed one per FHR
 * packet, and outgoing commands go through the listener's sendCommand.
 */
package taltavel.decode;

import com.taltavel.lmtpdecorder.LMTPDecoderListener;
import com.taltavel.lmtpdecorder.audio.MyAudioTrack16Bit;
import com.taltavel.lmtpdecorder.data.BluetoothData;
import com.taltavel.lmtpdecorder.data.FhrByteDataBuffer;
import com.taltavel.lmtpdecorder.data.FhrCommandMaker;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.lmtpdecorder.help.ADPCM;
import com.taltavel.lmtpdecorder.help.CycleThread;
import com.taltavel.lmtpdecorder.record.FileRecord16;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class LMTPDecoder320 {

    //扬声器输入管道
    private PipedInputStream mPipedInputStream = null;
    /**
     * The pipe pair links caller threads to InputThread: putData writes the output end, and
     * InputThread reads the input end. The two ends are connected in prepare.
     */
    private PipedOutputStream mPipedOutputStream = null;
    private InputThread mInputThread = null;
    //数据缓存
    private FhrByteDataBuffer mByteDataBuffer = null;
    //解码数据线程
    private DecodeThread mDecodeThread = null;
    //播放声音
    private MyAudioTrack16Bit mMyAudioTrack16Bit = null;
    //侦听
    private LMTPDecoderListener mLMTPDecoderListener = null;
    //工作单元
    private boolean isWorking = false;
    //是否录音
    private boolean isRecording = false;
    //FM 计数器
    private int fmCounter = 0;
    //宫缩复位计数器
    private int tocoCounter = 0;
    //医生标计数器
    private int docMark = 0;

    /**
     * Set only by beginRecordWave. It stays non-null after finishRecordWave, but isRecording gates
     * its use.
     */
    private FileRecord16 mFileRecord16 = null;  //wav录制
    /**
     * 准备工作。 构造
     */
    public boolean prepare(){
        // Each call builds fresh pipes. If connecting them fails, both are closed and nulled and
        // false is returned, and the buffer and audio track are not created.
        mPipedInputStream = new PipedInputStream();
        mPipedOutputStream = new PipedOutputStream();
        try {
            mPipedOutputStream.connect(mPipedInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                mPipedInputStream.close();
                mPipedOutputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            mPipedInputStream = null;
            mPipedOutputStream = null;
            isWorking=false;
            return false;
        }
        mByteDataBuffer = new FhrByteDataBuffer();
        mMyAudioTrack16Bit = new MyAudioTrack16Bit();
        mMyAudioTrack16Bit.prepareAudioTrack();
        // isWorking stays false until startWork, so putData drops bytes given to it before then.
        isWorking = false;
        return true;
    }
    /**
     * 开始解析数据
     * */
    public void startWork(){
        // Any earlier decode and input threads are cancelled before new ones start.
        if (mDecodeThread != null) {
            mDecodeThread.cancel();
            mDecodeThread = null;
        }
        if (mInputThread != null) {
            mInputThread.cancel();
            mInputThread = null;
        }
        mDecodeThread = new DecodeThread();
        mInputThread = new InputThread();

        if (mDecodeThread != null) {
            mDecodeThread.start();
        }
        if (mInputThread != null) {
            mInputThread.start();
        }
        // isWorking is set only after both threads have started; from then on putData writes into
        // the pipe.
        isWorking = true;
    }
    /**
     * 结束解析数据
     */

    public void stopWork(){
        // The recording is finished before isWorking is cleared, because finishRecordWave does
        // nothing once isWorking is false.
        if (isRecording){
            this.finishRecordWave();
        }
        isWorking = false;
        if (mInputThread != null) {
            mInputThread.cancel();
            mInputThread = null;
        }
        if (mDecodeThread != null) {
            mDecodeThread.cancel();
            mDecodeThread = null;
        }

        // The pipes are closed and nulled here, so prepare has to run again before a later
        // startWork can move data.
        try {
            if (mPipedInputStream != null) {
                mPipedInputStream.close();
                mPipedInputStream = null;
            }

            if (mPipedOutputStream != null) {
                mPipedOutputStream.close();
                mPipedOutputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mMyAudioTrack16Bit != null) {
            mMyAudioTrack16Bit.releaseAudioTrack();
        }
    }
    /**
     * 释放程序
     * */
    public void release(){
        // Work is stopped first so putData drops incoming bytes before the pipes are closed.
        if (isWorking){
            this.stopWork();
        }
        // The pipes are closed here too, which covers a decoder that was prepared but never
        // started, since stopWork is skipped in that case.
        try {
            if (mPipedInputStream != null) {
                mPipedInputStream.close();
                mPipedInputStream = null;
            }

            if (mPipedOutputStream != null) {
                mPipedOutputStream.close();
                mPipedOutputStream = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        //释放缓存
        if (mByteDataBuffer != null){
            mByteDataBuffer=null;
        }
        if (mLMTPDecoderListener != null){
            mLMTPDecoderListener = null;
        }
        if (mMyAudioTrack16Bit != null) {
            mMyAudioTrack16Bit.releaseAudioTrack();
        }
    }
    /**
     * 判断是否开始工作
     * */
    public boolean isWorking(){
        return isWorking;
    }
    /**
     *发送一个数据
     * */
    public void putData(byte b){
        // Bytes are dropped while not working. PipedOutputStream.write blocks when the pipe's
        // buffer is full until InputThread reads from it.
        if(isWorking){
            try {
                mPipedOutputStream.write(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     *发送 byte数组
     * */
    public void putData(byte[] data){
        if(isWorking){
            try {
                mPipedOutputStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 发送按照设定发送byte数组
     * */
    public void putData(byte[] data,int offset, int length){
        if (isWorking){
            try {
                // Only the array's length is checked; offset and length go to the stream
                // unchanged.
                if ((mPipedOutputStream != null) && (data.length > 0)) {
                    mPipedOutputStream.write(data, offset, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     *读取数据
     * */
    class InputThread extends CycleThread {
        /**
         * Reads at most 107 bytes per cycle, the same span as indices 0 to 106 that dataAnalyze
         * reads from a packet. A read may return fewer, and len holds the count actually read.
         */
        byte[] buffer = new byte[107];
        int len = 0;

        @Override
        public void cycle() {
            try {
                if ((mPipedInputStream != null) && (buffer.length > 0)) {
                    // read blocks until data arrives; the bytes are then appended to the shared
                    // buffer for DecodeThread to split into packets.
                    len = mPipedInputStream.read(buffer);
                    mByteDataBuffer.addDatas(buffer,0,len);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    // Sleeping after an I/O error keeps the loop from spinning while the pipe is
                    // failing.
                    Thread.sleep(10);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    /**
     *解码数据线程
     * */
    class DecodeThread extends CycleThread{
        @Override
        public void cycle() {
            // The thread sleeps only when no packet is ready, so queued packets are handled back
            // to back. A null packet is skipped.
            if (mByteDataBuffer.canRead()){
                BluetoothData bag = mByteDataBuffer.getBag();
                if (bag != null){
                    dataAnalyze(bag);
                }
            }else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *数据分析
     * */
    private void dataAnalyze(BluetoothData bluetoothData){
        // Type 2 is an FHR packet. fhr1 and fhr2 are masked to 0 to 255: a byte 0x8C becomes 140,
        // not -116. toco and afm are cast without a mask, so bytes above 127 turn negative. In
        // byte 7, bits 0 and 1 give the signal and bit 2 the AFM flag. In byte 8, the low nibble
        // is power and bits 4 to 7 are the presence flags: 0x35 gives power 5, fhr1 and fhr2
        // present, toco and afm absent.
        if (bluetoothData.dataType == 2){
            //FHR 数据
            FhrData data = new FhrData();
            data.fhr1 = bluetoothData.mValue[3] & 0x000000ff;
            data.fhr2 = bluetoothData.mValue[4] & 0x000000ff;
            data.toco = (int) bluetoothData.mValue[5];
            data.afm = (int) bluetoothData.mValue[6];
            data.fhrSignal = (byte) (bluetoothData.mValue[7] &3);
            data.afmFlag = (byte) ((bluetoothData.mValue[7] & 4) != 0? 1: 0);
            data.devicePower = (byte) (bluetoothData.mValue[8] & 0xf);
            data.isHaveFhr1 = (byte) ((bluetoothData.mValue[8] & 0x10) != 0? 1: 0);
            data.isHaveFhr2 = (byte)((bluetoothData.mValue[8] & 0x20)!= 0? 1: 0);
            data.isHaveToco = (byte)((bluetoothData.mValue[8] & 0x40)!= 0? 1: 0);
            data.isHaveAfm = (byte)((bluetoothData.mValue[8] & 0x80)!= 0? 1: 0);
            // Each FHR packet takes at most one pending count from each counter, so three setFM
            // calls mark the next three FHR packets.
            if (getFM()){
                data.fmFlag = 1;
            }
            if (getToco()){
                data.tocoFlag = 1;
            }
            if (getDocMark()){
                data.docFlag = 1;
            }
            if (mLMTPDecoderListener!= null){
                mLMTPDecoderListener.fhrDataChanged(data);
            }
        }else if (bluetoothData.dataType == 1){
            // Type 1 is audio: 100 bytes starting at index 3 decode into 200 samples, two per
            // byte. Bytes 104 to 106 go to the decoder as extra arguments.
            short[] sound = new short[200];
            ADPCM.decodeAdpcm(sound,0,bluetoothData.mValue,3,100,bluetoothData.mValue[104],bluetoothData.mValue[105],bluetoothData.mValue[106]);
            decodeData(sound);
        }else if (bluetoothData.dataType == 11){
            short[] sound = new short[200];
            // Type 11 is decoded the same way, except byte 103 is also passed to the decoder.
            // Other types are ignored.
            ADPCM.decodeAdpcmFor10Or12BitAnd100ms(sound,0,bluetoothData.mValue,3,100,bluetoothData.mValue[104],bluetoothData.mValue[105],bluetoothData.mValue[106],bluetoothData.mValue[103]);
            decodeData(sound);
        }
    }
    /**
     *数据解码（字节数据不做处理）
     * */
    public void decodeData(byte[] body){
    }

    /**
     * Playback always writes 200 samples, the size of the arrays built in dataAnalyze, while
     * recording uses body.length.
     */
    public void decodeData(short[] body){
        //播放
        if (mMyAudioTrack16Bit!= null){
            mMyAudioTrack16Bit.writeAudioTrack(body,0,200);
        }
        //录制wav
        if(isRecording){
            if (mFileRecord16 != null){
                mFileRecord16.encodeMp3(body, 0, body.length);
            }
        }
    }

    //=================wave录制===============================================================================================================================
    /**
     * 录制波形
     * */
    public boolean beginRecordWave(File direct, String fileName){
        // Returns false without recording when not working. A recording already running is
        // finished before a new file is prepared.
        if (!isWorking){
            isRecording = false;
        }else {
            if (isRecording){
                this.finishRecordWave();
            }
            mFileRecord16 = new  FileRecord16();
            mFileRecord16.prepareWaveFile(direct,fileName);
            isRecording = true;
        }
        return isRecording;
    }
    /***
     * 录制结束
     * */
    public void finishRecordWave(){
        // Acts only while working, recording and holding a recorder. Clearing isRecording first
        // stops decodeData from writing to the file while it is finished.
        if (isWorking){
            if (isRecording){
                if (mFileRecord16 != null){
                    isRecording = false;
                    mFileRecord16.finished();
                }
            }
        }
    }

    /**
     * 判断是否正在录音
     * */
    public boolean isRecording(){
        return  isRecording;
    }

    /**
     * FM 状态操作
     * */
    private synchronized boolean getFM(){
        // The counters are synchronized because the setters run on caller threads while the
        // getters run on DecodeThread.
        boolean res = false;
        if (fmCounter > 0){
            fmCounter--;
            res = true;
        }
        return res;
    }
    public  synchronized void setFM(){
        ++fmCounter;
    }
    /**
     * 医生标状态操作
     * */
    private synchronized boolean getDocMark(){
        boolean res = false;
        if (docMark > 0){
            docMark--;
            res = true;
        }
        return res;
    }
    public  synchronized void setDocMark(){
        ++docMark;
    }
    /**
     * toco 复位状态操作
     * */
    private synchronized boolean getToco(){
        boolean res = false;
        if (tocoCounter > 0){
            tocoCounter--;
            res = true;
        }
        return res;
    }
    public  synchronized void setToco(){
        ++tocoCounter;
    }
    /**
     * 监听
     * */
    public void setLMTPDecoderListener(LMTPDecoderListener listener){
        this.mLMTPDecoderListener = listener;
    }
    /**
     * 发送复位命令, 有计数器
     * */
    public void sendTocoReset(int tocoValue){
        // Unlike sendTocoResetNoCount, this also raises the toco counter, so the next FHR packet
        // carries tocoFlag = 1.
        if(mLMTPDecoderListener != null){
            mLMTPDecoderListener.sendCommand(FhrCommandMaker.tocoReset(tocoValue));
        }
        setToco();
    }
    /**
     * 发送复位命令 无计数器
     * */
    public void sendTocoResetNoCount(int tocoValue){
        if(mLMTPDecoderListener != null){
            mLMTPDecoderListener.sendCommand(FhrCommandMaker.tocoReset(tocoValue));
        }
    }

    /**
     * 发送调节音量
     * */
    public void sendFhrVolue(int volue){
        // Commands are built by FhrCommandMaker and dropped without notice when no listener is
        // set.
        if (mLMTPDecoderListener != null){
            mLMTPDecoderListener.sendCommand(FhrCommandMaker.fhrVolume(volue));
        }
    }

    /**
     * 发送调节报警提示音音量
     * */
    public void sendFhrAlarmVolue(int volue){
        if (mLMTPDecoderListener != null){
            mLMTPDecoderListener.sendCommand(FhrCommandMaker.alarmVolume(volue));
        }
    }

    /**
     * 发送调胎心报警等级
     * */
    public void sendFhrAlarmLevel(int level){
        if (mLMTPDecoderListener != null){
            mLMTPDecoderListener.sendCommand(FhrCommandMaker.alarmLevel(level));
        }
    }

    /**
     * 暂停音频播放
     * */
    public void  PauseSound(){
        // These touch the AudioTrack directly and do nothing if the track or its wrapper was never
        // created.
        if(mMyAudioTrack16Bit != null && mMyAudioTrack16Bit.mAudioTrack != null){
            mMyAudioTrack16Bit.mAudioTrack.pause();
        }
    }

    /**
     * 继续音频播放
     * */
    public void playSound(){
        if(mMyAudioTrack16Bit != null && mMyAudioTrack16Bit.mAudioTrack != null){
            mMyAudioTrack16Bit.mAudioTrack.play();
        }
    }
    /**
     * 返回版本
     * */
    public String getVersion(){
        return  "Taltavel mobile terminal protocol version \"3.1-20190308\"";
    }
}
