/*
 * Fixed integer handles for drawables, grouped by name prefix and listed in ascending numeric
 * order. All are compile-time constants, so Java copies their values into any class that uses
 * them, and a change here reaches such a class only when it is recompiled.
 */
package com.selverel.libs.widget;

/**
 * Declares no instance fields or methods; every member is a static final int set from a literal.
 */
final public class DrawableIds
{
	/**
	 * Written with an uppercase hex prefix, which makes no difference to the value; it is the
	 * lowest value in the class.
	 */
	final static public int adjustgoodie = 0x7F020000;
	/**
	 * From here the values skip ahead in places, so a handle's place in the list does not tell its
	 * exact number; refer to it by name.
	 */
	final static public int camera_icon = 0x7f02000b;
	final static public int closeicon = 0x7f02000f;
	final static public int flash_icon = 0x7f02003a;
	/**
	 * The gd_action_bar_ entries run one apart, without gaps, from here through
	 * gd_action_bar_trashcan.
	 */
	final static public int gd_action_bar_add = 0x7f02003b;
	final static public int gd_action_bar_all_friends = 0x7f02003c;
	final static public int gd_action_bar_compass = 0x7f02003d;
	final static public int gd_action_bar_compose = 0x7f02003e;
	final static public int gd_action_bar_edit = 0x7f02003f;
	final static public int gd_action_bar_export = 0x7f020040;
	final static public int gd_action_bar_eye = 0x7f020041;
	final static public int gd_action_bar_gallery = 0x7f020042;
	final static public int gd_action_bar_group = 0x7f020043;
	final static public int gd_action_bar_help = 0x7f020044;
	final static public int gd_action_bar_home = 0x7f020045;
	final static public int gd_action_bar_info = 0x7f020046;
	final static public int gd_action_bar_item = 0x7f020047;
	final static public int gd_action_bar_item_focused = 0x7f020048;
	final static public int gd_action_bar_item_pressed = 0x7f020049;
	final static public int gd_action_bar_list = 0x7f02004a;
	final static public int gd_action_bar_locate = 0x7f02004b;
	final static public int gd_action_bar_locate_myself = 0x7f02004c;
	final static public int gd_action_bar_mail = 0x7f02004d;
	final static public int gd_action_bar_refresh = 0x7f02004e;
	final static public int gd_action_bar_search = 0x7f02004f;
	final static public int gd_action_bar_settings = 0x7f020050;
	final static public int gd_action_bar_share = 0x7f020051;
	final static public int gd_action_bar_slideshow = 0x7f020052;
	final static public int gd_action_bar_sort_alpha = 0x7f020053;
	final static public int gd_action_bar_sort_by_size = 0x7f020054;
	final static public int gd_action_bar_star = 0x7f020055;
	final static public int gd_action_bar_take_photo = 0x7f020056;
	final static public int gd_action_bar_talk = 0x7f020057;
	final static public int gd_action_bar_trashcan = 0x7f020058;
	/**
	 * The gd_page_indicator_dot_ entries carry on the same unbroken run, one apart, through the
	 * selected_pressed variant.
	 */
	final static public int gd_page_indicator_dot = 0x7f020059;
	final static public int gd_page_indicator_dot_focused = 0x7f02005a;
	final static public int gd_page_indicator_dot_normal = 0x7f02005b;
	final static public int gd_page_indicator_dot_normal_focused = 0x7f02005c;
	final static public int gd_page_indicator_dot_normal_normal = 0x7f02005d;
	final static public int gd_page_indicator_dot_normal_pressed = 0x7f02005e;
	final static public int gd_page_indicator_dot_pressed = 0x7f02005f;
	final static public int gd_page_indicator_dot_selected = 0x7f020060;
	final static public int gd_page_indicator_dot_selected_focused = 0x7f020061;
	final static public int gd_page_indicator_dot_selected_normal = 0x7f020062;
	final static public int gd_page_indicator_dot_selected_pressed = 0x7f020063;
	/**
	 * Quick-action entries follow on directly, and with the segment, shadow and tab names the run
	 * stays unbroken up to gd_tab_indicator_unselected.
	 */
	final static public int gd_quick_action_arrow_up = 0x7f020064;
	final static public int gd_quick_action_bar_arrow_down = 0x7f020065;
	final static public int gd_quick_action_bar_background = 0x7f020066;
	final static public int gd_quick_action_bar_bottom_frame = 0x7f020067;
	final static public int gd_quick_action_bar_grip_left = 0x7f020068;
	final static public int gd_quick_action_bar_grip_right = 0x7f020069;
	final static public int gd_quick_action_bar_item = 0x7f02006a;
	final static public int gd_quick_action_bar_item_normal = 0x7f02006b;
	final static public int gd_quick_action_bar_item_pressed = 0x7f02006c;
	final static public int gd_quick_action_bar_item_selected = 0x7f02006d;
	final static public int gd_quick_action_grid_arrow_down = 0x7f02006e;
	final static public int gd_quick_action_grid_bg = 0x7f02006f;
	final static public int gd_quick_action_grid_bottom_frame = 0x7f020070;
	final static public int gd_quick_action_grid_selector = 0x7f020071;
	final static public int gd_quick_action_grid_selector_focused = 0x7f020072;
	final static public int gd_quick_action_grid_selector_pressed = 0x7f020073;
	final static public int gd_quick_action_top_frame = 0x7f020074;
	final static public int gd_segment_checkmark = 0x7f020075;
	final static public int gd_segment_checkmark_off = 0x7f020076;
	final static public int gd_segment_checkmark_on = 0x7f020077;
	final static public int gd_segment_divider = 0x7f020078;
	final static public int gd_segment_label = 0x7f020079;
	final static public int gd_segment_label_focused = 0x7f02007a;
	final static public int gd_segment_label_normal = 0x7f02007b;
	final static public int gd_segment_label_pressed = 0x7f02007c;
	final static public int gd_shadow_bottom = 0x7f02007d;
	final static public int gd_shadow_top = 0x7f02007e;
	final static public int gd_tab_indicator = 0x7f02007f;
	final static public int gd_tab_indicator_normal = 0x7f020080;
	final static public int gd_tab_indicator_pressed = 0x7f020081;
	final static public int gd_tab_indicator_selected = 0x7f020082;
	final static public int gd_tab_indicator_unselected = 0x7f020083;
	/**
	 * After the tab indicators the sequence skips two values, and switch_cam below is far past the
	 * rest.
	 */
	final static public int mirrorbg = 0x7f020086;
	/**
	 * Same name as ViewIds.switch_cam but a different value, so the class prefix decides which one
	 * a caller gets.
	 */
	final static public int switch_cam = 0x7f0200c0;
}
