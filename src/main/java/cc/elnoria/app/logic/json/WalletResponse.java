/*
 * Holds a wallet's state: the balance, whether a deal password is set, a button flag icon, the
 * products that can be bought to top up, and a list of Strategie entries. Every accessor stores or
 * returns its field exactly as given.
 */
package cc.elnoria.app.logic.json;

import java.util.List;

import cc.elnoria.app.util.base.BaseHelper;

public class WalletResponse extends BaseHelper {

	private String balance;//余额
	/**
	 * The balance and the password flag are both strings, so reading them as a number or a boolean
	 * is left to the caller.
	 */
	private String has_deal_password;//交易密码设置情况
	private String button_flag_icon;//flag图片 url
	/**
	 * Lists are held by reference and stay null until set.
	 */
	private List<ProductResponse> products;//可供充值的产品包
	private List<StrategieResponse> strategie;//详细说明

	public List<ProductResponse> getProducts() {
		return products;
	}

	public void setProducts(List<ProductResponse> products) {
		this.products = products;
	}

	public List<StrategieResponse> getStrategie() {
		return strategie;
	}

	public void setStrategie(List<StrategieResponse> strategie) {
		this.strategie = strategie;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getHas_deal_password() {
		return has_deal_password;
	}

	public void setHas_deal_password(String has_deal_password) {
		this.has_deal_password = has_deal_password;
	}

	public String getButton_flag_icon() {
		return button_flag_icon;
	}

	public void setButton_flag_icon(String button_flag_icon) {
		this.button_flag_icon = button_flag_icon;
	}
}
