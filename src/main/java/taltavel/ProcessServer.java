/*
 * Android service with no work of its own; onBind returns null, so clients cannot bind to it.
 */
package taltavel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ProcessServer extends Service {
    public ProcessServer() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
