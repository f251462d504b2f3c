/*
 * Holds int constants used as layout resource ids for setContentView. ModelPickerActivity inflates
 * activity_model_picker and then finds its views through IdResources.
 */
package com.selverel.libs.activities;

public final class LayoutResources {
    public static final int activity_idea=0x7f030000;
    /**
     * Layout for ModelPickerActivity; it must contain every view that activity looks up (the
     * cancel, delete and done buttons, both grids and both text views), because each findViewById
     * result is used without a null check.
     */
    public static final int activity_model_picker=0x7f030002;
    public static final int com_facebook_friendpickerfragment=0x7f030003;
    public static final int com_facebook_login_activity_layout=0x7f030004;
    public static final int com_facebook_picker_activity_circle_row=0x7f030005;
    public static final int com_facebook_picker_checkbox=0x7f030006;
    public static final int com_facebook_picker_image=0x7f030007;
    public static final int com_facebook_picker_list_row=0x7f030008;
    public static final int com_facebook_picker_list_section_header=0x7f030009;
    public static final int com_facebook_picker_search_box=0x7f03000a;
    public static final int com_facebook_picker_title_bar=0x7f03000b;
    public static final int com_facebook_picker_title_bar_stub=0x7f03000c;
    public static final int com_facebook_placepickerfragment=0x7f03000d;
    public static final int com_facebook_placepickerfragment_list_row=0x7f03000e;
    public static final int com_facebook_usersettingsfragment=0x7f03000f;
    public static final int gd_action_bar_dashboard=0x7f030010;
    public static final int gd_action_bar_empty=0x7f030011;
    public static final int gd_action_bar_item_base=0x7f030012;
    public static final int gd_action_bar_item_loader=0x7f030013;
    public static final int gd_action_bar_normal=0x7f030014;
    public static final int gd_content_dashboard=0x7f030015;
    public static final int gd_content_empty=0x7f030016;
    public static final int gd_content_normal=0x7f030017;
    public static final int gd_description_item_view=0x7f030018;
    public static final int gd_drawable_item_view=0x7f030019;
    public static final int gd_expandable_list_content_dashboard=0x7f03001a;
    public static final int gd_expandable_list_content_empty=0x7f03001b;
    public static final int gd_expandable_list_content_normal=0x7f03001c;
    public static final int gd_list_content_dashboard=0x7f03001d;
    public static final int gd_list_content_empty=0x7f03001e;
    public static final int gd_list_content_normal=0x7f03001f;
    public static final int gd_long_text_item_view=0x7f030020;
    public static final int gd_progress_item_view=0x7f030021;
    public static final int gd_quick_action_bar=0x7f030022;
    public static final int gd_quick_action_bar_item=0x7f030023;
    public static final int gd_quick_action_grid=0x7f030024;
    public static final int gd_quick_action_grid_item=0x7f030025;
    public static final int gd_segment=0x7f030026;
    public static final int gd_separator_item_view=0x7f030027;
    public static final int gd_subtext_item_view=0x7f030028;
    public static final int gd_subtitle_item_view=0x7f030029;
    public static final int gd_tab_content=0x7f03002a;
    public static final int gd_tab_indicator=0x7f03002b;
    public static final int gd_text_item_view=0x7f03002c;
    public static final int gd_thumbnail_item_view=0x7f03002d;
    public static final int mf_fb_activity_friend_picker=0x7f030036;
    public static final int mf_fb_activity_photo_picker=0x7f030037;
    public static final int mf_widget_camera=0x7f030038;
    public static final int photoselect=0x7f030039;
}
