package com.zenvivel.procommon;

public final class R {
    public static final class attr {
        public static final int font=0x7f04009a;
        public static final int fontProviderAuthority=0x7f04009c;
        public static final int fontProviderCerts=0x7f04009d;
        public static final int fontProviderFetchStrategy=0x7f04009e;
        public static final int fontProviderFetchTimeout=0x7f04009f;
        public static final int fontProviderPackage=0x7f0400a0;
        public static final int fontProviderQuery=0x7f0400a1;
        public static final int fontStyle=0x7f0400a2;
        public static final int fontWeight=0x7f0400a3;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f050000;
    }
    public static final class color {
        public static final int notification_action_color_filter=0x7f060113;
        public static final int notification_icon_bg_color=0x7f060114;
        public static final int ripple_material_light=0x7f06011f;
        public static final int secondary_text_default_material_light=0x7f060121;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f070057;
        public static final int compat_button_inset_vertical_material=0x7f070058;
        public static final int compat_button_padding_horizontal_material=0x7f070059;
        public static final int compat_button_padding_vertical_material=0x7f07005a;
        public static final int compat_control_corner_material=0x7f07005b;
        public static final int notification_action_icon_size=0x7f0700a3;
        public static final int notification_action_text_size=0x7f0700a4;
        public static final int notification_big_circle_margin=0x7f0700a5;
        public static final int notification_content_margin_start=0x7f0700a6;
        public static final int notification_large_icon_height=0x7f0700a7;
        public static final int notification_large_icon_width=0x7f0700a8;
        public static final int notification_main_column_padding_top=0x7f0700a9;
        public static final int notification_media_narrow_margin=0x7f0700aa;
        public static final int notification_right_icon_size=0x7f0700ab;
        public static final int notification_right_side_padding_top=0x7f0700ac;
        public static final int notification_small_icon_background_padding=0x7f0700ad;
        public static final int notification_small_icon_size_as_large=0x7f0700ae;
        public static final int notification_subtext_size=0x7f0700af;
        public static final int notification_top_pad=0x7f0700b0;
        public static final int notification_top_pad_large_text=0x7f0700b1;
    }
    public static final class drawable {
        public static final int notification_action_background=0x7f0801de;
        public static final int notification_bg=0x7f0801df;
        public static final int notification_bg_low=0x7f0801e0;
        public static final int notification_bg_low_normal=0x7f0801e1;
        public static final int notification_bg_low_pressed=0x7f0801e2;
        public static final int notification_bg_normal=0x7f0801e3;
        public static final int notification_bg_normal_pressed=0x7f0801e4;
        public static final int notification_icon_background=0x7f080286;
        public static final int notification_template_icon_bg=0x7f08028a;
        public static final int notification_template_icon_low_bg=0x7f08028b;
        public static final int notification_tile_bg=0x7f08028c;
        public static final int notify_panel_notification_icon_bg=0x7f08028d;
    }
    public static final class id {
        public static final int action_container=0x7f090017;
        public static final int action_divider=0x7f090019;
        public static final int action_image=0x7f09001a;
        public static final int action_text=0x7f090020;
        public static final int actions=0x7f090021;
        public static final int async=0x7f090046;
        public static final int blocking=0x7f09004f;
        public static final int chronometer=0x7f090069;
        public static final int forever=0x7f0900d9;
        public static final int icon=0x7f09011f;
        public static final int icon_group=0x7f090120;
        public static final int info=0x7f09013b;
        public static final int italic=0x7f090143;
        public static final int line1=0x7f090163;
        public static final int line3=0x7f090164;
        public static final int normal=0x7f0901be;
        public static final int notification_background=0x7f0901c0;
        public static final int notification_main_column=0x7f0901c2;
        public static final int notification_main_column_container=0x7f0901c3;
        public static final int right_icon=0x7f0901eb;
        public static final int right_side=0x7f0901ec;
        public static final int tag_transition_group=0x7f090235;
        public static final int text=0x7f09023c;
        public static final int text2=0x7f09023d;
        public static final int time=0x7f090247;
        public static final int title=0x7f090248;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum=0x7f0a0009;
    }
    public static final class layout {
        public static final int notification_action=0x7f0b008a;
        public static final int notification_action_tombstone=0x7f0b008b;
        public static final int notification_template_custom_big=0x7f0b0092;
        public static final int notification_template_icon_group=0x7f0b0093;
        public static final int notification_template_part_chronometer=0x7f0b0097;
        public static final int notification_template_part_time=0x7f0b0098;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow=0x7f0f0205;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=0x7f1000fe;
        public static final int TextAppearance_Compat_Notification_Info=0x7f1000ff;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f100101;
        public static final int TextAppearance_Compat_Notification_Time=0x7f100104;
        public static final int TextAppearance_Compat_Notification_Title=0x7f100106;
        public static final int Widget_Compat_NotificationActionContainer=0x7f100182;
        public static final int Widget_Compat_NotificationActionText=0x7f100183;
    }
    public static final class styleable {
        public static final int[] FontFamily={
            0x7f04009c, 0x7f04009d, 0x7f04009e, 0x7f04009f,
            0x7f0400a0, 0x7f0400a1
        };
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=1;
        public static final int FontFamily_fontProviderFetchStrategy=2;
        public static final int FontFamily_fontProviderFetchTimeout=3;
        public static final int FontFamily_fontProviderPackage=4;
        public static final int FontFamily_fontProviderQuery=5;
        public static final int[] FontFamilyFont={
            0x01010532, 0x01010533, 0x0101053f, 0x7f04009a,
            0x7f0400a2, 0x7f0400a3
        };
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_font=3;
        public static final int FontFamilyFont_fontStyle=4;
        public static final int FontFamilyFont_fontWeight=5;
    }
}
