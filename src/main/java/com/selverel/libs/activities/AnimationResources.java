/*
 * Holds int constants used as animation resource ids for AnimationUtils.loadAnimation. The model
 * picker loads mf_widget_wiggle, through ModelGridAdapter and ModelPickerActivity, to animate
 * private thumbnails while edit mode is on.
 */
package com.selverel.libs.activities;

public final class AnimationResources {
    public static final int gd_grow_from_bottom=0x7f040000;
    public static final int gd_grow_from_bottomleft_to_topright=0x7f040001;
    public static final int gd_grow_from_bottomright_to_topleft=0x7f040002;
    public static final int gd_grow_from_top=0x7f040003;
    public static final int gd_grow_from_topleft_to_bottomright=0x7f040004;
    public static final int gd_grow_from_topright_to_bottomleft=0x7f040005;
    public static final int gd_rack=0x7f040006;
    public static final int gd_shrink_from_bottom=0x7f040007;
    public static final int gd_shrink_from_bottomleft_to_topright=0x7f040008;
    public static final int gd_shrink_from_bottomright_to_topleft=0x7f040009;
    public static final int gd_shrink_from_top=0x7f04000a;
    public static final int gd_shrink_from_topleft_to_bottomright=0x7f04000b;
    public static final int gd_shrink_from_topright_to_bottomleft=0x7f04000c;
    /**
     * Both per-item starts in ModelGridAdapter.getView and bulk starts in wiggleAllItems load this
     * id, so changing it changes both.
     */
    public static final int mf_widget_wiggle=0x7f04000d;
}
