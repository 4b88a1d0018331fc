/*
 * Holds integer identifiers for dimension resources, one public static final int per dimension,
 * with the trailing comment on each line giving its dimen name. Most fields are set where they are
 * declared. The three fastscroll fields are assigned in the static initializer instead, so those
 * three alone are not compile-time constants.
 */
package app.resources;

/**
 * Serves only as a namespace of constants: it has no instance members, and every field is read
 * statically.
 */
public final class DimenIds {
    /**
     * The seven compat ids run without gaps from 2131166057 to 2131166063.
     */
    public static final int compat_button_inset_horizontal_material = 2131166057; // dimen.compat_button_inset_horizontal_material
    public static final int compat_button_inset_vertical_material = 2131166058; // dimen.compat_button_inset_vertical_material
    public static final int compat_button_padding_horizontal_material = 2131166059; // dimen.compat_button_padding_horizontal_material
    public static final int compat_button_padding_vertical_material = 2131166060; // dimen.compat_button_padding_vertical_material
    public static final int compat_control_corner_material = 2131166061; // dimen.compat_control_corner_material
    public static final int compat_notification_large_icon_max_height = 2131166062; // dimen.compat_notification_large_icon_max_height
    public static final int compat_notification_large_icon_max_width = 2131166063; // dimen.compat_notification_large_icon_max_width
    /**
     * This field is declared blank final and set once in the static block below. Because its value
     * is not a constant expression, other classes read it at run time rather than inlining it. It
     * also cannot be used as a switch case label or an annotation value.
     */
    public static final int fastscroll_default_thickness; // dimen.fastscroll_default_thickness
    public static final int fastscroll_margin; // dimen.fastscroll_margin
    public static final int fastscroll_minimum_range; // dimen.fastscroll_minimum_range
    /**
     * These three ids run consecutively from 2131166155 to 2131166157.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166155; // dimen.item_touch_helper_max_drag_scroll_per_frame
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131166156; // dimen.item_touch_helper_swipe_escape_max_velocity
    public static final int item_touch_helper_swipe_escape_velocity = 2131166157; // dimen.item_touch_helper_swipe_escape_velocity
    /**
     * The fifteen notification ids run without gaps from 2131166215 to 2131166229.
     */
    public static final int notification_action_icon_size = 2131166215; // dimen.notification_action_icon_size
    public static final int notification_action_text_size = 2131166216; // dimen.notification_action_text_size
    public static final int notification_big_circle_margin = 2131166217; // dimen.notification_big_circle_margin
    public static final int notification_content_margin_start = 2131166218; // dimen.notification_content_margin_start
    public static final int notification_large_icon_height = 2131166219; // dimen.notification_large_icon_height
    public static final int notification_large_icon_width = 2131166220; // dimen.notification_large_icon_width
    public static final int notification_main_column_padding_top = 2131166221; // dimen.notification_main_column_padding_top
    public static final int notification_media_narrow_margin = 2131166222; // dimen.notification_media_narrow_margin
    public static final int notification_right_icon_size = 2131166223; // dimen.notification_right_icon_size
    public static final int notification_right_side_padding_top = 2131166224; // dimen.notification_right_side_padding_top
    public static final int notification_small_icon_background_padding = 2131166225; // dimen.notification_small_icon_background_padding
    public static final int notification_small_icon_size_as_large = 2131166226; // dimen.notification_small_icon_size_as_large
    public static final int notification_subtext_size = 2131166227; // dimen.notification_subtext_size
    public static final int notification_top_pad = 2131166228; // dimen.notification_top_pad
    public static final int notification_top_pad_large_text = 2131166229; // dimen.notification_top_pad_large_text

    static {
        // Runs once when the class is initialized. Each blank final above must be assigned exactly
        // once here or the class will not compile. The three values follow one another in order.
        fastscroll_default_thickness = 2131166143;
        fastscroll_margin = 2131166144;
        fastscroll_minimum_range = 2131166145;
    }
}
