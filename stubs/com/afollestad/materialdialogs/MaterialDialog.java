// Stand-in for material-dialogs (com.afollestad.material-dialogs, built on the old support
// library): a dialog with title, content, a single-choice list or a text input, and
// positive/negative buttons, built through MaterialDialog.Builder with the library's names.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private final Builder builder;
    private EditText inputEditText;
    private int selectedIndex;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        this.selectedIndex = builder.selectedIndex;
        setCancelable(builder.cancelable);
        setContentView(buildView());
    }

    private View buildView() {
        final Context c = builder.context;
        int pad = (int) (24 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        if (builder.title != null) {
            TextView title = new TextView(c);
            title.setId(android.R.id.title);
            title.setText(builder.title);
            title.setTextSize(20);
            root.addView(title);
            setTitle(builder.title);
        }
        if (builder.content != null) {
            TextView content = new TextView(c);
            content.setId(android.R.id.message);
            content.setText(builder.content);
            root.addView(content);
        }
        if (builder.items != null) {
            final ListView list = new ListView(c);
            list.setId(android.R.id.list);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_single_choice, builder.items));
            if (selectedIndex >= 0 && selectedIndex < builder.items.length) {
                list.setItemChecked(selectedIndex, true);
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                    if (builder.alwaysCallSingleChoiceCallback && builder.listCallbackSingleChoice != null) {
                        // The boolean from onSelection is ignored here, and the tapped row stays
                        // selected either way; in material-dialogs, with
                        // alwaysCallSingleChoiceCallback, returning false keeps the radio button
                        // from being checked.
                        builder.listCallbackSingleChoice.onSelection(MaterialDialog.this, view, position, builder.items[position]);
                    }
                }
            });
            root.addView(list);
        }
        if (builder.inputCallback != null) {
            inputEditText = new EditText(c);
            inputEditText.setId(android.R.id.input);
            inputEditText.setHint(builder.inputHint);
            inputEditText.setText(builder.inputPrefill);
            if (builder.inputType != -1) {
                inputEditText.setInputType(builder.inputType);
            }
            if (builder.inputMaxLength > 0) {
                inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.inputMaxLength)});
            }
            root.addView(inputEditText);
        }
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(android.view.Gravity.END);
        if (builder.negativeText != null) {
            buttons.addView(button(builder.negativeText, android.R.id.button2, DialogAction.NEGATIVE));
        }
        if (builder.positiveText != null) {
            buttons.addView(button(builder.positiveText, android.R.id.button1, DialogAction.POSITIVE));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private Button button(CharSequence text, int id, final DialogAction action) {
        Button b = new Button(builder.context);
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(action);
            }
        });
        return b;
    }

    private void onButton(DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            if (inputEditText != null) {
                int length = inputEditText.getText().length();
                // Here an input length outside the range makes the positive press do nothing, and
                // the dialog stays open; material-dialogs instead disables the positive button
                // while the length is out of range.
                if (length < builder.inputMinLength || (builder.inputMaxLength > 0 && length > builder.inputMaxLength)) {
                    return;
                }
                builder.inputCallback.onInput(this, inputEditText.getText());
            }
            if (builder.items != null && !builder.alwaysCallSingleChoiceCallback && builder.listCallbackSingleChoice != null
                    && selectedIndex >= 0) {
                builder.listCallbackSingleChoice.onSelection(this, null, selectedIndex, builder.items[selectedIndex]);
            }
            if (builder.onPositive != null) {
                builder.onPositive.onClick(this, action);
            }
        } else if (builder.onNegative != null) {
            builder.onNegative.onClick(this, action);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected CharSequence[] items;
        protected int selectedIndex = -1;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected boolean alwaysCallSingleChoiceCallback;
        protected boolean cancelable = true;
        protected boolean autoDismiss = true;
        protected int inputType = -1;
        protected int inputMinLength;
        protected int inputMaxLength = -1;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int res) {
            return positiveText(context.getText(res));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int res) {
            return negativeText(context.getText(res));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public Builder alwaysCallSingleChoiceCallback() {
            this.alwaysCallSingleChoiceCallback = true;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder inputRange(int minLength, int maxLength) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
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
