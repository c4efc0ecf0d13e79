package com.android.vending.licensing;

/**
 * Auto-generated file!
 */
public final class R {
	public static final class array {
		public static final int updateIntervals = 2131099648;
		public static final int updateIntervalValues = 2131099649;
	}
	public static final class attr {
	}
	public static final class color {
		public static final int black = 2131165185;
		public static final int dropshadow_black = 2131165186;
		public static final int gray = 2131165187;
		public static final int light_blue = 2131165189;
		public static final int light_gray = 2131165188;
		public static final int shadow = 2131165190;
		public static final int white = 2131165184;
	}
	public static final class drawable {
		public static final int aboutbkg = 2130837504;
		public static final int alarmicon = 2130837505;
		public static final int arrow = 2130837506;
		public static final int arrow_s = 2130837507;
		public static final int battery100percent = 2130837508;
		public static final int battery1bar = 2130837509;
		public static final int battery2bar = 2130837510;
		public static final int battery3bar = 2130837511;
		public static final int battery4bar = 2130837512;
		public static final int batterycharging = 2130837513;
		public static final int batterycritical = 2130837514;
		public static final int batteryfull = 2130837515;
		public static final int batterylow = 2130837516;
		public static final int bg = 2130837517;
		public static final int blue_notif_0 = 2130837518;
		public static final int blue_notif_1 = 2130837519;
		public static final int blue_notif_1digit = 2130837520;
		public static final int blue_notif_2 = 2130837521;
		public static final int blue_notif_2digit = 2130837522;
		public static final int blue_notif_3 = 2130837523;
		public static final int blue_notif_3digit = 2130837524;
		public static final int blue_notif_4 = 2130837525;
		public static final int blue_notif_5 = 2130837526;
		public static final int blue_notif_6 = 2130837527;
		public static final int blue_notif_7 = 2130837528;
		public static final int blue_notif_8 = 2130837529;
		public static final int blue_notif_9 = 2130837530;
		public static final int blue_notif_plus = 2130837531;
		public static final int button_indicator_next = 2130837532;
		public static final int callpanelicon = 2130837533;
		public static final int callpaneliconsmall = 2130837534;
		public static final int camera_crop_height = 2130837535;
		public static final int camera_crop_width = 2130837536;
		public static final int chat = 2130837537;
		public static final int chat10 = 2130837538;
		public static final int chat11 = 2130837539;
		public static final int chat12 = 2130837540;
		public static final int chat13 = 2130837541;
		public static final int chat14 = 2130837542;
		public static final int chat15 = 2130837543;
		public static final int chat16 = 2130837544;
		public static final int chat2 = 2130837545;
		public static final int chat3 = 2130837546;
		public static final int chat4 = 2130837547;
		public static final int chat5 = 2130837548;
		public static final int chat6 = 2130837549;
		public static final int chat7 = 2130837550;
		public static final int chat8 = 2130837551;
		public static final int chat9 = 2130837552;
		public static final int chat_inactive = 2130837553;
		public static final int chat_inactive_glow = 2130837554;
		public static final int checkbkg = 2130837555;
		public static final int checkedbkg = 2130837556;
		public static final int contactphotoframe = 2130837557;
		public static final int creditslogo = 2130837558;
		public static final int custom_button = 2130837559;
		public static final int custom_checkbox = 2130837560;
		public static final int custom_radiobutton = 2130837561;
		public static final int edittextbkg = 2130837562;
		public static final int facebook_icon = 2130837563;
		public static final int fb_logo = 2130837564;
		public static final int gmailpanelicon = 2130837565;
		public static final int gmailpaneliconsmall = 2130837566;
		public static final int headerlockicon = 2130837567;
		public static final int icon = 2130837568;
		public static final int icon_settings = 2130837569;
		public static final int indicator_autocrop = 2130837570;
		public static final int infoicon = 2130837571;
		public static final int infoiconglow = 2130837572;
		public static final int lock_active = 2130837573;
		public static final int lock_inactive = 2130837574;
		public static final int lock_inactive_glow = 2130837575;
		public static final int lockicon = 2130837576;
		public static final int logo_splash = 2130837577;
		public static final int mail = 2130837578;
		public static final int mail10 = 2130837579;
		public static final int mail11 = 2130837580;
		public static final int mail12 = 2130837581;
		public static final int mail13 = 2130837582;
		public static final int mail2 = 2130837583;
		public static final int mail3 = 2130837584;
		public static final int mail4 = 2130837585;
		public static final int mail5 = 2130837586;
		public static final int mail6 = 2130837587;
		public static final int mail7 = 2130837588;
		public static final int mail8 = 2130837589;
		public static final int mail9 = 2130837590;
		public static final int mail_inactive = 2130837591;
		public static final int mail_inactive_glow = 2130837592;
		public static final int mediacontrolpanelbkg = 2130837593;
		public static final int medianext = 2130837594;
		public static final int mediapause = 2130837595;
		public static final int mediaplay = 2130837596;
		public static final int mediaplayericon = 2130837597;
		public static final int mediaplayericonglow = 2130837598;
		public static final int mediaprev = 2130837599;
		public static final int nocontactphoto = 2130837600;
		public static final int nocontactphotogmail = 2130837601;
		public static final int ownernamebkg = 2130837602;
		public static final int panelbkg = 2130837603;
		public static final int phone = 2130837604;
		public static final int phone10 = 2130837605;
		public static final int phone11 = 2130837606;
		public static final int phone12 = 2130837607;
		public static final int phone13 = 2130837608;
		public static final int phone14 = 2130837609;
		public static final int phone15 = 2130837610;
		public static final int phone16 = 2130837611;
		public static final int phone17 = 2130837612;
		public static final int phone18 = 2130837613;
		public static final int phone19 = 2130837614;
		public static final int phone2 = 2130837615;
		public static final int phone20 = 2130837616;
		public static final int phone21 = 2130837617;
		public static final int phone22 = 2130837618;
		public static final int phone23 = 2130837619;
		public static final int phone24 = 2130837620;
		public static final int phone3 = 2130837621;
		public static final int phone4 = 2130837622;
		public static final int phone5 = 2130837623;
		public static final int phone6 = 2130837624;
		public static final int phone7 = 2130837625;
		public static final int phone8 = 2130837626;
		public static final int phone9 = 2130837627;
		public static final int phone_inactive = 2130837628;
		public static final int phone_inactive_glow = 2130837629;
		public static final int radiobtnoff = 2130837630;
		public static final int radiobtnon = 2130837631;
		public static final int ringericon_on = 2130837632;
		public static final int ringericon_onglow = 2130837633;
		public static final int ringericon_silent = 2130837634;
		public static final int ringericon_silentglow = 2130837635;
		public static final int ringericon_vibrate = 2130837636;
		public static final int ringericon_vibrateglow = 2130837637;
		public static final int ringermodepanelbkg = 2130837638;
		public static final int ringersliderbackground = 2130837639;
		public static final int ringersliderthumb = 2130837640;
		public static final int ringersliderthumbon = 2130837641;
		public static final int ringersliderthumbsilent = 2130837642;
		public static final int ringersliderthumbvibrate = 2130837643;
		public static final int ringerthumbs = 2130837644;
		public static final int slider_anim_00000 = 2130837645;
		public static final int slider_anim_glow = 2130837646;
		public static final int slider_anim_mask = 2130837647;
		public static final int statusbarbkg = 2130837648;
		public static final int tabbkg = 2130837649;
		public static final int tabbkgleft = 2130837650;
		public static final int tabbkgleftselected = 2130837651;
		public static final int tabbkgright = 2130837652;
		public static final int tabbkgrightselected = 2130837653;
		public static final int tabbkgselected = 2130837654;
		public static final int tabsdividerleft = 2130837655;
		public static final int tabsdividerright = 2130837656;
		public static final int textpanelicon = 2130837657;
		public static final int textpaneliconsmall = 2130837658;
		public static final int twitter_logo = 2130837659;
		public static final int twitter_wordmark = 2130837660;
		public static final int unlockpanelicon = 2130837661;
		public static final int voicemailicon = 2130837662;
		public static final int weather_cloudy_with_heavy_rain = 2130837663;
		public static final int weather_cloudy_with_heavy_snow = 2130837664;
		public static final int weather_cloudy_with_light_rain = 2130837665;
		public static final int weather_cloudy_with_light_snow = 2130837666;
		public static final int weather_fog = 2130837667;
		public static final int weather_heavy_rain_showers = 2130837668;
		public static final int weather_heavy_snow_showers = 2130837669;
		public static final int weather_light_rain_showers = 2130837670;
		public static final int weather_mist = 2130837671;
		public static final int weather_sleet_showers = 2130837672;
		public static final int weather_sunny = 2130837673;
		public static final int weather_sunny_intervals = 2130837674;
		public static final int weather_thunderstorms = 2130837675;
		public static final int weather_thundery_showers = 2130837676;
		public static final int weather_white_cloud = 2130837677;
		public static final int weatherbkg = 2130837678;
		public static final int white_notif_0 = 2130837679;
		public static final int white_notif_1 = 2130837680;
		public static final int white_notif_1digit = 2130837681;
		public static final int white_notif_2 = 2130837682;
		public static final int white_notif_2digit = 2130837683;
		public static final int white_notif_3 = 2130837684;
		public static final int white_notif_3digit = 2130837685;
		public static final int white_notif_4 = 2130837686;
		public static final int white_notif_5 = 2130837687;
		public static final int white_notif_6 = 2130837688;
		public static final int white_notif_7 = 2130837689;
		public static final int white_notif_8 = 2130837690;
		public static final int white_notif_9 = 2130837691;
		public static final int white_notif_plus = 2130837692;
	}
	public static final class id {
		public static final int Alberto = 2131427333;
		public static final int AppLogo = 2131427330;
		public static final int Body = 2131427436;
		public static final int ButtonMediaNext = 2131427411;
		public static final int ButtonMediaPause = 2131427410;
		public static final int ButtonMediaPlay = 2131427409;
		public static final int ButtonMediaPrev = 2131427408;
		public static final int CallPanel = 2131427386;
		public static final int Copyright = 2131427339;
		public static final int DesignDevTitle = 2131427332;
		public static final int Evan = 2131427338;
		public static final int GmailPanel = 2131427387;
		public static final int GraphicDesignTitle = 2131427335;
		public static final int HomeRadioGroup = 2131427443;
		public static final int IxvaZa = 2131427340;
		public static final int Jeff = 2131427334;
		public static final int LastUpdateText1 = 2131427484;
		public static final int LastUpdateText2 = 2131427485;
		public static final int Loading = 2131427446;
		public static final int MainPanel = 2131427384;
		public static final int OwnerCheck = 2131427435;
		public static final int OwnerTitle = 2131427434;
		public static final int PanelGroup = 2131427383;
		public static final int RingerSlider = 2131427394;
		public static final int Ryan = 2131427336;
		public static final int SplashVersion = 2131427445;
		public static final int TabFrames = 2131427401;
		public static final int Tabs = 2131427397;
		public static final int TabsControl = 2131427396;
		public static final int Temperature1 = 2131427422;
		public static final int Temperature2 = 2131427425;
		public static final int TextPanel = 2131427385;
		public static final int Title = 2131427437;
		public static final int UnlockPanel = 2131427388;
		public static final int Version = 2131427331;
		public static final int VisualEffectsTitle = 2131427337;
		public static final int WeatherIcon1 = 2131427421;
		public static final int WeatherIcon2 = 2131427424;
		public static final int WeatherLocation = 2131427482;
		public static final int WeatherRadioGroup = 2131427479;
		public static final int WeatherView1 = 2131427420;
		public static final int WeatherView2 = 2131427423;
		public static final int WeatherViewSwitcher = 2131427419;
		public static final int Weather_Radio_C = 2131427480;
		public static final int Weather_Radio_F = 2131427481;
		public static final int aboutTab = 2131427400;
		public static final int aboutTabFrame = 2131427328;
		public static final int alarm = 2131427382;
		public static final int alarmIcon = 2131427381;
		public static final int alarmView = 2131427380;
		public static final int appIcon = 2131427429;
		public static final int app_listview_icon = 2131427342;
		public static final int app_listview_label = 2131427343;
		public static final int artistName = 2131427405;
		public static final int backButton1 = 2131427444;
		public static final int batteryCharging = 2131427379;
		public static final int batteryDisplay = 2131427377;
		public static final int callContactName = 2131427349;
		public static final int callContactPhoto = 2131427347;
		public static final int callDate = 2131427346;
		public static final int callPanelIcon = 2131427351;
		public static final int callPanelShortcut = 2131427353;
		public static final int callPreviewView = 2131427345;
		public static final int callShortcut = 2131427354;
		public static final int callTime = 2131427350;
		public static final int callcontactFrame = 2131427348;
		public static final int charging = 2131427378;
		public static final int date = 2131427416;
		public static final int discard = 2131427357;
		public static final int fbEdit = 2131427361;
		public static final int fbHeader = 2131427358;
		public static final int fbLogo = 2131427359;
		public static final int frame = 2131427412;
		public static final int gmailContactPhoto = 2131427365;
		public static final int gmailPanelIcon = 2131427370;
		public static final int gmailPanelShortcut = 2131427371;
		public static final int gmailPreviewView = 2131427363;
		public static final int gmailSenderName = 2131427368;
		public static final int gmailSentDate = 2131427366;
		public static final int gmailSentDateTime = 2131427364;
		public static final int gmailShortcut = 2131427372;
		public static final int gmailSubject = 2131427369;
		public static final int gmailcontactFrame = 2131427367;
		public static final int header = 2131427428;
		public static final int headerlockicon = 2131427375;
		public static final int image = 2131427355;
		public static final int infoIcon = 2131427417;
		public static final int main = 2131427373;
		public static final int maybeLater = 2131427439;
		public static final int mediaControlBackground = 2131427404;
		public static final int mediaControlFrame = 2131427403;
		public static final int mediaIcon = 2131427426;
		public static final int mediaSwitcher = 2131427402;
		public static final int mediabuttons = 2131427407;
		public static final int nav = 2131427438;
		public static final int nextButton1 = 2131427441;
		public static final int not_licensed_text = 2131427431;
		public static final int not_licensed_title = 2131427430;
		public static final int okayButton = 2131427432;
		public static final int ownerNameDisplay = 2131427376;
		public static final int ownerTab = 2131427398;
		public static final int ownerTabFrame = 2131427433;
		public static final int passwordEdit = 2131427464;
		public static final int passwordLabel = 2131427463;
		public static final int postOnTwitter = 2131427448;
		public static final int radioButtonRow = 2131427344;
		public static final int radioScrollView = 2131427442;
		public static final int rateItNow = 2131427440;
		public static final int ringerControlBackground = 2131427391;
		public static final int ringerControlFrame = 2131427390;
		public static final int ringerControlTitle = 2131427393;
		public static final int ringerInnerLayout = 2131427392;
		public static final int ringerModeIcon = 2131427427;
		public static final int ringerSwitcher = 2131427389;
		public static final int save = 2131427356;
		public static final int sendEmail = 2131427447;
		public static final int settings = 2131427486;
		public static final int shareButton = 2131427362;
		public static final int shareOnFacebook = 2131427449;
		public static final int shareThis = 2131427466;
		public static final int shortcutListView = 2131427341;
		public static final int signInButton = 2131427465;
		public static final int signedInAs = 2131427469;
		public static final int spreadTheWord = 2131427360;
		public static final int statusBar = 2131427374;
		public static final int switcher = 2131427483;
		public static final int tabSwitcher = 2131427395;
		public static final int textContactName = 2131427454;
		public static final int textContactPhoto = 2131427452;
		public static final int textDate = 2131427451;
		public static final int textPanelIcon = 2131427456;
		public static final int textPanelShortcut = 2131427457;
		public static final int textPanelShortcutIcon = 2131427458;
		public static final int textPreviewView = 2131427450;
		public static final int textShortcut = 2131427459;
		public static final int textTime = 2131427455;
		public static final int textcontactFrame = 2131427453;
		public static final int time = 2131427414;
		public static final int timeAMPM = 2131427415;
		public static final int timeView = 2131427413;
		public static final int titleFlipper = 2131427329;
		public static final int trackTitle = 2131427406;
		public static final int tweetButton = 2131427474;
		public static final int tweetCount = 2131427473;
		public static final int tweetEdit = 2131427472;
		public static final int twitterLogo = 2131427460;
		public static final int twitterNotYou = 2131427471;
		public static final int twitterUsername = 2131427470;
		public static final int twitterWordmark = 2131427467;
		public static final int unlockPanelIcon = 2131427476;
		public static final int unlockPanelShortcut = 2131427475;
		public static final int unlockShortcut = 2131427477;
		public static final int usernameEdit = 2131427462;
		public static final int usernameLabel = 2131427461;
		public static final int usernameLine = 2131427468;
		public static final int voicemailIcon = 2131427352;
		public static final int weatherTab = 2131427399;
		public static final int weatherTabFrame = 2131427478;
		public static final int weathermusicswitcher = 2131427418;
	}
	public static final class layout {
		public static final int abouttab = 2130903040;
		public static final int app_listview = 2130903041;
		public static final int app_listview_row = 2130903042;
		public static final int app_radiobutton_row = 2130903043;
		public static final int callpanel = 2130903044;
		public static final int cropimage = 2130903045;
		public static final int empty = 2130903046;
		public static final int fb_post = 2130903047;
		public static final int gmailpanel = 2130903048;
		public static final int main = 2130903049;
		public static final int mainpanel = 2130903050;
		public static final int not_licensed = 2130903051;
		public static final int ownertab = 2130903052;
		public static final int rating_dialog = 2130903053;
		public static final int setupwizard1 = 2130903054;
		public static final int setupwizard2 = 2130903055;
		public static final int setupwizard3 = 2130903056;
		public static final int setupwizard4 = 2130903057;
		public static final int setupwizard5 = 2130903058;
		public static final int splash = 2130903059;
		public static final int tell_a_friend_dialog = 2130903060;
		public static final int textpanel = 2130903061;
		public static final int twitter_signin = 2130903062;
		public static final int twitter_tweet = 2130903063;
		public static final int unlockpanel = 2130903064;
		public static final int weathertab = 2130903065;
	}
	public static final class menu {
		public static final int options_menu = 2131361792;
	}
	public static final class raw {
		public static final int click = 2131034112;
	}
	public static final class string {
		public static final int aboutTab = 2131230808;
		public static final int alberto = 2131230812;
		public static final int app_name = 2131230791;
		public static final int back = 2131230816;
		/**
		 * Shortcuts
		 */
		public static final int callShortcut = 2131230796;
		public static final int caller_number_unknown = 2131230770;
		public static final int cannot_write_to_storage = 2131230787;
		public static final int clear_defaults_toast = 2131230757;
		public static final int copyright = 2131230818;
		/**
		 * Activity names
		 */
		public static final int crop_app_name = 2131230854;
		public static final int designdev = 2131230809;
		/**
		 * Dialogs
		 */
		public static final int dialog_OK = 2131230734;
		public static final int dialog_choose_call_log_app_title = 2131230772;
		public static final int dialog_choose_gmail_app_title = 2131230771;
		public static final int dialog_choose_home_app_title = 2131230849;
		public static final int dialog_choose_messaging_app_title = 2131230774;
		/**
		 * String(s) used for sharing app with friends
		 */
		public static final int email_body = 2131230756;
		public static final int email_subject = 2131230755;
		public static final int eula_accept = 2131230821;
		public static final int eula_refuse = 2131230822;
		public static final int eula_title = 2131230820;
		public static final int evan = 2131230815;
		public static final int fb_post_error = 2131230728;
		public static final int fb_publishing_post = 2131230730;
		public static final int fb_signin_error = 2131230729;
		public static final int fb_status_text = 2131230731;
		public static final int gmailShortcut = 2131230797;
		public static final int gmailfromself = 2131230805;
		public static final int goto_setup_title = 2131230769;
		public static final int graphicdesign = 2131230810;
		public static final int help_spread_the_word = 2131230747;
		public static final int homeHelperAppName = 2131230850;
		public static final int ixvaza = 2131230819;
		public static final int jeff = 2131230814;
		public static final int like_app_body = 2131230748;
		public static final int loading = 2131230823;
		public static final int lvl_application_error = 2131230725;
		public static final int mayber_later = 2131230749;
		/**
		 * Used for menu items
		 */
		public static final int menu_custom_background = 2131230788;
		public static final int menu_default_background = 2131230789;
		public static final int multiface_crop_help = 2131230853;
		public static final int not_licensed_text = 2131230726;
		public static final int not_licensed_title = 2131230727;
		public static final int not_you = 2131230740;
		public static final int okay = 2131230785;
		public static final int outOfMemoryErrorText = 2131230848;
		public static final int ownerTab = 2131230806;
		public static final int ownerhint = 2131230800;
		public static final int post_on_twitter = 2131230753;
		public static final int prefCallLogAppShortcutSummary = 2131230777;
		public static final int prefCallLogAppShortcutTitle = 2131230778;
		public static final int prefCategoryBackground = 2131230826;
		public static final int prefCategoryGeneral = 2131230825;
		/**
		 * Strings used in Preferences
		 */
		/**
		 * Categories
		 */
		public static final int prefCategoryShortcuts = 2131230783;
		public static final int prefCategoryWeather = 2131230724;
		public static final int prefChooseBackgroundSummary = 2131230835;
		public static final int prefChooseBackgroundTitle = 2131230834;
		public static final int prefDisableHomeKeySummary = 2131230784;
		public static final int prefDisableHomeKeyTitle = 2131230847;
		public static final int prefDisableVolumeCameraSummary = 2131230782;
		public static final int prefDisableVolumeCameraTitle = 2131230781;
		public static final int prefEnableWeatherSummary = 2131230722;
		public static final int prefEnableWeatherTitle = 2131230723;
		public static final int prefEnalbeGOTOSummary = 2131230833;
		public static final int prefEnalbeGOTOTitle = 2131230831;
		public static final int prefGMailAppShortcutSummary = 2131230775;
		public static final int prefGMailAppShortcutTitle = 2131230776;
		public static final int prefMessagingAppShortcutSummary = 2131230779;
		public static final int prefMessagingAppShortcutTitle = 2131230780;
		public static final int prefOwnerNameDialogTitle = 2131230829;
		public static final int prefOwnerNameSummary = 2131230828;
		public static final int prefOwnerNameTitle = 2131230827;
		public static final int prefResetBackgroundSummary = 2131230843;
		public static final int prefResetBackgroundTitle = 2131230842;
		public static final int prefUnlockSoundSummary = 2131230832;
		public static final int prefUnlockSoundTitle = 2131230830;
		public static final int prefUpdateIntervalSummary = 2131230720;
		public static final int prefUpdateIntervalTitle = 2131230721;
		public static final int previewText = 2131230804;
		public static final int rateAppSummary = 2131230839;
		public static final int rateAppTitle = 2131230838;
		public static final int rate_it_now = 2131230750;
		public static final int ringerTitle = 2131230799;
		public static final int ryan = 2131230813;
		public static final int savingImage = 2131230852;
		public static final int send_email = 2131230752;
		public static final int service_name = 2131230792;
		public static final int settings = 2131230790;
		public static final int settingsWizardSummary = 2131230837;
		public static final int settingsWizardTitle = 2131230836;
		/**
		 * Activity titles
		 */
		public static final int settings_name = 2131230824;
		public static final int setup_clear_defaults_toast = 2131230758;
		public static final int setup_wizard1_text = 2131230766;
		public static final int setup_wizard2_text = 2131230764;
		public static final int setup_wizard3_text = 2131230761;
		public static final int setup_wizard4_text = 2131230760;
		public static final int setup_wizard5_text = 2131230759;
		public static final int setup_wizard_back = 2131230763;
		public static final int setup_wizard_error_message = 2131230768;
		public static final int setup_wizard_error_title = 2131230767;
		public static final int setup_wizard_finish = 2131230762;
		public static final int setup_wizard_next = 2131230765;
		public static final int share_on_facebook = 2131230754;
		public static final int sign_in = 2131230743;
		public static final int signing_in = 2131230745;
		public static final int tellAFriendSummary = 2131230841;
		public static final int tellAFriendTitle = 2131230840;
		public static final int tell_a_friend = 2131230751;
		public static final int textShortcut = 2131230795;
		public static final int toastBackgroundReset = 2131230844;
		public static final int toastBackgroundSet = 2131230845;
		public static final int toastOwnerNameSaved = 2131230846;
		public static final int toast_shortcut_pref_saved = 2131230773;
		public static final int today = 2131230793;
		public static final int twitter_dialog_tweet_title = 2131230733;
		public static final int twitter_invalid_signin_dialog_message = 2131230735;
		/**
		 * Twitter Sign in
		 */
		public static final int twitter_sign_in_dialog_title = 2131230736;
		public static final int twitter_signed_in_as = 2131230741;
		public static final int twitter_tweet = 2131230739;
		/**
		 * Twitter
		 */
		public static final int twitter_tweet_text = 2131230738;
		public static final int twitter_tweeting = 2131230737;
		public static final int twitter_update_failed_dialog_message = 2131230732;
		public static final int twitter_password = 2131230744;
		public static final int twitter_share_this_on = 2131230742;
		public static final int unlockShortcut = 2131230798;
		public static final int username_or_email = 2131230746;
		public static final int verify_external_storage = 2131230786;
		public static final int version = 2131230817;
		public static final int visualeffects = 2131230811;
		public static final int wallpaper = 2131230851;
		public static final int weatherTab = 2131230807;
		public static final int weatherlastupdate = 2131230803;
		public static final int weatherunitsC = 2131230801;
		public static final int weatherunitsF = 2131230802;
		public static final int yesterday = 2131230794;
	}
	public static final class style {
		public static final int AppTheme = 2131296256;
		public static final int HelperTheme = 2131296257;
		public static final int textDropShadow = 2131296258;
	}
	public static final class xml {
		public static final int preferences = 2130968576;
	}
}
