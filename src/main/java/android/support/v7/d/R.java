package android.support.v7.d;

/**
 * Resource identifiers grouped into nested holders; each value must equal the id in the app's
 * resource table, or lookups through these constants fail.
 */
public final class R {

    /**
     * These are compile-time constants, so code compiled against them embeds the numbers directly
     * and must be rebuilt if a value changes.
     */
    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131099732;
        public static final int compat_button_inset_vertical_material = 2131099733;
        public static final int compat_button_padding_horizontal_material = 2131099734;
        public static final int compat_button_padding_vertical_material = 2131099735;
        public static final int compat_control_corner_material = 2131099736;
        public static final int fastscroll_default_thickness = 2131099780;
        public static final int fastscroll_margin = 2131099781;
        public static final int fastscroll_minimum_range = 2131099782;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099792;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099793;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099794;
        public static final int notification_action_icon_size = 2131099796;
        public static final int notification_action_text_size = 2131099797;
        public static final int notification_big_circle_margin = 2131099798;
        public static final int notification_content_margin_start = 2131099799;
        public static final int notification_large_icon_height = 2131099800;
        public static final int notification_large_icon_width = 2131099801;
        public static final int notification_main_column_padding_top = 2131099802;
        public static final int notification_media_narrow_margin = 2131099803;
        public static final int notification_right_icon_size = 2131099804;
        public static final int notification_right_side_padding_top = 2131099805;
        public static final int notification_small_icon_background_padding = 2131099806;
        public static final int notification_small_icon_size_as_large = 2131099807;
        public static final int notification_subtext_size = 2131099808;
        public static final int notification_top_pad = 2131099809;
        public static final int notification_top_pad_large_text = 2131099810;
    }

    public static final class styleable {

        /**
         * Attribute id arrays; an entry's position is the index used to read its value from a
         * styled attribute set built from the array.
         */
        public static final int[] FontFamily = {2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903193};
        public static final int[] FontFamilyFont = {2130903186, 2130903194, 2130903195};
        public static final int[] RecyclerView = {16842948, 16842993, 2130903181, 2130903182, 2130903183, 2130903184, 2130903185, 2130903223, 2130903325, 2130903340, 2130903346};
        /**
         * Index constants must follow the order of RecyclerView above: spanCount = 9 selects the
         * tenth entry, 2130903340, and indexes 0 and 1 are orientation and descendantFocusability.
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
