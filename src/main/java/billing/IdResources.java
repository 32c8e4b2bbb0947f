/*
 * Holds named int constants, one per identifier name, which callers use instead of literal
 * numbers. Each field is static final with a constant initializer, so Java inlines the value into
 * every class that reads it, and changing a value means recompiling those readers. All values are
 * distinct and rise in declaration order.
 */
package billing;

public final class IdResources {
    public static final int accessibility_action_clickable_span=
            0x7f090018;
    /**
     * The accessibility_custom_action_ names are sorted as text, so _1 is followed by _10 through
     * _19 before _2, and the values follow that order: _1 is 0x7f09001a and _10 is 0x7f09001b.
     */
    public static final int accessibility_custom_action_0=
            0x7f090019;
    public static final int accessibility_custom_action_1=
            0x7f09001a;
    public static final int accessibility_custom_action_10=
            0x7f09001b;
    public static final int accessibility_custom_action_11=
            0x7f09001c;
    public static final int accessibility_custom_action_12=
            0x7f09001d;
    public static final int accessibility_custom_action_13=
            0x7f09001e;
    public static final int accessibility_custom_action_14=
            0x7f09001f;
    public static final int accessibility_custom_action_15=
            0x7f090020;
    public static final int accessibility_custom_action_16=
            0x7f090021;
    public static final int accessibility_custom_action_17=
            0x7f090022;
    public static final int accessibility_custom_action_18=
            0x7f090023;
    public static final int accessibility_custom_action_19=
            0x7f090024;
    public static final int accessibility_custom_action_2=
            0x7f090025;
    public static final int accessibility_custom_action_20=
            0x7f090026;
    public static final int accessibility_custom_action_21=
            0x7f090027;
    public static final int accessibility_custom_action_22=
            0x7f090028;
    public static final int accessibility_custom_action_23=
            0x7f090029;
    public static final int accessibility_custom_action_24=
            0x7f09002a;
    public static final int accessibility_custom_action_25=
            0x7f09002b;
    public static final int accessibility_custom_action_26=
            0x7f09002c;
    public static final int accessibility_custom_action_27=
            0x7f09002d;
    public static final int accessibility_custom_action_28=
            0x7f09002e;
    public static final int accessibility_custom_action_29=
            0x7f09002f;
    public static final int accessibility_custom_action_3=
            0x7f090030;
    public static final int accessibility_custom_action_30=
            0x7f090031;
    public static final int accessibility_custom_action_31=
            0x7f090032;
    public static final int accessibility_custom_action_4=
            0x7f090033;
    public static final int accessibility_custom_action_5=
            0x7f090034;
    public static final int accessibility_custom_action_6=
            0x7f090035;
    public static final int accessibility_custom_action_7=
            0x7f090036;
    public static final int accessibility_custom_action_8=
            0x7f090037;
    public static final int accessibility_custom_action_9=
            0x7f090038;
    /**
     * Values jump here from 0x7f090038 to 0x7f090042, so the IDs are not contiguous and cannot be
     * derived from an index.
     */
    public static final int action_container=
            0x7f090042;
    public static final int action_divider=
            0x7f090044;
    public static final int action_image=
            0x7f090045;
    public static final int action_text=
            0x7f09004c;
    public static final int actions=
            0x7f09004d;
    public static final int async=
            0x7f090063;
    public static final int blocking=
            0x7f090076;
    public static final int chronometer=
            0x7f0900a0;
    public static final int dialog_button=
            0x7f0900bf;
    public static final int forever=
            0x7f0900e8;
    public static final int icon=
            0x7f0900fb;
    public static final int icon_group=
            0x7f0900fd;
    public static final int info=
            0x7f090104;
    public static final int italic=
            0x7f090107;
    public static final int line1=
            0x7f090122;
    public static final int line3=
            0x7f090123;
    public static final int linearLayout=
            0x7f090124;
    public static final int normal=
            0x7f090173;
    public static final int notification_background=
            0x7f090175;
    public static final int notification_main_column=
            0x7f090176;
    public static final int notification_main_column_container=
            0x7f090177;
    /**
     * The constants from product_purchase_buttons to productpurchase_lblTitle take consecutive
     * values, 0x7f0901a4 through 0x7f0901ae.
     */
    public static final int product_purchase_buttons=
            0x7f0901a4;
    public static final int product_purchase_image=
            0x7f0901a5;
    public static final int product_purchase_imageContainer=
            0x7f0901a6;
    public static final int product_purchase_lblDescription=
            0x7f0901a7;
    public static final int product_purchase_picAndDescription=
            0x7f0901a8;
    public static final int product_purchase_progressBar=
            0x7f0901a9;
    public static final int product_purchase_spinner_overlay=
            0x7f0901aa;
    public static final int productpuchase_btnBuy=
            0x7f0901ab;
    public static final int productpuchase_btnCancel=
            0x7f0901ac;
    public static final int productpurchase_lblPrice=
            0x7f0901ad;
    public static final int productpurchase_lblTitle=
            0x7f0901ae;
    public static final int right_icon=
            0x7f0901bb;
    public static final int right_side=
            0x7f0901bc;
    /**
     * The tag_ constants run consecutively from 0x7f09020e to 0x7f090215; text then follows at
     * 0x7f090217, one value later than the next in the run.
     */
    public static final int tag_accessibility_actions=
            0x7f09020e;
    public static final int tag_accessibility_clickable_spans=
            0x7f09020f;
    public static final int tag_accessibility_heading=
            0x7f090210;
    public static final int tag_accessibility_pane_title=
            0x7f090211;
    public static final int tag_screen_reader_focusable=
            0x7f090212;
    public static final int tag_transition_group=
            0x7f090213;
    public static final int tag_unhandled_key_event_manager=
            0x7f090214;
    public static final int tag_unhandled_key_listeners=
            0x7f090215;
    public static final int text=
            0x7f090217;
    public static final int text2=
            0x7f090218;
    public static final int time=
            0x7f090221;
    public static final int title=
            0x7f090229;
}
