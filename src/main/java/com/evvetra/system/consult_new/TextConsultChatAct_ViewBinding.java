/*
 * Wires TextConsultChatAct's fields to the views of its chat screen and undoes that wiring on
 * unbind. The constructor looks up eighteen views under the given root and stores them into the
 * activity's fields. It also gives the price text, the send button and the voice-or-text toggle
 * one debouncing click listener each, all forwarding to the activity's onClick. unbind nulls the
 * same eighteen fields and detaches the three listeners, so it works once per binding.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.voice_edit.TxRecordVoiceButton;

public class TextConsultChatAct_ViewBinding implements Unbinder {
    private TextConsultChatAct target;

    /**
     * Hold the three clickable views between construction and unbind. They are the only views
     * whose listeners unbind has to remove.
     */
    private View view7f090910;
    private View view7f090123;
    private View view7f09012f;

    public TextConsultChatAct_ViewBinding(TextConsultChatAct target) {
        // The single-argument form roots the lookup at the activity's decor view, which needs the
        // content view to be set first.
        this(target, target.getWindow().getDecorView());
    }

    public TextConsultChatAct_ViewBinding(final TextConsultChatAct target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing under the root or the view has another type, and
        // the quoted text names the field in that error. The chat list comes from the id list
        // rather than an id named after its field.
        target.rv_chatList = Utils.findRequiredViewAsType(source, R.id.list, "field 'rv_chatList'", RecyclerView.class);
        target.ivTcChatDocIcon = Utils.findRequiredViewAsType(source, R.id.iv_tcChat_DocIcon, "field 'ivTcChatDocIcon'", ImageView.class);
        target.tv_tcChat_docInfo = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_docInfo, "field 'tv_tcChat_docInfo'", TextView.class);
        target.tvTcChatIllnessTitle = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_illnessTitle, "field 'tvTcChatIllnessTitle'", TextView.class);
        // The price text is clickable as well as bound. findRequiredView plus castView keeps the
        // plain View so the listener can be attached and later removed.
        view = Utils.findRequiredView(source, R.id.tv_tcChat_tcChat_price, "field 'tvTcChatTcChatPrice' and method 'onClick'");
        target.tvTcChatTcChatPrice = Utils.castView(view, R.id.tv_tcChat_tcChat_price, "field 'tvTcChatTcChatPrice'", TextView.class);
        view7f090910 = view;
        // All three listeners call the same onClick, which has to tell the views apart by itself.
        // The debouncing base class filters out rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvTcChatTcChatPatientInfo = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_tcChat_patientInfo, "field 'tvTcChatTcChatPatientInfo'", TextView.class);
        target.tvTcChatTcChatPhone = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_tcChat_phone, "field 'tvTcChatTcChatPhone'", TextView.class);
        target.tvTcChatTcChatIllnessTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_tcChat_illnessTitle2, "field 'tvTcChatTcChatIllnessTitle2'", TextView.class);
        target.tvTcChatTcChatIllnessDes = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_tcChat_illnessDes, "field 'tvTcChatTcChatIllnessDes'", TextView.class);
        target.tvTcChatTcChatIllnessTime = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_tcChat_illnessTime, "field 'tvTcChatTcChatIllnessTime'", TextView.class);
        target.tv_tcChat_tcChat_PregnantStr = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_tcChat_PregnantStr, "field 'tv_tcChat_tcChat_PregnantStr'", TextView.class);
        target.tvTcChatTcChatPregnantWeek = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_tcChat_pregnantWeek, "field 'tvTcChatTcChatPregnantWeek'", TextView.class);
        target.etTcChatTextInput = Utils.findRequiredViewAsType(source, R.id.et_tcChat_textInput, "field 'etTcChatTextInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_tcChat_send, "field 'btnTcChatSend' and method 'onClick'");
        target.btnTcChatSend = Utils.castView(view, R.id.btn_tcChat_send, "field 'btnTcChatSend'", Button.class);
        view7f090123 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvTcChatFinishText = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_finishText, "field 'tvTcChatFinishText'", TextView.class);
        // The voice record button is stored as a field only; no listener is attached to it here.
        target.btn_voice = Utils.findRequiredViewAsType(source, R.id.btn_TX_voice, "field 'btn_voice'", TxRecordVoiceButton.class);
        // The voice-or-text toggle is the third clickable view and follows the same find, cast,
        // store and listen steps as the price text.
        view = Utils.findRequiredView(source, R.id.btn_voice_or_text, "field 'btn_voice_or_text' and method 'onClick'");
        target.btn_voice_or_text = Utils.castView(view, R.id.btn_voice_or_text, "field 'btn_voice_or_text'", ImageView.class);
        view7f09012f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        TextConsultChatAct target = this.target;
        // Calling unbind a second time throws here, since the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_chatList = null;
        target.ivTcChatDocIcon = null;
        target.tv_tcChat_docInfo = null;
        target.tvTcChatIllnessTitle = null;
        target.tvTcChatTcChatPrice = null;
        target.tvTcChatTcChatPatientInfo = null;
        target.tvTcChatTcChatPhone = null;
        target.tvTcChatTcChatIllnessTitle2 = null;
        target.tvTcChatTcChatIllnessDes = null;
        target.tvTcChatTcChatIllnessTime = null;
        target.tv_tcChat_tcChat_PregnantStr = null;
        target.tvTcChatTcChatPregnantWeek = null;
        target.etTcChatTextInput = null;
        target.btnTcChatSend = null;
        target.tvTcChatFinishText = null;
        target.btn_voice = null;
        target.btn_voice_or_text = null;
        target.mSwipeRefreshLayout = null;

        // Listeners are removed through the stored views, not the target's fields, which are
        // already null at this point.
        view7f090910.setOnClickListener(null);
        view7f090910 = null;
        view7f090123.setOnClickListener(null);
        view7f090123 = null;
        view7f09012f.setOnClickListener(null);
        view7f09012f = null;
    }
}
