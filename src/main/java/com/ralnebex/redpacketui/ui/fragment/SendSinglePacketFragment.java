/*
 * Shows a form for sending one red packet: an amount field, a greeting field and a send button.
 * The amount is checked as it is typed, again when the field loses focus, and once more when send
 * is tapped. Only an amount between minAmount and maxAmount enables the button. On send, the
 * trimmed amount and a greeting are written into redPacketInfo and handed to checkTokenAndSend.
 * Tapping the greeting area cycles through the greetings array using greetingIndex, a field shared
 * with the base class.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.listener.TextWatcherAdapter;
import com.ralnebex.redpacketui.util.ClickGuard;

/**
 * 发送单个红包
 */
public class SendSinglePacketFragment extends SendPacketBaseFragment {

    private EditText greetingsEditText;
    private Button putMoneyButton;
    private String moneyAmount;
    private EditText moneyEditText;
    private TextView moneyTextView;
    private TextView moneyAmountView, moneyUnitView;

    /**
     * Stores the info as a Parcelable fragment argument under the key red_packet_info, so it is
     * kept when the fragment is recreated.
     */
    public static SendSinglePacketFragment newInstance(RedPacketInfo mRedPacketInfo) {
        SendSinglePacketFragment fragment = new SendSinglePacketFragment();
        Bundle args = new Bundle();
        args.putParcelable("red_packet_info", mRedPacketInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View findTargetView(View mRootView) {
        return mRootView.findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);


        greetingsEditText = (EditText) rootView.findViewById(R.id.et_greetings);

		/*
         * 默认显示提示文字
		 */
        greetingsEditText.setHint(greetings[0]);
        putMoneyButton = (Button) rootView.findViewById(R.id.btn_single_put_money);
        putMoneyButton.setOnClickListener(this);

        View layout = rootView.findViewById(R.id.btn_layout);
        layout.setOnClickListener(this);
        // The button starts disabled and is only enabled by onTextChanged once a typed amount
        // falls within the limits.
        setPutMoneyEnabled(false);

        moneyAmountView = (TextView) rootView.findViewById(R.id.tv_money_amount);
        moneyUnitView = (TextView) rootView.findViewById(R.id.tv_money_unit);
        moneyEditText = (EditText) rootView.findViewById(R.id.et_money_amount);
        moneyTextView = (TextView) rootView.findViewById(R.id.tv_money);

        // The anchor comes from the hosting activity's layout, so that activity must contain a
        // view with id title_bar.
        popupAnchor = getActivity().findViewById(R.id.title_bar);

        createPopup();

        greetingsEditText.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
            }
        });

        moneyTextView.setText(getString(R.string.rp_str_amount_zero));

        /**
         * 失去焦点后判断输入的金额 0.00 应提示 金额输入错误
         */
        moneyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // Typing "0" alone shows no popup, because onTextChanged only reports "x.00" forms
                // as errors. Losing focus catches the rest: for example, "0" or "0.0" parse to
                // zero here and show the input error.
                if (!hasFocus) {
                    String inputText = moneyEditText.getText().toString();
                    if (!TextUtils.isEmpty(inputText)) {
                        if (inputText.length() == 1 && inputText.indexOf(".") == 0) {
                            setPutMoneyEnabled(false);
                            showErrorState();
                            showPopup(popupAnchor, popupMessage, mContext.getString(R.string.input_money_error));
                        } else {
                            try {
                                if (Double.valueOf(inputText) == 0) {
                                    setPutMoneyEnabled(false);
                                    showErrorState();
                                    showPopup(popupAnchor, popupMessage, mContext.getString(R.string.input_money_error));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        moneyEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing never disables the button through a fallback path; each branch below sets
                // the label, the button and the popup for the current text.
                if (s.length() == 0) {
                    moneyTextView.setText(getString(R.string.rp_str_amount_zero));
                    putMoneyButton.setEnabled(false);
                    dismissPopup();
                } else if (s.length() == 1 && s.toString().indexOf(".") == 0) {
                    setPutMoneyEnabled(false);
                    dismissPopup();
                } else {
                    try {
                        // Parsing rejects text such as "1.2.3". The exception is caught, so the
                        // display keeps its previous state.
                        double amount = Double.valueOf(s.toString());
                        int decimalPos = s.toString().indexOf(".");
                        if (amount == 0) {
                            // Only a zero written with a dot gets this check. For "0.00", split
                            // gives ["0","00"] and shows the error; "0.0" splits to ["0","0"],
                            // which only resets the label without a popup.
                            if (decimalPos >= 0 && s.length() > 2) {
                                String text[] = s.toString().split("\\.");
                                if (text.length == 2 && text[1].equals("00")) {
                                    moneyTextView.setText(getString(R.string.rp_str_amount_zero));
                                    moneyTextView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_text_black));
                                    setPutMoneyEnabled(false);
                                    showErrorState();
                                    showPopup(popupAnchor, popupMessage, mContext.getString(R.string.input_money_error));

                                } else {
                                    dismissPopup();
                                    moneyTextView.setText(getString(R.string.rp_str_amount_zero));
                                    setPutMoneyEnabled(false);
                                }
                            } else {
                                dismissPopup();
                                if (countDecimalPlaces(s.toString()) < 9)
                                {
                                    moneyTextView.setText(getString(R.string.rp_str_amount_zero));
                                    setPutMoneyEnabled(false);
                                }
                            }

                            // Returning here keeps a zero amount away from the min/max checks
                            // below.
                            return;
                        }

                        // Integer input with a leading zero, such as "012", is left untouched when
                        // countDecimalPlaces reports 9.
                        if (decimalPos < 0 && s.toString().startsWith("0") && amount >= 1
                                && countDecimalPlaces(s.toString()) == 9) {
                            return;
                        }

                        // The label keeps its previous text but turns red; the popup shows the
                        // minimum formatted by formatAmount.
                        if (amount < minAmount) {
                            setPutMoneyEnabled(false);
                            showErrorState();
                            moneyTextView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_money_red_light));
                            String amountMinimum = formatAmount(minAmount);
                            String message = String.format(getString(R.string.input_money_limited_minimum), amountMinimum);
                            showPopup(popupAnchor, popupMessage, message);
                        } else if (amount > maxAmount) {
                            setPutMoneyEnabled(false);
                            showErrorState();
                            // The prefix is the fullwidth yen sign, so an amount of 12.5 displays
                            // as that sign followed by formatMoney's output.
                            moneyTextView.setText(String.format("\uffe5%s", formatMoney(amount)));
                            String amountMaximum = formatAmount(maxAmount);
                            String message = String.format(mContext.getString(R.string.input_money_limited), amountMaximum);
                            showPopup(popupAnchor, popupMessage, message);
                        } else {
                            setPutMoneyEnabled(true);
                            moneyTextView.setText(String.format("\uffe5%s", formatMoney(amount)));
                            dismissPopup();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged runs before onTextChanged on every edit, so the limits used
                // there are loaded first. All four views go back to black here, and onTextChanged
                // turns them red again only if the new text is still invalid.
                loadAmountLimits();
                moneyEditText.setTextColor(ContextCompat.getColor(mContext, R.color.rp_text_black));
                moneyAmountView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_text_black));
                moneyUnitView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_text_black));
                moneyTextView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_text_black));
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int decimalPos = content.indexOf(".");
                // Caps the integer part at 9 digits. Typing "1234567890" gives length 10, and 10-1
                // > 8, so the character at index 9 is deleted, leaving "123456789". The deletion
                // re-runs the watchers on the trimmed text.
                if (decimalPos < 0) {
                    if (content.length() - 1 > 8) {
                        s.delete(9, 10);
                    }
                } else {
                    // Caps decimals at two places. For "1.234", decimalPos is 1 and 5-1-1 = 3 > 2,
                    // so delete(4,5) leaves "1.23".
                    if (content.length() - decimalPos - 1 > 2) {
                        s.delete(decimalPos + 3, decimalPos + 4);
                    }
                }
            }


        });
    }

    /**
     * This does not recolour moneyTextView; callers that want the label red set it themselves, as
     * in the minimum-amount branch.
     */
    private void showErrorState() {
        setPutMoneyEnabled(false);
        moneyEditText.setTextColor(ContextCompat.getColor(mContext, R.color.rp_money_red_light));
        moneyAmountView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_money_red_light));
        moneyUnitView.setTextColor(ContextCompat.getColor(mContext, R.color.rp_money_red_light));
    }

    private void setPutMoneyEnabled(boolean enabled) {
        putMoneyButton.setEnabled(enabled);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_single_chat_packet;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base handler runs first for every click, before this fragment's own id checks.
        super.onClick(v);
        if (v.getId() == R.id.btn_single_put_money) {

			/*
             * 判断是否快速点击
			 */
            if (ClickGuard.isFastClick()) {
                return;
            }
            this.hideKeyboard();
            moneyAmount = moneyEditText.getText().toString().trim();
            String greetings = greetingsEditText.getText().toString().trim();

			/*
             * 验证输入的金额
			 */
            boolean isValid = validateInput();
            // validateInput returns true when the input is wrong, so a true result stops the send
            // here.
            if (isValid) {
                return;
            }

			/*
             * 判断是否有留言
			 */
            if (TextUtils.isEmpty(greetings)) {
                // An empty greeting falls back to the current hint, which initViews sets to
                // greetings[0].
                greetings = greetingsEditText.getHint().toString();
            }
            redPacketInfo.redPacketAmount = moneyAmount;
            // Carriage returns and line feeds are removed, so the stored greeting is a single
            // line.
            redPacketInfo.redPacketGreeting = greetings.replaceAll("\n|\r", "");
            checkTokenAndSend(putMoneyButton);

        }

		/*
         * 选择红包留言
		 */
        if (v.getId() == R.id.btn_layout) {
            String newGreetings;
            // greetingIndex points at the next greeting to show and wraps around. With three
            // greetings and an index of 3, it resets to 0, shows greetings[0] and leaves the index
            // at 1.
            if (greetingIndex < greetings.length) {
                newGreetings = greetings[greetingIndex];
                greetingIndex++;
            } else {
                greetingIndex = 0;
                newGreetings = greetings[greetingIndex];
                greetingIndex++;
            }
            greetingsEditText.setText(newGreetings);
            if (!TextUtils.isEmpty(newGreetings)){
                // Puts the cursor after the inserted greeting so the user can keep typing at the
                // end.
                greetingsEditText.setSelection(newGreetings.length());
            }

        }
    }



    /**
     * @return true if input error, false pass.
     */
    private boolean validateInput() {
		/*
         * 金额为空判断
		 */
        if (TextUtils.isEmpty(moneyAmount)) {
            showPopup(popupAnchor, popupMessage, mContext.getString(R.string.input_money_amount));
            return true;
        } else if (Double.valueOf(moneyAmount) <= 0) {
            showPopup(popupAnchor, popupMessage, mContext.getString(R.string.input_money_error));
            return true;
        } else if (Double.valueOf(moneyAmount) > maxAmount) {
            String money = formatAmount(maxAmount);

            String message = String.format(mContext.getResources().getString(R.string.input_money_limited), money);
            showPopup(popupAnchor, popupMessage, message);
            return true;
        }
        return false;
    }
}
