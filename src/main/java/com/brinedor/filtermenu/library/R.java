package com.brinedor.filtermenu.library;

public final class R {
	public static final class attr {
		public static final int fm_primaryColor = 0x7f010060;
		public static final int fm_primaryDarkColor = 0x7f010061;
		public static final int fm_expandedRadius = 0x7f010062;
		public static final int fm_collapsedRadius = 0x7f010063;
		public static final int fm_centerLeft = 0x7f010064;
		public static final int fm_centerRight = 0x7f010065;
		public static final int fm_centerTop = 0x7f010066;
		public static final int fm_centerHorizontal = 0x7f010067;
		public static final int fm_centerVertical = 0x7f010068;
		public static final int fm_centerBottom = 0x7f010069;
		public static final int fm_sweepAngle = 0x7f01006a;
	}
	public static final class drawable {
		public static final int bg_circle_pressed = 0x7f020046;
		public static final int bg_menu_item = 0x7f020047;
		public static final int ic_cancel = 0x7f020053;
	}
	public static final class layout {
		public static final int menu_item = 0x7f030048;
	}
	public static final class styleable {
		public static final int[] FilterMenuLayout = { R.attr.fm_primaryColor, R.attr.fm_primaryDarkColor, R.attr.fm_expandedRadius, R.attr.fm_collapsedRadius, R.attr.fm_centerLeft, R.attr.fm_centerRight, R.attr.fm_centerTop, R.attr.fm_centerHorizontal, R.attr.fm_centerVertical, R.attr.fm_centerBottom, R.attr.fm_sweepAngle };
		public static final int FilterMenuLayout_fm_primaryColor = 0;
		public static final int FilterMenuLayout_fm_primaryDarkColor = 1;
		public static final int FilterMenuLayout_fm_expandedRadius = 2;
		public static final int FilterMenuLayout_fm_collapsedRadius = 3;
		public static final int FilterMenuLayout_fm_centerLeft = 4;
		public static final int FilterMenuLayout_fm_centerRight = 5;
		public static final int FilterMenuLayout_fm_centerTop = 6;
		public static final int FilterMenuLayout_fm_centerHorizontal = 7;
		public static final int FilterMenuLayout_fm_centerVertical = 8;
		public static final int FilterMenuLayout_fm_centerBottom = 9;
		public static final int FilterMenuLayout_fm_sweepAngle = 10;
	}
}
