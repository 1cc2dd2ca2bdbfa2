// Stand-in for material-dialogs 0.9.x (served only for the old support library): a Dialog built in
// code from the Builder's settings: title with optional icon, content, custom view, item list,
// progress bar, "don't ask again" check box and a row of buttons that run their callbacks and then
// dismiss the dialog.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MaterialDialog extends Dialog implements View.OnClickListener {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        /** Returns true to accept the selection (the dialog then closes). */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final Builder builder;
    private final LinearLayout titleRow;
    private final TextView titleView;
    private final TextView contentView;
    private View customView;
    private ProgressBar progressBar;
    private CheckBox promptCheckBox;
    private ListView listView;
    private int selectedIndex;

    protected MaterialDialog(Builder b) {
        super(b.context);
        this.builder = b;
        Context ctx = b.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(20), dp(24), dp(8));

        titleRow = new LinearLayout(ctx);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setPadding(0, 0, 0, dp(12));
        if (b.iconRes != 0) {
            ImageView icon = new ImageView(ctx);
            icon.setImageResource(b.iconRes);
            icon.setAdjustViewBounds(true);
            if (b.limitIconToDefaultSize) {
                icon.setMaxWidth(dp(48));
                icon.setMaxHeight(dp(48));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(12);
            titleRow.addView(icon, lp);
        }
        titleView = new TextView(ctx);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(b.title);
        titleRow.addView(titleView);
        titleRow.setVisibility(b.title != null || b.iconRes != 0 ? View.VISIBLE : View.GONE);
        root.addView(titleRow, matchWrap());

        contentView = new TextView(ctx);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setText(b.content);
        contentView.setPadding(0, 0, 0, dp(12));
        contentView.setVisibility(b.content != null ? View.VISIBLE : View.GONE);
        root.addView(contentView, matchWrap());

        if (b.customViewRes != 0 || b.customView != null) {
            FrameLayout holder = new FrameLayout(ctx);
            customView = b.customView != null ? b.customView
                    : LayoutInflater.from(ctx).inflate(b.customViewRes, holder, false);
            holder.addView(customView);
            View block = holder;
            if (b.wrapInScrollView) {
                ScrollView scroll = new ScrollView(ctx);
                scroll.addView(holder);
                block = scroll;
            }
            root.addView(block, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        if (b.items != null) {
            listView = new ListView(ctx);
            boolean single = b.singleChoiceCallback != null;
            listView.setAdapter(new ArrayAdapter<CharSequence>(ctx, single
                    ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1, b.items));
            selectedIndex = single ? b.selectedIndex : -1;
            if (single) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (selectedIndex >= 0 && selectedIndex < b.items.size()) {
                    listView.setItemChecked(selectedIndex, true);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemPicked(view, position);
                }
            });
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        if (b.progressMax >= 0) {
            boolean horizontal = !b.progressIndeterminate || b.progressHorizontal;
            progressBar = horizontal
                    ? new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(ctx);
            progressBar.setIndeterminate(b.progressIndeterminate);
            if (!b.progressIndeterminate) {
                progressBar.setMax(b.progressMax);
            }
            root.addView(progressBar, horizontal ? matchWrap() : new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (b.promptText != null) {
            promptCheckBox = new CheckBox(ctx);
            promptCheckBox.setText(b.promptText);
            promptCheckBox.setChecked(b.promptChecked);
            promptCheckBox.setOnCheckedChangeListener(b.promptListener);
            root.addView(promptCheckBox, matchWrap());
        }

        if (b.positiveText != null || b.negativeText != null || b.neutralText != null) {
            LinearLayout buttons = new LinearLayout(ctx);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            addButton(buttons, b.neutralText, DialogAction.NEUTRAL);
            View spacer = new View(ctx);
            buttons.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
            addButton(buttons, b.negativeText, DialogAction.NEGATIVE);
            addButton(buttons, b.positiveText, DialogAction.POSITIVE);
            root.addView(buttons, matchWrap());
        }

        setContentView(root);
        // In this order: setCanceledOnTouchOutside(true) would make the dialog cancelable again.
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        setCancelable(b.cancelable);
        if (b.dismissListener != null) {
            setOnDismissListener(b.dismissListener);
        }
    }

    private void addButton(LinearLayout row, CharSequence text, DialogAction action) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTag(action);
        button.setOnClickListener(this);
        row.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onItemPicked(View itemView, int position) {
        CharSequence text = builder.items.get(position);
        if (builder.listCallback != null) {
            builder.listCallback.onSelection(this, itemView, position, text);
            dismiss();
        } else if (builder.singleChoiceCallback != null) {
            selectedIndex = position;
            // Without a positive button the pick is reported at once; otherwise on the positive button.
            if (builder.positiveText == null
                    && builder.singleChoiceCallback.onSelection(this, itemView, position, text)) {
                dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        DialogAction action = (DialogAction) v.getTag();
        boolean close = true;
        if (action == DialogAction.POSITIVE) {
            if (builder.singleChoiceCallback != null && selectedIndex >= 0) {
                View itemView = listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition());
                close = builder.singleChoiceCallback.onSelection(this, itemView, selectedIndex,
                        builder.items.get(selectedIndex));
            }
            if (builder.onPositive != null) {
                builder.onPositive.onClick(this, action);
            }
        } else if (action == DialogAction.NEGATIVE) {
            if (builder.onNegative != null) {
                builder.onNegative.onClick(this, action);
            }
        } else if (builder.onNeutral != null) {
            builder.onNeutral.onClick(this, action);
        }
        if (builder.onAny != null) {
            builder.onAny.onClick(this, action);
        }
        // Every button click dismisses here unless a single-choice callback refused;
        // material-dialogs also offers Builder.autoDismiss(false) to keep the dialog open, which
        // this stub lacks.
        if (close) {
            dismiss();
        }
    }

    public View getCustomView() {
        return customView;
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
        contentView.setVisibility(content != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleRow.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public boolean isPromptCheckBoxChecked() {
        return promptCheckBox != null && promptCheckBox.isChecked();
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        SingleButtonCallback onNeutral;
        SingleButtonCallback onAny;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        List<CharSequence> items;
        ListCallback listCallback;
        ListCallbackSingleChoice singleChoiceCallback;
        int selectedIndex = -1;
        int customViewRes;
        View customView;
        boolean wrapInScrollView;
        boolean progressIndeterminate;
        int progressMax = -1;
        boolean progressHorizontal;
        int iconRes;
        boolean limitIconToDefaultSize;
        CharSequence promptText;
        boolean promptChecked;
        CompoundButton.OnCheckedChangeListener promptListener;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        /** html: the string resource is HTML markup. */
        public Builder content(int contentRes, boolean html) {
            CharSequence text = context.getText(contentRes);
            if (html && !(text instanceof Spanned)) {
                text = Html.fromHtml(text.toString().replace("\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY);
            }
            return content(text);
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder neutralText(int textRes) {
            return neutralText(context.getText(textRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.onAny = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** Each element is shown by its toString(). */
        public Builder items(Collection<?> collection) {
            items = new ArrayList<>();
            for (Object o : collection) {
                items.add(o instanceof CharSequence ? (CharSequence) o : String.valueOf(o));
            }
            return this;
        }

        public Builder items(int arrayRes) {
            items = new ArrayList<>();
            Collections.addAll(items, context.getResources().getTextArray(arrayRes));
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            this.singleChoiceCallback = null;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            this.listCallback = null;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.customView = null;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.customViewRes = 0;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progressIndeterminate = indeterminate;
            this.progressMax = Math.max(max, 0);
            return this;
        }

        /** true: a horizontal bar for indeterminate progress instead of the spinner. */
        public Builder progressIndeterminateStyle(boolean horizontal) {
            this.progressHorizontal = horizontal;
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder limitIconToDefaultSize() {
            this.limitIconToDefaultSize = true;
            return this;
        }

        public Builder checkBoxPromptRes(int textRes, boolean initiallyChecked,
                                         CompoundButton.OnCheckedChangeListener listener) {
            this.promptText = context.getText(textRes);
            this.promptChecked = initiallyChecked;
            this.promptListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
