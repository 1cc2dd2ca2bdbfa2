/*
 * Splits a whole trace file held in memory into its header, wave and event sections and hands each
 * one to the matching bean given to the constructor, filling those beans in place. The sections
 * are read back to back. Each ConvertUtils.getBytes call gets this parser as its PositionListener
 * and moves mStartPosition through updatePosition, so the next slice starts where the last one
 * ended.
 */
package edan.common.trc;

import edan.common.trc.bean.TrcEventBean;
import edan.common.trc.bean.TrcEventGroup;
import edan.common.trc.bean.TrcHeadInfo;
import edan.common.trc.bean.TrcWaveDataDroup;
import edan.common.utility.ConvertUtils;
import edan.common.utility.PositionListener;

public class FileDataParser implements PositionListener {

    private int mStartPosition;
    private TrcHeadInfo mTrcHeadInfo;
    private TrcWaveDataDroup mTrcWaveDataDroup;
    private TrcEventGroup mTrcEventGroup;

    public FileDataParser(TrcHeadInfo mTrcHeadInfo, TrcWaveDataDroup mTrcWaveDataDroup, TrcEventGroup mTrcEventGroup) {
        this.mTrcHeadInfo = mTrcHeadInfo;
        this.mTrcWaveDataDroup = mTrcWaveDataDroup;
        this.mTrcEventGroup = mTrcEventGroup;
    }

    @Override
    public void updatePosition(int position) {
        mStartPosition = position;
    }

    public void parse(byte[] data) {
        if (data == null) {
            return;
        }

        // Reset so the same parser can parse another buffer from the start.
        mStartPosition = 0;
        System.out.println("数据总长度：");
        System.out.println(data.length);

        // 头部长度计算
        int heard_len = ConvertUtils.byteToIntBySmall(data, 4, null);
        // heard_len was read from index 4 with no listener, so mStartPosition is still 0. The
        // header slice taken next therefore starts at index 0 and includes that length field.
        mTrcHeadInfo.setHead_size(heard_len);
        System.out.println("文件头长度：");
        System.out.println(heard_len);


        //头部数据
        byte[] headerDate = ConvertUtils.getBytes(data, mStartPosition, heard_len, this);
        mTrcHeadInfo.parseData(headerDate);
        // 波形长度
        int wave_len = mTrcHeadInfo.getDot_count();
        System.out.println("单个波形长度：");
        System.out.println(wave_len);
        //事件数
        int event_count = mTrcHeadInfo.getEvent_count();
        // With no dots the wave section is skipped, and events are read straight after the header.
        if (wave_len > 0) {
            mTrcWaveDataDroup.setLen(wave_len);
            int len = 0;
            // For major version 0x03 only the present channels are stored: 100 dots with FHR1 and
            // UA present gives len = 100 × 2 = 200. Other versions always take four channels, so
            // 100 dots gives 100 × 4 = 400.
            if (mTrcHeadInfo.getMajor() == 0x03) {
                int lenEvery = 0;
                if (mTrcHeadInfo.isFHR1Exist()) {
                    lenEvery++;
                }
                if (mTrcHeadInfo.isFHR2Exist()) {
                    lenEvery++;
                }
                if (mTrcHeadInfo.isUAExitst()) {
                    lenEvery++;
                }
                if (mTrcHeadInfo.isAFMExist()) {
                    lenEvery++;
                }
                len = wave_len * lenEvery;
            } else {
                len = wave_len * 4;
            }
            //头部信息
            mTrcWaveDataDroup.setVersion(mTrcHeadInfo.getMajor());
            // The version and channel flags are set on the wave group ahead of parseData, which
            // receives only the raw slice.
            mTrcWaveDataDroup.setFHR1Exist(mTrcHeadInfo.isFHR1Exist());
            mTrcWaveDataDroup.setFHR2Exist(mTrcHeadInfo.isFHR2Exist());
            mTrcWaveDataDroup.setUAExitst(mTrcHeadInfo.isUAExitst());
            mTrcWaveDataDroup.setAFMExist(mTrcHeadInfo.isAFMExist());
            //波形
            mTrcWaveDataDroup.parseData(ConvertUtils.getBytes(data, mStartPosition, len, this));
        }

        if (event_count > 0) {
            mTrcEventGroup.setmEventNum(event_count);
            mTrcEventGroup.setLen(getEventLen(mTrcHeadInfo.getMajor(), mTrcHeadInfo.getMinor()));
            //事件
            mTrcEventGroup.parseData(ConvertUtils.getBytes(data, mStartPosition, mTrcEventGroup.getLen() * event_count, this));
        }
    }

    /**
     * Ignores the version and always returns TrcEventBean.SIZE, so the event slice is SIZE ×
     * event_count long.
     */
    private int getEventLen(int major, int minor) {
        return TrcEventBean.SIZE;
    }
}
