/*
 * Rebuilds frames from a byte stream that may arrive in pieces, keeping the partial head and body
 * in fields between process calls. Head bytes are gathered until the head is complete; its leading
 * bytes, read as a short, give the total frame length, head included, and the remaining bytes fill
 * a buffer of that length. A finished frame is checked by handleFrame and passed to the
 * Fts6FrameDataHandler, after which reset returns the parser to head collection.
 */
package edan.fts6_preg.net.protocol;

import edan.common.utility.ConvertUtils;
import edan.fts6_preg.net.ITaskIdListener;
import edan.fts6_preg.net.protocol.fts6Probe.FtsCrc;
import edan.fts6_preg.net.protocol.fts6Probe.FtsFrame;
import edan.fts6_preg.net.protocol.fts6Probe.FtsUtils;

public class Fts6ProtocolDataProcess implements IProtocolDataHandler {
    private Fts6FrameDataHandler mFrameDataHandler;

    private byte[] mFrameHead = null;
    /**
     * 0 while the head is being collected and 1 while the body is; mlastPosition counts the bytes
     * of the current frame in either state.
     */
    private int isFindedHead = 0;
    private int mFrameLen = 0;
    private int mFrameHeadLen = FtsUtils.HEAD_LENGTH;
    private int mlastPosition = 0;

    private byte[] mFrameData = null;

    public Fts6ProtocolDataProcess() {
        mFrameHead = new byte[mFrameHeadLen];
        mFrameDataHandler = new Fts6FrameDataHandler();
    }

    public Fts6ProtocolDataProcess(ITaskIdListener callbackListener) {
        mFrameHead = new byte[mFrameHeadLen];
        mFrameDataHandler = new Fts6FrameDataHandler(callbackListener);
    }


    @Override
    public void process(byte[] arrBuffer, int iLen) {
        // Out-of-range lengths are ignored and leave any partial frame in place.
        if (iLen > arrBuffer.length || iLen <= 0) { return; }
        for (int i = 0; i < iLen; ++i) {
            byte revByte = arrBuffer[i];
            switch (isFindedHead) {
                case 0:
                    mFrameHead[mlastPosition++] = revByte;
                    if (mlastPosition == mFrameHeadLen) {
                        mFrameLen = ConvertUtils.byteToShort(mFrameHead, 0);
                        // A length smaller than the head cannot hold a frame, so the parser resets
                        // and the rest of this buffer is dropped rather than rescanned.
                        if (mFrameLen < mFrameHeadLen) {
                            reset();
                            return;
                        }
                        mFrameData = new byte[mFrameLen];
                        System.arraycopy(mFrameHead, 0, mFrameData, 0, mFrameHeadLen);
                        isFindedHead = 1;
                        // A frame consisting only of its head is already complete here.
                        if (mlastPosition >= mFrameLen) {
                            handleFrame();
                        }
                    }
                    break;
                case 1:
                    if (mlastPosition >= mFrameLen) {
                        reset();
                        return;
                    }
                    mFrameData[mlastPosition++] = revByte;
                    if (mlastPosition >= mFrameLen) {
                        handleFrame();
                        break;
                    }
                    break;
            }
        }
    }


    private void handleFrame() {
        FtsFrame frame = new FtsFrame(mFrameData);
        // Bytes 6 and 7 are zeroed before the CRC is computed, so the CRC covers the frame with
        // that field cleared; a non-audio frame whose validate code differs is dropped without
        // notice.
        mFrameData[6] = 0;
        mFrameData[7] = 0;
        short conRevCRC = FtsCrc.ConCRC(mFrameData, mFrameLen);
        // audio frames are passed on without CRC check
        if (frame.getFrameType() == FtsFrame.PROBE_FRAMETYPE_AUDIO_DATA) {
            mFrameDataHandler.handler(frame);
        } else if (frame.getValidateCode() == conRevCRC) {
            mFrameDataHandler.handler(frame);
        }
        reset();
    }

    @Override
    public void reset() {
        mlastPosition = 0;
        isFindedHead = 0;
    }
}
