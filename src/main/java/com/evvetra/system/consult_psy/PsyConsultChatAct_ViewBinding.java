/*
 * Binds the PsyConsultChatAct layout's views into the activity's fields and sends clicks on three
 * views to the activity's single onClick. The consult-info row, the voice/text toggle and the send
 * button are both stored on the activity and kept here. Keeping them here lets unbind detach their
 * listeners. Every lookup is required, so a missing or mistyped id fails when the binding is
 * created, not later. unbind may run once; it nulls all fifteen fields before releasing the
 * listeners.
 */
package com.evvetra.system.consult_psy;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.voice_edit.TxRecordVoiceButton;

public class PsyConsultChatAct_ViewBinding implements Unbinder {
  private PsyConsultChatAct target;

  /**
   * These three references exist only for unbind; the activity's own fields for the same views are
   * cleared separately.
   */
  private View viewConsultInfo;

  private View viewVoiceOrText;

  private View viewChatSend;

  public PsyConsultChatAct_ViewBinding(PsyConsultChatAct target) {
    // Uses the decor view as the search root, so construct this only after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public PsyConsultChatAct_ViewBinding(final PsyConsultChatAct target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with the quoted field name if the id is missing or the view is
    // of another type.
    target.ivTcChatUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_tcChat_userIcon, "field 'ivTcChatUserIcon'", ImageView.class);
    target.tvTcChatDocInfo = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_docInfo, "field 'tvTcChatDocInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_consultInfo, "field 'llConsultInfo' and method 'onClick'");
    target.llConsultInfo = Utils.castView(view, R.id.ll_consultInfo, "field 'llConsultInfo'", LinearLayout.class);
    viewConsultInfo = view;
    // The debouncing wrapper drops a repeat click that arrives before the first is handled, so one
    // tap sends one call; onClick receives the view and must tell the three sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvHeaderView = Utils.findRequiredViewAsType(source, R.id.tv_headerView, "field 'tvHeaderView'", LinearLayout.class);
    target.tv_topView = Utils.findRequiredViewAsType(source, R.id.tv_topView, "field 'tv_topView'", TextView.class);
    target.ll_topView = Utils.findRequiredViewAsType(source, R.id.ll_topView, "field 'll_topView'", LinearLayout.class);
    // The chat list is looked up by the generic id list, not a chat-specific one, so that id in
    // the layout must stay as it is.
    target.rv_chatList = Utils.findRequiredViewAsType(source, R.id.list, "field 'rv_chatList'", RecyclerView.class);
    target.llContentView = Utils.findRequiredViewAsType(source, R.id.ll_contentView, "field 'llContentView'", LinearLayout.class);
    target.sv_contentView = Utils.findRequiredViewAsType(source, R.id.sv_contentView, "field 'sv_contentView'", NestedScrollView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_voice_or_text, "field 'btn_voice_or_text' and method 'onClick'");
    target.btn_voice_or_text = Utils.castView(view, R.id.btn_voice_or_text, "field 'btn_voice_or_text'", ImageView.class);
    viewVoiceOrText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etTcChatTextInput = Utils.findRequiredViewAsType(source, R.id.et_tcChat_textInput, "field 'etTcChatTextInput'", EditText.class);
    // The record button is bound by type only; none of its clicks go through onClick here.
    target.btn_voice = Utils.findRequiredViewAsType(source, R.id.btn_TX_voice, "field 'btn_voice'", TxRecordVoiceButton.class);
    view = Utils.findRequiredView(source, R.id.btn_tcChat_send, "field 'btnTcChatSend' and method 'onClick'");
    target.btnTcChatSend = Utils.castView(view, R.id.btn_tcChat_send, "field 'btnTcChatSend'", Button.class);
    viewChatSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last required lookup; if any earlier one threw, no binding exists to unbind.
    target.tvTcChatFinishText = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_finishText, "field 'tvTcChatFinishText'", TextView.class);
  }

  @Override
  public void unbind() {
    PsyConsultChatAct target = this.target;
    // Guards against a second unbind, which would otherwise hit already-nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTcChatUserIcon = null;
    target.tvTcChatDocInfo = null;
    target.llConsultInfo = null;
    target.tvHeaderView = null;
    target.tv_topView = null;
    target.ll_topView = null;
    target.rv_chatList = null;
    target.llContentView = null;
    target.sv_contentView = null;
    target.mSwipeRefreshLayout = null;
    target.btn_voice_or_text = null;
    target.etTcChatTextInput = null;
    target.btn_voice = null;
    target.btnTcChatSend = null;
    target.tvTcChatFinishText = null;

    // Detaching the listeners drops their reference to the activity along with the view
    // references.
    viewConsultInfo.setOnClickListener(null);
    viewConsultInfo = null;
    viewVoiceOrText.setOnClickListener(null);
    viewVoiceOrText = null;
    viewChatSend.setOnClickListener(null);
    viewChatSend = null;
  }
}
