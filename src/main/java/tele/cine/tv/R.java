package tele.cine.tv;

public final class R {
	public static final class attr {
		public static final int controller_layout_id = 0x7f010000;
		public static final int default_artwork = 0x7f010008;
		public static final int fastforward_increment = 0x7f010001;
		public static final int player_layout_id = 0x7f010002;
		public static final int resize_mode = 0x7f010003;
		public static final int rewind_increment = 0x7f010004;
		public static final int show_timeout = 0x7f010005;
		public static final int surface_type = 0x7f010006;
		public static final int use_artwork = 0x7f010007;
		public static final int use_controller = 0x7f010009;
	}
	public static final class dimen {
		public static final int exo_media_button_height = 0x7f080000;
		public static final int exo_media_button_width = 0x7f080001;
	}
	public static final class drawable {
		public static final int banner = 0x7f020000;
		public static final int exo_controls_fastforward = 0x7f020001;
		public static final int exo_controls_next = 0x7f020002;
		public static final int exo_controls_pause = 0x7f020003;
		public static final int exo_controls_play = 0x7f020004;
		public static final int exo_controls_previous = 0x7f020005;
		public static final int exo_controls_rewind = 0x7f020006;
		public static final int icon = 0x7f020007;
	}
	public static final class id {
		public static final int exo_artwork = 0x7f090000;
		public static final int exo_content_frame = 0x7f090001;
		public static final int exo_controller_placeholder = 0x7f090002;
		public static final int exo_duration = 0x7f090003;
		public static final int exo_ffwd = 0x7f090004;
		public static final int exo_next = 0x7f090005;
		public static final int exo_overlay = 0x7f090006;
		public static final int exo_pause = 0x7f090007;
		public static final int exo_play = 0x7f090008;
		public static final int exo_position = 0x7f090009;
		public static final int exo_prev = 0x7f09000a;
		public static final int exo_progress = 0x7f09000b;
		public static final int exo_rew = 0x7f09000c;
		public static final int exo_shutter = 0x7f09000d;
		public static final int exo_subtitles = 0x7f09000e;
		public static final int fill = 0x7f09000f;
		public static final int fit = 0x7f090010;
		public static final int fixed_height = 0x7f090011;
		public static final int fixed_width = 0x7f090012;
		public static final int none = 0x7f090013;
		public static final int surface_view = 0x7f090014;
		public static final int texture_view = 0x7f090015;
	}
	public static final class layout {
		public static final int exo_playback_control_view = 0x7f040000;
		public static final int exo_simple_player_view = 0x7f040001;
	}
	public static final class mipmap {
		public static final int icon = 0x7f030000;
	}
	public static final class string {
		public static final int activity_name = 0x7f060007;
		public static final int app_name = 0x7f060008;
		public static final int com_crashlytics_android_build_id = 0x7f060009;
		public static final int deep_link_uri = 0x7f06000a;
		public static final int exo_controls_fastforward_description = 0x7f060000;
		public static final int exo_controls_next_description = 0x7f060001;
		public static final int exo_controls_pause_description = 0x7f060002;
		public static final int exo_controls_play_description = 0x7f060003;
		public static final int exo_controls_previous_description = 0x7f060004;
		public static final int exo_controls_rewind_description = 0x7f060005;
		public static final int exo_controls_stop_description = 0x7f060006;
		public static final int launcher_name = 0x7f06000b;
		public static final int search_label = 0x7f06000c;
	}
	public static final class style {
		public static final int AppTheme = 0x7f070001;
		public static final int ExoMediaButton = 0x7f070000;
		public static final int ExoMediaButton_FastForward = 0x7f070002;
		public static final int ExoMediaButton_Next = 0x7f070003;
		public static final int ExoMediaButton_Pause = 0x7f070004;
		public static final int ExoMediaButton_Play = 0x7f070005;
		public static final int ExoMediaButton_Previous = 0x7f070006;
		public static final int ExoMediaButton_Rewind = 0x7f070007;
	}
	public static final class xml {
		public static final int config = 0x7f050000;
		public static final int searchable = 0x7f050001;
	}
	public static final class styleable {
		public static final int[] AspectRatioFrameLayout = { 0x7f010003 };
		public static final int AspectRatioFrameLayout_resize_mode = 0;
		public static final int[] PlaybackControlView = { 0x7f010000, 0x7f010001, 0x7f010004, 0x7f010005 };
		public static final int PlaybackControlView_controller_layout_id = 0;
		public static final int PlaybackControlView_fastforward_increment = 1;
		public static final int PlaybackControlView_rewind_increment = 2;
		public static final int PlaybackControlView_show_timeout = 3;
		public static final int[] SimpleExoPlayerView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009 };
		public static final int SimpleExoPlayerView_controller_layout_id = 0;
		public static final int SimpleExoPlayerView_default_artwork = 8;
		public static final int SimpleExoPlayerView_fastforward_increment = 1;
		public static final int SimpleExoPlayerView_player_layout_id = 2;
		public static final int SimpleExoPlayerView_resize_mode = 3;
		public static final int SimpleExoPlayerView_rewind_increment = 4;
		public static final int SimpleExoPlayerView_show_timeout = 5;
		public static final int SimpleExoPlayerView_surface_type = 6;
		public static final int SimpleExoPlayerView_use_artwork = 7;
		public static final int SimpleExoPlayerView_use_controller = 9;
	}
}
