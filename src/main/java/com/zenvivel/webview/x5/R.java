package com.zenvivel.webview.x5;

public final class R {
	public static final class attr {
		public static final int coordinatorLayoutStyle = 2130968685;
		public static final int font = 2130968730;
		public static final int fontProviderAuthority = 2130968732;
		public static final int fontProviderCerts = 2130968733;
		public static final int fontProviderFetchStrategy = 2130968734;
		public static final int fontProviderFetchTimeout = 2130968735;
		public static final int fontProviderPackage = 2130968736;
		public static final int fontProviderQuery = 2130968737;
		public static final int fontStyle = 2130968738;
		public static final int fontWeight = 2130968739;
		public static final int keylines = 2130968776;
		public static final int layout_anchor = 2130968779;
		public static final int layout_anchorGravity = 2130968780;
		public static final int layout_behavior = 2130968781;
		public static final int layout_dodgeInsetEdges = 2130968787;
		public static final int layout_insetEdge = 2130968789;
		public static final int layout_keyline = 2130968790;
		public static final int statusBarBackground = 2130968897;
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2131034112;
	}

	public static final class color {
		public static final int notification_action_color_filter = 2131099923;
		public static final int notification_icon_bg_color = 2131099924;
		public static final int notification_material_background_media_default_color = 2131099925;
		public static final int primary_text_default_material_dark = 2131099930;
		public static final int ripple_material_light = 2131099935;
		public static final int secondary_text_default_material_dark = 2131099936;
		public static final int secondary_text_default_material_light = 2131099937;
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2131165271;
		public static final int compat_button_inset_vertical_material = 2131165272;
		public static final int compat_button_padding_horizontal_material = 2131165273;
		public static final int compat_button_padding_vertical_material = 2131165274;
		public static final int compat_control_corner_material = 2131165275;
		public static final int notification_action_icon_size = 2131165347;
		public static final int notification_action_text_size = 2131165348;
		public static final int notification_big_circle_margin = 2131165349;
		public static final int notification_content_margin_start = 2131165350;
		public static final int notification_large_icon_height = 2131165351;
		public static final int notification_large_icon_width = 2131165352;
		public static final int notification_main_column_padding_top = 2131165353;
		public static final int notification_media_narrow_margin = 2131165354;
		public static final int notification_right_icon_size = 2131165355;
		public static final int notification_right_side_padding_top = 2131165356;
		public static final int notification_small_icon_background_padding = 2131165357;
		public static final int notification_small_icon_size_as_large = 2131165358;
		public static final int notification_subtext_size = 2131165359;
		public static final int notification_top_pad = 2131165360;
		public static final int notification_top_pad_large_text = 2131165361;
	}

	public static final class drawable {
		public static final int color_progressbar = 2131230896;
		public static final int notification_action_background = 2131231198;
		public static final int notification_bg = 2131231199;
		public static final int notification_bg_low = 2131231200;
		public static final int notification_bg_low_normal = 2131231201;
		public static final int notification_bg_low_pressed = 2131231202;
		public static final int notification_bg_normal = 2131231203;
		public static final int notification_bg_normal_pressed = 2131231204;
		public static final int notification_icon_background = 2131231366;
		public static final int notification_template_icon_bg = 2131231370;
		public static final int notification_template_icon_low_bg = 2131231371;
		public static final int notification_tile_bg = 2131231372;
		public static final int notify_panel_notification_icon_bg = 2131231373;
		public static final int selector_ibtn_back = 2131231385;
		public static final int selector_ibtn_close = 2131231386;
		public static final int selector_ibtn_forward = 2131231387;
		public static final int selector_ibtn_home = 2131231388;
	}

	public static final class id {
		public static final int action0 = 2131296271;
		public static final int action_container = 2131296279;
		public static final int action_divider = 2131296281;
		public static final int action_image = 2131296282;
		public static final int action_text = 2131296288;
		public static final int actions = 2131296289;
		public static final int async = 2131296326;
		public static final int blocking = 2131296335;
		public static final int bottom = 2131296336;
		public static final int cancel_action = 2131296347;
		public static final int chronometer = 2131296361;
		public static final int end = 2131296453;
		public static final int end_padder = 2131296454;
		public static final int forever = 2131296473;
		public static final int icon = 2131296543;
		public static final int icon_group = 2131296544;
		public static final int id_line = 2131296545;
		public static final int info = 2131296571;
		public static final int italic = 2131296579;
		public static final int iv_back = 2131296584;
		public static final int iv_close = 2131296585;
		public static final int iv_forward = 2131296586;
		public static final int iv_home = 2131296587;
		public static final int left = 2131296600;
		public static final int line1 = 2131296611;
		public static final int line3 = 2131296612;
		public static final int ll_bottom_navigation = 2131296618;
		public static final int media_actions = 2131296637;
		public static final int none = 2131296701;
		public static final int normal = 2131296702;
		public static final int notification_background = 2131296704;
		public static final int notification_main_column = 2131296706;
		public static final int notification_main_column_container = 2131296707;
		public static final int progressBar1 = 2131296720;
		public static final int right = 2131296746;
		public static final int right_icon = 2131296747;
		public static final int right_side = 2131296748;
		public static final int rl_root = 2131296749;
		public static final int start = 2131296805;
		public static final int status_bar_latest_event_content = 2131296806;
		public static final int tag_transition_group = 2131296821;
		public static final int text = 2131296828;
		public static final int text2 = 2131296829;
		public static final int time = 2131296839;
		public static final int title = 2131296840;
		public static final int top = 2131296857;
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131361796;
		public static final int status_bar_notification_info_maxnum = 2131361801;
	}

	public static final class layout {
		public static final int newpage_listview_bk = 2131427464;
		public static final int notification_action = 2131427466;
		public static final int notification_action_tombstone = 2131427467;
		public static final int notification_media_action = 2131427468;
		public static final int notification_media_cancel_action = 2131427469;
		public static final int notification_template_big_media = 2131427470;
		public static final int notification_template_big_media_custom = 2131427471;
		public static final int notification_template_big_media_narrow = 2131427472;
		public static final int notification_template_big_media_narrow_custom = 2131427473;
		public static final int notification_template_custom_big = 2131427474;
		public static final int notification_template_icon_group = 2131427475;
		public static final int notification_template_lines_media = 2131427476;
		public static final int notification_template_media = 2131427477;
		public static final int notification_template_media_custom = 2131427478;
		public static final int notification_template_part_chronometer = 2131427479;
		public static final int notification_template_part_time = 2131427480;
	}

	public static final class mipmap {
		public static final int img_back_normal = 2131558401;
		public static final int img_back_pressed = 2131558402;
		public static final int img_close_normal = 2131558403;
		public static final int img_close_pressed = 2131558404;
		public static final int img_forard_pressed = 2131558405;
		public static final int img_forward_normal = 2131558406;
		public static final int img_home_normal = 2131558407;
		public static final int img_home_pressed = 2131558408;
	}

	public static final class string {
		public static final int app_name = 2131689647;
		public static final int iSDK_x5ls = 2131689738;
		public static final int status_bar_notification_info_overflow = 2131689989;
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = 2131755262;
		public static final int TextAppearance_Compat_Notification_Info = 2131755263;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131755264;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131755265;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755266;
		public static final int TextAppearance_Compat_Notification_Media = 2131755267;
		public static final int TextAppearance_Compat_Notification_Time = 2131755268;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131755269;
		public static final int TextAppearance_Compat_Notification_Title = 2131755270;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131755271;
		public static final int Widget_Compat_NotificationActionContainer = 2131755394;
		public static final int Widget_Compat_NotificationActionText = 2131755395;
		public static final int Widget_Support_CoordinatorLayout = 2131755407;
	}

	public static final class styleable {
		public static final int[] CoordinatorLayout = { 2130968776,
				2130968897 };
		public static final int CoordinatorLayout_keylines = 0;
		public static final int CoordinatorLayout_statusBarBackground = 1;
		public static final int[] CoordinatorLayout_Layout = {
		16842931, 2130968779, 2130968780, 2130968781, 2130968787, 2130968789, 2130968790 };
		public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
		public static final int CoordinatorLayout_Layout_layout_anchor = 1;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
		public static final int CoordinatorLayout_Layout_layout_behavior = 3;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
		public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
		public static final int CoordinatorLayout_Layout_layout_keyline = 6;
		public static final int[] FontFamily = { 2130968732, 2130968733,
				2130968734, 2130968735, 2130968736, 2130968737 };
		public static final int[] FontFamilyFont = { 16844082, 16844083,
				16844095, 2130968730, 2130968738, 2130968739 };
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_font = 3;
		public static final int FontFamilyFont_fontStyle = 4;
		public static final int FontFamilyFont_fontWeight = 5;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
	}
}
