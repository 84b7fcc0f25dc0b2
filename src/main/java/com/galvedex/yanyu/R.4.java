package com.galvedex.yanyu;

// Resource id constants, grouped by resource type.
public final class R {

    public static final class string {
        public static final int unlogin = 2131558425;
        public static final int update_force_des = 2131558475;
        public static final int update = 2131558476;
        public static final int xlistview_header_hint_normal = 2131558495;
        public static final int xlistview_header_hint_ready = 2131558496;
        public static final int xlistview_header_hint_loading = 2131558497;
        public static final int xlistview_header_last_time = 2131558498;
        public static final int xlistview_footer_hint_normal = 2131558499;
        public static final int xlistview_footer_hint_ready = 2131558500;
        public static final int unfinished = 2131558506;
        public static final int voice_call = 2131558567;
        public static final int video = 2131558565;
        public static final int yangshengqi = 2131558584;
        public static final int voice = 2131558581;
        public static final int user_card = 2131558541;
        public static final int unable_to_connect = 2131558628;
        public static final int unable_to_get_loaction = 2131558654;
        public static final int you_are_group = 2131558667;
        public static final int user_name = 2131558620;
        public static final int update_contact_list = 2131558756;
        public static final int update_black_list = 2131558757;
        public static final int update_groups = 2131558758;
        public static final int update_contact_list_failed = 2131558759;
        public static final int update_black_list_failed = 2131558760;
        public static final int update_groups_failed = 2131558761;
        public static final int umeng_socialize_tip_blacklist = 2131558816;
        public static final int umeng_socialize_tip_loginfailed = 2131558817;
        public static final int umeng_socialize_ucenter_login_title_guide = 2131558821;
        public static final int umeng_socialize_ucenter_login_title_platform = 2131558822;
        public static final int umeng_socialize_share_content = 2131558823;
        public static final int umeng_socialize_text_choose_account = 2131558826;
        public static final int umeng_socialize_text_authorize = 2131558827;
        public static final int umeng_socialize_text_unauthorize = 2131558828;
        public static final int umeng_socialize_text_ucenter = 2131558829;
        public static final int umeng_socialize_text_login_fail = 2131558830;
        public static final int umeng_socialize_text_comment_hint = 2131558831;
        public static final int umeng_socialize_text_friend_list = 2131558832;
        public static final int umeng_socialize_text_visitor = 2131558833;
        public static final int umeng_socialize_text_tencent_no_connection = 2131558834;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131558835;
        public static final int umeng_socialize_text_tencent_version_no_match = 2131558836;
        public static final int umeng_socialize_text_tencent_no_install = 2131558837;
        public static final int umeng_socialize_text_waitting = 2131558838;
        public static final int umeng_socialize_text_waitting_weixin = 2131558839;
        public static final int umeng_socialize_text_waitting_weixin_circle = 2131558840;
        public static final int umeng_socialize_text_waitting_yixin = 2131558841;
        public static final int umeng_socialize_text_waitting_yixin_circle = 2131558842;
        public static final int umeng_socialize_text_waitting_qq = 2131558843;
        public static final int umeng_socialize_text_waitting_redirect = 2131558844;
        public static final int umeng_socialize_text_waitting_message = 2131558845;
        public static final int umeng_socialize_text_loading_message = 2131558846;
        public static final int umeng_socialize_text_tencent_key = 2131558847;
        public static final int umeng_socialize_text_sina_key = 2131558848;
        public static final int umeng_socialize_text_qq_key = 2131558849;
        public static final int umeng_socialize_text_qq_zone_key = 2131558850;
        public static final int umeng_socialize_text_renren_key = 2131558851;
        public static final int umeng_socialize_text_douban_key = 2131558852;
        public static final int umeng_socialize_text_weixin_key = 2131558853;
        public static final int umeng_socialize_text_weixin_circle_key = 2131558854;
        public static final int umeng_socialize_text_add_custom_platform = 2131558855;
        public static final int umeng_socialize_text_waitting_share = 2131558857;
        public static final int umeng_socialize_share = 2131558862;
    }

    public static final class style {
        public static final int PhotoPickerTheme = 2131492864;
        public static final int textViewServiceName = 2131492865;
        public static final int textViewFragmentLabel = 2131492866;
        public static final int textViewServiceFragmentLabel = 2131492867;
        public static final int textViewDefaultSmall = 2131492868;
        public static final int textViewProgressDialog = 2131492869;
        public static final int textViewNotificationDialog = 2131492870;
        public static final int linearLayoutEmptyFragmentLabel = 2131492871;
        public static final int linearLayoutProgressDialog = 2131492872;
        public static final int linearLayoutNotificationDialog = 2131492873;
        public static final int relativeLayoutAdapterItemHolder = 2131492874;
        public static final int relativeLayoutAssetFragment = 2131492875;
        public static final int imageViewTick = 2131492876;
        public static final int imageViewDefaultAssets = 2131492877;
        public static final int imageViewAdapterItemAssets = 2131492878;
        public static final int ptr_headerContainer = 2131492880;
        public static final int ptr_header = 2131492881;
        public static final int ptr_arrow = 2131492882;
        public static final int ptr_spinner = 2131492883;
        public static final int ptr_textwrapper = 2131492884;
        public static final int ptr_text = 2131492885;
        public static final int ptr_last_updated = 2131492886;
        public static final int AppBaseTheme = 2131492887;
        public static final int AppTheme = 2131492888;
        public static final int Theme_Translucent = 2131492890;
        public static final int loading_small = 2131492889;
        public static final int AnimBottom = 2131492891;
        public static final int MyDialogStyleBottom = 2131492892;
        public static final int CustomDialog = 2131492893;
        public static final int CustomSpeekDialog = 2131492894;
        public static final int chat_text_date_style = 2131492895;
        public static final int chat_text_name_style = 2131492896;
        public static final int chat_content_date_style = 2131492897;
        public static final int DateDialogStyleBottom = 2131492898;
        public static final int IndeterminateProgress = 2131492879;
        public static final int MyDialogStyle = 2131492899;
        public static final int DateAnimBottom = 2131492900;
        public static final int popwin_anim_style = 2131492901;
        public static final int AlertDialogStyle = 2131492902;
        public static final int horizontal_slide = 2131492903;
        public static final int AnimFade2 = 2131492904;
        public static final int ActionSheetDialogStyle = 2131492905;
        public static final int ActionSheetDialogAnimation = 2131492906;
        public static final int chattip = 2131492907;
        public static final int loading_dialog = 2131492908;
        public static final int hd_dialog = 2131492909;
        public static final int umeng_socialize_action_bar_itemlayout = 2131492910;
        public static final int umeng_socialize_action_bar_item_im = 2131492911;
        public static final int umeng_socialize_action_bar_item_tv = 2131492912;
        public static final int umeng_socialize_popup_dialog_anim = 2131492913;
        public static final int umeng_socialize_popup_dialog = 2131492914;
        public static final int umeng_socialize_dialog_animations = 2131492915;
        public static final int umeng_socialize_dialog_anim_fade = 2131492916;
        public static final int umeng_socialize_shareboard_animation = 2131492917;
        public static final int Theme_UMDialog = 2131492918;
        public static final int Theme_UMDefault = 2131492919;
        public static final int umeng_socialize_divider = 2131492920;
        public static final int umeng_socialize_list_item = 2131492921;
        public static final int umeng_socialize_edit_padding = 2131492922;
    }

    public static final class styleable {
        public static final int[] CircularImageView = {
            2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985
        };

        public static final int CircularImageView_border = 0x00000000;
        public static final int CircularImageView_border_color = 0x00000001;
        public static final int CircularImageView_border_width = 0x00000002;
        public static final int CircularImageView_selector = 0x00000003;
        public static final int CircularImageView_selector_color = 0x00000004;
        public static final int CircularImageView_selector_stroke_color = 0x00000005;
        public static final int CircularImageView_selector_stroke_width = 0x00000006;
        public static final int CircularImageView_shadow = 0x00000007;

        public static final int[] CustomCircularImageViewTheme = {
            2130771986
        };

        public static final int CustomCircularImageViewTheme_circularImageViewStyle = 0;

        public static final int[] RoundedImageView = {
            16843037, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991
        };

        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_mutate_background = 4;
        public static final int RoundedImageView_oval = 5;
        public static final int RoundedImageView_round_border_color = 3;
        public static final int RoundedImageView_round_border_width = 2;
        public static final int RoundedImageView_android_scaleType = 0;

        public static final int[] RoundCornerView = {
            2130771992
        };

        public static final int RoundCornerView_round_view_radius = 0;

        public static final int[] CircleImageView = {
            2130771993, 2130771994, 2130771995, 2130771996
        };

        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_fill_color = 3;

        public static final int[] PinterestLikeAdapterView = {
            2130771999, 2130772000, 2130772001, 2130772002
        };

        public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
        public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;

        public static final int[] View = {
            2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069
        };

        public static final int View_alpha = 0x00000032;
        public static final int View_clickable = 0x00000024;
        public static final int View_contentDescription = 0x0000002f;
        public static final int View_drawingCacheQuality = 0x00000028;
        public static final int View_duplicateParentState = 0x0000002a;
        public static final int View_fadeScrollbars = 0x00000012;
        public static final int View_fadingEdge = 0x0000001c;
        public static final int View_fadingEdgeLength = 0x0000001e;
        public static final int View_fitsSystemWindows = 0x0000000e;
        public static final int View_focusable = 0x0000000b;
        public static final int View_focusableInTouchMode = 0x0000000c;
        public static final int View_hapticFeedbackEnabled = 0x0000002e;
        public static final int View_id = 0x00000000;
        public static final int View_keepScreenOn = 0x00000029;
        public static final int View_longClickable = 0x00000025;
        public static final int View_minHeight = 0x0000002b;
        public static final int View_minWidth = 0x0000002c;
        public static final int View_nextFocusDown = 0x00000022;
        public static final int View_nextFocusForward = 0x00000023;
        public static final int View_nextFocusLeft = 0x0000001f;
        public static final int View_nextFocusRight = 0x00000020;
        public static final int View_nextFocusUp = 0x00000021;
        public static final int View_onClick = 0x00000030;
        public static final int View_padding = 0x00000004;
        public static final int View_paddingBottom = 0x00000008;
        public static final int View_paddingEnd = 0x0000000a;
        public static final int View_paddingLeft = 0x00000005;
        public static final int View_paddingRight = 0x00000007;
        public static final int View_paddingStart = 0x00000009;
        public static final int View_paddingTop = 0x00000006;
        public static final int View_requiresFadingEdge = 0x0000001d;
        public static final int View_rotation = 0x00000037;
        public static final int View_rotationX = 0x00000038;
        public static final int View_rotationY = 0x00000039;
        public static final int View_saveEnabled = 0x00000026;
        public static final int View_scaleX = 0x0000003a;
        public static final int View_scaleY = 0x0000003b;
        public static final int View_scrollX = 0x00000002;
        public static final int View_scrollY = 0x00000003;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 0x0000001a;
        public static final int View_scrollbarAlwaysDrawVerticalTrack = 0x0000001b;
        public static final int View_scrollbarDefaultDelayBeforeFade = 0x00000014;
        public static final int View_scrollbarFadeDuration = 0x00000013;
        public static final int View_scrollbarSize = 0x00000015;
        public static final int View_scrollbarStyle = 0x00000010;
        public static final int View_scrollbarThumbHorizontal = 0x00000016;
        public static final int View_scrollbarThumbVertical = 0x00000017;
        public static final int View_scrollbarTrackHorizontal = 0x00000018;
        public static final int View_scrollbarTrackVertical = 0x00000019;
        public static final int View_scrollbars = 0x0000000f;
        public static final int View_soundEffectsEnabled = 0x0000002d;
        public static final int View_tag = 0x00000001;
        public static final int View_textAlignment = 0x00000040;
        public static final int View_textDirection = 0x0000003f;
        public static final int View_transformPivotX = 0x00000035;
        public static final int View_transformPivotY = 0x00000036;
        public static final int View_translationX = 0x00000033;
        public static final int View_translationY = 0x00000034;
        public static final int View_verticalScrollbarPosition = 0x0000003c;
        public static final int View_visibility = 0x0000000d;
        public static final int View_isScrollContainer = 0x00000011;
        public static final int View_overScrollMode = 0x00000031;
        public static final int View_layoutDirection = 0x0000003e;
        public static final int View_filterTouchesWhenObscured = 0x00000027;
        public static final int View_layerType = 0x0000003d;
        public static final int View_accessibilityFocusable = 0x00000042;
        public static final int View_importantForAccessibility = 0x00000041;

        public static final int[] ViewGroup = {
            2130772070, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079
        };

        public static final int ViewGroup_alwaysDrawnWithCache = 6;
        public static final int ViewGroup_animationCache = 4;
        public static final int ViewGroup_clipChildren = 1;
        public static final int ViewGroup_descendantFocusability = 8;
        public static final int ViewGroup_addStatesFromChildren = 7;
        public static final int ViewGroup_layoutAnimation = 3;
        public static final int ViewGroup_persistentDrawingCache = 5;
        public static final int ViewGroup_clipToPadding = 2;
        public static final int ViewGroup_splitMotionEvents = 9;
        public static final int ViewGroup_animateLayoutChanges = 0;

        public static final int[] AbsListView = {
            2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089, 2130772090
        };

        public static final int AbsListView_listSelector = 0;
        public static final int AbsListView_drawSelectorOnTop = 1;
        public static final int AbsListView_stackFromBottom = 2;
        public static final int AbsListView_scrollingCache = 3;
        public static final int AbsListView_textFilterEnabled = 4;
        public static final int AbsListView_transcriptMode = 5;
        public static final int AbsListView_cacheColorHint = 6;
        public static final int AbsListView_fastScrollEnabled = 7;
        public static final int AbsListView_smoothScrollbar = 8;
        public static final int AbsListView_choiceMode = 9;
        public static final int AbsListView_fastScrollAlwaysVisible = 10;

        public static final int[] ListView = {
            2130772091, 2130772092, 2130772093, 2130772094, 2130772095
        };

        public static final int ListView_dividerHeight = 0;
        public static final int ListView_headerDividersEnabled = 1;
        public static final int ListView_footerDividersEnabled = 2;
        public static final int ListView_overScrollHeader = 3;
        public static final int ListView_overScrollFooter = 4;

        public static final int[] PullToRefresh = {
            2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974
        };

        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;

        public static final int[] Emojicon = {
            2130771975, 2130771976, 2130771977
        };

        public static final int Emojicon_emojiconSize = 0;
        public static final int Emojicon_emojiconTextStart = 1;
        public static final int Emojicon_emojiconTextLength = 2;
    }
}
