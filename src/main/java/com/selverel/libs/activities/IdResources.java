/*
 * Holds int constants that the activities package passes to findViewById to look up views in
 * inflated layouts. ModelPickerActivity reads seven of them: the cancel, delete and done buttons,
 * plus the public and private grids with their text views, which it hides when a grid has nothing
 * to show.
 */
package com.selverel.libs.activities;

public final class IdResources {
    public static final int BANNER=0x7f060018;
    public static final int IAB_BANNER=0x7f06001a;
    public static final int IAB_LEADERBOARD=0x7f06001b;
    public static final int IAB_MRECT=0x7f060019;
    public static final int adView1=0x7f06009a;
    public static final int albumBut=0x7f060098;
    public static final int bottom=0x7f060008;
    public static final int cameraBut=0x7f060099;
    /**
     * Cancel button: ModelPickerActivity gives it a FinishClickListener and a RoundedFrameDrawable
     * background, so clicking it closes the picker.
     */
    public static final int cancelbtn=0x7f060032;
    public static final int capture=0x7f060092;
    public static final int center=0x7f06000d;
    public static final int center_horizontal=0x7f06000c;
    public static final int center_vertical=0x7f06000b;
    public static final int close_cam=0x7f060093;
    public static final int com_facebook_login_activity_progress_bar=0x7f06003b;
    public static final int com_facebook_picker_activity_circle=0x7f06003a;
    public static final int com_facebook_picker_checkbox=0x7f06003d;
    public static final int com_facebook_picker_checkbox_stub=0x7f060041;
    public static final int com_facebook_picker_divider=0x7f060045;
    public static final int com_facebook_picker_done_button=0x7f060044;
    public static final int com_facebook_picker_image=0x7f06003e;
    public static final int com_facebook_picker_list_section_header=0x7f060042;
    public static final int com_facebook_picker_list_view=0x7f060039;
    public static final int com_facebook_picker_profile_pic_stub=0x7f06003f;
    public static final int com_facebook_picker_row_activity_circle=0x7f06003c;
    public static final int com_facebook_picker_title=0x7f060040;
    public static final int com_facebook_picker_title_bar=0x7f060047;
    public static final int com_facebook_picker_title_bar_stub=0x7f060046;
    public static final int com_facebook_picker_top_bar=0x7f060043;
    public static final int com_facebook_placepickerfragment_search_box_stub=0x7f060048;
    public static final int com_facebook_usersettingsfragment_login_button=0x7f06004d;
    public static final int com_facebook_usersettingsfragment_logo_image=0x7f06004b;
    public static final int com_facebook_usersettingsfragment_profile_name=0x7f06004c;
    public static final int dashboard=0x7f060001;
    /**
     * Delete button: it toggles edit mode through EditToggleListener and is visible only outside
     * edit mode. Done, back and an emptied private grid all click it programmatically to leave
     * edit mode, and refreshPrivateGrid hides it whenever the private adapter is null or empty.
     */
    public static final int deletebtn=0x7f060033;
    /**
     * Done button: visible only in edit mode; its DoneClickListener forwards to the delete
     * button's click, so both buttons share one toggle.
     */
    public static final int deletedonebtn=0x7f060034;
    public static final int editText=0x7f06002d;
    public static final int empty=0x7f060002;
    public static final int fbBut=0x7f060097;
    public static final int flash_but=0x7f060094;
    public static final int friend_picker_fragment=0x7f060090;
    public static final int gd_action_bar=0x7f060012;
    public static final int gd_action_bar_content_view=0x7f060014;
    public static final int gd_action_bar_home_item=0x7f06004e;
    public static final int gd_action_bar_host=0x7f060013;
    public static final int gd_action_bar_item=0x7f060050;
    public static final int gd_action_bar_item_progress_bar=0x7f060051;
    public static final int gd_action_bar_title=0x7f06004f;
    public static final int gd_description=0x7f060052;
    public static final int gd_drawable=0x7f060053;
    public static final int gd_progress_bar=0x7f060055;
    public static final int gd_segmented_bar=0x7f060010;
    public static final int gd_segmented_content_view=0x7f060011;
    public static final int gd_separator_text=0x7f06005e;
    public static final int gd_subtext=0x7f06005f;
    public static final int gd_subtitle=0x7f060060;
    public static final int gd_text=0x7f060054;
    public static final int gd_thumbnail=0x7f060061;
    public static final int gdi_arrow_down=0x7f06005c;
    public static final int gdi_arrow_up=0x7f060057;
    public static final int gdi_footer=0x7f06005b;
    public static final int gdi_grid=0x7f06005d;
    public static final int gdi_header=0x7f060056;
    public static final int gdi_quick_action_items=0x7f06005a;
    public static final int gdi_rack=0x7f060059;
    public static final int gdi_scroll=0x7f060058;
    public static final int gridView1=0x7f060091;
    public static final int hdpi=0x7f060005;
    public static final int ideaImage=0x7f06002c;
    public static final int large=0x7f060017;
    public static final int ldpi=0x7f060003;
    public static final int left=0x7f060009;
    public static final int linearLayout1=0x7f060096;
    public static final int mdpi=0x7f060004;
    public static final int meLayout=0x7f06008f;
    public static final int menu_settings=0x7f06009c;
    public static final int modelBut=0x7f060095;
    public static final int multiple=0x7f06000f;
    public static final int normal=0x7f060000;
    public static final int picker_subtitle=0x7f06004a;
    /**
     * Private grid: its items get click and long-click listeners, and refreshPrivateGrid either
     * sets a fresh ModelGridAdapter or hides the grid when the private adapter is null or empty.
     * wiggleAllItems walks its visible children, each a FrameLayout built by ModelGridAdapter.
     */
    public static final int privateGridView=0x7f060038;
    /**
     * Text view that refreshPrivateGrid hides together with the private grid when there are no
     * private items.
     */
    public static final int privateText=0x7f060037;
    /**
     * Public grid: its items get only a click listener, so public entries can be chosen but are
     * never offered for deletion.
     */
    public static final int publicGridView=0x7f060036;
    /**
     * Text view hidden together with the public grid when the public adapter reports zero items.
     */
    public static final int publicText=0x7f060035;
    public static final int right=0x7f06000a;
    public static final int search_box=0x7f060049;
    public static final int sendBtn=0x7f06002e;
    public static final int single=0x7f06000e;
    public static final int small=0x7f060016;
    public static final int switch_cam=0x7f06006c;
    public static final int top=0x7f060007;
    public static final int topView=0x7f06002b;
    public static final int widgetManager_widget=0x7f060015;
    public static final int xhdpi=0x7f060006;
}
