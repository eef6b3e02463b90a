/*
 * Holds a wallet advert: a picture, a link and a flag saying whether it may be shared, each as a
 * plain string with an unchecked getter and setter. The share flag is text, not a boolean, so
 * callers decide how to read its value.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class WalletAdvResponse extends BaseHelper {

	private String advert_picture;// 图片
	private String advert_link;// 链接
	private String advert_share_available;// 是否可分享
	
	
	public String getAdvert_picture() {
		return advert_picture;
	}
	public void setAdvert_picture(String advert_picture) {
		this.advert_picture = advert_picture;
	}
	public String getAdvert_link() {
		return advert_link;
	}
	public void setAdvert_link(String advert_link) {
		this.advert_link = advert_link;
	}
	public String getAdvert_share_available() {
		return advert_share_available;
	}
	public void setAdvert_share_available(String advert_share_available) {
		this.advert_share_available = advert_share_available;
	}
	
	
}
