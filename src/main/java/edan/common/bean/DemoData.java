/*
 * Supplies probe readings by replaying byte files loaded from the assets folder, one sample per
 * call. Each set method loads a file into an int array through readTrcFile. The matching get
 * method returns the next element and wraps to the start at the end, so repeated polling loops the
 * recording. The WLAN and ultrasound signal queries report UnKnown for any probe.
 */
package edan.common.bean;

import android.content.Context;

import edan.common.FunHelper;
import edan.fts6_preg.net.protocol.fts6Probe.EProbeWlanSignal;
import edan.fts6_preg.net.protocol.fts6Probe.FtsUs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DemoData implements IDataSource {
    private static DemoData mDemoData = new DemoData();

    public static DemoData getInstance() {
        return mDemoData;
    }

    private DemoData() {
    }
    /**
     * Read cursors are static and shared by all callers; the setters do not reset them when a new
     * array is loaded.
     */
    public static int iFhr1Flag = 0;
    public static int iFhr2Flag = 0;
    public static int iTocoFlag = 0;
    public static int iAfmFlag = 0;
    /**
     * Sample arrays with each value in 0..255; each stays null until its setter loads a file, and
     * the matching getter returns null meanwhile.
     */
    public int[] fhr1data = null;
    public int[] fhr2data = null;
    public int[] tocodata = null;
    public int[] afmdata = null;

    @Override
    public Integer getUS1ProbeParameter() {
        if (null == fhr1data) {
            return null;
        }
        // With three samples, successive calls return elements 0, 1, 2, then 0 again as the cursor
        // wraps.
        Integer result = fhr1data[iFhr1Flag];
        iFhr1Flag++;
        if (iFhr1Flag >= fhr1data.length) {
            iFhr1Flag = 0;
        }
        return result;
    }

    @Override
    public Integer getUS2ProbeParameter() {
        if (null == fhr2data) {
            return null;
        }
        Integer result = fhr2data[iFhr2Flag];
        iFhr2Flag++;
        if (iFhr2Flag >= fhr2data.length) {
            iFhr2Flag = 0;
        }
        return result;
    }

    @Override
    public Integer getTOCOProbeParameter() {
        if (null == tocodata) {
            return null;
        }
        Integer result = tocodata[iTocoFlag];
        iTocoFlag++;
        if (iTocoFlag >= tocodata.length) {
            iTocoFlag = 0;
        }
        return result;
    }

    @Override
    public Integer getAFMProbeParameter() {
        if (null == afmdata) {
            return null;
        }
        Integer result = afmdata[iAfmFlag];
        iAfmFlag++;
        if (iAfmFlag >= afmdata.length) {
            iAfmFlag = 0;
        }
        return result;
    }

    @Override
    public EProbeWlanSignal getProbeWlanSignal(EProbeType eProbeType) {
        return EProbeWlanSignal.UnKnown;
    }

    @Override
    public FtsUs.EUsSignal getUsSignal(EProbeType eProbeType) {
        return FtsUs.EUsSignal.UnKnown;
    }

    public void setUS1ProbeParameter(Context context, String us1ProbeDat) {
        fhr1data = readTrcFile(context, us1ProbeDat);
    }
    public void setUS2ProbeParameter(Context context, String us2ProbeDat) {
        fhr2data = readTrcFile(context, us2ProbeDat);
    }

    public void setTOCOProbeParameter(Context context, String tocoProbeDat) {
        tocodata = readTrcFile(context, tocoProbeDat);
    }

    public void setAFMProbeParameter(Context context, String afmProbeDat) {
        afmdata = readTrcFile(context, afmProbeDat);
    }

    /**
     * 读取资源文件
     *
     * @param context
     * @param filename
     */
    public int[] readTrcFile(Context context, String filename) {
        // The resource is looked up as "assets/" plus filename on the class path through the
        // context class's loader. If it is absent, the stream is null, the first read throws, the
        // exception is logged and the method returns null.
        InputStream fis = null;
        ByteArrayOutputStream baos = null;
        byte[] res = null;
        try {
            String fileName = "assets/" + filename;
            fis = context.getClass().getClassLoader().getResourceAsStream(fileName);
            baos = new ByteArrayOutputStream();
            // Copies the stream in 512-byte chunks until read reports -1 at end of stream.
            byte[] cache = new byte[512];
            int nRead = 0;
            while ((nRead = fis.read(cache, 0, cache.length)) != -1) {
                baos.write(cache, 0, nRead);
                baos.flush();
            }
            res = baos.toByteArray();
        } catch (Exception e) {
            FunHelper.PrintException(e, "DemoData");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                FunHelper.PrintException(e, "DemoData");
            }
        }
        if (res == null) {
            return null;
        }
        // Java bytes are signed, so masking with 0xFF maps each one to 0..255; for example, a
        // stored byte of -16 (0xF0) becomes 240.
        int[] result = new int[res.length];
        for (int i=0; i<res.length; i++) {
            result[i] = res[i] & 0xFF;
        }
        return result;
    }

}
