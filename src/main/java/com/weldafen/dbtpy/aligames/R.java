package com.weldafen.dbtpy.aligames;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int mm_line_bg = 0x7f050004;
		public static final int mm_menu_item_line = 0x7f050005;
		public static final int mm_title_color = 0x7f050003;
		public static final int mm_transparent = 0x7f050000;
		public static final int mm_white = 0x7f050002;
		public static final int mm_white_not_all = 0x7f050001;
		public static final int sytx_other = 0x7f050006;
	}

	public static final class dimen {
		public static final int mm_dialog_height_2 = 0x7f060000;
		public static final int mm_dialog_padding_1 = 0x7f060002;
		public static final int mm_dialog_shape_corners_radius = 0x7f060004;
		public static final int mm_dialog_shape_stroke_width = 0x7f060003;
		public static final int mm_dialog_width_2 = 0x7f060001;
	}

	public static final class drawable {
		public static final int icon = 0x7f020000;
		public static final int mm_bt_common_hnit_no = 0x7f020001;
		public static final int mm_bt_common_hnit_par = 0x7f020002;
		public static final int mm_bt_common_hnit_sele = 0x7f020003;
		public static final int mm_float_loge = 0x7f020004;
		public static final int mm_float_red = 0x7f020005;
		public static final int mm_popupwindow_bg = 0x7f020006;
		public static final int mm_title_bar_close = 0x7f020007;
		public static final int mm_title_bar_return = 0x7f020008;
		public static final int mm_wait = 0x7f020009;
		public static final int mm_waitint_shap = 0x7f02000a;
		public static final int mm_web_bg = 0x7f02000b;
		public static final int sytx_loginimg = 0x7f02000d;
		public static final int union_aaa_splash = 0x7f02000c;
	}

	public static final class id {
		public static final int bt_1 = 0x7f090005;
		public static final int bt_2 = 0x7f090004;
		public static final int bt_3 = 0x7f090003;
		public static final int im_left = 0x7f09000a;
		public static final int im_right = 0x7f09000b;
		public static final int im_wait = 0x7f09000e;
		public static final int imageView1 = 0x7f090016;
		public static final int iv_icon = 0x7f090007;
		public static final int ll_super = 0x7f090000;
		public static final int loading_container = 0x7f09000d;
		public static final int loading_tv = 0x7f090010;
		public static final int mm_layout_web = 0x7f090011;
		public static final int pj_float_view_icon_imageView = 0x7f090014;
		public static final int sytx_tv_loading_dialog = 0x7f090017;
		public static final int tbv_title = 0x7f090012;
		public static final int tv_hint = 0x7f090002;
		public static final int tv_line = 0x7f09000c;
		public static final int tv_name = 0x7f090008;
		public static final int tv_red = 0x7f090009;
		public static final int tv_red_dot = 0x7f090015;
		public static final int tv_temp = 0x7f090006;
		public static final int tv_title = 0x7f090001;
		public static final int web_content = 0x7f090013;
		public static final int web_view = 0x7f09000f;
	}

	public static final class layout {
		public static final int mm_common_dialog = 0x7f030000;
		public static final int mm_float_item = 0x7f030001;
		public static final int mm_title_bar = 0x7f030002;
		public static final int mm_wait_pay = 0x7f030003;
		public static final int mm_wait_progress = 0x7f030004;
		public static final int mm_web = 0x7f030005;
		public static final int mm_widget_float_view = 0x7f030006;
		public static final int sytx_loading_dialog = 0x7f030008;
		public static final int union_aaa_dialog = 0x7f030007;
	}

	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int main_title = 0x7f070001;
		public static final int mm_xlistview_footer_hint_normal = 0x7f070007;
		public static final int mm_xlistview_footer_hint_ready = 0x7f070008;
		public static final int mm_xlistview_header_hint_loading = 0x7f070005;
		public static final int mm_xlistview_header_hint_normal = 0x7f070003;
		public static final int mm_xlistview_header_hint_ready = 0x7f070004;
		public static final int mm_xlistview_header_last_time = 0x7f070006;
		public static final int versionName = 0x7f070002;
	}

	public static final class style {
		public static final int MMDialogStyle = 0x7f080000;
		public static final int sytx_MyDialog = 0x7f080001;
	}

	public static final class xml {
		public static final int file_paths = 0x7f040000;
	}
}
