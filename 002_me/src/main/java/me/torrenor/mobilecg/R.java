package me.torrenor.mobilecg;

public final class R {
    public static final class styleable {
        public static final int[] BounceBackViewPager = {
                2130771972, 2130771973
        };
        public static final int BounceBackViewPager_overscroll_animation_duration = 1;
        public static final int BounceBackViewPager_overscroll_translation = 0;
        public static final int[] CallingRippleView = {
                2130772029, 2130772030, 2130772031, 2130772032, 2130772033
        };
        public static final int CallingRippleView_center_width = 4;
        public static final int CallingRippleView_lineCount = 1;
        public static final int CallingRippleView_painterCount = 3;
        public static final int CallingRippleView_rippleColor = 2;
        public static final int CallingRippleView_rippleSpeed = 0;
        public static final int[] CircleButton = {
                2130771986, 2130771987
        };
        public static final int CircleButton_cb_color = 0;
        public static final int CircleButton_cb_pressed_ring_width = 1;
        public static final int[] CircleImageView = {
                2130772009, 2130772010
        };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int[] CropImageView = {
                2130772034, 2130772035, 2130772036, 2130772037, 2130772038
        };
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
        public static final int[] DownloadProgressView = {
                2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028
        };
        public static final int DownloadProgressView_cicleRadius = 12;
        public static final int DownloadProgressView_fileTextColor = 1;
        public static final int DownloadProgressView_gradientEnable = 11;
        public static final int DownloadProgressView_max = 5;
        public static final int DownloadProgressView_paddingLeft = 4;
        public static final int DownloadProgressView_paddingRight = 3;
        public static final int DownloadProgressView_progress = 6;
        public static final int DownloadProgressView_progressBackgroundColor = 10;
        public static final int DownloadProgressView_progressBottomColor = 8;
        public static final int DownloadProgressView_progressColor = 7;
        public static final int DownloadProgressView_progressTextColor = 0;
        public static final int DownloadProgressView_progressTopColor = 9;
        public static final int DownloadProgressView_textSize = 2;
        public static final int[] ExpandableTextView = {
                2130772039, 2130772040
        };
        public static final int ExpandableTextView_android_text = 1;
        public static final int ExpandableTextView_trim_length = 0;
        public static final int[] MultiDirectionSlidingDrawer = {
                2130771988, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995
        };
        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
        public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
        public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
        public static final int MultiDirectionSlidingDrawer_content = 2;
        public static final int MultiDirectionSlidingDrawer_direction = 0;
        public static final int MultiDirectionSlidingDrawer_handle = 1;
        public static final int MultiDirectionSlidingDrawer_topOffset = 4;
        public static final int[] PagerSlidingTabStrip = {
                2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070
        };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int[] ProgressView = {
                2130771989
        };
        public static final int ProgressView_mine = 0;
        public static final int[] ProgressWheel = {
                2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007
        };
        public static final int ProgressWheel_barColor = 3;
        public static final int ProgressWheel_barLength = 11;
        public static final int ProgressWheel_barWidth = 10;
        public static final int ProgressWheel_circleColor = 8;
        public static final int ProgressWheel_delayMillis = 7;
        public static final int ProgressWheel_radius = 9;
        public static final int ProgressWheel_rimColor = 4;
        public static final int ProgressWheel_rimWidth = 5;
        public static final int ProgressWheel_spinSpeed = 6;
        public static final int ProgressWheel_text = 0;
        public static final int ProgressWheel_textColor = 1;
        public static final int ProgressWheel_textSizeP = 2;
        public static final int[] PullToRefresh = {
                2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] RecyclerView = {
                16842948, 2130771968, 2130771969, 2130771970, 2130771971
        };
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RoundedImageView = {
                16843037, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015
        };
        public static final int RoundedImageView_border_color2 = 3;
        public static final int RoundedImageView_border_width2 = 2;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_mutate_background = 4;
        public static final int RoundedImageView_oval = 5;
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int[] ShimmerView = {
                2130772008
        };
        public static final int ShimmerView_reflectionColor = 0;
        public static final int[] ViewPagerExtensions = {
                2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985
        };
        public static final int ViewPagerExtensions_dividerColor = 7;
        public static final int ViewPagerExtensions_dividerDrawable = 10;
        public static final int ViewPagerExtensions_dividerMarginBottom = 9;
        public static final int ViewPagerExtensions_dividerMarginTop = 8;
        public static final int ViewPagerExtensions_fadeOutDelay = 0;
        public static final int ViewPagerExtensions_fadeOutDuration = 1;
        public static final int ViewPagerExtensions_lineColor = 3;
        public static final int ViewPagerExtensions_lineColorSelected = 4;
        public static final int ViewPagerExtensions_lineHeight = 5;
        public static final int ViewPagerExtensions_lineHeightSelected = 6;
        public static final int ViewPagerExtensions_outsideOffset = 11;
        public static final int ViewPagerExtensions_textColorSelected = 2;
    }

    public static final class xml {
        public static final int account_preferences = 0x7f060000;
        public static final int advance_setting = 0x7f060001;
        public static final int authenticator = 0x7f060002;
        public static final int contacts = 0x7f060003;
        public static final int sync_contacts = 0x7f060004;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0f0001;
        public static final int AppSplashTheme = 0x7f0f0003;
        public static final int AppTheme = 0x7f0f0002;
        public static final int DialogBaseTheme = 0x7f0f0004;
        public static final int FullScreenBaseTheme = 0x7f0f0006;
        public static final int FullScreenTheme = 0x7f0f0007;
        public static final int SettingBaseTheme = 0x7f0f0008;
        public static final int TransparentTheme = 0x7f0f0005;
        public static final int anim_pop_window = 0x7f0f000a;
        public static final int anim_pop_window_game = 0x7f0f000b;
        /**
         * 弹出窗口动画
         */
        public static final int anim_pop_window_more = 0x7f0f000c;
        /**
         * 华为推送
         */
        public static final int hwpush_NoActionBar = 0x7f0f0000;
        public static final int noAnimation = 0x7f0f0009;
    }
}
