/*
 * Shows whether an SMS send succeeded: on a broadcast with action "SMS_SEND_ACTION" it reads the
 * result code set for that broadcast and shows a success or failure toast.
 */
package edan.fts6_doctor.Services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.evvetra.system.app.activity.R;

import edan.common.View.MyToast;

public class mServiceReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("SMS_SEND_ACTION"))
        {
            try
            {
                int iRet = getResultCode();
                // Only these two codes show a message; any other result code, including other
                // SmsManager error codes, shows nothing.
                switch (iRet)
                {
                    case Activity.RESULT_OK:
                    {
                        MyToast.showToast(R.string.mServiceReceiver_SendMessageSucceed, Toast.LENGTH_SHORT);
                    }
                    break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    {
                        MyToast.showToast(R.string.mServiceReceiver_SendMessageUnSucceed, Toast.LENGTH_SHORT);
                    }
                    break;
                }
            }
            catch (Exception e)
            {
                // Any exception raised while reading the code or showing the toast is shown as its
                // text instead.
                MyToast.showToast(e.toString(), Toast.LENGTH_SHORT);
            }
        }
    }

}
