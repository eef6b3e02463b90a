/*
 * Shows the user's wallet balance and a grid of up to six top-up products, and turns a chosen
 * product into a bill that is paid on a separate screen. Once views and listeners are wired, the
 * presenter is asked for the wallet and the banner, and its callbacks showWallet, showWalletAdv
 * and showBillAmount fill the screen. showWallet hands the product list to setNewData, which binds
 * each product to the slot of the same index and picks a default. Every selection goes through
 * updateProductState and updatePriceText to recolour the slots and recompute the total. The top-up
 * button first requires a deal password, then asks the presenter to create a bill, and a finished
 * payment, VIP opening or password setup comes back through onActivityResult, while the selected
 * index, the product list, the password flag and the giveVip flag carry state between these steps.
 */
package cc.elnoria.app.module.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.BillAndAmountResponse;
import cc.elnoria.app.logic.json.ProductResponse;
import cc.elnoria.app.logic.json.WalletAdvResponse;
import cc.elnoria.app.logic.json.WalletResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.WalletContract;
import cc.elnoria.app.module.vip.presenter.WalletPresenter;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.NumberUtils;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.EmptyView;
import cc.elnoria.app.widget.textview.DinTypefaces;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 钱包页
 */
public class MyWalletActivity extends YPToolBarActivity implements WalletContract.View {
    private static final String TAG = "MyWalletActivity";

    /**
     * Request codes passed to the launched screens; onActivityResult tells their results apart by
     * these codes and acts only on RESULT_OK.
     */
    private final static int REQUEST_SET_PASSWORD = 1;
    private final static int REQUEST_OPEN_VIP = 2;
    private final static int REQUEST_PAY_ORDER = 3;
    private final static int REQUEST_EXTRA = 4;

    public FrameLayout vipJoinLayout;
    public EmptyView emptyView;
    private ScrollView scrollView;

    public TextView balanceText;
    private TextView rechargeText;
    private TextView cashReturnText;
    private TextView arrivalAccountText;
    private TextView topUpButton;

    private FrameLayout moneyAmountLayout1;
    private FrameLayout moneyAmountLayout2;
    private FrameLayout moneyAmountLayout3;
    private FrameLayout moneyAmountLayout4;
    private FrameLayout moneyAmountLayout5;
    private FrameLayout moneyAmountLayout6;

    private TextView moneyAmountText1;
    private TextView moneyAmountText2;
    private TextView moneyAmountText3;
    private TextView moneyAmountText4;
    private TextView moneyAmountText5;
    private TextView moneyAmountText6;

    private SimpleDraweeView vipCrown1;
    private SimpleDraweeView vipCrown2;
    private SimpleDraweeView vipCrown3;
    private SimpleDraweeView vipCrown4;
    private SimpleDraweeView vipCrown5;
    private SimpleDraweeView vipCrown6;

    public TextView topUpProtocolText;
    public TextView vipProtocolText;

    private TextView plusText;
    private TextView equalText;

    private SimpleDraweeView walletAdvImage;
    private SimpleDraweeView firstFlagImage;

    public RelativeLayout payPasswordLayout;
    public TextView payPasswordText;
    public RelativeLayout payDetailsLayout;

    /**
     * Bold DIN typeface, loaded once in initViews and applied to the balance and the three amount
     * texts of the price line.
     */
    private Typeface typeface;

    /**
     * Created in createSubscription and returned to the base class as its subscription; every load
     * and the recharge go through it, and its results come back through the WalletContract.View
     * methods below.
     */
    private WalletContract.Presenter presenter;

    // 可用的商品列表
    private List<ProductResponse> products;
    // 当前选中的商品索引
    private int selectedIndex;

    /**
     * Six slots in screen order; slot i shows products.get(i), so selectedIndex indexes both this
     * list and products.
     */
    private List<ProductHolder> productHolders = new ArrayList<>();

    // 所选储值卡商品是否包括会员卡，支付时传给支付页
    private boolean giveVip;

    /**
     * Deal password flag from the wallet response: "1" means a password is set, "0" means none is
     * set, and it is null until the first wallet load succeeds.
     */
    private String hasDealPassword;

    /**
     * Starts the screen with no extras, which matches parseArguments reading nothing from its
     * bundle.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyWalletActivity.class));
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is built around this view, and it must exist before initListeners, which
        // calls it at its end.
        this.presenter = new WalletPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // Inflates the layout with its title; every findViewById in initViews depends on this
        // content view.
        setContentViewWithTitle(R.layout.activity_my_wallet, R.string.my_wallet);
    }

    @Override
    protected void initViews() {
        typeface = DinTypefaces.getDinAlternateBold(this);

        setDividerVisible(false);

        topUpButton = (TextView) findViewById(R.id.tv_top_up);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        balanceText.setTypeface(typeface);

        vipJoinLayout = (FrameLayout) findViewById(R.id.fl_vip_join);
        // The page body and the join banner start hidden and are shown only by showWallet, so a
        // failed or empty load never shows a half-filled page.
        vipJoinLayout.setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);

        emptyView = (EmptyView) findViewById(R.id.empty_view);

        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        rechargeText.setTypeface(typeface);

        cashReturnText = (TextView) findViewById(R.id.tv_cash_return);
        cashReturnText.setTypeface(typeface);
        arrivalAccountText = (TextView) findViewById(R.id.tv_arrival_account);
        arrivalAccountText.setTypeface(typeface);

        topUpProtocolText = (TextView) findViewById(R.id.tv_top_up_protocol);
        vipProtocolText = (TextView) findViewById(R.id.tv_vip_protocol);

        equalText = (TextView) findViewById(R.id.tv_equal);
        plusText = (TextView) findViewById(R.id.tv_plus);

        moneyAmountLayout1 = (FrameLayout) findViewById(R.id.fl_money_amount_1);
        moneyAmountLayout2 = (FrameLayout) findViewById(R.id.fl_money_amount_2);
        moneyAmountLayout3 = (FrameLayout) findViewById(R.id.fl_money_amount_3);
        moneyAmountLayout4 = (FrameLayout) findViewById(R.id.fl_money_amount_4);
        moneyAmountLayout5 = (FrameLayout) findViewById(R.id.fl_money_amount_5);
        moneyAmountLayout6 = (FrameLayout) findViewById(R.id.fl_money_amount_6);
        vipCrown1 = (SimpleDraweeView) findViewById(R.id.iv_vip_crown_1);
        vipCrown2 = (SimpleDraweeView) findViewById(R.id.iv_vip_crown_2);
        vipCrown3 = (SimpleDraweeView) findViewById(R.id.iv_vip_crown_3);
        vipCrown4 = (SimpleDraweeView) findViewById(R.id.iv_vip_crown_4);
        vipCrown5 = (SimpleDraweeView) findViewById(R.id.iv_vip_crown_5);
        vipCrown6 = (SimpleDraweeView) findViewById(R.id.iv_vip_crown_6);
        moneyAmountText1 = (TextView) findViewById(R.id.tv_money_amount_1);
        moneyAmountText2 = (TextView) findViewById(R.id.tv_money_amount_2);
        moneyAmountText3 = (TextView) findViewById(R.id.tv_money_amount_3);
        moneyAmountText4 = (TextView) findViewById(R.id.tv_money_amount_4);
        moneyAmountText5 = (TextView) findViewById(R.id.tv_money_amount_5);
        moneyAmountText6 = (TextView) findViewById(R.id.tv_money_amount_6);

        walletAdvImage = (SimpleDraweeView) findViewById(R.id.iv_wallet_adv);
        firstFlagImage = (SimpleDraweeView) findViewById(R.id.iv_first_flag);

        // Each holder groups one slot's frame, price text and badge image; the add order below
        // fixes the slot indices 0 to 5, which setNewData and the click handlers rely on.
        ProductHolder holder1 = new ProductHolder(moneyAmountLayout1, moneyAmountText1, vipCrown1);
        ProductHolder holder2 = new ProductHolder(moneyAmountLayout2, moneyAmountText2, vipCrown2);
        ProductHolder holder3 = new ProductHolder(moneyAmountLayout3, moneyAmountText3, vipCrown3);
        ProductHolder holder4 = new ProductHolder(moneyAmountLayout4, moneyAmountText4, vipCrown4);
        ProductHolder holder5 = new ProductHolder(moneyAmountLayout5, moneyAmountText5, vipCrown5);
        ProductHolder holder6 = new ProductHolder(moneyAmountLayout6, moneyAmountText6, vipCrown6);
        productHolders.add(holder1);
        productHolders.add(holder2);
        productHolders.add(holder3);
        productHolders.add(holder4);
        productHolders.add(holder5);
        productHolders.add(holder6);

        payPasswordLayout = (RelativeLayout) findViewById(R.id.rl_pay_password);
        payPasswordText = (TextView) findViewById(R.id.tv_pay_password);
        payDetailsLayout = (RelativeLayout) findViewById(R.id.rl_pay_details);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
        // LinkMovementMethod lets the clickable span built by SpanUtils receive taps; the VIP
        // protocol text gets its span later, in setNewData.
        topUpProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
        topUpProtocolText.setText(SpanUtils
                .spanClickable(getString(R.string.top_up_protocol_tip), getString(R.string.top_up_protocol), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonWebViewActivity.startActivity(MyWalletActivity.this, ApiPaths.rechargeAgreementUrl);
                    }
                }));
        vipProtocolText.setMovementMethod(LinkMovementMethod.getInstance());

        vipJoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipOpenActivity.startForResult(MyWalletActivity.this, REQUEST_OPEN_VIP);
            }
        });

        // Each slot's listener reads its product from the layout tag set in setNewData, so a slot
        // with no tag ignores taps; i is copied into a final local so each listener keeps its own
        // slot number.
        int size = productHolders.size();
        for (int i = 0; i < size; i++) {
            ProductHolder holder = productHolders.get(i);
            final int index = i;
            holder.productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductResponse product = (ProductResponse) holder.productLayout.getTag();
                    if (product == null) {
                        return;
                    }
                    selectedIndex = index;
                    updateProductState(productHolders.get(index), product);
                }
            });
        }

        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" allows a recharge; null, "0" or any other value sends the user to set a
                // password first, and a RESULT_OK from that screen marks the flag as set.
                if ("1".equals(hasDealPassword)) {
                    if (products != null) {
                        // selectedIndex is not reset when a new list arrives, so it is checked
                        // against the current size; an out-of-range index does nothing.
                        if (products.size() > selectedIndex) {
                            // The dialog is dismissed in showBillAmount, whatever the outcome.
                            showDefaultProgressDialog();
                            ProductResponse response = products.get(selectedIndex);
                            // Captured at click time because showBillAmount, which forwards it to
                            // the pay screen, arrives later and does not receive the product.
                            giveVip = response.isGiveVip();
                            presenter.recharge(response.getId(), "1");
                        }
                    } else {
                        showToastSingle(getString(R.string.empty_data));
                    }
                } else {
                    SetPayPassWordActivity.launchForResult(MyWalletActivity.this, REQUEST_SET_PASSWORD);
                }
            }
        });

        payPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the wallet loads the flag is null and taps do nothing; "1" leads to phone
                // verification and "0" to setting a password.
                if (!TextUtils.isEmpty(hasDealPassword)) {
                    if ("1".equals(hasDealPassword)) {
                        VerifyPhoneActivity.startActivity(MyWalletActivity.this);
                    } else if ("0".equals(hasDealPassword)) {
                        SetPayPassWordActivity.launchForResult(MyWalletActivity.this, REQUEST_SET_PASSWORD);
                    }
                }
            }
        });

        payDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransactionDetailsActivity.startActivity(MyWalletActivity.this);
            }
        });

        // Both requests start only after every listener is attached; they load independently and
        // their callbacks may arrive in either order.
        presenter.loadWallet();
        presenter.loadWalletBanner();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Setting a password updates the flag and label locally
        // without a reload, while opening VIP or paying reloads the wallet so the balance, VIP
        // state and products refresh and setNewData picks the default again.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SET_PASSWORD) {
                hasDealPassword = "1";
                payPasswordText.setText(getString(R.string.pay_password_modify));
            } else if (requestCode == REQUEST_OPEN_VIP || requestCode == REQUEST_PAY_ORDER) {
                presenter.loadWallet();
            }
        }
    }

    @Override
    public void showWallet(boolean success, WalletResponse walletResponse, String msg) {
        if (success) {
            if (walletResponse != null) {
                scrollView.setVisibility(View.VISIBLE);
                vipJoinLayout.setVisibility(View.VISIBLE);
                emptyView.hide();
                // The join banner is shown only to accounts without a VIP card, and this is
                // checked again on each load.
                if (AccountHelper.hasVipCard()) {
                    vipJoinLayout.setVisibility(View.GONE);
                } else {
                    vipJoinLayout.setVisibility(View.VISIBLE);
                }
                balanceText.setText(getString(R.string.rmb, walletResponse.getBalance()));

                // A flag other than "1" or "0" leaves the label with its previous text.
                hasDealPassword = walletResponse.getHas_deal_password();
                if ("1".equals(hasDealPassword)) {
                    payPasswordText.setText(getString(R.string.pay_password_modify));
                } else if ("0".equals(hasDealPassword)) {
                    payPasswordText.setText(getString(R.string.pay_password_setting));
                }

                // Binding the products also selects the default slot, which recolours the balance
                // text set just above.
                setNewData(walletResponse.getProducts());

                // 首充角标
                if (!TextUtils.isEmpty(walletResponse.getButton_flag_icon())) {
                    // An empty icon URL hides the corner flag rather than loading a placeholder.
                    firstFlagImage.setVisibility(View.VISIBLE);
                    ImageLoader2.setImageOrPlaceholder(firstFlagImage, walletResponse.getButton_flag_icon());
                } else {
                    firstFlagImage.setVisibility(View.GONE);
                }
            } else {
                // A successful call with no body is shown as empty data and hides the same views
                // as the failure branch.
                Logger2.e(TAG, "walletResponse == null");
                scrollView.setVisibility(View.GONE);
                vipJoinLayout.setVisibility(View.GONE);
                firstFlagImage.setVisibility(View.GONE);

                emptyView.show(R.string.empty_data);
            }
        } else {
            // On failure the message from the presenter is shown in the empty view instead of the
            // page.
            scrollView.setVisibility(View.GONE);
            vipJoinLayout.setVisibility(View.GONE);
            firstFlagImage.setVisibility(View.GONE);

            emptyView.showMessage(msg);
        }
    }

    @Override
    public void showBillAmount(boolean success, BillAndAmountResponse response, String msg) {
        // Closes the dialog opened by the top-up click before either outcome is handled.
        dismissProgressDialog();
        if (success) {
            if (response != null) {
                // The bill id and the giveVip captured at click time go to the pay screen; its
                // RESULT_OK returns under REQUEST_PAY_ORDER and triggers a wallet reload.
                PayOrderActivity.launchForResultWithVip(this, response.getBill_id(), giveVip, REQUEST_PAY_ORDER);
            } else {
                showToastSingle(getString(R.string.empty_data));
            }
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void showWalletAdv(boolean success, List<WalletAdvResponse> responses, String msg) {
        // Only the first banner entry is used; a failed call, an empty list, a null entry or an
        // empty picture URL all hide the banner.
        if (success && !ListUtils.isEmpty(responses)) {
            WalletAdvResponse response = responses.get(0);
            if (response != null) {
                if (!TextUtils.isEmpty(response.getAdvert_picture())) {
                    walletAdvImage.setVisibility(View.VISIBLE);
                    ImageLoader2.setImageOrPlaceholder(walletAdvImage, response.getAdvert_picture());
                } else {
                    walletAdvImage.setVisibility(View.GONE);
                }
            } else {
                walletAdvImage.setVisibility(View.GONE);
            }
        } else {
            walletAdvImage.setVisibility(View.GONE);
        }
    }

    /**
     * The list is stored before the empty check, so after a null list the top-up button shows the
     * empty-data toast, and after an empty list it does nothing; slot tags from earlier loads are
     * not cleared here.
     */
    private void setNewData(List<ProductResponse> products) {
        // 设置默认值，一般为第6个
        this.products = products;
        if (ListUtils.isEmpty(products)) {
            return;
        }
        int size = products.size();
        int jSize = productHolders.size();
        Logger2.e(TAG, "iSize = " + size + ", jSize = " + jSize);

        // Only pairs with i == j do any work, so product i fills slot i and products past the
        // sixth have no slot. Example: with 8 products, slots 0 to 5 are filled and products 6 and
        // 7 are not shown.
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < jSize; j++) {
                if (i == j) {
                    ProductResponse product = products.get(i);
                    ProductHolder holder = productHolders.get(j);
                    holder.priceText.setText(getString(R.string.rmb, NumberUtils.formatNumber(product.getPrice())));
                    holder.productLayout.setTag(product);
                    if (!TextUtils.isEmpty(product.getBadge_url())) {
                        Logger2.e(TAG, "url = " + product.getBadge_url());
                        holder.badgeImage.setVisibility(View.VISIBLE);
                        ImageLoader2.setImageOrPlaceholder(holder.badgeImage, product.getBadge_url());
                    } else {
                        holder.badgeImage.setVisibility(View.GONE);
                    }

                    // Each product that grants VIP rewrites the agreement text, so with several
                    // such products the one in the highest slot decides its wording;
                    // updateProductState sets whether that text is visible.
                    if (product.isGiveVip()) {
                        String plainText = product.getComment() + "即为同意《会员服务协议》";
                        vipProtocolText.setText(SpanUtils
                                .spanClickable(plainText, getString(R.string.vip_protocol), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CommonWebViewActivity.startActivity(MyWalletActivity.this, ApiPaths.membershipAgreementUrl);
                                    }
                                }));
                    }

                    // 默认选择第6个
                    if (j == jSize - 1) {
                        // The default is the last slot, index 5, and is applied only when the list
                        // has at least six products. Example: with 4 products j never reaches 5,
                        // so nothing is selected here and selectedIndex keeps its previous value.
                        selectedIndex = j;
                        updateProductState(holder, product);
                    }
                }
            }
        }
    }

    /**
     * Walks all six holders: the one that is the same object as holder is highlighted, and every
     * other slot is reset to the grey unselected look.
     */
    private void updateProductState(ProductHolder holder, ProductResponse product) {
        for (ProductHolder p : productHolders) {
            if (holder == p) {
                // Gold styling applies when the account already has a VIP card or the product
                // grants one, otherwise blue; the balance text and the top-up button take the
                // colour of the selected slot.
                if (AccountHelper.hasVipCard() || product.isGiveVip()) {
                    Logger2.e(TAG, "setButtonCheck vip");
                    holder.priceText.setTextColor(ContextCompat.getColor(this, R.color.color_E5BF76));
                    holder.productLayout.setBackgroundResource(R.drawable.shape_stroke_bg_color_efd4a7);
                    balanceText.setTextColor(ContextCompat.getColor(this, R.color.color_E5BF76));
                    topUpButton.setBackgroundResource(R.drawable.shape_gradient_vip_open_btn_gold_bg);
                } else {
                    // 非会员且商品不赠送会员卡
                    Logger2.e(TAG, "setButtonCheck no vip");
                    holder.priceText.setTextColor(ContextCompat.getColor(this, R.color.color_4F9FFF));
                    holder.productLayout.setBackgroundResource(R.drawable.shape_stroke_bg_color_4f9fff);
                    balanceText.setTextColor(ContextCompat.getColor(this, R.color.color_4F9FFF));
                    topUpButton.setBackgroundResource(R.drawable.shape_gradient_vip_open_btn_blue_bg);
                }
                // The VIP agreement line is visible only while the selected product grants a VIP
                // card.
                if (product.isGiveVip()) {
                    vipProtocolText.setVisibility(View.VISIBLE);
                } else {
                    vipProtocolText.setVisibility(View.GONE);
                }
                // Refreshes the price, return and total line for the newly selected product.
                updatePriceText(product.getPrice(), product.getCashReturn());
            } else {
                // 取消其他选中状态
                p.priceText.setTextColor(ContextCompat.getColor(this, R.color.color_59));
                p.productLayout.setBackgroundResource(R.drawable.shape_round_color_fa_bg);
            }
        }
    }

    /**
     * Shows the price plus the cash return as the amount credited and puts that sum into the
     * button label; both addends are displayed before parsing, and an empty value counts as zero
     * in the sum.
     */
    private void updatePriceText(String textPrice, String textCashReturn) {
        Logger2.e(TAG, "setText price = " + textPrice + ", cashReturn = " + textCashReturn);
        try {
            rechargeText.setText(NumberUtils.formatNumber(textPrice));
            cashReturnText.setText(NumberUtils.formatNumber(textCashReturn));
            textPrice = TextUtils.isEmpty(textPrice) ? "0" : textPrice;
            textCashReturn = TextUtils.isEmpty(textCashReturn) ? "0" : textCashReturn;
            // Example: price "100" and cash return "20" give 120.0, which equals its rounded
            // value, so "120" is shown; price "99.5" and return "0" give 99.5, which rounds to
            // 100, so the two-decimal format is used.
            Double arrivalPrice = Double.valueOf(textPrice) + Double.valueOf(textCashReturn);
            // Math.round returns a long that is compared with the unboxed double, so only whole
            // sums take the integer branch.
            if (Math.round(arrivalPrice) == arrivalPrice) {
                arrivalAccountText.setText(String.valueOf(arrivalPrice.intValue()));
                topUpButton.setText(getString(R.string.top_up_now_get_amount, String.valueOf(arrivalPrice.intValue())));
            } else {
                String formatStr = NumberUtils.formatTwoDecimals(arrivalPrice);
                arrivalAccountText.setText(formatStr);
                topUpButton.setText(getString(R.string.top_up_now_get_amount, formatStr));
            }
        } catch (NumberFormatException e) {
            // A value that does not parse falls back to the plain top-up label; the price and
            // return texts set above stay, and the credited amount keeps its previous text.
            topUpButton.setText(getString(R.string.top_up_now));
            e.printStackTrace();
        }
        // 更新字体大小
        updateTextSize(cashReturnText.getText().toString());
    }

    /**
     * The size follows the length of the shown cash-return text and goes to all five texts of the
     * sum line so they stay the same size. Example: "1000" has four characters and keeps 33dip;
     * "10000" has five and drops to 22dip.
     */
    private void updateTextSize(String text) {
        int textSize = 33;
        if (text.length() <= 4) {
            textSize = 33;
        } else {
            textSize = 22;
        }
        rechargeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        cashReturnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        arrivalAccountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        plusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        equalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Groups the three views of one product slot; the frame also carries the bound ProductResponse
     * as its tag, which the slot's click listener reads.
     */
    private class ProductHolder {

        FrameLayout productLayout;
        TextView priceText;
        SimpleDraweeView badgeImage;

        public ProductHolder(FrameLayout productLayout, TextView priceText, SimpleDraweeView badgeImage) {
            this.productLayout = productLayout;
            this.priceText = priceText;
            this.badgeImage = badgeImage;
        }
    }
}
