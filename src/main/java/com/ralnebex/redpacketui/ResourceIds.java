/*
 * Mirrors chosen entries of the generated R class into nested classes, one per resource type, each
 * field holding the same int as the R field of the same name. A resource that is renamed or
 * removed makes the build fail at its field here. To add one, declare a field with the resource's
 * exact name in the class for its type.
 */
package com.ralnebex.redpacketui;

/**
 * The resource ids the red-packet UI names, grouped by type. Each is the value aapt gave in R, so
 * these are compile-time constants and can be used in switch cases.
 */
public final class ResourceIds {

    /**
     * Only holds constants, so it is never instantiated.
     */
    private ResourceIds() {
    }

    /**
     * Ids of layout resources, the form LayoutInflater.inflate and setContentView take.
     */
    public static final class LayoutRes {
        public static final int rp_choose_record_popup_layout = R.layout.rp_choose_record_popup_layout;
        public static final int rp_error_page = R.layout.rp_error_page;
        public static final int rp_fragment_advert = R.layout.rp_fragment_advert;
        public static final int rp_fragment_group_packet_detail = R.layout.rp_fragment_group_packet_detail;
        public static final int rp_loading = R.layout.rp_loading;
        public static final int rp_open_exclusive_packet_dialog = R.layout.rp_open_exclusive_packet_dialog;
        public static final int rp_open_packet_dialog = R.layout.rp_open_packet_dialog;
        public static final int rp_pay_tips_dialog = R.layout.rp_pay_tips_dialog;
        public static final int rp_popup_layout = R.layout.rp_popup_layout;
        public static final int rp_random_detail_dialog = R.layout.rp_random_detail_dialog;
        public static final int rp_random_dialog = R.layout.rp_random_dialog;
        public static final int rp_received_record_list_header = R.layout.rp_received_record_list_header;
        public static final int rp_received_record_list_item = R.layout.rp_received_record_list_item;
        public static final int rp_record_fragment = R.layout.rp_record_fragment;
        public static final int rp_record_list_footer = R.layout.rp_record_list_footer;
        public static final int rp_send_record_list_header = R.layout.rp_send_record_list_header;
        public static final int rp_send_record_list_item = R.layout.rp_send_record_list_item;
    }

    /**
     * View ids declared in the layouts. btn_cancel here is an R.id value and differs from
     * StringRes.btn_cancel, an R.string value, so the nested class name decides which one is
     * meant.
     */
    public static final class IdRes {
        public static final int ad_ll_extra = R.id.ad_ll_extra;
        public static final int btn_bind_ali_account = R.id.btn_bind_ali_account;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_click_received = R.id.btn_click_received;
        public static final int btn_exclusive_open_money = R.id.btn_exclusive_open_money;
        public static final int btn_ok = R.id.btn_ok;
        public static final int btn_open_money = R.id.btn_open_money;
        public static final int btn_random = R.id.btn_random;
        public static final int dialog_hint_divider = R.id.dialog_hint_divider;
        public static final int iv_advert_bg = R.id.iv_advert_bg;
        public static final int iv_advert_icon = R.id.iv_advert_icon;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_open_bg = R.id.iv_open_bg;
        public static final int iv_random_avatar = R.id.iv_random_avatar;
        public static final int iv_random_detail_avatar = R.id.iv_random_detail_avatar;
        public static final int iv_random_detail_from_icon = R.id.iv_random_detail_from_icon;
        public static final int iv_random_icon = R.id.iv_random_icon;
        public static final int iv_receive_avatar = R.id.iv_receive_avatar;
        public static final int iv_record_sender_avatar = R.id.iv_record_sender_avatar;
        public static final int iv_send_avatar = R.id.iv_send_avatar;
        public static final int iv_unbind_ali_account = R.id.iv_unbind_ali_account;
        public static final int layout_ad_bottom = R.id.layout_ad_bottom;
        public static final int layout_avatar = R.id.layout_avatar;
        public static final int layout_closed = R.id.layout_closed;
        public static final int layout_exclusive_avatar = R.id.layout_exclusive_avatar;
        public static final int layout_exclusive_closed = R.id.layout_exclusive_closed;
        public static final int layout_random_avatar = R.id.layout_random_avatar;
        public static final int layout_random_detail_avatar = R.id.layout_random_detail_avatar;
        public static final int ll_bind_ali = R.id.ll_bind_ali;
        public static final int ll_random_detail = R.id.ll_random_detail;
        public static final int ll_random_detail_switch = R.id.ll_random_detail_switch;
        public static final int ll_random_loading = R.id.ll_random_loading;
        public static final int ll_show_ali = R.id.ll_show_ali;
        public static final int money_detail_list = R.id.money_detail_list;
        public static final int record_list = R.id.record_list;
        public static final int rl_random_closed = R.id.rl_random_closed;
        public static final int rl_random_detail_closed = R.id.rl_random_detail_closed;
        public static final int target_layout = R.id.target_layout;
        public static final int tv_ad_hint = R.id.tv_ad_hint;
        public static final int tv_ad_money = R.id.tv_ad_money;
        public static final int tv_ad_receive_greeting = R.id.tv_ad_receive_greeting;
        public static final int tv_ad_sponsor_name = R.id.tv_ad_sponsor_name;
        public static final int tv_ali_account_hint = R.id.tv_ali_account_hint;
        public static final int tv_ali_account_name = R.id.tv_ali_account_name;
        public static final int tv_best_count = R.id.tv_best_count;
        public static final int tv_check_land = R.id.tv_check_land;
        public static final int tv_check_lucky = R.id.tv_check_lucky;
        public static final int tv_check_share = R.id.tv_check_share;
        public static final int tv_choose_received = R.id.tv_choose_received;
        public static final int tv_choose_send = R.id.tv_choose_send;
        public static final int tv_error_hint = R.id.tv_error_hint;
        public static final int tv_exclusive_amount = R.id.tv_exclusive_amount;
        public static final int tv_exclusive_greeting = R.id.tv_exclusive_greeting;
        public static final int tv_exclusive_title = R.id.tv_exclusive_title;
        public static final int tv_exclusive_username = R.id.tv_exclusive_username;
        public static final int tv_greeting = R.id.tv_greeting;
        public static final int tv_item_merchant_name = R.id.tv_item_merchant_name;
        public static final int tv_item_money_amount = R.id.tv_item_money_amount;
        public static final int tv_item_status = R.id.tv_item_status;
        public static final int tv_loading_msg = R.id.tv_loading_msg;
        public static final int tv_merchant_name = R.id.tv_merchant_name;
        public static final int tv_money_type = R.id.tv_money_type;
        public static final int tv_msg = R.id.tv_msg;
        public static final int tv_open_title = R.id.tv_open_title;
        public static final int tv_popup_msg = R.id.tv_popup_msg;
        public static final int tv_random_amount = R.id.tv_random_amount;
        public static final int tv_random_detail_amount = R.id.tv_random_detail_amount;
        public static final int tv_random_detail_from_name = R.id.tv_random_detail_from_name;
        public static final int tv_random_detail_greeting = R.id.tv_random_detail_greeting;
        public static final int tv_random_detail_state = R.id.tv_random_detail_state;
        public static final int tv_random_detail_username = R.id.tv_random_detail_username;
        public static final int tv_random_greeting = R.id.tv_random_greeting;
        public static final int tv_random_packet = R.id.tv_random_packet;
        public static final int tv_random_switch = R.id.tv_random_switch;
        public static final int tv_random_username = R.id.tv_random_username;
        public static final int tv_received_count = R.id.tv_received_count;
        public static final int tv_received_money_amount = R.id.tv_received_money_amount;
        public static final int tv_record_no_rp = R.id.tv_record_no_rp;
        public static final int tv_send_money_amount = R.id.tv_send_money_amount;
        public static final int tv_send_money_count = R.id.tv_send_money_count;
        public static final int tv_sender_nickname = R.id.tv_sender_nickname;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_username = R.id.tv_username;
        public static final int view_line = R.id.view_line;
        public static final int view_line_no_head = R.id.view_line_no_head;
    }

    /**
     * String resource ids; each name is kept exactly as in the resources because it must match its
     * R.string field.
     */
    public static final class StringRes {
        public static final int ad_check_land_page = R.string.ad_check_land_page;
        public static final int ad_packet_out = R.string.ad_packet_out;
        public static final int ad_receive = R.string.ad_receive;
        public static final int ad_share = R.string.ad_share;
        public static final int btn_cancel = R.string.btn_cancel;
        public static final int btn_know = R.string.btn_know;
        public static final int btn_secretly_look = R.string.btn_secretly_look;
        public static final int btn_silence_turn_off = R.string.btn_silence_turn_off;
        public static final int btn_unbind = R.string.btn_unbind;
        public static final int detail_money_sign = R.string.detail_money_sign;
        public static final int error_not_net_connect = R.string.error_not_net_connect;
        public static final int hint_title = R.string.hint_title;
        public static final int money_detail_use = R.string.money_detail_use;
        public static final int money_expired_str = R.string.money_expired_str;
        public static final int money_is_out = R.string.money_is_out;
        public static final int money_is_out_avg = R.string.money_is_out_avg;
        public static final int money_record_status = R.string.money_record_status;
        public static final int money_record_status_all = R.string.money_record_status_all;
        public static final int money_sponsor_username_format = R.string.money_sponsor_username_format;
        public static final int msg_error_page_hint = R.string.msg_error_page_hint;
        public static final int no_network_connected = R.string.no_network_connected;
        public static final int random_from_username = R.string.random_from_username;
        public static final int random_status_no_taken = R.string.random_status_no_taken;
        public static final int random_status_out = R.string.random_status_out;
        public static final int random_status_taken = R.string.random_status_taken;
        public static final int random_status_taken_receive = R.string.random_status_taken_receive;
        public static final int random_to_username = R.string.random_to_username;
        public static final int red_packet_already_received = R.string.red_packet_already_received;
        public static final int send_who_money = R.string.send_who_money;
        public static final int send_you_money = R.string.send_you_money;
        public static final int str_ali_auth_success = R.string.str_ali_auth_success;
        public static final int str_ali_cancel_pay_title = R.string.str_ali_cancel_pay_title;
        public static final int str_ali_pay_fail_title = R.string.str_ali_pay_fail_title;
        public static final int str_authorized = R.string.str_authorized;
        public static final int str_authorized_bind_ali_title = R.string.str_authorized_bind_ali_title;
        public static final int str_authorized_content = R.string.str_authorized_content;
        public static final int str_authorized_receive_rp = R.string.str_authorized_receive_rp;
        public static final int str_check_ali_order_error_content = R.string.str_check_ali_order_error_content;
        public static final int str_heck_ali_order_error_title = R.string.str_heck_ali_order_error_title;
        public static final int tip_msg_unbind_ali = R.string.tip_msg_unbind_ali;
        public static final int tip_title_unbind_ali = R.string.tip_title_unbind_ali;
        public static final int title_random_money = R.string.title_random_money;
    }

    /**
     * Drawable ids, not drawables; resolve them through Resources or ContextCompat before drawing.
     */
    public static final class DrawableRes {
        public static final int rp_avatar = R.drawable.rp_avatar;
        public static final int rp_exclusive_icon = R.drawable.rp_exclusive_icon;
        public static final int rp_open_packet_bg = R.drawable.rp_open_packet_bg;
        public static final int rp_random_icon = R.drawable.rp_random_icon;
        public static final int rp_sidebar_background = R.drawable.rp_sidebar_background;
    }

    /**
     * Colour resource ids, not colour values: pass them through getColor before use, because an id
     * handed to setTextColor would be taken as a colour.
     */
    public static final class ColorRes {
        public static final int rp_primary_dark = R.color.rp_primary_dark;
        public static final int rp_text_all_black = R.color.rp_text_all_black;
        public static final int rp_text_grey = R.color.rp_text_grey;
        public static final int rp_text_light_grey = R.color.rp_text_light_grey;
        public static final int rp_title_color = R.color.rp_title_color;
        public static final int rp_top_red_color = R.color.rp_top_red_color;
    }

    /**
     * Array resource ids; use the Resources getter that matches each array's declared type.
     */
    public static final class ArrayRes {
        public static final int ConstAmount = R.array.ConstAmount;
        public static final int ConstGreetings = R.array.ConstGreetings;
        public static final int greetings = R.array.greetings;
    }

    /**
     * RPRoundCard is the attribute array given to obtainStyledAttributes. Each RPRoundCard_ field
     * is an index into the TypedArray it returns, not an attribute id, so the two are only
     * meaningful together.
     */
    public static final class StyleableRes {
        /**
         * Holds a reference to R's own array rather than a copy.
         */
        public static final int[] RPRoundCard = R.styleable.RPRoundCard;
        /**
         * Index of RPCardBgImg within RPRoundCard, for TypedArray getters such as getDrawable or
         * getResourceId.
         */
        public static final int RPRoundCard_RPCardBgImg = R.styleable.RPRoundCard_RPCardBgImg;
        public static final int RPRoundCard_RPCardBgType = R.styleable.RPRoundCard_RPCardBgType;
        public static final int RPRoundCard_RPCardRadius = R.styleable.RPRoundCard_RPCardRadius;
        public static final int RPRoundCard_RPCardcolor = R.styleable.RPRoundCard_RPCardcolor;
    }
}
