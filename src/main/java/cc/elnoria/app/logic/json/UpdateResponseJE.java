/*
 * Holds the details of an app update as plain strings: platform, file, version, title, minimum
 * forced version, button text, last update time and contents. Each getter returns its field as
 * stored and each setter overwrites it with no checks, so unset fields stay null and versions stay
 * text rather than numbers.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class UpdateResponseJE extends BaseHelper {

	private String  device_platform;
	private String  device_file;

	/**
	 * Stored as the raw string, so ordering versions with String.compareTo would be wrong:
	 * "2.10.0" sorts before "2.9.0" as text, which is why versions must be compared part by part.
	 */
	private String  device_version;    // 版本号
	private String device_title;       // 标题
	/**
	 * A dotted version like device_version; UpdateLaunchHelper compares them part by part as numbers.
	 */
	private String  device_force_version;	// 强制更新最小版本:低于这个版本的全部需要强制更新
	private String  device_button;     // 按钮文字
	/**
	 * Kept as whatever string was set; no date parsing or validation happens here.
	 */
	private String  device_created_at;// 最近更新时间
	private String  device_contents;   // 更新内容

	public String getDevice_platform() {
		return device_platform;
	}

	public void setDevice_platform(String device_platform) {
		this.device_platform = device_platform;
	}

	public String getDevice_file() {
		return device_file;
	}

	public void setDevice_file(String device_file) {
		this.device_file = device_file;
	}

	public String getDevice_version() {
		return device_version;
	}

	public void setDevice_version(String device_version) {
		this.device_version = device_version;
	}

	public String getDevice_title() {
		return device_title;
	}

	public void setDevice_title(String device_title) {
		this.device_title = device_title;
	}

	public String getDevice_force_version() {
		return device_force_version;
	}

	public void setDevice_force_version(String device_force_version) {
		this.device_force_version = device_force_version;
	}

	public String getDevice_button() {
		return device_button;
	}

	public void setDevice_button(String device_button) {
		this.device_button = device_button;
	}

	public String getDevice_created_at() {
		return device_created_at;
	}

	public void setDevice_created_at(String device_created_at) {
		this.device_created_at = device_created_at;
	}

	public String getDevice_contents() {
		return device_contents;
	}

	public void setDevice_contents(String device_contents) {
		this.device_contents = device_contents;
	}
}
