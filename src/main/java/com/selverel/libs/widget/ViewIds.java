/*
 * Fixed integer handles for views, one of which serves as the tag key for widget state. As in
 * DrawableIds, all are compile-time constants copied into callers when they compile, and no two
 * share a value.
 */
package com.selverel.libs.widget;

final public class ViewIds
{
	final static public int dashboard = 0x7f060001;
	final static public int empty = 0x7f060002;

	/**
	 * normal holds the lowest value, and the density names after it continue upward, though
	 * dashboard and empty are listed first.
	 */
	final static public int normal = 0x7f060000;
	final static public int ldpi = 0x7f060003;
	final static public int mdpi = 0x7f060004;
	final static public int hdpi = 0x7f060005;
	final static public int xhdpi = 0x7f060006;

	final static public int top = 0x7f060007;
	final static public int bottom = 0x7f060008;
	final static public int left = 0x7f060009;
	final static public int right = 0x7f06000A;

	final static public int center_vertical = 0x7f06000B;
	final static public int center_horizontal = 0x7f06000C;
	final static public int center = 0x7f06000D;

	final static public int single = 0x7f06000E;
	final static public int multiple = 0x7f06000F;

	final static public int gd_segmented_bar = 0x7f060010;
	final static public int gd_segmented_content_view = 0x7f060011;

	final static public int gd_action_bar = 0x7f060012;
	final static public int gd_action_bar_host = 0x7f060013;
	final static public int gd_action_bar_content_view = 0x7f060014;

	/**
	 * WidgetViews uses this as its setTag and getTag key; Android's setTag(int, Object) rejects
	 * keys that are not application-specific resource ids, so any new value must meet that rule
	 * too.
	 */
	final static public int widgetManager_widget = 0x7f060015;

	final static public int gd_action_bar_home_item = 0x7f06004E;
	final static public int gd_action_bar_title = 0x7f06004F;
	final static public int gd_action_bar_item = 0x7f060050;
	final static public int gd_action_bar_item_progress_bar = 0x7f060051;

	final static public int gd_description = 0x7f060052;
	final static public int gd_drawable = 0x7f060053;
	final static public int gd_text = 0x7f060054;
	final static public int gd_progress_bar = 0x7f060055;


	/**
	 * The gdi_ entries are out of numeric order: header comes before arrow_up, and
	 * quick_action_items before footer.
	 */
	final static public int gdi_arrow_up = 0x7f060057;
	final static public int gdi_header = 0x7f060056;
	final static public int gdi_scroll = 0x7f060058;
	final static public int gdi_rack = 0x7f060059;
	final static public int gdi_footer = 0x7f06005B;
	final static public int gdi_quick_action_items = 0x7f06005A;
	final static public int gdi_arrow_down = 0x7f06005C;
	final static public int gdi_grid = 0x7f06005D;


	final static public int gd_separator_text = 0x7f06005E;
	final static public int gd_subtext = 0x7f06005F;
	final static public int gd_subtitle = 0x7f060060;
	final static public int gd_thumbnail = 0x7f060061;
	
	/**
	 * Same name as DrawableIds.switch_cam but a different value.
	 */
	final static public int switch_cam = 0x7f06006C;

	final static public int capture = 0x7f060092;
	final static public int close_cam = 0x7f060093;

	final static public int flash_but = 0x7f060094;


}
