/*
 * Builds the group red-packet send screen. The RedPacketInfo from the fragment arguments sets up
 * the views, and two TextWatchers check the amount and count fields on every edit. They share
 * isRandom, packetCount and the base class's minAmount and maxAmount with the click handler. In
 * random mode the amount field is the total split across packets; in average mode it is the
 * per-packet amount, and the total is that amount times the count. Picking one member in
 * RPGroupMemberActivity switches to exclusive mode with the count locked at 1, and picking the
 * all-members entry restores the inputs saved before. The send button copies type, amount, count,
 * greeting and receiver into redPacketInfo and calls checkTokenAndSend.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.bean.RPUserBean;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.listener.TextWatcherAdapter;
import com.ralnebex.redpacketui.ui.activity.RPGroupMemberActivity;
import com.ralnebex.redpacketui.util.ClickGuard;

import java.util.ArrayList;

/**
 * 群聊发红包界面
 */
public class SendGroupPacketFragment extends SendPacketBaseFragment {
    /**
     * Member returned by RPGroupMemberActivity under "group_member". onClick reads it only when
     * mIsExclusive is true, and only onActivityResult sets that flag, so it has been assigned by
     * then.
     */
    private RPUserBean selectedMember;
    /**
     * 真正的红包人数
     */
    private int packetCount = 1;
    /**
     * Trimmed amount text captured when send is clicked and read by validateAmount. The count
     * watcher declares a local of the same name, which shadows this field there.
     */
    private String amountText;
    /**
     * Shows the group member count, or the choose-person text in exclusive mode. It is hidden when
     * groupMemberCount is zero or less.
     */
    private TextView groupCountView;
    /**
     * 是否是随机红包
     */
    private boolean isRandom = true;
    /**
     * Rule tip text, swapped between the random, average and exclusive wording.
     */
    private TextView typeInfoView;
    private TextView changeTypeView;
    /**
     * Container slid in from the right by its own width each time the packet type is toggled.
     */
    private View moneyAmountLayout;
    private Button putMoneyButton;
    private EditText moneyAmountEdit;
    private EditText moneyCountEdit;
    private EditText greetingsEdit;
    /**
     * Preview of the total that will be sent: the typed amount in random mode, or amount times
     * count in average mode, for example 2 × 5 shows ￥10.
     */
    private TextView moneyView;
    private TextView receiveNameView;
    private View popLayout;
    private TextView popupMsgView;
    private TextView moneyCountView;
    private TextView countUnitView;
    private TextView totalMoneyView;
    private TextView moneyUnitView;
    /**
     * Null until the member picker first returns. It is sent back to the picker on each later
     * opening so the picker gets the list it returned last.
     */
    private ArrayList<RPUserBean> groupMembers;
    private ImageView randomIconView;
    /**
     * Request code that onActivityResult matches before reading the member picker's result.
     */
    private static final int REQUEST_CODE_MEMBER = 1;
    /**
     * 是否是专属红包
     */
    private boolean mIsExclusive = false;

    /**
     * 选择专属红包前，输入的金额
     */
    private String savedAmount = "";
    /**
     * 选择专属红包前，输入的数量
     */
    private String savedCount = "";

    /**
     * Stores the packet info under "red_packet_info", the key onCreate reads back. Fragment
     * arguments are kept by the framework, so the info is still there when the fragment is
     * recreated.
     */
    public static SendGroupPacketFragment newInstance(RedPacketInfo redPacketInfo) {
        SendGroupPacketFragment fragment = new SendGroupPacketFragment();
        Bundle args = new Bundle();
        args.putParcelable("red_packet_info", redPacketInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores redPacketInfo from the arguments. initViews dereferences it without a null check,
     * so the fragment must be created with arguments, as newInstance does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            redPacketInfo = (RedPacketInfo) getArguments().getParcelable("red_packet_info");
        }
    }

    /**
     * Gives the base class the target_layout view from this fragment's layout.
     */
    @Override
    protected View findTargetView(View view) {
        return view.findViewById(R.id.target_layout);
    }

    /**
     * Binds every view and attaches the listeners. The send button stays disabled until a watcher
     * finds both amount and count valid.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        popLayout = view.findViewById(R.id.pop_layout);
        popupMsgView = (TextView) view.findViewById(R.id.tv_popup_msg);
        randomIconView = (ImageView) view.findViewById(R.id.iv_random_icon);
        groupCountView = (TextView) view.findViewById(R.id.tv_group_count);
        // With no known member count the label is hidden. Otherwise the count is formatted into
        // group_member_count, for example 12 fills that string's placeholder with 12.
        if (redPacketInfo.groupMemberCount <= 0) {
            groupCountView.setVisibility(View.GONE);
        } else {
            final String string = getResources().getString(R.string.group_member_count, redPacketInfo.groupMemberCount);
            groupCountView.setText(string);
        }
        View layoutMembers = view.findViewById(R.id.layout_members);
        //有用户回调且群人数大于1的时候，显示选择个人layout
        if (RedPacket.getInstance().getUserCallback() != null && redPacketInfo.groupMemberCount > 1) {
            layoutMembers.setVisibility(View.VISIBLE);
        }
        moneyAmountLayout = view.findViewById(R.id.money_amount_layout);
        putMoneyButton = (Button) view.findViewById(R.id.btn_group_put_money);
        putMoneyButton.setOnClickListener(this);
        changeTypeView = (TextView) view.findViewById(R.id.tv_change_type);
        changeTypeView.setOnClickListener(this);
        typeInfoView = (TextView) view.findViewById(R.id.tv_type_info);
        view.findViewById(R.id.btn_layout).setOnClickListener(this);

        // Starts disabled; only the two watchers enable it, and only after every check in them has
        // passed.
        putMoneyButton.setEnabled(false);
        moneyCountView = (TextView) view.findViewById(R.id.tv_money_count);
        countUnitView = (TextView) view.findViewById(R.id.tv_count_unit);
        totalMoneyView = (TextView) view.findViewById(R.id.tv_total_money);
        moneyUnitView = (TextView) view.findViewById(R.id.tv_money_unit);
        moneyAmountEdit = (EditText) view.findViewById(R.id.et_money_amount);
        moneyCountEdit = (EditText) view.findViewById(R.id.et_money_count);
        moneyView = (TextView) view.findViewById(R.id.tv_money);
        greetingsEdit = (EditText) view.findViewById(R.id.et_greetings);
        // Uses the first stock greeting as the hint. On send, an empty greeting field falls back
        // to this hint text.
        greetingsEdit.setHint(greetings[0]);
        receiveNameView = (TextView) view.findViewById(R.id.tv_receive_name);
        view.findViewById(R.id.layout_members).setOnClickListener(this);
        greetingsEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // no need character verify
            }
        });
        // The preview starts at the zero-amount string until a valid amount is typed.
        moneyView.setText(getString(R.string.rp_str_amount_zero));

        // When the amount field loses focus, flags a lone "." or a value that parses to zero, such
        // as "0.00", as an error. Text that does not parse is only logged.
        moneyAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View view, boolean b) {
                VdsAgent.onFocusChange(this, view, b);
                if (!b) {
                    final String amount = moneyAmountEdit.getText().toString();
                    if (!TextUtils.isEmpty(amount)) {
                        //input ' . ' is error.
                        if (amount.length() == 1 && amount.indexOf(".") == 0) {
                            showMoneyAmountError();
                            showPopupMessage(mContext.getString(R.string.input_money_error));
                        } else {
                            try {
                                double amountNum = Double.valueOf(amount);
                                //input zero is error.
                                if (amountNum == 0) {
                                    showMoneyAmountError();
                                    showPopupMessage(mContext.getString(R.string.input_money_error));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Amount watcher. beforeTextChanged reloads the limits and resets all colours, so each
        // edit is checked against fresh minAmount and maxAmount and starts with no red highlight.
        moneyAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                loadAmountLimits();
                resetTextColors(mContext);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int changedCount) {
                // An empty field resets the preview to zero and disables sending. A lone "." also
                // disables sending but leaves the preview as it was.
                if (s.length() == 0) {
                    moneyView.setText(getString(R.string.rp_str_amount_zero));
                    setPutMoneyEnabled(false);
                    hidePopup();
                } else if (s.length() == 1 && s.toString().indexOf(".") == 0) {
                    setPutMoneyEnabled(false);
                    hidePopup();
                } else {
                    //总金额(随机)
                    double inputAmount = 0;
                    try {
                        inputAmount = Double.valueOf(s.toString());
                        String moneyCountText = moneyCountEdit.getText().toString().trim();
                        // An empty count is read as "0", so the zero-count error is shown instead
                        // of a parse failure.
                        final String countText = TextUtils.isEmpty(moneyCountText) ? "0" : moneyCountEdit.getText().toString().trim();
                        final int count = Integer.valueOf(countText);
                        if (count == 0) {
                            showMoneyCountError();
                            moneyView.setText(String.format(getString(R.string.detail_money_sign), formatMoney(inputAmount)));
                            showPopupMessage(mContext.getString(R.string.tip_money_count_zero));
                        } else {
                            hidePopup();
                            // If the count is above the configured maximum, the preview is still
                            // updated, but sending stays disabled and the limit is named in the
                            // popup.
                            if (count > PreferenceStore.getInstance().getMaxGroupPacketCount()) {
                                if (isRandom) {
                                    moneyView.setText("￥" + String.format("%s", formatMoney(inputAmount)));
                                } else {
                                    moneyView.setText("￥" + String.format("%s", formatMoney(inputAmount * count)));
                                }
                                showMoneyCountError();
                                showPopupMessage(String.format(mContext.getString(R.string.tip_money_count_limit), "" + PreferenceStore.getInstance().getMaxGroupPacketCount()));
                            } else {
                                final int pointIndex = s.toString().indexOf(".");
                                // Handles an integer with a leading zero, such as "012", which
                                // parses to 12. When countDecimalPlaces reports 9, the watcher
                                // returns at once and leaves the preview and button unchanged.
                                if (pointIndex < 0 && s.toString().startsWith("0")) {
                                    //当总金额大于0的时候第一位是0
                                    if (inputAmount >= 1 && countDecimalPlaces(s.toString()) == 9) {
                                        return;
                                    }
                                }
                                //当输入 00.000的时候 兼容
                                if (inputAmount == 0) {
                                    if (pointIndex >= 0 && s.length() > 2) {
                                        String[] temp = s.toString().split("\\.");
                                        if (temp.length == 2 && temp[1].equals("00")) {
                                            //00.00
                                            showMoneyAmountError();
                                            showPopupMessage(mContext.getString(R.string.input_money_error));
                                        } else {
                                            //00.000
                                            setPutMoneyEnabled(false);
                                        }
                                        moneyView.setText(getString(R.string.rp_str_amount_zero));
                                    } else {
                                        // Covers inputs such as "0", "00" or "0."; when
                                        // countDecimalPlaces reports fewer than 9, the preview is
                                        // set to zero and sending is disabled.
                                        int decimalPlaces = countDecimalPlaces(s.toString());
                                        //00.0
                                        if (decimalPlaces < 9) {
                                            moneyView.setText(getString(R.string.rp_str_amount_zero));
                                            setPutMoneyEnabled(false);
                                        }
                                    }
                                    return;
                                }

                                // Amount per packet: random mode divides the total by the count,
                                // for example 10 over 4 gives 2.5; average mode uses the typed
                                // value as it is.
                                double currentMoney = inputAmount;
                                if (isRandom) {
                                    currentMoney = inputAmount / count;
                                }
                                //单个金额不能小于最小金额
                                if (currentMoney < minAmount) {
                                    showMoneyAmountError();
                                    String info = String.format(getString(R.string.input_money_limited_minimum), formatAmount(minAmount));
                                    showPopupMessage(info);
                                    return;
                                }
                                //单个金额不能大于最大金额
                                if (currentMoney > maxAmount) {
                                    showMoneyAmountError();
                                    if (isRandom) {
                                        moneyView.setText("￥" + String.format("%s", formatMoney(inputAmount)));
                                    } else {
                                        moneyView.setText("￥" + String.format("%s", formatMoney(inputAmount * count)));
                                    }
                                    String info = String.format(mContext.getString(R.string.input_money_limited), formatAmount(maxAmount));
                                    showPopupMessage(info);
                                    return;
                                }

                                // Reached only after every check above passed and the count parsed
                                // to a value greater than zero.
                                String countEditText = moneyCountEdit.getText().toString();
                                if (!TextUtils.isEmpty(countEditText)) {
                                    setPutMoneyEnabled(true);
                                }
                                if (isRandom) {
                                    moneyView.setText("￥" + String.format("%s", formatMoney(inputAmount)));
                                } else {
                                    moneyView.setText("￥" + String.format("%s", formatMoney(inputAmount * count)));
                                }
                                hidePopup();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps what can be typed. Without a point, a tenth character is removed, so
                // "1234567890" becomes "123456789". With a point, a third decimal is removed, so
                // "1.234" becomes "1.23". The removal fires the watcher again, so the preview
                // follows the trimmed text.
                final String amount = s.toString();
                final int index = amount.indexOf(".");
                if (index < 0) {
                    //input is only number
                    if (amount.length() - 1 > 8) {
                        s.delete(9, 10);
                    }
                } else {
                    //123456.789 delete 9
                    if (amount.length() - index - 1 > 2) {
                        s.delete(index + 3, index + 4);
                    }
                }
            }
        });
        // Count watcher. It only resets colours before a change and uses the limits the amount
        // watcher last loaded.
        moneyCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                resetTextColors(mContext);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int countText) {
                // An empty count shows the zero-count error at once, unlike an empty amount, which
                // only disables sending.
                if (s.length() == 0) {
                    showMoneyCountError();
                    showPopupMessage(mContext.getString(R.string.tip_money_count_zero));
                } else {
                    //总金额  显示
                    double inputAmount = 0;
                    try {
                        //总金额 真实
                        final String input = moneyAmountEdit.getText().toString().trim();
                        final String amountText = TextUtils.isEmpty(input) ? "0" : moneyAmountEdit.getText().toString().trim();
                        inputAmount = Double.valueOf(amountText);
                        //红包个数
                        packetCount = Integer.valueOf(TextUtils.isEmpty(s.toString().trim()) ? "0" : s.toString().trim());

                        if (packetCount == 0) {
                            showMoneyCountError();
                            showPopupMessage(mContext.getString(R.string.tip_money_count_zero));
                        } else {
                            hidePopup();
                            if (packetCount > PreferenceStore.getInstance().getMaxGroupPacketCount()) {
                                showMoneyCountError();
                                showPopupMessage(String.format(mContext.getString(R.string.tip_money_count_limit), "" + PreferenceStore.getInstance().getMaxGroupPacketCount()));
                                return;
                            }
                            //当总金额 为0的时候 点击发送按钮 禁用
                            if (inputAmount == 0) {
                                setPutMoneyEnabled(false);
                                return;
                            }
                            // Uses the same per-packet rule and the same minimum and maximum
                            // checks as the amount watcher, so whichever field changes last
                            // decides the state.
                            double currentMoney = inputAmount;
                            if (isRandom) {
                                currentMoney = inputAmount / packetCount;
                            }

                            if (currentMoney < minAmount) {
                                showMoneyAmountError();
                                String info = String.format(getString(R.string.input_money_limited_minimum), formatAmount(minAmount));
                                showPopupMessage(info);
                                return;
                            }
                            if (currentMoney > maxAmount) {
                                showMoneyAmountError();
                                if (isRandom) {
                                    moneyView.setText("￥" + String.format("%s", formatMoney(inputAmount)));
                                } else {
                                    moneyView.setText("￥" + String.format("%s", formatMoney(inputAmount * packetCount)));
                                }
                                String info = String.format(mContext.getString(R.string.input_money_limited), formatAmount(maxAmount));
                                showPopupMessage(info);
                                return;
                            }
                            String amountEdit = moneyAmountEdit.getText().toString();
                            if (!TextUtils.isEmpty(amountEdit)) {
                                setPutMoneyEnabled(true);
                            }

                            if (isRandom) {
                                moneyView.setText("￥" + String.format("%s", formatMoney(inputAmount)));
                            } else {
                                moneyView.setText("￥" + String.format("%s", formatMoney(inputAmount * packetCount)));
                            }
                            hidePopup();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Show error when entering money amount.
     */
    private void showMoneyAmountError() {
        setPutMoneyEnabled(false);
        moneyAmountEdit.setTextColor(ContextCompat.getColor(mContext, R.color.rp_money_red_light));
        totalMoneyView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_money_red_light));
        moneyUnitView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_money_red_light));
    }

    /**
     * Show error when entering money count.
     */
    private void showMoneyCountError() {
        setPutMoneyEnabled(false);
        moneyCountEdit.setTextColor(ContextCompat.getColor(mContext, R.color.rp_money_red_light));
        moneyCountView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_money_red_light));
        countUnitView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_money_red_light));
    }

    private void setPutMoneyEnabled(boolean enable) {
        putMoneyButton.setEnabled(enable);
    }

    /**
     * Reset text color when entering money amount or count.
     *
     * @param context
     */
    private void resetTextColors(Context context) {
        moneyAmountEdit.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
        moneyCountEdit.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
        totalMoneyView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
        moneyUnitView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
        moneyCountView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
        countUnitView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_group_chat_packet;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        if (view.getId() == R.id.btn_group_put_money) {
            // 多次点击处理
            if (ClickGuard.isFastClick()) return;
            hideKeyboard();
            // The button is enabled only after the watchers parse the count to a positive number,
            // so the count text is numeric when this branch runs.
            amountText = moneyAmountEdit.getText().toString().trim();
            packetCount = Integer.valueOf(moneyCountEdit.getText().toString());
            String greetText = greetingsEdit.getText().toString().trim();
            // validateAmount returns true when the input is invalid; it has already shown the
            // reason, so the send stops here.
            if (validateAmount()) {
                return;
            }
            if (TextUtils.isEmpty(greetText)) {
                greetText = greetingsEdit.getHint().toString();
            }
            // Removes every carriage return and line feed so the greeting is sent as one line.
            redPacketInfo.redPacketGreeting = greetText.replaceAll("\n|\r", "");
            double amount = 0;
            String packetType = "";

            // Exclusive mode is checked before isRandom. It sends type "member" with the amount as
            // typed and copies the receiver fields from selectedMember.
            if (mIsExclusive) {
                packetType = "member";
                amount = Double.valueOf(amountText);
                redPacketInfo.receiverId = selectedMember.userId;
                redPacketInfo.receiverNickname = selectedMember.userNickname;
                redPacketInfo.receiverAvatarUrl = selectedMember.userAvatar;
            } else if (isRandom) {
                packetType = "rand";
                amount = Double.valueOf(amountText);
            } else {
                // In average mode the field holds the amount per packet, so the total sent is that
                // amount times the count, for example 2 × 5 = 10.
                packetType = "avg";
                amount = Double.valueOf(amountText) * packetCount;
            }
            redPacketInfo.redPacketAmount = formatMoney(amount);
            redPacketInfo.redPacketType = packetType;
            redPacketInfo.totalCount = packetCount;
            checkTokenAndSend(putMoneyButton);
        }

        // Cycles through the stock greetings and wraps to the start. With 3 greetings, index 3
        // resets to 0, shows greetings[0] and leaves the index at 1. The cursor is then moved to
        // the end of the text.
        if (view.getId() == R.id.btn_layout) {
            String greetingText;
            if (greetingIndex < greetings.length) {
                greetingText = greetings[greetingIndex];
                greetingIndex++;
            } else {
                greetingIndex = 0;
                greetingText = greetings[greetingIndex];
                greetingIndex++;
            }
            greetingsEdit.setText(greetingText);
            if (!TextUtils.isEmpty(greetingText)) {
                greetingsEdit.setSelection(greetingText.length());
            }
        }
        // Disabled until the animation ends, so a second tap cannot flip isRandom again before the
        // amount is converted.
        if (view.getId() == R.id.tv_change_type) {
            changeTypeView.setEnabled(false);
            isRandom = !isRandom;
            // Slides the amount layout from its own width back to 0 over 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(moneyAmountLayout, "translationX", moneyAmountLayout.getWidth(), 0f);
            animator.setDuration(300);
            animator.start();
            // Added after start() but still receives onAnimationEnd, because the animation runs on
            // later frames.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Converts the typed amount to match the new mode. Switching to random turns
                    // the per-packet amount into a total, for example 2 × 5 gives 10; switching to
                    // average divides it, for example 10 ÷ 4 gives 2.5. setText re-runs the amount
                    // watcher, which refreshes the preview and the button state.
                    final String amount = moneyAmountEdit.getText().toString();
                    final String count = moneyCountEdit.getText().toString();
                    if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(count)) {
                        try {
                            final double amountDouble = Double.valueOf(amount);
                            int countInt = Integer.valueOf(count);
                            //随机转非随机 防止除数为0
                            if (countInt == 0) {
                                countInt = 1;
                            }
                            String amountEnd;
                            if (isRandom) {
                                amountEnd = formatMoney(amountDouble * countInt);
                            } else {
                                amountEnd = formatMoney(amountDouble / countInt);
                            }
                            moneyAmountEdit.setText(amountEnd);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Updates the total or per-packet label, the random icon, the rule tip and the
                    // toggle text for the new mode.
                    if (isRandom) {
                        totalMoneyView.setText(mContext.getString(R.string.group_money_total));
                        randomIconView.setVisibility(View.VISIBLE);
                        typeInfoView.setText(mContext.getString(R.string.group_rule_tips_random));
                        changeTypeView.setText(mContext.getString(R.string.group_change_normal));
                    } else {
                        totalMoneyView.setText(mContext.getString(R.string.group_money_every));
                        randomIconView.setVisibility(View.GONE);
                        typeInfoView.setText(mContext.getString(R.string.group_rule_tips_normal));
                        changeTypeView.setText(mContext.getString(R.string.group_change_random));
                    }
                    changeTypeView.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        // Saves the inputs only when leaving the normal mode. Repeated member picks while already
        // exclusive keep the values from before, which restoreInputs later puts back.
        if (view.getId() == R.id.layout_members) {
            if (!mIsExclusive) {
                savedAmount = moneyAmountEdit.getText().toString();
                savedCount = moneyCountEdit.getText().toString();
            }
            Intent intent = new Intent(mContext, RPGroupMemberActivity.class);
            intent.putExtra("group_id", redPacketInfo.groupId);
            intent.putParcelableArrayListExtra("group_members", groupMembers);
            startActivityForResult(intent, REQUEST_CODE_MEMBER);
        }
    }

    /**
     * Puts back the inputs saved before exclusive mode. The count is set before the amount, so the
     * amount watcher checks the restored amount against the restored count. The random drawable
     * replaces the exclusive icon, and the labels follow isRandom.
     */
    public void restoreInputs() {
        moneyCountEdit.setText(savedCount);
        moneyAmountEdit.setText(savedAmount);
        randomIconView.setBackgroundResource(R.drawable.rp_random_icon);
        if (isRandom) {
            totalMoneyView.setText(mContext.getString(R.string.group_money_total));
            randomIconView.setVisibility(View.VISIBLE);
            typeInfoView.setText(mContext.getString(R.string.group_rule_tips_random));
            changeTypeView.setText(mContext.getString(R.string.group_change_normal));
        } else {
            totalMoneyView.setText(mContext.getString(R.string.group_money_every));
            randomIconView.setVisibility(View.GONE);
            typeInfoView.setText(mContext.getString(R.string.group_rule_tips_normal));
            changeTypeView.setText(mContext.getString(R.string.group_change_random));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent, such as a cancel, leaves the current mode unchanged.
        if (data == null) return;
        if (requestCode == REQUEST_CODE_MEMBER && resultCode == Activity.RESULT_OK) {
            selectedMember = data.getParcelableExtra("group_member");
            groupMembers = data.getParcelableArrayListExtra("group_members");
            // The all-members entry is recognised by its nickname matching the tv_all_person
            // string, not by an id.
            if (TextUtils.equals(selectedMember.userNickname, mContext.getString(R.string.tv_all_person))) {
                mIsExclusive = false;
                moneyCountEdit.setEnabled(true);
                changeTypeView.setVisibility(View.VISIBLE);
                if (redPacketInfo.groupMemberCount <= 0) {
                    groupCountView.setVisibility(View.GONE);
                } else {
                    groupCountView.setText(String.format(getResources().getString(R.string.group_member_count), redPacketInfo.groupMemberCount));
                }
                restoreInputs();

            } else {
                // Exclusive mode forces the count to 1 and locks it, so the amount per packet
                // equals the typed amount in either mode. The amount is cleared and sending
                // disabled until a new amount is typed. The type toggle is hidden, so isRandom
                // keeps its earlier value.
                mIsExclusive = true;
                moneyCountEdit.setEnabled(false);
                moneyCountEdit.setText("1");
                moneyAmountEdit.setText("");
                totalMoneyView.setText("");
                setPutMoneyEnabled(false);
                randomIconView.setVisibility(View.VISIBLE);
                randomIconView.setBackgroundResource(R.drawable.rp_exclusive_icon);
                changeTypeView.setVisibility(View.GONE);
                totalMoneyView.setText(mContext.getString(R.string.group_money_total));
                // Without a known member count, the label is made visible and shows the generic
                // choose-person text.
                if (redPacketInfo.groupMemberCount <= 0) {
                    groupCountView.setVisibility(View.VISIBLE);
                    groupCountView.setText(R.string.group_choose_few_person2);
                } else {
                    groupCountView.setText(String.format(getResources().getString(R.string.group_choose_few_person), redPacketInfo.groupMemberCount + ""));
                }
                typeInfoView.setText(mContext.getString(R.string.msg_choose_few_person_red_packet));
            }
            // Shows the chosen nickname, which is the all-members label when that entry was
            // picked.
            receiveNameView.setText(selectedMember.userNickname);
        }
    }

    /**
     * Check amount.
     *
     * @return 是否不合法
     */
    private boolean validateAmount() {
        if (TextUtils.isEmpty(amountText)) {
            showPopupMessage(mContext.getString(R.string.input_money_amount));
            return true;
        }
        if (Double.valueOf(amountText) <= 0) {
            showPopupMessage(mContext.getString(R.string.input_money_zero));
            return true;
        }
        // In random mode the amount is divided by packetCount; otherwise it is already per packet.
        if ((isRandom ? Double.valueOf(amountText) / packetCount : Double.valueOf(amountText)) > maxAmount) {
            showPopupMessage(String.format(mContext.getResources().getString(
                    R.string.input_money_limited), formatAmount(maxAmount)));
            return true;
        }
        return false;
    }


    /**
     * There is one popup area, so each message replaces the one shown before.
     */
    private void showPopupMessage(String message) {
        popLayout.setVisibility(View.VISIBLE);
        popupMsgView.setText(message);
    }

    /**
     * Hides the popup and its message together. Watchers call this once an input passes their
     * checks.
     */
    private void hidePopup() {
        popLayout.setVisibility(View.GONE);
    }
}
