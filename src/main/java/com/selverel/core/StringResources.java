/*
 * Holds 92 int constants named after user-facing text, with no methods or lookup code of their
 * own. Their values form one unbroken run of consecutive integers without duplicates, though the
 * declaration order differs from the numeric order in several places.
 */
package com.selverel.core;

/**
 * As static final ints with constant initializers these are compile-time constants that Java
 * copies into every class reading them, so a changed value reaches a caller only once that caller
 * is recompiled.
 */
public final class StringResources
{
	/**
	 * The first two lines are swapped relative to their values: loading holds the lowest value in
	 * the run and no_internet the next one.
	 */
	public static final int no_internet = 2131034113;
	public static final int loading = 2131034112;
	public static final int select_picture = 2131034114;
	public static final int feedback_for = 2131034115;
	public static final int feedback_or_suggestions = 2131034116;
	public static final int contact_you = 2131034117;
	public static final int has_crashed = 2131034118;
	public static final int thank_feedback = 2131034119;
	public static final int on_android = 2131034120;
	public static final int send_mail = 2131034121;
	public static final int use_model_photo = 2131034122;
	public static final int album = 2131034123;
	public static final int camera = 2131034124;
	public static final int send_feedback = 2131034125;
	public static final int default_models = 2131034126;
	public static final int private_models = 2131034127;
	public static final int select = 2131034128;
	public static final int compare = 2131034129;
	public static final int finish_adjusting = 2131034130;
	public static final int clear = 2131034131;
	public static final int eyes = 2131034132;
	public static final int lips = 2131034133;
	public static final int face = 2131034134;
	public static final int shadow = 2131034135;
	public static final int liner = 2131034136;
	public static final int mascara = 2131034137;
	public static final int lid = 2131034138;
	public static final int crease = 2131034139;
	public static final int highlight = 2131034140;
	public static final int definition = 2131034141;
	public static final int top = 2131034142;
	public static final int outer = 2131034143;
	public static final int bottom = 2131034144;
	public static final int all = 2131034145;
	public static final int natural = 2131034146;
	public static final int glamour = 2131034147;
	public static final int fantasy = 2131034148;
	public static final int lipstick = 2131034149;
	public static final int lip_liner = 2131034150;
	public static final int foundation = 2131034151;
	public static final int blush = 2131034152;
	public static final int upper_blush = 2131034153;
	public static final int lower_blush = 2131034154;
	public static final int apple = 2131034155;
	public static final int align_face = 2131034156;
	public static final int rotate_90 = 2131034157;
	public static final int warning = 2131034158;
	public static final int no_makeup = 2131034159;
	public static final int ok = 2131034160;
	public static final int products_used = 2131034161;
	public static final int no_products_selected = 2131034162;
	/**
	 * From here on the order drifts from the values: cancel is declared before
	 * select_new_photo_question and yes but holds a value two above the first of them.
	 */
	public static final int cancel = 2131034165;
	public static final int select_new_photo_question = 2131034163;
	public static final int yes = 2131034164;
	public static final int no = 2131034166;
	public static final int save_priv_model_question = 2131034167;
	public static final int save = 2131034168;
	public static final int picture_error = 2131034169;
	public static final int finish_aligning_face = 2131034170;
	public static final int finish_aligning = 2131034174;
	public static final int please_align_face = 2131034172;
	public static final int mouth_closed = 2131034173;
	public static final int finish_aligning_points = 2131034175;
	/**
	 * A new constant must be checked against the whole list, not its neighbouring lines, since
	 * values such as adjust_points and adjust_oval sit far from the constants around them.
	 */
	public static final int adjust_points = 2131034190;
	public static final int adjust_points_tip_1 = 2131034177;
	public static final int adjust_points_tip_2 = 2131034178;
	public static final int please_adjust_points = 2131034176;
	public static final int adjust_oval = 2131034171;
	public static final int image_resized_msg = 2131034179;
	public static final int makeup_error = 2131034180;
	public static final int applying_makeup = 2131034181;
	public static final int before = 2131034184;
	public static final int after = 2131034185;
	public static final int email = 2131034183;
	/**
	 * newText is the only mixed-case name in the list; every other name is lower case with
	 * underscores, so name lookups must match it exactly.
	 */
	public static final int newText = 2131034182;
	public static final int intensity = 2131034186;
	public static final int gloss = 2131034187;
	public static final int glitter = 2131034188;
	public static final int new_photo = 2131034189;
	public static final int finalize = 2131034193;
	public static final int products = 2131034192;
	public static final int save_private_model = 2131034191;
	public static final int pick_a_friend = 2131034196;
	public static final int no_albums = 2131034197;
	public static final int no_profile_pics = 2131034195;
	public static final int take_picture_fail = 2131034194;
	public static final int internet_error = 2131034198;
	/**
	 * app_name carries the highest value of the run, although four constants are declared after
	 * it.
	 */
	public static final int app_name = 2131034203;
	public static final int image_posted_to_facebook = 2131034199;
	public static final int hello = 2131034202;
	public static final int change_language = 2131034200;
	public static final int pick_a_language = 2131034201;
}
