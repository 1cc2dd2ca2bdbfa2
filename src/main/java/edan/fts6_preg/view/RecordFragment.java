/*
 * Record screen built as a custom layout: the constructor sets the view's id and inflates the
 * record layout into itself, and the event-bus handler, run on the main thread, reacts to the
 * cloud-upload message by reading its result flag.
 */
package edan.fts6_preg.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.evvetra.system.app.activity.R;

import edan.common.base.CustomerRelativeLayout;
import edan.common.message.EventBusMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordFragment extends CustomerRelativeLayout implements View.OnClickListener
{
    
    /**
     * The context must be an Activity, because the layout is inflated through the activity's
     * inflater.
     */
    public RecordFragment(final Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs);
        
        setId(R.id.record_fragment_layout);
        
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.preg_record_fragment_layout,this,true);
        
    
        
    }
    
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerMessageMainThread(EventBusMessage eventMessage )
    {
        switch (eventMessage.messageEnum)
        {

            case Pregnant_MainActivity_UploadCloud:
                Bundle bundle = eventMessage.param ;
                // Bundle.getBoolean returns false when the "result" key is absent, so a message
                // without the flag yields false.
                boolean bSucess = bundle.getBoolean("result");

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The clicked view's id is read for telling clicked views apart.
        int id = v.getId();
        
    }
    
}
