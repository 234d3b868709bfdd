package evranex.com.vn.phscr_lca;

public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent = 2131034157;
        public static final int colorPrimary = 2131034158;
        public static final int colorPrimaryDark = 2131034159;
        public static final int rgHuyen = 2131034852;
        public static final int rgQG = 2131034853;
        public static final int rgTinh = 2131034854;
        public static final int rgXa = 2131034855;

        private color() {}
    }

    public static final class drawable {
        public static final int app_notification = 2131165305;
        public static final int curpos = 2131165335;
        public static final int custom_button_amber = 2131165336;
        public static final int custom_progress_bar = 2131165337;
        public static final int fis_logo = 2131165343;
        public static final int forest_fire = 2131165344;
        public static final int listview_lca_icon0 = 2131165359;
        public static final int listview_lca_icon1 = 2131165360;
        public static final int listview_lca_icon2 = 2131165361;
        public static final int listview_lca_icon3 = 2131165362;
        public static final int listview_lca_icon4 = 2131165363;
        public static final int listview_lca_icon5 = 2131165364;
        public static final int listview_lca_icon6 = 2131165365;
        public static final int listview_lca_icon7 = 2131165366;
        public static final int listview_lca_icon8 = 2131165367;
        public static final int listview_lca_icon9 = 2131165368;
        public static final int marker_icon = 2131165380;
        public static final int media_play = 2131165391;
        public static final int media_stop = 2131165392;
        public static final int menu_auto = 2131165393;
        public static final int menu_caidat = 2131165394;
        public static final int menu_dongbo = 2131165395;
        public static final int menu_entire = 2131165396;
        public static final int menu_help = 2131165397;
        public static final int menu_line = 2131165398;
        public static final int menu_location = 2131165399;
        public static final int menu_main = 2131165400;
        public static final int menu_notauto = 2131165401;
        public static final int menu_tacgia = 2131165402;
        public static final int menu_thongke = 2131165403;
        public static final int menu_tracuu = 2131165404;
        public static final int tacgia_viet = 2131165455;

        private drawable() {}
    }

    public static final class id {
        public static final int buttonNhan = 2131230821;
        public static final int constraintLayout1 = 2131230848;
        public static final int editTextDenNgay = 2131230897;
        public static final int editTextTuNgay = 2131230898;
        public static final int imageButtonAlarm1 = 2131230948;
        public static final int imageButtonAlarm2 = 2131230949;
        public static final int imageButtonAlarm3 = 2131230950;
        public static final int imageButtonMacDinh = 2131230951;
        public static final int imageButtonSirens1 = 2131230952;
        public static final int imageButtonSirens2 = 2131230953;
        public static final int imageButtonSirens3 = 2131230954;
        public static final int imageView = 2131230955;
        public static final int imageViewDC = 2131230956;
        public static final int imageViewLogo = 2131230957;
        public static final int imageViewTacGia = 2131230958;
        public static final int linearLayout1 = 2131230978;
        public static final int listViewDS = 2131230980;
        public static final int listViewTK = 2131230981;
        public static final int menuBanDoDiaHinh = 2131231009;
        public static final int menuBanDoGiaoThong = 2131231010;
        public static final int menuBanDoVeTinh = 2131231011;
        public static final int menuBaoChay = 2131231012;
        public static final int menuCaiDat = 2131231013;
        public static final int menuFire = 2131231014;
        public static final int menuHelp = 2131231015;
        public static final int menuLine = 2131231016;
        public static final int menuLocation = 2131231017;
        public static final int menuMbtiles = 2131231018;
        public static final int menuMoiNhat = 2131231019;
        public static final int menuRghc = 2131231020;
        public static final int menuTacGia = 2131231021;
        public static final int menuThongKe = 2131231022;
        public static final int menuTraCuu = 2131231023;
        public static final int menuXemToanBo = 2131231024;
        public static final int myMap = 2131231059;
        public static final int pdfView = 2131231093;
        public static final int progressBarBieudo = 2131231100;
        public static final int radioButtonAlarm1 = 2131231104;
        public static final int radioButtonAlarm2 = 2131231105;
        public static final int radioButtonAlarm3 = 2131231106;
        public static final int radioButtonMacDinh = 2131231107;
        public static final int radioButtonSirens1 = 2131231108;
        public static final int radioButtonSirens2 = 2131231109;
        public static final int radioButtonSirens3 = 2131231110;
        public static final int radioGroupAmThanh = 2131231111;
        public static final int seekBar = 2131231156;
        public static final int snippet = 2131231174;
        public static final int spinnerCapHC = 2131231179;
        public static final int spinnerCapcd = 2131231180;
        public static final int spinnerLoaiTK = 2131231181;
        public static final int spinnerNam = 2131231182;
        public static final int tableView = 2131231205;
        public static final int textViewBanQuyen = 2131231229;
        public static final int textViewCapHC = 2131231230;
        public static final int textViewCauHinh = 2131231231;
        public static final int textViewCongTy = 2131231232;
        public static final int textViewDC = 2131231233;
        public static final int textViewDenNgay = 2131231234;
        public static final int textViewGio = 2131231235;
        public static final int textViewLoaiTK = 2131231236;
        public static final int textViewMobile = 2131231237;
        public static final int textViewMoi = 2131231238;
        public static final int textViewNam = 2131231239;
        public static final int textViewNameApp = 2131231240;
        public static final int textViewNgay = 2131231241;
        public static final int textViewPhienAnh = 2131231242;
        public static final int textViewPhienBan = 2131231243;
        public static final int textViewSTT = 2131231244;
        public static final int textViewSoDiem = 2131231245;
        public static final int textViewSoDiemChay = 2131231246;
        public static final int textViewTacGia = 2131231247;
        public static final int textViewTen = 2131231248;
        public static final int textViewThietLap = 2131231249;
        public static final int textViewThongKe = 2131231250;
        public static final int textViewTieuDe = 2131231251;
        public static final int textViewTongSoDiem = 2131231252;
        public static final int textViewTraCuu = 2131231253;
        public static final int textViewTroVe = 2131231254;
        public static final int textViewTruSo = 2131231255;
        public static final int textViewTuNgay = 2131231256;
        public static final int textViewVPGD = 2131231257;
        public static final int textViewVeTinh = 2131231258;
        public static final int textViewWEB = 2131231259;
        public static final int title = 2131231270;
        public static final int viewV = 2131231291;
        public static final int view_flipper = 2131231292;

        private id() {}
    }

    public static final class layout {
        public static final int activity_diemchay = 2131427356;
        public static final int activity_flashscreen = 2131427357;
        public static final int activity_googlemap = 2131427358;
        public static final int activity_huongdan = 2131427359;
        public static final int activity_main = 2131427360;
        public static final int activity_tacgia = 2131427361;
        public static final int activity_thongke = 2131427362;
        public static final int dialog_caidat = 2131427382;
        public static final int dialog_tracuu = 2131427383;
        public static final int marker_content = 2131427389;
        public static final int row_phienanh = 2131427442;
        public static final int row_thongke = 2131427443;

        private layout() {}
    }

    public static final class menu {
        public static final int menu_googlemap = 2131558400;
        public static final int menu_main = 2131558401;

        private menu() {}
    }

    public static final class mipmap {
        public static final int app_icon = 2131623936;

        private mipmap() {}
    }

    public static final class raw {
        public static final int alarm1 = 2131755008;
        public static final int alarm2 = 2131755009;
        public static final int alarm3 = 2131755010;
        public static final int fire = 2131755011;
        public static final int lca_rgh = 2131755013;
        public static final int lca_rgqg = 2131755014;
        public static final int lca_rgt = 2131755015;
        public static final int lca_rgx = 2131755016;
        public static final int sirens1 = 2131755017;
        public static final int sirens2 = 2131755018;
        public static final int sirens3 = 2131755019;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 2131820572;
        public static final int firebase_database_url = 2131820610;
        public static final int gcm_defaultSenderId = 2131820611;
        public static final int google_api_key = 2131820612;
        public static final int google_app_id = 2131820613;
        public static final int google_crash_reporting_api_key = 2131820614;
        public static final int google_storage_bucket = 2131820615;
        public static final int map_api_key = 2131820634;
        public static final int project_id = 2131820724;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131886089;

        private style() {}
    }
}
