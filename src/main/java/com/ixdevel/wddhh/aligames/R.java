package com.ixdevel.wddhh.aligames;

public final class R {
	public static final class anim {
		public static final int dhh_loading = 0x7f040000;
	}

	public static final class attr {
	}

	public static final class drawable {
		public static final int app_icon = 0x7f020000;
		public static final int dhh_loading_icon = 0x7f020001;
		public static final int ic_launcher = 0x7f020002;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
	}
	
	public static final class id {
		public static final int dhh_dialog_view = 0x7f080000;
		public static final int dhh_img = 0x7f080001;
		public static final int dhh_tipTextView = 0x7f080002;
		public static final int imageView = 0x7f080003;
		public static final int progress_horizontal = 0x7f080005;
		public static final int text = 0x7f080004;
	}

	public static final class layout {
		public static final int dhh_loading_dialog = 0x7f030000;
		public static final int sb_notification = 0x7f030001;
	}

	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int ol_exitgame = 0x7f070002;
		public static final int ol_tishi = 0x7f070001;
		
		public static final int ol_ok = 0x7f070003;
		public static final int ol_cancel = 0x7f070004;
		public static final int ol_weixin_cancel = 0x7f070015;
		public static final int ol_weixin_success = 0x7f070014;
		public static final int ol_weixin_notinstall = 0x7f070016;
		
		public static final int ol_speech_begin = 0x7f070011;
		public static final int ol_speech_begin_error = 0x7f070012;
		public static final int ol_translate_error = 0x7f070013;
		
		public static final int sb_touchonceagain = 0x7f070005;
		public static final int sd_notEnoughSpace = 0x7f070006;
		public static final int sb_nonetwork = 0x7f070007;
		public static final int sb_gotosettings = 0x7f070008;
		public static final int sb_updating = 0x7f070009;
		public static final int sb_updateto = 0x7f07000a;
		public static final int sb_pleasewait = 0x7f07000b;
		public static final int sb_downloaderror = 0x7f07000c;
		public static final int sb_checknet = 0x7f07000d;
		public static final int sb_downloaddone = 0x7f07000e;
		public static final int sb_askupdatesmallpkg = 0x7f07000f;
		public static final int sb_askupdatefullpkg = 0x7f070010;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f050000;
		public static final int AppTheme = 0x7f050001;
		public static final int dhh_loading_dialog = 0x7f050002;
	}
}
