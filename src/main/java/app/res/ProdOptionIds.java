/*
 * Fourteen int constants whose values rise by one in declaration order; six are initialized inline
 * and eight in the static initializer.
 */
package app.res;

public final class ProdOptionIds {
	/**
	 * Inline-initialized fields like this are compile-time constants, copied into every class that
	 * reads them, so changing a value requires recompiling those readers.
	 */
	public static final int abc_action_bar_embed_tabs = 2131034112;

	public static final int abc_allow_stacked_button_bar = 2131034113;

	public static final int abc_config_actionMenuItemAllCaps = 2131034114;

	public static final int displayOptions_showLondonSMSAdvice = 2131034115;

	public static final int displayOptions_showTrialBlurbTextInRegistrationDialog;

	public static final int isTablet;

	public static final int mtrl_btn_textappearance_all_caps = 2131034118;

	public static final int prodOptions_DebugBuild;

	public static final int prodOptions_appCanBeRated;

	public static final int prodOptions_canShowLegacyBusStopBoard = 2131034121;

	public static final int prodOptions_forceShowAccessibilityControlsByDefault;

	public static final int prodOptions_hideAccessibilityOptions;

	public static final int prodOptions_registrationCanBeSkipped;

	public static final int prodOptions_requiresRegistration;

	static {
		// Fields assigned in this block are not compile-time constants: other classes read them at
		// run time instead of inlining them, and they cannot serve as switch case labels. Each
		// final field must be assigned exactly once here.
		displayOptions_showTrialBlurbTextInRegistrationDialog = 2131034116;
		isTablet = 2131034117;
		prodOptions_DebugBuild = 2131034119;
		prodOptions_appCanBeRated = 2131034120;
		prodOptions_forceShowAccessibilityControlsByDefault = 2131034122;
		prodOptions_hideAccessibilityOptions = 2131034123;
		prodOptions_registrationCanBeSkipped = 2131034124;
		prodOptions_requiresRegistration = 2131034125;
	}
}
