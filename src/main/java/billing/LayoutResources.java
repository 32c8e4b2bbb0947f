/*
 * Named int constants, one per layout name. They are static final with constant initializers, so
 * their values are inlined into readers. Values are distinct and rise in declaration order, from
 * 0x7f0c002c to 0x7f0c007d.
 */
package billing;

public final class LayoutResources {
    public static final int custom_dialog=
            0x7f0c002c;
    public static final int fragment_faproduct_purchase = 0x7f0c0059;
    public static final int notification_action=
            0x7f0c006f;
    public static final int notification_action_tombstone=
            0x7f0c0070;
    public static final int notification_template_custom_big=
            0x7f0c0077;
    public static final int notification_template_icon_group=
            0x7f0c0078;
    public static final int notification_template_part_chronometer=
            0x7f0c007c;
    public static final int notification_template_part_time=
            0x7f0c007d;
}
