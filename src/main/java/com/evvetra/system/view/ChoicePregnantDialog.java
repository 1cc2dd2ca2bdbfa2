/*
 * Shows a dialog that asks whether the user is pregnant and, if so, collects a name, an age and a
 * last-menstruation date, then passes the result to an OnCloseListener. onCreate inflates the
 * layout and calls initView, which wires the two single-choice rows, the date field and the
 * confirm button. The choice is kept in isPregnant, which the row handlers set and the confirm
 * handler checks. Tapping the date field opens a MaterialDialog date picker, and its handler
 * writes the picked date back into that field, where confirm later reads it.
 */
package com.evvetra.system.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.view.SingleChoiceLinearLayout;
import com.evvetra.system.utils.LimitInputTextWatcher;

import java.util.Calendar;

/**
 * 选择是否是孕妈的对话框
 */
public class ChoicePregnantDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private SingleChoiceLinearLayout ll_notPregnant;
    private SingleChoiceLinearLayout ll_istPregnant;
    private LinearLayout ll_inputPregnantInfo;

    /**
     * -1 until a row is tapped, 0 for not pregnant and 1 for pregnant; confirm refuses to go on
     * while it is still -1.
     */
    private int isPregnant = -1;

    private Button btn_confirm;
    private EditText et_pregnant_name;
    private EditText et_pregnant_age;
    private TextView tv_pregnant_lastMenses;

    /**
     * Only the three-argument constructor sets this; with the other constructors it stays null and
     * confirm just dismisses the dialog.
     */
    private OnCloseListener listener;

    /**
     * Reassigned from the custom view each time the date dialog is built, and read by that
     * dialog's positive handler.
     */
    private DatePicker datePicker;

    public ChoicePregnantDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ChoicePregnantDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public ChoicePregnantDialog(Context context, int theme, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
    }

    protected ChoicePregnantDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_choice_is_pregnant);
        // With this, a tap outside the dialog does not dismiss it, so the dialog closes only
        // through confirm or a cancel such as the back key.
        setCanceledOnTouchOutside(false);

        // Must run after setContentView, because every findViewById in initView looks in the
        // inflated layout.
        initView();

    }

    private void initView() {

        ll_notPregnant = findViewById(R.id.ll_dialog_choice_notPregnant);
        ll_istPregnant = findViewById(R.id.ll_dialog_choice_isPregnant);
        ll_inputPregnantInfo = (LinearLayout) findViewById(R.id.ll_inputPregnantInfo);
        et_pregnant_name = (EditText) findViewById(R.id.et_pregnant_name);
        et_pregnant_age = (EditText) findViewById(R.id.et_pregnant_age);
        tv_pregnant_lastMenses = (TextView) findViewById(R.id.tv_pregnant_lastMenses);
        tv_pregnant_lastMenses.setOnClickListener(this);

        et_pregnant_name.addTextChangedListener(new LimitInputTextWatcher(et_pregnant_name));

        // The two rows act as a radio pair: each sets isPregnant, checks itself and unchecks the
        // other; "not pregnant" hides the info inputs and "pregnant" shows them.
        ll_notPregnant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPregnant = 0;

                ll_notPregnant.setChecked(true);
                ll_istPregnant.setChecked(false);

                ll_inputPregnantInfo.setVisibility(View.GONE);
            }
        });

        ll_istPregnant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPregnant = 1;

                ll_notPregnant.setChecked(false);
                ll_istPregnant.setChecked(true);

                ll_inputPregnantInfo.setVisibility(View.VISIBLE);
            }
        });

        btn_confirm = (Button) findViewById(R.id.btn_buy_confirm);
        btn_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_confirm:

                if (-1 == isPregnant) {
                    Toast.makeText(mContext, "请选择是否是孕妈", Toast.LENGTH_SHORT).show();
                    return;
                }

                // These stay null when isPregnant is 0, so the listener then receives 0 with three
                // nulls.
                String name = null;
                String age = null;
                String lastMenses = null;

                // Fields are checked in order, and the first empty one shows a toast and returns
                // without dismissing; name and age are trimmed, while the date text is written
                // only by the picker handler.
                if (1 == isPregnant) {
                    name = et_pregnant_name.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    age = et_pregnant_age.getText().toString().trim();
                    if (TextUtils.isEmpty(age)) {
                        Toast.makeText(mContext, "请输入年龄", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    lastMenses = tv_pregnant_lastMenses.getText().toString();
                    if (TextUtils.isEmpty(lastMenses)) {
                        Toast.makeText(mContext, "请选择末次月经日期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The listener runs before dismiss, and the dialog closes even when no listener is
                // set.
                if (listener != null) {
                    listener.onClick(this, isPregnant, name, age, lastMenses);
                }
                dismiss();

                break;

            case R.id.tv_pregnant_lastMenses:

                showSelectBirthday();

                break;
        }
    }

    /**
     * Builds and shows the date dialog, then takes its DatePicker from the custom view once show()
     * returns, before OK can be tapped.
     */
    private void showSelectBirthday() {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title("选择日期")
                .customView(R.layout.dialog_datepicker, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog1, which) -> {

                    int year = datePicker.getYear();
                    // DatePicker months are 0-based, so index 2 becomes 3.
                    int month = datePicker.getMonth() + 1;
                    int day = datePicker.getDayOfMonth();
                    Calendar calendar = Calendar.getInstance();
                    // No field is zero-padded, so month 3 and day 5 appear as "3" and "5".
                    String time =
                            String.format(
                                    "%s-%s-%s",
                                    year, month, day);
                    // calendar holds the current moment; if the date parsed back by
                    // StringUtils.stringToDate lies after it, the field is cleared and confirm
                    // will then reject it as empty.
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(StringUtils.stringToDate(time));
                    if (calendar.before(calendar1)) {
                        Toast.makeText(mContext, "末次月经日期不能在今天之后", Toast.LENGTH_SHORT).show();
                        tv_pregnant_lastMenses.setText("");
                        return;
                    }

                    tv_pregnant_lastMenses.setText(time);

                })
                .show();
        View rootView = dialog.getCustomView();
        datePicker = (DatePicker) rootView.findViewById(R.id.datePicker);

    }

    /**
     * Receives the result on confirm: isPregnant is 0 or 1, and the three strings are filled in
     * only when it is 1.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, int isPregnant, String name, String age, String lastMenses);
    }
}
