/*
 * Builds a themed Dialog from a shared layout with places for a title, a body and a row of action
 * buttons. DialogBuilder fills in the title and the action row and asks its subclass for the body
 * through createContent, which runs inside create(). The subclasses supply a message view, a
 * single-line text field or a list of tappable items. The builder keeps the dialog it created
 * last, so click handlers in the body can pass that dialog on.
 */
package cc.elnoria.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's centred dialog: an optional title, a body (a message, a text field or a list of
 * items) and a row of action buttons. It is made by one of the builders; show() builds it,
 * shows it and returns it.
 */
public class WITHDialog extends android.app.Dialog {

    public WITHDialog(Context context) {
        // Every instance uses the CustomDialog style resource.
        super(context, R.style.CustomDialog);
    }

    /**
     * What every builder shares: the title and the actions. The body comes from the subclass.
     */
    @SuppressWarnings("unchecked")
    public abstract static class DialogBuilder<T extends DialogBuilder> {

        protected final Context context;
        private CharSequence title;
        private final List<WITHDialogAction> actions = new ArrayList<>();
        /**
         * Set by create() and null until then; handlers in the body read it when clicked, so they
         * get the most recently created dialog.
         */
        protected WITHDialog dialog;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * T is the concrete builder, so shared setters return the subclass type and can be chained
         * with its own setters; the unchecked cast holds because each subclass names itself as T.
         */
        public T setTitle(CharSequence title) {
            this.title = title;
            return (T) this;
        }

        /**
         * Buttons appear in the order the actions are added; an action with a null listener only
         * closes the dialog.
         */
        public T addAction(CharSequence text, WITHDialogAction.ActionListener listener) {
            actions.add(new WITHDialogAction(text, listener));
            return (T) this;
        }

        /**
         * The body view, or null for none.
         */
        protected abstract View createContent(Context context);

        public WITHDialog create() {
            dialog = new WITHDialog(context);
            // Inflated without a parent; setContentView below places it in the dialog.
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_with, null);
            TextView titleView = (TextView) root.findViewById(R.id.tv_dialog_title);
            // A null or empty title hides the title view instead of leaving a blank strip.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            // The body is built after dialog has been assigned, so handlers made here can read the
            // builder's dialog field.
            View content = createContent(context);
            if (content != null) {
                ((FrameLayout) root.findViewById(R.id.fl_dialog_content)).addView(content);
            }
            LinearLayout actionBar = (LinearLayout) root.findViewById(R.id.ll_dialog_actions);
            // With no actions the bar is hidden and the loop below adds nothing.
            if (actions.isEmpty()) {
                actionBar.setVisibility(View.GONE);
            }
            for (int i = 0; i < actions.size(); i++) {
                // The last button gets the positive colour in WITHDialogAction; with a single
                // action, that one button counts as last.
                actionBar.addView(actions.get(i).buildView(context, dialog, i, i == actions.size() - 1));
            }
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Each call runs create() again, so calling show() twice makes and shows two dialogs.
         */
        public WITHDialog show() {
            WITHDialog shown = create();
            shown.show();
            return shown;
        }
    }

    /**
     * A title, a message and actions.
     */
    public static class MessageDialogBuilder extends DialogBuilder<MessageDialogBuilder> {

        private CharSequence message;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        @Override
        protected View createContent(Context context) {
            // A null or empty message gives no body, which leaves only the title and the actions.
            if (TextUtils.isEmpty(message)) {
                return null;
            }
            TextView messageView = new TextView(context);
            messageView.setId(R.id.tv_dialog_message);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setTextColor(ContextCompat.getColor(context, R.color.with_dialog_message));
            messageView.setGravity(Gravity.CENTER);
            return messageView;
        }
    }

    /**
     * A title, a one-line text field and actions; an action reads the field with getEditText.
     */
    public static class EditTextDialogBuilder extends DialogBuilder<EditTextDialogBuilder> {

        private EditText editText;
        private CharSequence defaultText;
        private int inputType = android.text.InputType.TYPE_CLASS_TEXT;

        public EditTextDialogBuilder(Context context) {
            super(context);
        }

        public EditTextDialogBuilder setDefaultText(CharSequence defaultText) {
            this.defaultText = defaultText;
            return this;
        }

        public EditTextDialogBuilder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * The field, once the dialog has been built (null before show or create).
         */
        public EditText getEditText() {
            return editText;
        }

        @Override
        protected View createContent(Context context) {
            // A new EditText is made on every create(), so getEditText returns the field of the
            // latest dialog.
            editText = new EditText(context);
            editText.setId(R.id.et_dialog_input);
            editText.setSingleLine(true);
            editText.setInputType(inputType);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // With no default text the field starts empty.
            if (defaultText != null) {
                editText.setText(defaultText);
                // Puts the cursor after the default text, so typing adds to its end.
                editText.setSelection(editText.getText().length());
            }
            editText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return editText;
        }
    }

    /**
     * The same dialog as EditTextDialogBuilder under its shorter name.
     */
    public static class Builder extends EditTextDialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }

    /**
     * A list of items; a tap calls the listener with the dialog and the item's index.
     */
    public static class MenuDialogBuilder extends DialogBuilder<MenuDialogBuilder> {

        private final List<CharSequence> items = new ArrayList<>();
        private final List<DialogInterface.OnClickListener> listeners = new ArrayList<>();

        public MenuDialogBuilder(Context context) {
            super(context);
        }

        /**
         * Every item in one call shares that call's listener. Calls append to both lists, so index
         * i of listeners belongs to item i, and items from several calls share one running index.
         */
        public MenuDialogBuilder addItems(CharSequence[] newItems, DialogInterface.OnClickListener listener) {
            for (CharSequence item : newItems) {
                items.add(item);
                listeners.add(listener);
            }
            return this;
        }

        @Override
        protected View createContent(Context context) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.with_dialog_action_height);
            for (int i = 0; i < items.size(); i++) {
                final int which = i;
                TextView itemView = new TextView(context);
                itemView.setText(items.get(i));
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                itemView.setTextColor(ContextCompat.getColor(context, R.color.with_dialog_message));
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                itemView.setMinHeight(itemHeight);
                itemView.setBackgroundResource(R.drawable.with_dialog_action_bg);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // which is the overall index across all addItems calls: after a first call
                        // with two items, the first item of the second call gets 2.
                        DialogInterface.OnClickListener listener = listeners.get(which);
                        if (listener != null) {
                            // The dialog stays open after the callback unless the listener
                            // dismisses it.
                            listener.onClick(dialog, which);
                        }
                    }
                });
                list.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return list;
        }
    }
}
