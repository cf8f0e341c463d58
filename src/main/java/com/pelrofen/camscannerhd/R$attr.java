/*
 * Holds one distinct int identifier per attribute name, as compile-time constants that Java
 * inlines into each class that reads them, so editing a value here reaches those classes only
 * after they are recompiled. There is no state, no method and no call order to keep; a reference
 * is just R$attr followed by the field name. The values fill 0x7f010000 to 0x7f010096 with no gap
 * or repeat, but the fields are listed by name, so a field's position says nothing about its
 * value.
 */
package com.pelrofen.camscannerhd;

public final class R$attr
{

	/**
	 * Source order is alphabetical and value order is not: actionBarDivider is 0x7f01001c while
	 * actionBarSize, two lines down, is 0x7f01001b, so never derive one id from another by adding
	 * or subtracting.
	 */
	public static final int actionBarDivider = 0x7f01001c;
	public static final int actionBarItemBackground = 0x7f01001d;
	public static final int actionBarSize = 0x7f01001b;
	public static final int actionBarSplitStyle = 0x7f010019;
	public static final int actionBarStyle = 0x7f010018;
	public static final int actionBarTabBarStyle = 0x7f010015;
	public static final int actionBarTabStyle = 0x7f010014;
	public static final int actionBarTabTextStyle = 0x7f010016;
	public static final int actionBarWidgetTheme = 0x7f01001a;
	public static final int actionButtonStyle = 0x7f010023;
	public static final int actionDropDownStyle = 0x7f010054;
	public static final int actionLayout = 0x7f01005b;
	public static final int actionMenuTextAppearance = 0x7f01001e;
	public static final int actionMenuTextColor = 0x7f01001f;
	public static final int actionModeBackground = 0x7f010049;
	public static final int actionModeCloseButtonStyle = 0x7f010048;
	public static final int actionModeCloseDrawable = 0x7f01004b;
	public static final int actionModeCopyDrawable = 0x7f01004d;
	public static final int actionModeCutDrawable = 0x7f01004c;
	public static final int actionModeFindDrawable = 0x7f010051;
	public static final int actionModePasteDrawable = 0x7f01004e;
	public static final int actionModePopupWindowStyle = 0x7f010053;
	public static final int actionModeSelectAllDrawable = 0x7f01004f;
	public static final int actionModeShareDrawable = 0x7f010050;
	public static final int actionModeSplitBackground = 0x7f01004a;
	public static final int actionModeStyle = 0x7f010047;
	public static final int actionModeWebSearchDrawable = 0x7f010052;
	public static final int actionOverflowButtonStyle = 0x7f010017;
	public static final int actionProviderClass = 0x7f01005d;
	public static final int actionViewClass = 0x7f01005c;
	public static final int activityChooserViewStyle = 0x7f010079;
	/**
	 * adSize holds 0x7f010000, the lowest value in the class, and adSizes and adUnitId follow at
	 * 0x7f010001 and 0x7f010002; adSize and adSizes differ only by a trailing s, so take care not
	 * to swap them.
	 */
	public static final int adSize = 0x7f010000;
	public static final int adSizes = 0x7f010001;
	public static final int adUnitId = 0x7f010002;
	/**
	 * This background is a different constant from R$color.background (0x7f070022); both classes
	 * use the same field name, so the class qualifier decides which one a reference gets.
	 */
	public static final int background = 0x7f01003c;
	public static final int backgroundSplit = 0x7f01003e;
	public static final int backgroundStacked = 0x7f01003d;
	public static final int buttonBarButtonStyle = 0x7f010025;
	public static final int buttonBarStyle = 0x7f010024;
	public static final int cameraBearing = 0x7f010004;
	public static final int cameraTargetLat = 0x7f010005;
	public static final int cameraTargetLng = 0x7f010006;
	public static final int cameraTilt = 0x7f010007;
	public static final int cameraZoom = 0x7f010008;
	public static final int click_remove_id = 0x7f010095;
	public static final int collapsed_height = 0x7f010086;
	public static final int content = 0x7f010080;
	public static final int customNavigationLayout = 0x7f01003f;
	public static final int disableChildrenWhenDisabled = 0x7f010061;
	public static final int displayOptions = 0x7f010035;
	public static final int divider = 0x7f01003b;
	public static final int dividerHorizontal = 0x7f010028;
	public static final int dividerPadding = 0x7f010063;
	public static final int dividerVertical = 0x7f010027;
	public static final int dividerWidth = 0x7f010085;
	/**
	 * Every underscore-named attribute, from collapsed_height to use_default_controller, falls in
	 * the single block 0x7f010086 to 0x7f010096, although alphabetical order scatters them through
	 * the listing; drag_enabled is 0x7f01008f.
	 */
	public static final int drag_enabled = 0x7f01008f;
	public static final int drag_handle_id = 0x7f010093;
	public static final int drag_scroll_start = 0x7f010087;
	public static final int drag_start_mode = 0x7f010092;
	public static final int dropDownListViewStyle = 0x7f01002e;
	public static final int drop_animation_duration = 0x7f01008e;
	public static final int dropdownListPreferredItemHeight = 0x7f010055;
	public static final int expandActivityOverflowButtonDrawable = 0x7f010078;
	public static final int expandable = 0x7f01007b;
	public static final int expanded = 0x7f010081;
	public static final int fling_handle_id = 0x7f010094;
	public static final int float_alpha = 0x7f01008b;
	public static final int float_background_color = 0x7f010089;
	/**
	 * Short names such as height, icon, logo, content and prompt live in this class's own
	 * namespace, so under a static import of R$attr a local variable or field with the same name
	 * shadows them.
	 */
	public static final int height = 0x7f010033;
	public static final int homeAsUpIndicator = 0x7f010020;
	public static final int homeLayout = 0x7f010040;
	public static final int icon = 0x7f010039;
	public static final int iconifiedByDefault = 0x7f010067;
	public static final int indeterminateProgressStyle = 0x7f010042;
	public static final int initialActivityCount = 0x7f010077;
	public static final int isLightTheme = 0x7f010066;
	public static final int itemPadding = 0x7f010044;
	public static final int listChoiceBackgroundIndicator = 0x7f010059;
	public static final int listPopupWindowStyle = 0x7f01002f;
	public static final int listPreferredItemHeight = 0x7f010029;
	public static final int listPreferredItemHeightLarge = 0x7f01002b;
	public static final int listPreferredItemHeightSmall = 0x7f01002a;
	public static final int listPreferredItemPaddingLeft = 0x7f01002c;
	public static final int listPreferredItemPaddingRight = 0x7f01002d;
	public static final int logo = 0x7f01003a;
	public static final int mapType = 0x7f010003;
	public static final int max_drag_scroll_speed = 0x7f010088;
	public static final int navigationMode = 0x7f010034;
	public static final int paddingEnd = 0x7f010046;
	/**
	 * paddingStart (0x7f010045) comes before paddingEnd (0x7f010046) by value, the reverse of
	 * their order in the source.
	 */
	public static final int paddingStart = 0x7f010045;
	public static final int panelMenuListTheme = 0x7f010058;
	public static final int panelMenuListWidth = 0x7f010057;
	public static final int popupMenuStyle = 0x7f010056;
	public static final int popupPromptView = 0x7f010060;
	public static final int progressBarPadding = 0x7f010043;
	public static final int progressBarStyle = 0x7f010041;
	public static final int prompt = 0x7f01005e;
	public static final int queryHint = 0x7f010068;
	public static final int remove_animation_duration = 0x7f01008d;
	public static final int remove_enabled = 0x7f010091;
	public static final int remove_mode = 0x7f01008a;
	public static final int searchDropdownBackground = 0x7f010069;
	public static final int searchResultListItemHeight = 0x7f010072;
	public static final int searchViewAutoCompleteTextView = 0x7f010076;
	public static final int searchViewCloseIcon = 0x7f01006a;
	public static final int searchViewEditQuery = 0x7f01006e;
	public static final int searchViewEditQueryBackground = 0x7f01006f;
	public static final int searchViewGoIcon = 0x7f01006b;
	public static final int searchViewSearchIcon = 0x7f01006c;
	public static final int searchViewTextField = 0x7f010070;
	public static final int searchViewTextFieldRight = 0x7f010071;
	public static final int searchViewVoiceIcon = 0x7f01006d;
	public static final int selectableItemBackground = 0x7f010026;
	public static final int showAsAction = 0x7f01005a;
	public static final int showDividers = 0x7f010062;
	public static final int showText = 0x7f010084;
	public static final int sideBar = 0x7f01007f;
	public static final int slide_shuffle_speed = 0x7f01008c;
	public static final int sort_enabled = 0x7f010090;
	public static final int spinnerDropDownItemStyle = 0x7f010065;
	public static final int spinnerMode = 0x7f01005f;
	public static final int spinnerStyle = 0x7f010064;
	public static final int subtitle = 0x7f010036;
	public static final int subtitleTextStyle = 0x7f010038;
	public static final int textAllCaps = 0x7f01007a;
	public static final int textAppearanceLargePopupMenu = 0x7f010021;
	public static final int textAppearanceListItem = 0x7f010030;
	public static final int textAppearanceListItemSmall = 0x7f010031;
	public static final int textAppearanceSearchResultSubtitle = 0x7f010074;
	public static final int textAppearanceSearchResultTitle = 0x7f010073;
	public static final int textAppearanceSmallPopupMenu = 0x7f010022;
	public static final int textColor = 0x7f01007d;
	public static final int textColorSearchUrl = 0x7f010075;
	public static final int textSize = 0x7f01007e;
	public static final int tipIcon = 0x7f010082;
	public static final int tipText = 0x7f010083;
	/**
	 * This class declares no field named title, only title2 and titleTextStyle, so code reaching
	 * for a title attribute must use one of these exact names.
	 */
	public static final int title2 = 0x7f010032;
	public static final int titleTextStyle = 0x7f010037;
	public static final int uiCompass = 0x7f010009;
	public static final int uiRotateGestures = 0x7f01000a;
	public static final int uiScrollGestures = 0x7f01000b;
	public static final int uiTiltGestures = 0x7f01000c;
	public static final int uiZoomControls = 0x7f01000d;
	public static final int uiZoomGestures = 0x7f01000e;
	public static final int useViewLifecycle = 0x7f01000f;
	/**
	 * use_default_controller holds 0x7f010096, the highest value; 0x96 is 150, so the run from
	 * 0x7f010000 covers 151 ids, matching the 151 fields declared, and a new attribute needs a
	 * value outside this run to stay distinct.
	 */
	public static final int use_default_controller = 0x7f010096;
	/**
	 * vexpanded (0x7f01007c) and expanded (0x7f010081) are separate attributes with separate ids,
	 * though their names differ by only one letter.
	 */
	public static final int vexpanded = 0x7f01007c;
	public static final int windowActionBar = 0x7f010011;
	public static final int windowActionBarOverlay = 0x7f010012;
	public static final int windowSplitActionBar = 0x7f010013;
	/**
	 * zOrderOnTop is 0x7f010010, directly after useViewLifecycle at 0x7f01000f, though the two sit
	 * far apart in the source; the rest of the low run from 0x00 to 0x0f holds the adSize,
	 * mapType, camera and ui entries.
	 */
	public static final int zOrderOnTop = 0x7f010010;

	/**
	 * The public constructor builds an object with no fields of its own; every member is static,
	 * so callers never need an instance.
	 */
	public R$attr()
	{
	}
}
