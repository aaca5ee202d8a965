package com.Tellavex.DreamWord;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int blank=0x7f020000;
        public static final int btn_movplayer_head=0x7f020001;
        public static final int btn_movplayer_timeline=0x7f020002;
        public static final int btn_movplayer_timeline_check=0x7f020003;
        public static final int btn_next=0x7f020004;
        public static final int btn_pause=0x7f020005;
        public static final int btn_play=0x7f020006;
        public static final int btn_prev=0x7f020007;
        public static final int btn_push_cancle=0x7f020008;
        public static final int btn_push_ok=0x7f020009;
        public static final int btn_sound_head=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int mov_control_back=0x7f02000c;
        public static final int next_on=0x7f02000d;
        public static final int next_push=0x7f02000e;
        public static final int pause_off=0x7f02000f;
        public static final int pause_on=0x7f020010;
        public static final int play_on=0x7f020011;
        public static final int play_push=0x7f020012;
        public static final int prev_on=0x7f020013;
        public static final int prev_push=0x7f020014;
        public static final int push_bg=0x7f020015;
        public static final int push_btn_cancle_off=0x7f020016;
        public static final int push_btn_cancle_on=0x7f020017;
        public static final int push_btn_ok_off=0x7f020018;
        public static final int push_btn_ok_on=0x7f020019;
        public static final int screen_large=0x7f02001a;
        public static final int screen_small=0x7f02001b;
        public static final int seekbar_move=0x7f02001c;
        public static final int sound_off=0x7f02001d;
        public static final int sound_on=0x7f02001e;
        public static final int sound_seekbar_move=0x7f02001f;
        public static final int sound_seekbar_timeline=0x7f020020;
        public static final int sound_seekbar_timeline_check=0x7f020021;
    }
    public static final class id {
        public static final int Spinner01=0x7f050002;
        public static final int game_gl_surfaceview=0x7f050001;
        public static final int textField=0x7f050000;
    }
    public static final class layout {
        public static final int game_demo=0x7f030000;
        public static final int mspinner=0x7f030001;
    }
    public static final class string {
        public static final int alldownload_cancle=0x7f040005;
        public static final int allfile_exist=0x7f040003;
        public static final int already_bundle=0x7f040030;
        public static final int already_participated=0x7f04000f;
        public static final int app_name=0x7f040000;
        public static final int can_not_sendmail=0x7f040012;
        public static final int cancel=0x7f04002d;
        public static final int change_alldownload=0x7f040024;
        public static final int check_purchase=0x7f04002a;
        public static final int clear_all=0x7f04001f;
        public static final int close=0x7f040028;
        public static final int confirm=0x7f040027;
        public static final int confirm_clear_all=0x7f04001e;
        public static final int continuoslymovieplayon=0x7f040016;
        public static final int correct_answer=0x7f04000e;
        public static final int coupon_have_expired=0x7f040013;
        public static final int coupon_is_already_in_use=0x7f040014;
        public static final int deleted_content=0x7f04002f;
        public static final int deletefiles=0x7f040007;
        public static final int deletefilesnothing=0x7f04002e;
        public static final int deleting_contents=0x7f040008;
        public static final int download_cancle=0x7f040004;
        public static final int download_cancle_and_alldownload=0x7f04002b;
        public static final int download_fail=0x7f040006;
        public static final int download_limit=0x7f040025;
        public static final int downloading=0x7f040001;
        public static final int downloading_allfile=0x7f040002;
        public static final int eraser_settings=0x7f04001d;
        public static final int incorrect_answer=0x7f04000d;
        public static final int input_answer=0x7f040022;
        public static final int input_coupon=0x7f040023;
        public static final int invalid_redeemcode=0x7f04000b;
        public static final int kidslock_on=0x7f04001a;
        public static final int no=0x7f040017;
        public static final int no_response=0x7f040011;
        public static final int no_storage_space=0x7f040019;
        public static final int not_enough_coin=0x7f040009;
        public static final int notconnect_network=0x7f040021;
        public static final int ok=0x7f04002c;
        public static final int open_delete_button=0x7f040029;
        public static final int pen_settings=0x7f04001c;
        public static final int purchase_fail=0x7f04000a;
        public static final int receive_coin=0x7f04000c;
        public static final int toast_exit=0x7f040020;
        public static final int unknown_error=0x7f040010;
        public static final int unzipcancle=0x7f040026;
        public static final int update_available=0x7f04001b;
        public static final int use_coupon=0x7f040015;
        public static final int yes=0x7f040018;
    }
    public static final class style {
        public static final int Theme_Dialog_noBack=0x7f060001;
        public static final int Theme_FullOveray=0x7f060003;
        public static final int Theme_NoTitleFullscreen=0x7f060004;
        public static final int Theme_NullOveray=0x7f060002;
        public static final int main_title=0x7f060000;
    }
}
