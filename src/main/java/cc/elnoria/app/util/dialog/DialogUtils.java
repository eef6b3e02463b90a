/*
 * Builds and shows the app's dialogs: loading spinners, date and option wheel pickers, message
 * dialogs with one or two actions, bottom list and grid sheets, and custom dialogs inflated from
 * layouts for comments, text input, notices and tips. Every method is static and stateless; the
 * only shared value is the cancel tag the bottom sheets use to tell their extra cancel row from
 * real items. Most custom dialogs follow one order: create the Dialog with a style, inflate the
 * layout, set it as content, set the cancel rules, show it, and only then find child views, fill
 * in text and attach click handlers. Methods that return the Dialog leave later dismissal to the
 * caller; the others dismiss themselves from their own buttons or rows.
 */
package cc.elnoria.app.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.contract.activity.ContractListActivity;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.CallUtils;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DialogUtils {

    // loading

    //  * 显示loading菊花
    public static Dialog showLoadingDialog(Context mContext, boolean canceledOnTouchOutside) {

        // Loading spinner built from the progress style and the loading layout; whether an outside
        // tap dismisses it comes from the caller's flag.
        Dialog progressDialog = new Dialog(mContext, R.style.progress_dialog_style);

        progressDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_loading_progress, null));

        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException is thrown. A destroyed Activity skips show(), but the unshown dialog
        // is still returned so the caller always gets a non-null result.
        if (!((Activity) mContext).isDestroyed()) {
            progressDialog.show();
        }
        return progressDialog;
    }

//    * 创建loading菊花dialog

    public static Dialog createLoadingDialog(Context mContext, boolean canceledOnTouchOutside) {

        // Same spinner as showLoadingDialog but never shown and with no Activity cast, so any
        // Context works and the caller decides when to call show().
        Dialog progressDialog = new Dialog(mContext, R.style.progress_dialog_style);

        progressDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_loading_progress, null));

        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        return progressDialog;
    }

    // picker

    //  * 显示生日选择器

    public static void showBirthdayPicker(Context context, Date initDate, OnTimeSelectListener listener) {

        // The wheels start at initDate when it is given, else at a fixed default date.
        Calendar calendar = Calendar.getInstance();

        if (initDate != null) {
            calendar.setTime(initDate);
        } else {
            // Calendar months are zero-based, so the month argument here is one less than the
            // calendar month it selects.
            calendar.set(1992, 4, 20);
        }

        Calendar startCalendar = Calendar.getInstance();
        // Lower bound of the selectable range.
        startCalendar.set(1970, 0, 1);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar selectedDate = Calendar.getInstance();
        // Upper bound: month index 11 is December, so the range ends on the last day of the year
        // eleven years before the current one; with a current year Y the latest birthday offered
        // is December 31 of Y minus 11.
        selectedDate.set(year - 11, 11, 31);
        // The type flags show only the year, month and day wheels and hide the time wheels; the
        // picker is built and shown at once, and the chosen date goes to the caller's listener.
        new com.bigkoo.pickerview.builder.TimePickerBuilder(context, listener)

                .setType(new boolean[]{true, true, true, false, false, false})
                .setDividerType(WheelView.DividerType.FILL)
                .setLineSpacingMultiplier(1.9f)
                .setContentTextSize(22)
                .setDividerColor(Color.parseColor(""))
                .setTextColorCenter(Color.parseColor(""))
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_434D5C))
                .setCancelColor(ContextCompat.getColor(context, R.color.color_434D5C))
                .isCenterLabel(false)
                .setDate(calendar) // 列表中显示的时间
                .setRangDate(startCalendar, selectedDate) // 起始和最后的选择时间
                .setOutSideColor(16777215)
                .setDecorView((ViewGroup) null)
                .build()
                .show();
    }

    //  * 显示弹出框选择器

    public static void showOptionsPicker(Context context, String title, List<String> data, OnOptionsSelectListener listener) {

        // Single-column picker with WRAP dividers; it is built first because setPicker needs the
        // built view.
        OptionsPickerView pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, listener)
                .setTitleText(title)
                .setDividerType(WheelView.DividerType.WRAP)
                .setLineSpacingMultiplier(1.9f)
                .setContentTextSize(22)
                .setDividerColor(Color.parseColor(""))
                .setTextColorCenter(Color.parseColor(""))
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_434D5C))
                .setCancelColor(ContextCompat.getColor(context, R.color.color_434D5C))
                .isCenterLabel(false)
                .setOutSideColor(16777215)
                .build();

        // The data must be set before show(), or the wheel opens empty.
        pickerView.setPicker(data);
        pickerView.show();
    }

    /**
     * Returns a built but unfilled and unshown picker with FILL dividers; the caller must call
     * setPicker and show() itself. initItem and maxItem are forwarded unchanged to
     * setSelectOptions.
     */
    public static OptionsPickerView createOptionsPicker(Context context, String title, int initItem, int maxItem, OnOptionsSelectListener listener) {

        return new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, listener)
                .setTitleText(title)
                .setDividerType(WheelView.DividerType.FILL)
                .setLineSpacingMultiplier(1.9f)
                .setContentTextSize(22)
                .setDividerColor(Color.parseColor(""))
                .setTextColorCenter(Color.parseColor(""))
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_434D5C))
                .setCancelColor(ContextCompat.getColor(context, R.color.color_434D5C))
                .isCenterLabel(false)
                .setOutSideColor(16777215)
                .setSelectOptions(initItem, maxItem)
                .build();
    }

    //    单独选项的对话框
    public static Dialog showVersionUpdateDialog(Context context, boolean isCanCel, String title, String subTitle
            , String okButtonText, final DialogActionListener listener) {

        // One-button dialog with an optional close icon; both buttons report to the listener and
        // then dismiss.
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);

        dialog.setContentView(root);
        // An outside tap never closes this dialog, whatever isCanCel is.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(!isCanCel);
        dialog.show();
        final TextView tvTitle = root.findViewById(R.id.tv_title);
        final TextView tvSubTitle = root.findViewById(R.id.tv_content);
        final TextView tvOkButton = root.findViewById(R.id.tv_ok);
        ImageView closeIv = root.findViewById(R.id.iv_close);

        if (isCanCel) {
            closeIv.setVisibility(View.GONE);
        }

        // An empty or null title or subtitle keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setText(subTitle);
        }

        // The listener is called before dismissal with an empty string as its argument; a null
        // listener throws on either click.
        tvOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm("");
                dialog.dismiss();
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel("");
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Menu dialog whose rows are the given items; the click listener is handed straight to the
     * WITHDialog builder.
     */
    public static void showListDialog(Context context, CharSequence[] items, DialogInterface.OnClickListener listener) {

        new WITHDialog.MenuDialogBuilder(context).addItems(items, listener).show();
    }

    public interface OnViewClickListener {
        void onViewClick(View view, int index);
    }

    /**
     * Tag of the optional cancel row in the bottom list sheets; real rows are tagged with their
     * numeric index, so no item can match it, even one whose text reads the same.
     */
    private static final String CANCEL_TAG = "cancel";

    /**
     * 显示确认提示框
     *
     * @param mContext
     * @param content
     * @param okButton
     * @param isCanCel
     * @param listener
     */
    public static void showConfirmDialog(Context mContext, String content, String okButton, boolean isCanCel, WITHDialogAction.ActionListener listener) {

        // Uses the prompt string resource as the title and otherwise behaves as showActionDialog.
        showActionDialog(mContext, mContext.getString(R.string.prompt), content, okButton, isCanCel, listener);
    }

    /**
     * 显示提示框
     *
     * @param mContext
     * @param titleStr
     * @param content
     * @param okButton
     * @param isCanCel
     * @param listener
     */
    public static void showActionDialog(Context mContext, String titleStr, String content, String okButton, boolean isCanCel, WITHDialogAction.ActionListener listener) {

        // show() returns the dialog, so setCancelable is applied after it is already visible.
        new WITHDialog.MessageDialogBuilder(mContext).setTitle(titleStr).setMessage(content).addAction(okButton, listener).show().setCancelable(isCanCel);
    }

    /**
     * 显示提示框
     *
     * @param mContext
     * @param content
     * @param isCanCel
     * @param listener
     */
    public static void showPromptDialog(Context mContext, String content, boolean isCanCel, WITHDialogAction.ActionListener listener) {

        // The cancel button only dismisses; the caller's listener is attached to the OK button,
        // which is added second.
        showTwoActionDialog(mContext, mContext.getString(R.string.prompt), content, mContext.getString(R.string.cancel), mContext.getString(R.string.ok), isCanCel, new WITHDialogAction.ActionListener() {

            @Override

            public void onClick(WITHDialog dialog, int index) {

                dialog.dismiss();
            }
        }, listener);
    }

    public static void showTwoActionDialog(Context mContext, String titleStr, String content, String cancelButton,
                                           String okButton, boolean isCanCel,
                                           WITHDialogAction.ActionListener cancelListener,
                                           WITHDialogAction.ActionListener listener) {

        // Actions appear in the order added: the cancel button first, then the OK button.
        new WITHDialog.MessageDialogBuilder(mContext).setTitle(titleStr)
                .setMessage(content).addAction(cancelButton, cancelListener).addAction(okButton, listener).show().setCancelable(isCanCel);
    }

    /**
     * 显示提示框，第一个参数显示在内容区，第二个参数显示在标题区
     *
     * @param context
     * @param title
     * @param content
     */
    public static void showWindowDialog(Context context, String title, String content) {

        // Fixed dialog that cannot be dismissed by back or an outside tap, so its OK button is the
        // only way to close it.
        Dialog dialog = new Dialog(context, R.style.CustomDialog);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_window, null);

        TextView tvTitle = root.findViewById(R.id.tv_title);

        TextView tvSubTitle = root.findViewById(R.id.tv_content);

        Window window = dialog.getWindow();

        // Lets the dialog window draw under a translucent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Empty or null strings leave the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {

            tvSubTitle.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {

            tvTitle.setText(content);
        }

        root.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }
    /**
     * White variant of showWindowDialog, but here the title goes to the title view and the content
     * to the content view directly, and the window is null-checked before adding the status bar
     * flag.
     */
    public static void showWhiteWindowDialog(Context context, String title, String content,String actionText) {

        Dialog dialog = new Dialog(context, R.style.CustomDialog);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_window_white, null);

        TextView tvTitle = root.findViewById(R.id.tv_title);

        TextView tvSubTitle = root.findViewById(R.id.tv_content);

        TextView tvOk = root.findViewById(R.id.tv_ok);

        Window window = dialog.getWindow();

        if (window != null ) {

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        if (!TextUtils.isEmpty(title)) {

            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {

            tvSubTitle.setText(content);
        }

        // The button text is set even when actionText is empty or null, which replaces the
        // layout's default label.
        tvOk.setText(actionText);

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }
    /**
     * 显示列表选项
     *
     * @param context
     * @param cancelable
     * @param items
     * @param listener
     */

    public static void showBottomListSheet(Context context, boolean cancelable, final List<String> items, final WITHBottomSheet.OnItemSelectedListener listener) {

        // Each item is added with its index as a string tag, so the tag of a selected row is its
        // index in items.
        WITHBottomSheet.BottomListSheetBuilder builder = new WITHBottomSheet.BottomListSheetBuilder(context, false);

        for (int i = 0; i < items.size(); i++) {

            builder.addItem(items.get(i), String.valueOf(i));
        }

        if (cancelable) {

            // The cancel row is appended after all items, so positions 0 to size minus 1 still
            // match indexes in items.
            builder.addItem(context.getString(R.string.cancel), CANCEL_TAG);
        }

        builder.setOnSheetItemClickListener(new WITHBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {

            @Override

            public void onClick(WITHBottomSheet dialog, View itemView, int position, String tag) {

                // A click on the cancel row skips the listener; every click, cancel or not,
                // dismisses the sheet.
                if (!CANCEL_TAG.equals(tag)) {

                    try {
                        // position indexes items directly, which is valid because the cancel row,
                        // the only extra row, never reaches this call. A MalformedURLException
                        // from the listener is printed and the sheet is still dismissed.
                        listener.onItemSelected(tag, items.get(position));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * 显示数组选项
     *
     * @param context
     * @param cancelable
     * @param items
     * @param listener
     */
    public static void showBottomArraySheet(Context context, boolean cancelable, final String[] items, final WITHBottomSheet.OnItemSelectedListener listener) {

        // Array form of showBottomListSheet with the same index tags and cancel handling.
        WITHBottomSheet.BottomListSheetBuilder builder = new WITHBottomSheet.BottomListSheetBuilder(context, false);

        for (int i = 0; i < items.length; i++) {

            builder.addItem(items[i], String.valueOf(i));
        }

        if (cancelable) {

            builder.addItem(context.getString(R.string.cancel), CANCEL_TAG);
        }

        builder.setOnSheetItemClickListener(new WITHBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {

            @Override

            public void onClick(WITHBottomSheet dialog, View itemView, int position, String tag) {

                if (!CANCEL_TAG.equals(tag)) {

                    try {

                        // As in the list form, position matches the array index because only the
                        // cancel row sits beyond the items.
                        listener.onItemSelected(tag, items[position]);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * 显示举报选项
     *
     * @param context
     * @param listener
     */

    public static void showReportSheet(Context context, WITHBottomSheet.OnItemSelectedListener listener) {

        // Report reasons come from a string array resource and always get a cancel row.
        showBottomArraySheet(context, true, context.getResources().getStringArray(R.array.report_list), listener);
    }

    /**
     * 显示条件是否选中选项
     *
     * @param context
     * @param hasCondition
     * @param listener
     */

    public static void showConditionalSheet(Context context, boolean hasCondition, WITHBottomSheet.OnItemSelectedListener listener) {
        String[] conditions = null;

        if (!hasCondition) {

            conditions = new String[]{};
        } else {

            conditions = new String[]{};
        }

        showBottomArraySheet(context, true, conditions, listener);
    }

    /**
     * 显示默认的选项列表
     *
     * @param context
     * @param listener
     */

    public static void showDefaultSheet(Context context, WITHBottomSheet.OnItemSelectedListener listener) {

        showBottomArraySheet(context, true, new String[]{}, listener);
    }

    /**
     * 显示分享视频sheet
     *
     * @param context
     * @param listener
     */

    public static void showShareSheet(Context context, final WITHBottomSheet.BottomSheetListener listener) {

        // Grid share sheet with three icon items and no bottom button, tagged wchat, qq and copy.
        WITHBottomSheet.BottomGridSheetBuilder builder = new WITHBottomSheet.BottomGridSheetBuilder(context);
        builder.setShowButton(false).addItem(R.drawable.svg_ic_share_wchat, "", "wchat", 0).addItem(R.drawable.svg_ic_share_qq, "", "qq", 0);

        builder.addItem(R.drawable.svg_ic_share_copy, "", "copy", 0);

        builder.setOnSheetItemClickListener(new WITHBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {

            @Override

            public void onClick(WITHBottomSheet dialog, View itemView) {

                // Dispatch is by the view tag; any tag other than qq or wchat, including null,
                // falls through to copy link. Each branch closes the sheet held by the builder
                // after calling its listener method.
                if ("qq".equals(itemView.getTag())) {

                    listener.onShareQq();
                    builder.getBottomSheet().close();
                } else if ("wchat".equals(itemView.getTag())) {

                    listener.onShareWeixin();
                    builder.getBottomSheet().close();
                } else {

                    listener.onCopyLink();
                    builder.getBottomSheet().close();
                }
            }
        }).build().show();
    }

    //  评论内容对话框
    //  @params listener 回调结果的监听
    //  @params cancelListener 取消的回调监听
    public static void showCommentDialog(Context context, String avatar, String hint, String content, DialogResultListener listener, DialogSelectListener cancelListener) {

        // Bottom comment input with the user's avatar; sending hands the text and dialog to
        // listener, and every dismissal reports the current text to cancelListener.
        final Dialog dialog = new Dialog(context, R.style.comment_style);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_comment_input, null);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();

        if (window != null) {

            // Clearing the decor padding and using bottom gravity with full width makes the dialog
            // span the screen bottom edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);

            WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(layoutParams);
        }

        final EditText etView = root.findViewById(R.id.et_input);
        SimpleDraweeView avatarBottom = root.findViewById(R.id.bottom_avatar);
        final TextView sendBtn = root.findViewById(R.id.tv_send);

        ImageLoader2.loadThumbnail(avatarBottom, avatar);

        if (!TextUtils.isEmpty(hint)) {

            etView.setHint(hint);
        }

        // Pre-filled text puts the cursor at its end and starts the send button in its active
        // colour, since the text watcher only runs on later edits.
        if (!TextUtils.isEmpty(content)) {

            etView.setText(content);
            etView.setSelection(content.length());
            sendBtn.setTextColor(context.getResources().getColor(R.color.color_4B9DFF));
        }

        // The keyboard request is posted 100 ms after show() so it runs once the dialog's view is
        // attached and can take focus.
        etView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(etView);
            }
        }, 100);
        etView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // The send button takes the active colour while the field has any text and the
                // grey colour when it is empty.
                if (s.length() > 0) {

                    sendBtn.setTextColor(context.getResources().getColor(R.color.color_4B9DFF));
                } else {

                    sendBtn.setTextColor(context.getResources().getColor(R.color.color_99));
                }
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text or a null listener makes send do nothing, and send never dismisses;
                // the listener gets the dialog so it can close it.
                if (!TextUtils.isEmpty(etView.getText().toString()) && listener != null) {

                    listener.onDialogResult(etView.getText().toString(), dialog);

                }
            }
        });

        // This fires on every dismissal, whether from an outside tap, back, or the result listener
        // closing the dialog after a send, so cancelListener also gets the text after a successful
        // send.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cancelListener != null) {
                    cancelListener.onSelect(etView.getText().toString());
                }
            }
        });
    }

    //   显示 获赞的对话框
    public static Dialog showPraiseDialog(Context context, String userName, String content) {

        // Dialog that back or an outside tap can dismiss, as can its OK button; it is returned for
        // the caller to keep.
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_get_praise, null);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        final TextView tvTitle = root.findViewById(R.id.tv_title);

        tvTitle.setText(String.format("",
                StringUtils.truncateDefault(userName), content));

        root.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog showNoticeDialog(final Activity activity) {

        // Neither back nor an outside tap closes this dialog; only the close icon or the OK button
        // does.
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);

        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_notice_hint, null);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        root.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK hands off to CallUtils.openNoticeSettings with the activity and then
                // dismisses.
                CallUtils.openNoticeSettings(activity, 0);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog showRentDialog(final Activity activity, String content) {

        // Hint dialog showing content, dismissible by back or an outside tap, whose button leads
        // to the contract list.
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);

        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_rent_hint, null);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        TextView tvDesc = root.findViewById(R.id.tv_desc);
        View mContractBtn = root.findViewById(R.id.tv_ok);
        tvDesc.setText(content);
        mContractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts ContractListActivity with FLAG_ACTIVITY_NEW_TASK, then dismisses the
                // dialog.
                Intent intent = new Intent(activity, ContractListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog showCenterTipDialog(Context context, String tip) {
        // Tip with no button that neither back nor an outside tap can cancel, so the caller must
        // keep the returned dialog and dismiss it.
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_common_center_tip, null);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        TextView textView = root.findViewById(R.id.tv_tip);
        textView.setText(tip);

        return dialog;
    }

    public static Dialog showTextInputDialog(Context context, String title, String hint,
                                             final DialogResultListener resultListener) {

        // Titled single-field input dialog; back cancels it, but an outside tap does not.
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_text_input, null);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        final TextView tvTitle = root.findViewById(R.id.tv_title);
        final EditText input = root.findViewById(R.id.et_input);
        final TextView tvOk = root.findViewById(R.id.tv_ok);
        final TextView tvCancel = root.findViewById(R.id.tv_cancel);

        tvTitle.setText(title);

        // OK passes the text even when it is empty and does not dismiss; the listener gets the
        // dialog to close it, and with a null listener OK does nothing.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(resultListener != null) {
                    resultListener.onDialogResult(input.getText().toString(), dialog);
                }
            }
        });

        // Cancel only dismisses and reports nothing.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The same 100 ms post after show() as the comment dialog, so the keyboard opens once the
        // input field is attached.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(input);
            }
        }, 100);

        return dialog;
    }
}
