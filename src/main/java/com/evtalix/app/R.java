package com.evtalix.app;

public final class R {
    private R() {}
    public static final class anim {
        public static int scale_in=0x7f01002c;
        public static int scale_out=0x7f01002d;
        private anim() {}
    }
    public static final class color {
        public static int accent=0x7f050019;
        public static int accent_gold=0x7f05001a;
        public static int accent_light=0x7f05001b;
        public static int background_card=0x7f050020;
        public static int background_card_light=0x7f050021;
        public static int background_dark=0x7f050022;
        public static int black=0x7f050027;
        public static int bottom_nav_colors=0x7f050028;
        public static int bronze=0x7f05002f;
        public static int card_background=0x7f050034;
        public static int diamond_blue=0x7f05006a;
        public static int diamond_glow=0x7f05006b;
        public static int error=0x7f050070;
        public static int gold=0x7f050075;
        public static int gradient_end=0x7f050076;
        public static int gradient_start=0x7f050077;
        public static int input_background=0x7f05007a;
        public static int primary=0x7f050309;
        public static int primary_dark=0x7f05030a;
        public static int primary_light=0x7f05030d;
        public static int silver=0x7f05031a;
        public static int success=0x7f05031b;
        public static int text_hint=0x7f050322;
        public static int text_primary=0x7f050323;
        public static int text_secondary=0x7f050324;
        public static int transparent=0x7f050327;
        public static int warning=0x7f050328;
        public static int white=0x7f050329;
        private color() {}
    }
    public static final class drawable {
        public static int bg_button_accent=0x7f070079;
        public static int bg_button_primary=0x7f07007a;
        public static int bg_card=0x7f07007b;
        public static int bg_diamond_glow=0x7f07007c;
        public static int bg_gradient_card=0x7f07007d;
        public static int bg_icon_circle=0x7f07007e;
        public static int bg_status_completed=0x7f07007f;
        public static int bg_status_failed=0x7f070080;
        public static int bg_status_pending=0x7f070081;
        public static int bg_status_processing=0x7f070082;
        public static int bg_status_rejected=0x7f070083;
        public static int bg_task_card=0x7f070084;
        public static int button_primary=0x7f07008d;
        public static int ic_check=0x7f0700b0;
        public static int ic_diamond=0x7f0700b3;
        public static int ic_diamond_small=0x7f0700b4;
        public static int ic_home=0x7f0700b5;
        public static int ic_launcher_foreground=0x7f0700b7;
        public static int ic_play=0x7f0700bf;
        public static int ic_profile=0x7f0700c0;
        public static int ic_redeem=0x7f0700c1;
        public static int ic_share=0x7f0700c3;
        public static int ic_star=0x7f0700c4;
        public static int ic_tasks=0x7f0700c5;
        public static int ic_timer=0x7f0700c6;
        public static int ripple_primary=0x7f070111;
        public static int splash_background=0x7f070112;
        public static int tab_background=0x7f070113;
        public static int tab_selected=0x7f070114;
        private drawable() {}
    }
    public static final class id {
        public static int adminNote=0x7f080049;
        public static int backButton=0x7f08005c;
        public static int bottomNavigation=0x7f080064;
        public static int claimButton=0x7f08007a;
        public static int claimDailyBonus=0x7f08007b;
        public static int createdDate=0x7f08008e;
        public static int currentBalance=0x7f08008f;
        public static int dailyBonusCard=0x7f080094;
        public static int dailyBonusStatus=0x7f080095;
        public static int diamondBalance=0x7f0800a4;
        public static int emptyState=0x7f0800bf;
        public static int fragmentContainer=0x7f0800d6;
        public static int gameId=0x7f0800da;
        public static int gameIdInput=0x7f0800db;
        public static int header=0x7f0800e5;
        public static int helpCard=0x7f0800e7;
        public static int historyButton=0x7f0800ea;
        public static int inviteFriendsCard=0x7f0800fc;
        public static int loadingProgress=0x7f080125;
        public static int loginButton=0x7f080127;
        public static int loginForm=0x7f080128;
        public static int loginPassword=0x7f080129;
        public static int loginTab=0x7f08012a;
        public static int loginUsername=0x7f08012b;
        public static int memberSince=0x7f080148;
        public static int mlDiamonds=0x7f08014c;
        public static int nav_home=0x7f08016c;
        public static int nav_profile=0x7f08016d;
        public static int nav_redeem=0x7f08016e;
        public static int nav_tasks=0x7f08016f;
        public static int orderId=0x7f080193;
        public static int package1=0x7f080197;
        public static int package2=0x7f080198;
        public static int package3=0x7f080199;
        public static int package4=0x7f08019a;
        public static int profileImage=0x7f0801ae;
        public static int profileName=0x7f0801af;
        public static int radio1=0x7f0801b3;
        public static int radio2=0x7f0801b4;
        public static int radio3=0x7f0801b5;
        public static int radio4=0x7f0801b6;
        public static int rateCard=0x7f0801b7;
        public static int redeemButton=0x7f0801bb;
        public static int redemptionsRecyclerView=0x7f0801bc;
        public static int refreshButton=0x7f0801bd;
        public static int registerButton=0x7f0801be;
        public static int registerConfirmPassword=0x7f0801bf;
        public static int registerForm=0x7f0801c0;
        public static int registerName=0x7f0801c1;
        public static int registerPassword=0x7f0801c2;
        public static int registerReferralCode=0x7f0801c3;
        public static int registerTab=0x7f0801c4;
        public static int registerUsername=0x7f0801c5;
        public static int rewardAmount=0x7f0801ca;
        public static int rewardDescription=0x7f0801cb;
        public static int rewardTitle=0x7f0801cc;
        public static int serverId=0x7f0801ed;
        public static int serverIdInput=0x7f0801ee;
        public static int shareCard=0x7f0801ef;
        public static int spinWheelCard=0x7f080202;
        public static int splashLogo=0x7f080204;
        public static int splashProgress=0x7f080205;
        public static int splashTagline=0x7f080206;
        public static int splashTitle=0x7f080207;
        public static int startTaskButton=0x7f080214;
        public static int statusBadge=0x7f080219;
        public static int swipeRefresh=0x7f08021f;
        public static int taskDescription=0x7f08022f;
        public static int taskIcon=0x7f080230;
        public static int taskIconContainer=0x7f080231;
        public static int taskReward=0x7f080232;
        public static int taskTitle=0x7f080233;
        public static int tasksCompleted=0x7f080234;
        public static int tasksRecyclerView=0x7f080235;
        public static int totalEarned=0x7f08024d;
        public static int totalRedeemed=0x7f08024e;
        public static int userName=0x7f08025d;
        public static int watchAdCard=0x7f080267;
        public static int welcomeText=0x7f080268;
        public static int zoqDiamonds=0x7f080273;
        private id() {}
    }
    public static final class layout {
        public static int activity_auth=0x7f0b001c;
        public static int activity_main=0x7f0b001d;
        public static int activity_redemption_history=0x7f0b001e;
        public static int activity_splash=0x7f0b001f;
        public static int dialog_reward=0x7f0b0030;
        public static int fragment_home=0x7f0b0032;
        public static int fragment_profile=0x7f0b0033;
        public static int fragment_redeem=0x7f0b0034;
        public static int fragment_tasks=0x7f0b0035;
        public static int item_redemption=0x7f0b0039;
        public static int item_task=0x7f0b003a;
        private layout() {}
    }
    public static final class menu {
        public static int bottom_nav_menu=0x7f0d0000;
        private menu() {}
    }
    public static final class mipmap {
        public static int ic_launcher=0x7f0e0000;
        public static int ic_launcher_round=0x7f0e0001;
        private mipmap() {}
    }
    public static final class string {
        public static int already_claimed=0x7f11001b;
        public static int app_name=0x7f11001d;
        public static int app_tagline=0x7f11001e;
        public static int available_tasks=0x7f110020;
        public static int cancel=0x7f11002e;
        public static int claim_now=0x7f110032;
        public static int come_back_tomorrow=0x7f110034;
        public static int complete_survey=0x7f110047;
        public static int complete_survey_desc=0x7f110048;
        public static int confirm=0x7f110049;
        public static int daily_bonus=0x7f11004b;
        public static int daily_check_in=0x7f11004c;
        public static int daily_check_in_desc=0x7f11004d;
        public static int diamonds=0x7f11004e;
        public static int earn_diamonds=0x7f11004f;
        public static int edit_profile=0x7f110050;
        public static int enter_game_id=0x7f110051;
        public static int enter_server_id=0x7f110052;
        public static int error=0x7f110053;
        public static int gcm_defaultSenderId=0x7f11005b;
        public static int google_api_key=0x7f11005c;
        public static int google_app_id=0x7f11005d;
        public static int google_crash_reporting_api_key=0x7f11005e;
        public static int google_storage_bucket=0x7f11005f;
        public static int help_support=0x7f110060;
        public static int insufficient_balance=0x7f110063;
        public static int invite_friends=0x7f110064;
        public static int invite_friends_desc=0x7f110065;
        public static int loading=0x7f110067;
        public static int logout=0x7f110068;
        public static int member_since=0x7f11008f;
        public static int ml_diamonds=0x7f110090;
        public static int nav_home=0x7f1100cf;
        public static int nav_profile=0x7f1100d0;
        public static int nav_redeem=0x7f1100d1;
        public static int nav_tasks=0x7f1100d2;
        public static int ok=0x7f1100d4;
        public static int processing=0x7f1100db;
        public static int project_id=0x7f1100dc;
        public static int redeem_diamonds=0x7f1100dd;
        public static int redeem_now=0x7f1100de;
        public static int redeem_success=0x7f1100df;
        public static int retry=0x7f1100e0;
        public static int select_package=0x7f1100e5;
        public static int settings=0x7f1100e6;
        public static int spin_wheel=0x7f1100e9;
        public static int spin_wheel_desc=0x7f1100ea;
        public static int start_task=0x7f1100eb;
        public static int success=0x7f1100ed;
        public static int task_completed=0x7f1100ef;
        public static int tasks_completed=0x7f1100f0;
        public static int total_earned=0x7f1100f1;
        public static int total_redeemed=0x7f1100f2;
        public static int watch_ad=0x7f1100f5;
        public static int watch_ad_desc=0x7f1100f6;
        public static int welcome_back=0x7f1100f7;
        public static int your_balance=0x7f1100f8;
        private string() {}
    }
    public static final class style {
        public static int AccentButton=0x7f120000;
        public static int BottomNavigationStyle=0x7f120121;
        public static int CardStyle=0x7f120122;
        public static int CardStyle_Task=0x7f120123;
        public static int OutlineButton=0x7f12013b;
        public static int PrimaryButton=0x7f120169;
        public static int TextBody=0x7f120231;
        public static int TextDiamond=0x7f120232;
        public static int TextHeadline=0x7f120233;
        public static int TextSubtitle=0x7f120234;
        public static int TextTitle=0x7f120235;
        public static int Theme_ZoQuests=0x7f12029c;
        public static int Theme_ZoQuests_Splash=0x7f12029d;
        private style() {}
    }
    public static final class xml {
        public static int backup_rules=0x7f140000;
        public static int data_extraction_rules=0x7f140001;
        private xml() {}
    }
}
