// Stand-in for OkGo 3.x (not served): saves the response body as destFileDir/destFileName
// (replacing an older file) and reports downloadProgress on the main thread, at most every
// 300 ms while loading and once at the end; the body handed to onSuccess is the file.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private static final long REFRESH_MS = 300;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // The stub has no defaults: an empty destFileDir fails below and a null destFileDir or
        // destFileName throws NullPointerException, whereas OkGo's FileConvert falls back to a
        // download folder on external storage and to a file name taken from the response or URL.
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response body");
        }
        Progress progress = new Progress();
        progress.status = Progress.LOADING;
        progress.totalSize = body.contentLength();
        long lastPost = System.nanoTime() / 1000000L - REFRESH_MS;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                progress.currentSize += n;
                if (progress.totalSize > 0) {
                    progress.fraction = progress.currentSize * 1f / progress.totalSize;
                }
                long now = System.nanoTime() / 1000000L;
                if (now - lastPost >= REFRESH_MS) {
                    lastPost = now;
                    postProgress(progress.copy());
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        progress.status = Progress.FINISH;
        progress.fraction = 1f;
        postProgress(progress.copy());
        return file;
    }

    private void postProgress(final Progress snapshot) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(snapshot);
            }
        });
    }
}
