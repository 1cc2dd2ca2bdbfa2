/*
 * Java binding to the native library USAudioMultiProcessJni. One shared instance loads the library
 * when the class initialises, and its native methods FHRAudioInitFromJNI and
 * FHRAudioProcessFromJNI run the audio processing in native code.
 */
package edan.fts6_preg.Audio;

public class AudioMultiProcess {

    private static AudioMultiProcess mAudioProcess = new AudioMultiProcess(); //单例

    public static AudioMultiProcess getInstance()
    {
        return mAudioProcess;
    }

    public AudioMultiProcess() {
        // Each constructor call loads the library, so the native methods fail if the library
        // cannot be found.
        System.loadLibrary("USAudioMultiProcessJni");
    }

    public native int FHRAudioProcessFromJNI
            (short[] phRawData,
             short iSampleRate,
             short iDevice,
             short iClientID,
             short[] phDstData,
             short[] pParam
            );

    public native void FHRAudioInitFromJNI();


}
