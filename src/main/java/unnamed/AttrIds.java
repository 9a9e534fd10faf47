/*
 * Holds int identifiers as public static final fields for other code to read by name, such as
 * AttrIds.actionBarSize. Most fields are compile-time constants with inline initializers. A
 * smaller set is made of blank finals that get their values in the static block at the end: the
 * four colorAccent through colorControlNormal fields, every md_ field except
 * md_reduce_padding_no_title_no_buttons, and textAllCaps. The numbers climb as the list goes down.
 * The blank fields take the slots in that sequence that match their position among their inline
 * neighbours.
 */
package unnamed;

/**
 * Declares no methods and no instance fields. Being final, it cannot be subclassed, so each field
 * is reached as AttrIds.name.
 */
public final class AttrIds {
 
/**
 * Under Java rules, a static final with a constant initializer like this one is a constant
 * variable. javac copies its number into every class that reads it, so a changed value takes
 * effect elsewhere only once those classes are recompiled too. Such fields can also serve as
 * switch case labels and annotation values. Reading one does not trigger initialization of
 * AttrIds.
 */
static final public int actionBarDivider = 2130968582;
  
static final public int actionBarItemBackground = 2130968583;
  
static final public int actionBarPopupTheme = 2130968584;
  
static final public int actionBarSize = 2130968585;
  
static final public int actionBarSplitStyle = 2130968586;
  
static final public int actionBarStyle = 2130968587;
  
static final public int actionBarTabBarStyle = 2130968588;
  
static final public int actionBarTabStyle = 2130968589;
  
static final public int actionBarTabTextStyle = 2130968590;
  
static final public int actionBarTheme = 2130968591;
  
static final public int actionBarWidgetTheme = 2130968592;
  
static final public int actionButtonStyle = 2130968593;
  
static final public int actionDropDownStyle = 2130968594;
  
static final public int actionLayout = 2130968595;
  
static final public int actionMenuTextAppearance = 2130968596;
  
static final public int actionMenuTextColor = 2130968597;
  
static final public int actionModeBackground = 2130968598;
  
static final public int actionModeCloseButtonStyle = 2130968599;
  
static final public int actionModeCloseContentDescription = 2130968600;
  
static final public int actionModeCloseDrawable = 2130968601;
  
static final public int actionModeCopyDrawable = 2130968602;
  
static final public int actionModeCutDrawable = 2130968603;
  
static final public int actionModeFindDrawable = 2130968604;
  
static final public int actionModePasteDrawable = 2130968605;
  
static final public int actionModePopupWindowStyle = 2130968606;
  
static final public int actionModeSelectAllDrawable = 2130968607;
  
static final public int actionModeShareDrawable = 2130968608;
  
static final public int actionModeSplitBackground = 2130968609;
  
static final public int actionModeStyle = 2130968610;
  
static final public int actionModeTheme = 2130968611;
  
static final public int actionModeWebSearchDrawable = 2130968612;
  
static final public int actionOverflowButtonStyle = 2130968613;
  
static final public int actionOverflowMenuStyle = 2130968614;
  
static final public int actionProviderClass = 2130968615;
  
/**
 * Values are not contiguous: actionProviderClass is 2130968615 and this field is 2130968617, so
 * 2130968616 is skipped. No id can be derived from another by adding an offset; read each field by
 * name.
 */
static final public int actionViewClass = 2130968617;
  
static final public int activityChooserViewStyle = 2130968618;
  
static final public int alertDialogButtonGroupStyle = 2130968623;
  
static final public int alertDialogCenterButtons = 2130968624;
  
static final public int alertDialogStyle = 2130968625;
  
static final public int alertDialogTheme = 2130968626;
  
static final public int allowStacking = 2130968627;
  
static final public int alpha = 2130968628;
  
static final public int alphabeticModifiers = 2130968629;
  
/**
 * Another jump: alphabeticModifiers is 2130968629 and this field is 2130968640, eleven higher.
 */
static final public int arrowHeadLength = 2130968640;
  
static final public int arrowShaftLength = 2130968641;
  
static final public int autoCompleteTextViewStyle = 2130968661;
  
static final public int autoSizeMaxTextSize = 2130968663;
  
static final public int autoSizeMinTextSize = 2130968664;
  
static final public int autoSizePresetSizes = 2130968665;
  
static final public int autoSizeStepGranularity = 2130968666;
  
static final public int autoSizeTextType = 2130968667;
  
static final public int background = 2130968669;
  
static final public int backgroundSplit = 2130968676;
  
static final public int backgroundStacked = 2130968677;
  
static final public int backgroundTint = 2130968678;
  
static final public int backgroundTintMode = 2130968679;
  
/**
 * barLength is 2130968686 and borderlessButtonStyle is 2130968712, a gap of 26 with no field
 * between them.
 */
static final public int barLength = 2130968686;
  
static final public int borderlessButtonStyle = 2130968712;
  
static final public int buttonBarButtonStyle = 2130968730;
  
static final public int buttonBarNegativeButtonStyle = 2130968731;
  
static final public int buttonBarNeutralButtonStyle = 2130968732;
  
static final public int buttonBarPositiveButtonStyle = 2130968733;
  
static final public int buttonBarStyle = 2130968734;
  
static final public int buttonCompat = 2130968735;
  
static final public int buttonGravity = 2130968736;
  
static final public int buttonIconDimen = 2130968737;
  
static final public int buttonPanelSideLayout = 2130968738;
  
static final public int buttonStyle = 2130968740;
  
static final public int buttonStyleSmall = 2130968741;
  
static final public int buttonTint = 2130968742;
  
static final public int buttonTintMode = 2130968743;
  
static final public int checkMarkCompat = 2130968767;
  
static final public int checkMarkTint = 2130968768;
  
static final public int checkMarkTintMode = 2130968769;
  
static final public int checkboxStyle = 2130968770;
  
static final public int checkedTextViewStyle = 2130968780;
  
static final public int closeIcon = 2130968823;
  
static final public int closeItemLayout = 2130968830;
  
static final public int collapseContentDescription = 2130968831;
  
static final public int collapseIcon = 2130968832;
  
/**
 * Inline constant 2130968842. The blank color fields below continue the sequence from 2130968843,
 * while colorButtonNormal and colorError between them stay inline.
 */
static final public int color = 2130968842;
  
/**
 * Blank final, assigned at the top of the static block to 2130968843, one above color. It is not a
 * constant expression, so readers fetch it at run time instead of inlining it, and it cannot be a
 * switch case label. Reading it forces AttrIds to initialize, which runs the whole static block
 * first.
 */
static final public int colorAccent;
  
/**
 * Blank final set to 2130968844, so colorAccent, this field and colorButtonNormal end in 843, 844
 * and 845.
 */
static final public int colorBackgroundFloating;
  
/**
 * Inline at 2130968845, directly after the blank colorBackgroundFloating. Blank and inline fields
 * interleave within one numeric run, so the kind of field says nothing about its value.
 */
static final public int colorButtonNormal = 2130968845;
  
static final public int colorControlActivated = 2130968847;
  
/**
 * Blank final set in the static block to 2130968848, one above colorControlActivated at
 * 2130968847.
 */
static final public int colorControlHighlight;
  
/**
 * Blank final set to 2130968849; colorError at 2130968850 is the next value.
 */
static final public int colorControlNormal;
  
/**
 * Inline constants resume after colorControlNormal; colorPrimary then jumps to 2130968867.
 */
static final public int colorError = 2130968850;
  
static final public int colorPrimary = 2130968867;
  
static final public int colorPrimaryDark = 2130968869;
  
static final public int colorSwitchThumbNormal = 2130968880;
  
static final public int commitIcon = 2130968883;
  
static final public int contentDescription = 2130968892;
  
static final public int contentInsetEnd = 2130968893;
  
static final public int contentInsetEndWithActions = 2130968894;
  
static final public int contentInsetLeft = 2130968895;
  
static final public int contentInsetRight = 2130968896;
  
static final public int contentInsetStart = 2130968897;
  
static final public int contentInsetStartWithNavigation = 2130968898;
  
static final public int controlBackground = 2130968908;
  
static final public int coordinatorLayoutStyle = 2130968909;
  
static final public int customNavigationLayout = 2130968936;
  
static final public int defaultQueryHint = 2130968945;
  
static final public int dialogCornerRadius = 2130968951;
  
static final public int dialogPreferredPadding = 2130968952;
  
static final public int dialogTheme = 2130968953;
  
static final public int displayOptions = 2130968955;
  
static final public int divider = 2130968956;
  
static final public int dividerHorizontal = 2130968958;
  
static final public int dividerPadding = 2130968961;
  
static final public int dividerVertical = 2130968963;
  
static final public int drawableBottomCompat = 2130968974;
  
static final public int drawableEndCompat = 2130968975;
  
static final public int drawableLeftCompat = 2130968976;
  
static final public int drawableRightCompat = 2130968977;
  
static final public int drawableSize = 2130968978;
  
static final public int drawableStartCompat = 2130968979;
  
static final public int drawableTint = 2130968980;
  
static final public int drawableTintMode = 2130968981;
  
static final public int drawableTopCompat = 2130968982;
  
static final public int drawerArrowStyle = 2130968983;
  
static final public int dropDownListViewStyle = 2130968986;
  
static final public int dropdownListPreferredItemHeight = 2130968987;
  
static final public int editTextBackground = 2130968990;
  
static final public int editTextColor = 2130968991;
  
static final public int editTextStyle = 2130968992;
  
static final public int elevation = 2130969003;
  
static final public int emojiCompatEnabled = 2130969007;
  
static final public int expandActivityOverflowButtonDrawable = 2130969026;
  
static final public int fastScrollEnabled = 2130969052;
  
static final public int fastScrollHorizontalThumbDrawable = 2130969053;
  
static final public int fastScrollHorizontalTrackDrawable = 2130969054;
  
static final public int fastScrollVerticalThumbDrawable = 2130969055;
  
static final public int fastScrollVerticalTrackDrawable = 2130969056;
  
static final public int firstBaselineToTopHeight = 2130969057;
  
static final public int font = 2130969088;
  
static final public int fontFamily = 2130969089;
  
static final public int fontProviderAuthority = 2130969090;
  
static final public int fontProviderCerts = 2130969091;
  
static final public int fontProviderFetchStrategy = 2130969092;
  
static final public int fontProviderFetchTimeout = 2130969093;
  
static final public int fontProviderPackage = 2130969094;
  
static final public int fontProviderQuery = 2130969095;
  
static final public int fontProviderSystemFontFamily = 2130969096;
  
static final public int fontStyle = 2130969097;
  
static final public int fontVariationSettings = 2130969098;
  
static final public int fontWeight = 2130969099;
  
static final public int gapBetweenBars = 2130969103;
  
static final public int goIcon = 2130969105;
  
static final public int height = 2130969110;
  
static final public int hideOnContentScroll = 2130969117;
  
static final public int homeAsUpIndicator = 2130969130;
  
static final public int homeLayout = 2130969131;
  
static final public int icon = 2130969150;
  
static final public int iconTint = 2130969157;
  
static final public int iconTintMode = 2130969158;
  
static final public int iconifiedByDefault = 2130969159;
  
static final public int imageButtonStyle = 2130969164;
  
static final public int indeterminateProgressStyle = 2130969170;
  
static final public int initialActivityCount = 2130969177;
  
static final public int isLightTheme = 2130969189;
  
static final public int itemPadding = 2130969202;
  
static final public int keylines = 2130969223;
  
static final public int lStar = 2130969234;
  
static final public int lastBaselineToBottomHeight = 2130969238;
  
static final public int layout = 2130969240;
  
static final public int layoutManager = 2130969243;
  
static final public int layout_anchor = 2130969244;
  
static final public int layout_anchorGravity = 2130969245;
  
static final public int layout_behavior = 2130969247;
  
static final public int layout_dodgeInsetEdges = 2130969296;
  
static final public int layout_insetEdge = 2130969307;
  
static final public int layout_keyline = 2130969308;
  
static final public int lineHeight = 2130969326;
  
static final public int listChoiceBackgroundIndicator = 2130969329;
  
static final public int listChoiceIndicatorMultipleAnimated = 2130969330;
  
static final public int listChoiceIndicatorSingleAnimated = 2130969331;
  
static final public int listDividerAlertDialog = 2130969332;
  
static final public int listItemLayout = 2130969333;
  
static final public int listLayout = 2130969334;
  
static final public int listMenuViewStyle = 2130969335;
  
static final public int listPopupWindowStyle = 2130969336;
  
static final public int listPreferredItemHeight = 2130969337;
  
static final public int listPreferredItemHeightLarge = 2130969338;
  
static final public int listPreferredItemHeightSmall = 2130969339;
  
static final public int listPreferredItemPaddingEnd = 2130969340;
  
static final public int listPreferredItemPaddingLeft = 2130969341;
  
static final public int listPreferredItemPaddingRight = 2130969342;
  
static final public int listPreferredItemPaddingStart = 2130969343;
  
static final public int logo = 2130969345;
  
static final public int logoDescription = 2130969347;
  
static final public int maxButtonHeight = 2130969448;
  
/**
 * First of the md_ run. The static block assigns these blank finals one apart, starting at
 * 2130969455, in declaration order; maxButtonHeight above is 2130969448. Code that needs a
 * compile-time constant, such as a switch over ids, has to use if-else comparisons for these
 * fields instead.
 */
static final public int md_background_color;
  
static final public int md_btn_negative_selector;
  
static final public int md_btn_neutral_selector;
  
static final public int md_btn_positive_selector;
  
static final public int md_btn_ripple_color;
  
static final public int md_btn_stacked_selector;
  
static final public int md_btnstacked_gravity;
  
static final public int md_buttons_gravity;
  
static final public int md_content_color;
  
static final public int md_content_gravity;
  
static final public int md_dark_theme;
  
static final public int md_divider;
  
static final public int md_divider_color;
  
static final public int md_icon;
  
static final public int md_icon_limit_icon_to_default_size;
  
static final public int md_icon_max_size;
  
static final public int md_item_color;
  
static final public int md_items_gravity;
  
static final public int md_link_color;
  
static final public int md_list_selector;
  
static final public int md_medium_font;
  
static final public int md_negative_color;
  
static final public int md_neutral_color;
  
static final public int md_positive_color;
  
/**
 * The only md_ field with an inline initializer, so unlike its md_ neighbours it is a compile-time
 * constant and is copied into readers. Its value 2130969479 fills the slot between
 * md_positive_color at 2130969478 and md_regular_font at 2130969480, keeping the md_ numbers
 * unbroken from 2130969455 to 2130969483.
 */
static final public int md_reduce_padding_no_title_no_buttons = 2130969479;
  
/**
 * Blank again, set to 2130969480. Reading it triggers initialization of AttrIds, whereas reading
 * the inlined md_reduce_padding_no_title_no_buttons just above does not.
 */
static final public int md_regular_font;
  
static final public int md_title_color;
  
static final public int md_title_gravity;
  
static final public int md_widget_color;
  
/**
 * Inline constants resume at 2130969484, one above md_widget_color at 2130969483.
 */
static final public int measureWithLargestChild = 2130969484;
  
static final public int menu = 2130969485;
  
/**
 * The mpb_ fields all have inline initializers and run one apart, from 2130969529 to 2130969541.
 */
static final public int mpb_determinateCircularProgressStyle = 2130969529;
  
static final public int mpb_indeterminateTint = 2130969530;
  
static final public int mpb_indeterminateTintMode = 2130969531;
  
static final public int mpb_progressBackgroundTint = 2130969532;
  
static final public int mpb_progressBackgroundTintMode = 2130969533;
  
static final public int mpb_progressStyle = 2130969534;
  
static final public int mpb_progressTint = 2130969535;
  
static final public int mpb_progressTintMode = 2130969536;
  
static final public int mpb_secondaryProgressTint = 2130969537;
  
static final public int mpb_secondaryProgressTintMode = 2130969538;
  
static final public int mpb_setBothDrawables = 2130969539;
  
static final public int mpb_showProgressBackground = 2130969540;
  
static final public int mpb_useIntrinsicPadding = 2130969541;
  
static final public int multiChoiceItemLayout = 2130969542;
  
static final public int navigationContentDescription = 2130969543;
  
static final public int navigationIcon = 2130969544;
  
static final public int navigationMode = 2130969546;
  
static final public int nestedScrollViewStyle = 2130969550;
  
static final public int numericModifiers = 2130969559;
  
static final public int overlapAnchor = 2130969567;
  
static final public int paddingBottomNoButtons = 2130969569;
  
static final public int paddingEnd = 2130969571;
  
static final public int paddingStart = 2130969574;
  
static final public int paddingTopNoTitle = 2130969575;
  
static final public int panelBackground = 2130969577;
  
static final public int panelMenuListTheme = 2130969579;
  
static final public int panelMenuListWidth = 2130969580;
  
static final public int popupMenuStyle = 2130969610;
  
static final public int popupTheme = 2130969611;
  
static final public int popupWindowStyle = 2130969612;
  
static final public int preserveIconSpacing = 2130969616;
  
static final public int progressBarPadding = 2130969625;
  
static final public int progressBarStyle = 2130969626;
  
static final public int queryBackground = 2130969636;
  
static final public int queryHint = 2130969637;
  
static final public int queryPatterns = 2130969638;
  
static final public int radioButtonStyle = 2130969639;
  
static final public int ratingBarStyle = 2130969641;
  
static final public int ratingBarStyleIndicator = 2130969642;
  
static final public int ratingBarStyleSmall = 2130969643;
  
static final public int recyclerViewStyle = 2130969648;
  
static final public int reverseLayout = 2130969653;
  
static final public int searchHintIcon = 2130969676;
  
static final public int searchIcon = 2130969677;
  
static final public int searchViewStyle = 2130969678;
  
static final public int seekBarStyle = 2130969680;
  
static final public int selectableItemBackground = 2130969681;
  
static final public int selectableItemBackgroundBorderless = 2130969682;
  
static final public int shortcutMatchRequired = 2130969700;
  
static final public int showAsAction = 2130969702;
  
static final public int showDividers = 2130969704;
  
static final public int showText = 2130969707;
  
static final public int showTitle = 2130969708;
  
static final public int singleChoiceItemLayout = 2130969714;
  
static final public int spanCount = 2130969729;
  
static final public int spinBars = 2130969730;
  
static final public int spinnerDropDownItemStyle = 2130969731;
  
static final public int spinnerStyle = 2130969732;
  
static final public int splitTrack = 2130969733;
  
static final public int srcCompat = 2130969739;
  
static final public int stackFromEnd = 2130969740;
  
static final public int state_above_anchor = 2130969749;
  
static final public int statusBarBackground = 2130969755;
  
static final public int subMenuArrow = 2130969760;
  
static final public int submitBackground = 2130969765;
  
static final public int subtitle = 2130969766;
  
static final public int subtitleTextAppearance = 2130969768;
  
static final public int subtitleTextColor = 2130969769;
  
static final public int subtitleTextStyle = 2130969770;
  
static final public int suggestionRowLayout = 2130969774;
  
static final public int switchMinWidth = 2130969776;
  
static final public int switchPadding = 2130969777;
  
static final public int switchStyle = 2130969778;
  
static final public int switchTextAppearance = 2130969779;
  
/**
 * Blank final, the last one assigned in the static block, to 2130969815. That lies between
 * switchTextAppearance at 2130969779 and textAppearanceLargePopupMenu at 2130969838, so its place
 * in the list still matches its value.
 */
static final public int textAllCaps;
  
/**
 * The textAppearance fields span 2130969838 to 2130969847; no field here holds 2130969839 or
 * 2130969843.
 */
static final public int textAppearanceLargePopupMenu = 2130969838;
  
static final public int textAppearanceListItem = 2130969840;
  
static final public int textAppearanceListItemSecondary = 2130969841;
  
static final public int textAppearanceListItemSmall = 2130969842;
  
static final public int textAppearancePopupMenuHeader = 2130969844;
  
static final public int textAppearanceSearchResultSubtitle = 2130969845;
  
static final public int textAppearanceSearchResultTitle = 2130969846;
  
static final public int textAppearanceSmallPopupMenu = 2130969847;
  
static final public int textColorAlertDialogListItem = 2130969858;
  
static final public int textColorSearchUrl = 2130969859;
  
static final public int textLocale = 2130969870;
  
static final public int theme = 2130969880;
  
static final public int thickness = 2130969882;
  
static final public int thumbTextPadding = 2130969888;
  
static final public int thumbTint = 2130969889;
  
static final public int thumbTintMode = 2130969890;
  
static final public int tickMark = 2130969894;
  
static final public int tickMarkTint = 2130969895;
  
static final public int tickMarkTintMode = 2130969896;
  
static final public int tint = 2130969898;
  
static final public int tintMode = 2130969899;
  
static final public int title = 2130969901;
  
static final public int titleMargin = 2130969905;
  
static final public int titleMarginBottom = 2130969906;
  
static final public int titleMarginEnd = 2130969907;
  
static final public int titleMarginStart = 2130969908;
  
static final public int titleMarginTop = 2130969909;
  
static final public int titleMargins = 2130969910;
  
static final public int titleTextAppearance = 2130969912;
  
static final public int titleTextColor = 2130969913;
  
static final public int titleTextStyle = 2130969914;
  
static final public int toolbarNavigationButtonStyle = 2130969917;
  
static final public int toolbarStyle = 2130969918;
  
static final public int tooltipForegroundColor = 2130969920;
  
static final public int tooltipFrameBackground = 2130969921;
  
static final public int tooltipText = 2130969923;
  
static final public int track = 2130969928;
  
static final public int trackTint = 2130969935;
  
static final public int trackTintMode = 2130969936;
  
static final public int ttcIndex = 2130969946;
  
static final public int viewInflaterClass = 2130969958;
  
static final public int voiceIcon = 2130969964;
  
static final public int windowActionBar = 2130969978;
  
static final public int windowActionBarOverlay = 2130969979;
  
static final public int windowActionModeOverlay = 2130969980;
  
static final public int windowFixedHeightMajor = 2130969982;
  
static final public int windowFixedHeightMinor = 2130969983;
  
static final public int windowFixedWidthMajor = 2130969984;
  
static final public int windowFixedWidthMinor = 2130969985;
  
static final public int windowMinWidthMajor = 2130969986;
  
static final public int windowMinWidthMinor = 2130969987;
  
/**
 * Last field; its value 2130969988 is the highest in the class.
 */
static final public int windowNoTitle = 2130969988;

static {
    // Runs once, when the JVM initializes AttrIds, and before any blank final here can be read
    // from outside. Each blank final must be assigned exactly once in this block. Leaving an
    // assignment out or adding a second one is a compile error, and a new blank field needs its
    // own line here.
    colorAccent = 2130968843;
    colorBackgroundFloating = 2130968844;
    colorControlHighlight = 2130968848;
    colorControlNormal = 2130968849;
    // The md_ assignments follow declaration order and rise by one from 2130969455, skipping
    // 2130969479, which md_reduce_padding_no_title_no_buttons holds as an inline constant.
    md_background_color = 2130969455;
    md_btn_negative_selector = 2130969456;
    md_btn_neutral_selector = 2130969457;
    md_btn_positive_selector = 2130969458;
    md_btn_ripple_color = 2130969459;
    md_btn_stacked_selector = 2130969460;
    md_btnstacked_gravity = 2130969461;
    md_buttons_gravity = 2130969462;
    md_content_color = 2130969463;
    md_content_gravity = 2130969464;
    md_dark_theme = 2130969465;
    md_divider = 2130969466;
    md_divider_color = 2130969467;
    md_icon = 2130969468;
    md_icon_limit_icon_to_default_size = 2130969469;
    md_icon_max_size = 2130969470;
    md_item_color = 2130969471;
    md_items_gravity = 2130969472;
    md_link_color = 2130969473;
    md_list_selector = 2130969474;
    md_medium_font = 2130969475;
    md_negative_color = 2130969476;
    md_neutral_color = 2130969477;
    md_positive_color = 2130969478;
    // Continues at 2130969480, just past the skipped value; the run ends with md_widget_color at
    // 2130969483.
    md_regular_font = 2130969480;
    md_title_color = 2130969481;
    md_title_gravity = 2130969482;
    md_widget_color = 2130969483;
    // Assigned last although it is declared after the md_ fields. The order inside this block has
    // no effect, because no assignment reads another field.
    textAllCaps = 2130969815;
}

}
