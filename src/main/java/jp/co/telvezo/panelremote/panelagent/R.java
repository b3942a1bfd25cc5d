package jp.co.telvezo.panelremote.panelagent;

public final class R {

    public static final class array {
        /**
         * 0x7f030000
         */
        public static int countryCode = 0x7f030000;
        /**
         * 0x7f030001
         */
        public static int countryName = 0x7f030001;

        private array() {
        }
    }

    public static final class bool {
        /**
         * 0x7f050003
         */
        public static int paint_anti_alias_enabled = 0x7f050003;

        private bool() {
        }
    }

    public static final class color {
        /**
         * 0x7f06002f
         */
        public static int colorAccent = 0x7f06002f;
        /**
         * 0x7f060030
         */
        public static int colorPrimary = 0x7f060030;
        /**
         * 0x7f060031
         */
        public static int colorPrimaryDark = 0x7f060031;
        /**
         * 0x7f060032
         */
        public static int color_notification_running = 0x7f060032;
        /**
         * 0x7f060033
         */
        public static int color_notification_starting = 0x7f060033;
        /**
         * 0x7f060034
         */
        public static int color_notification_supporting = 0x7f060034;
        /**
         * 0x7f0603a0
         */
        public static int paint_pen_color = 0x7f0603a0;

        private color() {
        }
    }

    public static final class drawable {
        /**
         * 0x7f080028
         */
        public static int _cursor = 0x7f080028;
        /**
         * 0x7f08007a
         */
        public static int border = 0x7f08007a;
        /**
         * 0x7f08007b
         */
        public static int border_viewonly = 0x7f08007b;
        /**
         * 0x7f080084
         */
        public static int cursor = 0x7f080084;
        /**
         * 0x7f08009e
         */
        public static int ic_nav_btn = 0x7f08009e;
        /**
         * 0x7f0800e9
         */
        public static int point_good = 0x7f0800e9;
        /**
         * 0x7f0800ea
         */
        public static int point_normal = 0x7f0800ea;

        private drawable() {
        }
    }

    public static final class id {
        /**
         * 0x7f090005
         */
        public static int LinearLayout = 0x7f090005;
        /**
         * 0x7f090032
         */
        public static int accessibility_service_agent_not_install_dialog_text_view = 0x7f090032;
        /**
         * 0x7f090054
         */
        public static int appbar = 0x7f090054;
        /**
         * 0x7f090055
         */
        public static int appbar_ = 0x7f090055;
        /**
         * 0x7f09006d
         */
        public static int buttonCancel = 0x7f09006d;
        /**
         * 0x7f09006e
         */
        public static int buttonCountryCode = 0x7f09006e;
        /**
         * 0x7f09006f
         */
        public static int buttonNext = 0x7f09006f;
        /**
         * 0x7f090070
         */
        public static int buttonNo = 0x7f090070;
        /**
         * 0x7f090072
         */
        public static int buttonYes = 0x7f090072;
        /**
         * 0x7f09007f
         */
        public static int checkCountry = 0x7f09007f;
        /**
         * 0x7f090080
         */
        public static int checkServiceAgree = 0x7f090080;
        /**
         * 0x7f090081
         */
        public static int checkServiceAgree2 = 0x7f090081;
        /**
         * 0x7f09008d
         */
        public static int confirmNextTimeCheckBox = 0x7f09008d;
        /**
         * 0x7f090090
         */
        public static int constraintLayout = 0x7f090090;
        /**
         * 0x7f090091
         */
        public static int constraintLayout2 = 0x7f090091;
        /**
         * 0x7f09009c
         */
        public static int cursor = 0x7f09009c;
        /**
         * 0x7f0900bc
         */
        public static int drawer_layout = 0x7f0900bc;
        /**
         * 0x7f0900c3
         */
        public static int editTextAttachment = 0x7f0900c3;
        /**
         * 0x7f0900c4
         */
        public static int editTextContent = 0x7f0900c4;
        /**
         * 0x7f0900c5
         */
        public static int editTextDestination = 0x7f0900c5;
        /**
         * 0x7f0900c6
         */
        public static int editTextDiscription = 0x7f0900c6;
        /**
         * 0x7f0900c7
         */
        public static int editTextDistributerName = 0x7f0900c7;
        /**
         * 0x7f0900c8
         */
        public static int editTextMACAddress = 0x7f0900c8;
        /**
         * 0x7f0900c9
         */
        public static int editTextMailAddress = 0x7f0900c9;
        /**
         * 0x7f0900ca
         */
        public static int editTextModelNumber = 0x7f0900ca;
        /**
         * 0x7f0900cb
         */
        public static int editTextSerialNumber = 0x7f0900cb;
        /**
         * 0x7f0900cc
         */
        public static int editTextSubject = 0x7f0900cc;
        /**
         * 0x7f0900e8
         */
        public static int fragmentContainer = 0x7f0900e8;
        /**
         * 0x7f090103
         */
        public static int imageView = 0x7f090103;
        /**
         * 0x7f090110
         */
        public static int layout_root = 0x7f090110;
        /**
         * 0x7f090118
         */
        public static int listView = 0x7f090118;
        /**
         * 0x7f090119
         */
        public static int listViewCounyty = 0x7f090119;
        /**
         * 0x7f090156
         */
        public static int nav_btn = 0x7f090156;
        /**
         * 0x7f090157
         */
        public static int nav_btn_ = 0x7f090157;
        /**
         * 0x7f090158
         */
        public static int nav_item_category_1 = 0x7f090158;
        /**
         * 0x7f090159
         */
        public static int nav_view = 0x7f090159;
        /**
         * 0x7f090195
         */
        public static int progress = 0x7f090195;
        /**
         * 0x7f090198
         */
        public static int progress_message = 0x7f090198;
        /**
         * 0x7f0901ae
         */
        public static int scrollViewText = 0x7f0901ae;
        /**
         * 0x7f0901e4
         */
        public static int t0 = 0x7f0901e4;
        /**
         * 0x7f0901f6
         */
        public static int textExplanation = 0x7f0901f6;
        /**
         * 0x7f0901f7
         */
        public static int textLabel = 0x7f0901f7;
        /**
         * 0x7f0901f8
         */
        public static int textLabelAttachment = 0x7f0901f8;
        /**
         * 0x7f0901f9
         */
        public static int textLabelDestination = 0x7f0901f9;
        /**
         * 0x7f0901fa
         */
        public static int textLabelDiscription = 0x7f0901fa;
        /**
         * 0x7f0901fb
         */
        public static int textLabelDistributerName = 0x7f0901fb;
        /**
         * 0x7f0901fc
         */
        public static int textLabelMACAddress = 0x7f0901fc;
        /**
         * 0x7f0901fd
         */
        public static int textLabelMailAddress = 0x7f0901fd;
        /**
         * 0x7f0901fe
         */
        public static int textLabelModelNumber = 0x7f0901fe;
        /**
         * 0x7f0901ff
         */
        public static int textLabelSerialNumber = 0x7f0901ff;
        /**
         * 0x7f090200
         */
        public static int textLabelSubject = 0x7f090200;
        /**
         * 0x7f090205
         */
        public static int textView = 0x7f090205;
        /**
         * 0x7f090206
         */
        public static int textViewMessage = 0x7f090206;
        /**
         * 0x7f090207
         */
        public static int textViewSettingCountry = 0x7f090207;
        /**
         * 0x7f090215
         */
        public static int toast_layout_root = 0x7f090215;
        /**
         * 0x7f090217
         */
        public static int toolbar = 0x7f090217;
        /**
         * 0x7f090218
         */
        public static int toolbar_ = 0x7f090218;

        private id() {
        }
    }

    public static final class integer {
        /**
         * 0x7f0a0002
         */
        public static int api_call_connect_timeout = 0x7f0a0002;
        /**
         * 0x7f0a0003
         */
        public static int api_call_read_timeout = 0x7f0a0003;
        /**
         * 0x7f0a000a
         */
        public static int download_api_call_read_timeout = 0x7f0a000a;
        /**
         * 0x7f0a000b
         */
        public static int download_api_call_write_timeout = 0x7f0a000b;
        /**
         * 0x7f0a004a
         */
        public static int number_of_concurrent_supports = 0x7f0a004a;
        /**
         * 0x7f0a004b
         */
        public static int paint_pen_stroke_width = 0x7f0a004b;
        /**
         * 0x7f0a004c
         */
        public static int paint_update_interval_millis = 0x7f0a004c;
        /**
         * 0x7f0a004d
         */
        public static int point_alpha = 0x7f0a004d;
        /**
         * 0x7f0a004e
         */
        public static int point_update_interval_millis = 0x7f0a004e;
        /**
         * 0x7f0a004f
         */
        public static int push_api_call_read_timeout = 0x7f0a004f;
        /**
         * 0x7f0a0050
         */
        public static int relay_server_interval = 0x7f0a0050;
        /**
         * 0x7f0a0051
         */
        public static int relay_server_retry = 0x7f0a0051;
        /**
         * 0x7f0a0052
         */
        public static int relay_server_sip_timeout = 0x7f0a0052;

        private integer() {
        }
    }

    public static final class layout {
        /**
         * 0x7f0c001c
         */
        public static int accessibility_service_agent_not_installed_dialog = 0x7f0c001c;
        /**
         * 0x7f0c001d
         */
        public static int activity_app_information = 0x7f0c001d;
        /**
         * 0x7f0c001e
         */
        public static int activity_identification_id = 0x7f0c001e;
        /**
         * 0x7f0c001f
         */
        public static int activity_requesting_file_transfer_confirmation = 0x7f0c001f;
        /**
         * 0x7f0c0020
         */
        public static int activity_requesting_remote_confirmation = 0x7f0c0020;
        /**
         * 0x7f0c0021
         */
        public static int activity_requesting_remote_control_permission = 0x7f0c0021;
        /**
         * 0x7f0c0022
         */
        public static int activity_requesting_screen_sharing_permission = 0x7f0c0022;
        /**
         * 0x7f0c0033
         */
        public static int dialog_countrycode_list = 0x7f0c0033;
        /**
         * 0x7f0c0034
         */
        public static int fragment_agree_get_mac_address = 0x7f0c0034;
        /**
         * 0x7f0c0035
         */
        public static int fragment_license = 0x7f0c0035;
        /**
         * 0x7f0c0036
         */
        public static int fragment_menu_list = 0x7f0c0036;
        /**
         * 0x7f0c0037
         */
        public static int fragment_remotesetting = 0x7f0c0037;
        /**
         * 0x7f0c0038
         */
        public static int fragment_sendingconfirmation = 0x7f0c0038;
        /**
         * 0x7f0c0039
         */
        public static int fragment_termsofservice = 0x7f0c0039;
        /**
         * 0x7f0c003a
         */
        public static int header = 0x7f0c003a;
        /**
         * 0x7f0c0072
         */
        public static int nav_header = 0x7f0c0072;
        /**
         * 0x7f0c0079
         */
        public static int point_good = 0x7f0c0079;
        /**
         * 0x7f0c007a
         */
        public static int point_normal = 0x7f0c007a;
        /**
         * 0x7f0c007b
         */
        public static int progress_dialog = 0x7f0c007b;
        /**
         * 0x7f0c007c
         */
        public static int remote_control_cursor = 0x7f0c007c;

        private layout() {
        }
    }

    public static final class menu {
        /**
         * 0x7f0e0000
         */
        public static int nav_items = 0x7f0e0000;

        private menu() {
        }
    }

    public static final class mipmap {
        /**
         * 0x7f0f0000
         */
        public static int ic_launcher = 0x7f0f0000;
        /**
         * 0x7f0f0001
         */
        public static int remote = 0x7f0f0001;
        /**
         * 0x7f0f0002
         */
        public static int remote_error = 0x7f0f0002;
        /**
         * 0x7f0f0003
         */
        public static int supported = 0x7f0f0003;

        private mipmap() {
        }
    }

    public static final class raw {
        /**
         * 0x7f110000
         */
        public static int abw = 0x7f110000;
        /**
         * 0x7f110001
         */
        public static int afg = 0x7f110001;
        /**
         * 0x7f110002
         */
        public static int ago = 0x7f110002;
        /**
         * 0x7f110003
         */
        public static int aia = 0x7f110003;
        /**
         * 0x7f110004
         */
        public static int ala = 0x7f110004;
        /**
         * 0x7f110005
         */
        public static int alb = 0x7f110005;
        /**
         * 0x7f110006
         */
        public static int and = 0x7f110006;
        /**
         * 0x7f110007
         */
        public static int ant = 0x7f110007;
        /**
         * 0x7f110008
         */
        public static int are = 0x7f110008;
        /**
         * 0x7f110009
         */
        public static int arg = 0x7f110009;
        /**
         * 0x7f11000a
         */
        public static int arm = 0x7f11000a;
        /**
         * 0x7f11000b
         */
        public static int asm = 0x7f11000b;
        /**
         * 0x7f11000c
         */
        public static int ata = 0x7f11000c;
        /**
         * 0x7f11000d
         */
        public static int atf = 0x7f11000d;
        /**
         * 0x7f11000e
         */
        public static int atg = 0x7f11000e;
        /**
         * 0x7f11000f
         */
        public static int aus = 0x7f11000f;
        /**
         * 0x7f110010
         */
        public static int aut = 0x7f110010;
        /**
         * 0x7f110011
         */
        public static int aze = 0x7f110011;
        /**
         * 0x7f110012
         */
        public static int bdi = 0x7f110012;
        /**
         * 0x7f110013
         */
        public static int bel = 0x7f110013;
        /**
         * 0x7f110014
         */
        public static int ben = 0x7f110014;
        /**
         * 0x7f110015
         */
        public static int bes = 0x7f110015;
        /**
         * 0x7f110016
         */
        public static int bfa = 0x7f110016;
        /**
         * 0x7f110017
         */
        public static int bgd = 0x7f110017;
        /**
         * 0x7f110018
         */
        public static int bgr = 0x7f110018;
        /**
         * 0x7f110019
         */
        public static int bhr = 0x7f110019;
        /**
         * 0x7f11001a
         */
        public static int bhs = 0x7f11001a;
        /**
         * 0x7f11001b
         */
        public static int bih = 0x7f11001b;
        /**
         * 0x7f11001c
         */
        public static int blm = 0x7f11001c;
        /**
         * 0x7f11001d
         */
        public static int blr = 0x7f11001d;
        /**
         * 0x7f11001e
         */
        public static int blz = 0x7f11001e;
        /**
         * 0x7f11001f
         */
        public static int bmu = 0x7f11001f;
        /**
         * 0x7f110020
         */
        public static int bol = 0x7f110020;
        /**
         * 0x7f110021
         */
        public static int bra = 0x7f110021;
        /**
         * 0x7f110022
         */
        public static int brb = 0x7f110022;
        /**
         * 0x7f110023
         */
        public static int brn = 0x7f110023;
        /**
         * 0x7f110024
         */
        public static int btn = 0x7f110024;
        /**
         * 0x7f110025
         */
        public static int bvt = 0x7f110025;
        /**
         * 0x7f110026
         */
        public static int bwa = 0x7f110026;
        /**
         * 0x7f110027
         */
        public static int caf = 0x7f110027;
        /**
         * 0x7f110028
         */
        public static int can = 0x7f110028;
        /**
         * 0x7f110029
         */
        public static int cck = 0x7f110029;
        /**
         * 0x7f11002a
         */
        public static int che = 0x7f11002a;
        /**
         * 0x7f11002b
         */
        public static int chl = 0x7f11002b;
        /**
         * 0x7f11002c
         */
        public static int chn = 0x7f11002c;
        /**
         * 0x7f11002d
         */
        public static int civ = 0x7f11002d;
        /**
         * 0x7f11002e
         */
        public static int cmr = 0x7f11002e;
        /**
         * 0x7f11002f
         */
        public static int cod = 0x7f11002f;
        /**
         * 0x7f110030
         */
        public static int cog = 0x7f110030;
        /**
         * 0x7f110031
         */
        public static int cok = 0x7f110031;
        /**
         * 0x7f110032
         */
        public static int col = 0x7f110032;
        /**
         * 0x7f110033
         */
        public static int com = 0x7f110033;
        /**
         * 0x7f110034
         */
        public static int cpv = 0x7f110034;
        /**
         * 0x7f110035
         */
        public static int cri = 0x7f110035;
        /**
         * 0x7f110036
         */
        public static int cub = 0x7f110036;
        /**
         * 0x7f110037
         */
        public static int cuw = 0x7f110037;
        /**
         * 0x7f110038
         */
        public static int cxr = 0x7f110038;
        /**
         * 0x7f110039
         */
        public static int cym = 0x7f110039;
        /**
         * 0x7f11003a
         */
        public static int cyp = 0x7f11003a;
        /**
         * 0x7f11003b
         */
        public static int cze = 0x7f11003b;
        /**
         * 0x7f11003c
         */
        public static int deu = 0x7f11003c;
        /**
         * 0x7f11003d
         */
        public static int dji = 0x7f11003d;
        /**
         * 0x7f11003e
         */
        public static int dma = 0x7f11003e;
        /**
         * 0x7f11003f
         */
        public static int dnk = 0x7f11003f;
        /**
         * 0x7f110040
         */
        public static int dom = 0x7f110040;
        /**
         * 0x7f110041
         */
        public static int dza = 0x7f110041;
        /**
         * 0x7f110042
         */
        public static int ecu = 0x7f110042;
        /**
         * 0x7f110043
         */
        public static int egy = 0x7f110043;
        /**
         * 0x7f110044
         */
        public static int eri = 0x7f110044;
        /**
         * 0x7f110045
         */
        public static int esh = 0x7f110045;
        /**
         * 0x7f110046
         */
        public static int esp = 0x7f110046;
        /**
         * 0x7f110047
         */
        public static int est = 0x7f110047;
        /**
         * 0x7f110048
         */
        public static int eth = 0x7f110048;
        /**
         * 0x7f110049
         */
        public static int fin = 0x7f110049;
        /**
         * 0x7f11004a
         */
        public static int fji = 0x7f11004a;
        /**
         * 0x7f11004b
         */
        public static int flk = 0x7f11004b;
        /**
         * 0x7f11004c
         */
        public static int fra = 0x7f11004c;
        /**
         * 0x7f11004d
         */
        public static int fro = 0x7f11004d;
        /**
         * 0x7f11004e
         */
        public static int fsm = 0x7f11004e;
        /**
         * 0x7f11004f
         */
        public static int gab = 0x7f11004f;
        /**
         * 0x7f110050
         */
        public static int gbr = 0x7f110050;
        /**
         * 0x7f110051
         */
        public static int geo = 0x7f110051;
        /**
         * 0x7f110052
         */
        public static int ggy = 0x7f110052;
        /**
         * 0x7f110053
         */
        public static int gha = 0x7f110053;
        /**
         * 0x7f110054
         */
        public static int gib = 0x7f110054;
        /**
         * 0x7f110055
         */
        public static int gin = 0x7f110055;
        /**
         * 0x7f110056
         */
        public static int glp = 0x7f110056;
        /**
         * 0x7f110057
         */
        public static int gmb = 0x7f110057;
        /**
         * 0x7f110058
         */
        public static int gnb = 0x7f110058;
        /**
         * 0x7f110059
         */
        public static int gnq = 0x7f110059;
        /**
         * 0x7f11005a
         */
        public static int grc = 0x7f11005a;
        /**
         * 0x7f11005b
         */
        public static int grd = 0x7f11005b;
        /**
         * 0x7f11005c
         */
        public static int grl = 0x7f11005c;
        /**
         * 0x7f11005d
         */
        public static int gtm = 0x7f11005d;
        /**
         * 0x7f11005e
         */
        public static int guf = 0x7f11005e;
        /**
         * 0x7f11005f
         */
        public static int gum = 0x7f11005f;
        /**
         * 0x7f110060
         */
        public static int guy = 0x7f110060;
        /**
         * 0x7f110061
         */
        public static int hkg = 0x7f110061;
        /**
         * 0x7f110062
         */
        public static int hmd = 0x7f110062;
        /**
         * 0x7f110063
         */
        public static int hnd = 0x7f110063;
        /**
         * 0x7f110064
         */
        public static int hrv = 0x7f110064;
        /**
         * 0x7f110065
         */
        public static int hti = 0x7f110065;
        /**
         * 0x7f110066
         */
        public static int hun = 0x7f110066;
        /**
         * 0x7f110067
         */
        public static int idn = 0x7f110067;
        /**
         * 0x7f110068
         */
        public static int imn = 0x7f110068;
        /**
         * 0x7f110069
         */
        public static int ind = 0x7f110069;
        /**
         * 0x7f11006a
         */
        public static int iot = 0x7f11006a;
        /**
         * 0x7f11006b
         */
        public static int irl = 0x7f11006b;
        /**
         * 0x7f11006c
         */
        public static int irn = 0x7f11006c;
        /**
         * 0x7f11006d
         */
        public static int irq = 0x7f11006d;
        /**
         * 0x7f11006e
         */
        public static int isl = 0x7f11006e;
        /**
         * 0x7f11006f
         */
        public static int isr = 0x7f11006f;
        /**
         * 0x7f110070
         */
        public static int ita = 0x7f110070;
        /**
         * 0x7f110071
         */
        public static int jam = 0x7f110071;
        /**
         * 0x7f110072
         */
        public static int jey = 0x7f110072;
        /**
         * 0x7f110073
         */
        public static int jor = 0x7f110073;
        /**
         * 0x7f110074
         */
        public static int jpn = 0x7f110074;
        /**
         * 0x7f110075
         */
        public static int kaz = 0x7f110075;
        /**
         * 0x7f110076
         */
        public static int ken = 0x7f110076;
        /**
         * 0x7f110077
         */
        public static int kgz = 0x7f110077;
        /**
         * 0x7f110078
         */
        public static int khm = 0x7f110078;
        /**
         * 0x7f110079
         */
        public static int kir = 0x7f110079;
        /**
         * 0x7f11007a
         */
        public static int kna = 0x7f11007a;
        /**
         * 0x7f11007b
         */
        public static int kor = 0x7f11007b;
        /**
         * 0x7f11007c
         */
        public static int kwt = 0x7f11007c;
        /**
         * 0x7f11007d
         */
        public static int lao = 0x7f11007d;
        /**
         * 0x7f11007e
         */
        public static int lbn = 0x7f11007e;
        /**
         * 0x7f11007f
         */
        public static int lbr = 0x7f11007f;
        /**
         * 0x7f110080
         */
        public static int lby = 0x7f110080;
        /**
         * 0x7f110081
         */
        public static int lca = 0x7f110081;
        /**
         * 0x7f110082
         */
        public static int license = 0x7f110082;
        /**
         * 0x7f110083
         */
        public static int lie = 0x7f110083;
        /**
         * 0x7f110084
         */
        public static int lka = 0x7f110084;
        /**
         * 0x7f110085
         */
        public static int lso = 0x7f110085;
        /**
         * 0x7f110086
         */
        public static int ltu = 0x7f110086;
        /**
         * 0x7f110087
         */
        public static int lux = 0x7f110087;
        /**
         * 0x7f110088
         */
        public static int lva = 0x7f110088;
        /**
         * 0x7f110089
         */
        public static int mac = 0x7f110089;
        /**
         * 0x7f11008a
         */
        public static int maf = 0x7f11008a;
        /**
         * 0x7f11008b
         */
        public static int mar = 0x7f11008b;
        /**
         * 0x7f11008c
         */
        public static int mco = 0x7f11008c;
        /**
         * 0x7f11008d
         */
        public static int mda = 0x7f11008d;
        /**
         * 0x7f11008e
         */
        public static int mdg = 0x7f11008e;
        /**
         * 0x7f11008f
         */
        public static int mdv = 0x7f11008f;
        /**
         * 0x7f110090
         */
        public static int mex = 0x7f110090;
        /**
         * 0x7f110091
         */
        public static int mhl = 0x7f110091;
        /**
         * 0x7f110092
         */
        public static int mkd = 0x7f110092;
        /**
         * 0x7f110093
         */
        public static int mli = 0x7f110093;
        /**
         * 0x7f110094
         */
        public static int mlt = 0x7f110094;
        /**
         * 0x7f110095
         */
        public static int mmr = 0x7f110095;
        /**
         * 0x7f110096
         */
        public static int mne = 0x7f110096;
        /**
         * 0x7f110097
         */
        public static int mng = 0x7f110097;
        /**
         * 0x7f110098
         */
        public static int mnp = 0x7f110098;
        /**
         * 0x7f110099
         */
        public static int moz = 0x7f110099;
        /**
         * 0x7f11009a
         */
        public static int mrt = 0x7f11009a;
        /**
         * 0x7f11009b
         */
        public static int msr = 0x7f11009b;
        /**
         * 0x7f11009c
         */
        public static int mtq = 0x7f11009c;
        /**
         * 0x7f11009d
         */
        public static int mus = 0x7f11009d;
        /**
         * 0x7f11009e
         */
        public static int mwi = 0x7f11009e;
        /**
         * 0x7f11009f
         */
        public static int mys = 0x7f11009f;
        /**
         * 0x7f1100a0
         */
        public static int myt = 0x7f1100a0;
        /**
         * 0x7f1100a1
         */
        public static int nam = 0x7f1100a1;
        /**
         * 0x7f1100a2
         */
        public static int ncl = 0x7f1100a2;
        /**
         * 0x7f1100a3
         */
        public static int ner = 0x7f1100a3;
        /**
         * 0x7f1100a4
         */
        public static int nfk = 0x7f1100a4;
        /**
         * 0x7f1100a5
         */
        public static int nga = 0x7f1100a5;
        /**
         * 0x7f1100a6
         */
        public static int nic = 0x7f1100a6;
        /**
         * 0x7f1100a7
         */
        public static int niu = 0x7f1100a7;
        /**
         * 0x7f1100a8
         */
        public static int nld = 0x7f1100a8;
        /**
         * 0x7f1100a9
         */
        public static int nor = 0x7f1100a9;
        /**
         * 0x7f1100aa
         */
        public static int npl = 0x7f1100aa;
        /**
         * 0x7f1100ab
         */
        public static int nru = 0x7f1100ab;
        /**
         * 0x7f1100ac
         */
        public static int nzl = 0x7f1100ac;
        /**
         * 0x7f1100ad
         */
        public static int omn = 0x7f1100ad;
        /**
         * 0x7f1100ae
         */
        public static int pak = 0x7f1100ae;
        /**
         * 0x7f1100af
         */
        public static int pan = 0x7f1100af;
        /**
         * 0x7f1100b0
         */
        public static int pcn = 0x7f1100b0;
        /**
         * 0x7f1100b1
         */
        public static int per = 0x7f1100b1;
        /**
         * 0x7f1100b2
         */
        public static int phl = 0x7f1100b2;
        /**
         * 0x7f1100b3
         */
        public static int plw = 0x7f1100b3;
        /**
         * 0x7f1100b4
         */
        public static int png = 0x7f1100b4;
        /**
         * 0x7f1100b5
         */
        public static int pol = 0x7f1100b5;
        /**
         * 0x7f1100b6
         */
        public static int portable = 0x7f1100b6;
        /**
         * 0x7f1100b7
         */
        public static int pri = 0x7f1100b7;
        /**
         * 0x7f1100b8
         */
        public static int prk = 0x7f1100b8;
        /**
         * 0x7f1100b9
         */
        public static int prt = 0x7f1100b9;
        /**
         * 0x7f1100ba
         */
        public static int pry = 0x7f1100ba;
        /**
         * 0x7f1100bb
         */
        public static int pse = 0x7f1100bb;
        /**
         * 0x7f1100bc
         */
        public static int pyf = 0x7f1100bc;
        /**
         * 0x7f1100bd
         */
        public static int qat = 0x7f1100bd;
        /**
         * 0x7f1100be
         */
        public static int reu = 0x7f1100be;
        /**
         * 0x7f1100bf
         */
        public static int root = 0x7f1100bf;
        /**
         * 0x7f1100c0
         */
        public static int rou = 0x7f1100c0;
        /**
         * 0x7f1100c1
         */
        public static int rus = 0x7f1100c1;
        /**
         * 0x7f1100c2
         */
        public static int rwa = 0x7f1100c2;
        /**
         * 0x7f1100c3
         */
        public static int sau = 0x7f1100c3;
        /**
         * 0x7f1100c4
         */
        public static int scg = 0x7f1100c4;
        /**
         * 0x7f1100c5
         */
        public static int sdn = 0x7f1100c5;
        /**
         * 0x7f1100c6
         */
        public static int sen = 0x7f1100c6;
        /**
         * 0x7f1100c7
         */
        public static int sgp = 0x7f1100c7;
        /**
         * 0x7f1100c8
         */
        public static int sgs = 0x7f1100c8;
        /**
         * 0x7f1100c9
         */
        public static int shn = 0x7f1100c9;
        /**
         * 0x7f1100ca
         */
        public static int sjm = 0x7f1100ca;
        /**
         * 0x7f1100cb
         */
        public static int slb = 0x7f1100cb;
        /**
         * 0x7f1100cc
         */
        public static int sle = 0x7f1100cc;
        /**
         * 0x7f1100cd
         */
        public static int slv = 0x7f1100cd;
        /**
         * 0x7f1100ce
         */
        public static int smr = 0x7f1100ce;
        /**
         * 0x7f1100cf
         */
        public static int som = 0x7f1100cf;
        /**
         * 0x7f1100d0
         */
        public static int spm = 0x7f1100d0;
        /**
         * 0x7f1100d1
         */
        public static int srb = 0x7f1100d1;
        /**
         * 0x7f1100d2
         */
        public static int ssd = 0x7f1100d2;
        /**
         * 0x7f1100d3
         */
        public static int stp = 0x7f1100d3;
        /**
         * 0x7f1100d4
         */
        public static int sur = 0x7f1100d4;
        /**
         * 0x7f1100d5
         */
        public static int svk = 0x7f1100d5;
        /**
         * 0x7f1100d6
         */
        public static int svn = 0x7f1100d6;
        /**
         * 0x7f1100d7
         */
        public static int swe = 0x7f1100d7;
        /**
         * 0x7f1100d8
         */
        public static int swz = 0x7f1100d8;
        /**
         * 0x7f1100d9
         */
        public static int sxm = 0x7f1100d9;
        /**
         * 0x7f1100da
         */
        public static int syc = 0x7f1100da;
        /**
         * 0x7f1100db
         */
        public static int syr = 0x7f1100db;
        /**
         * 0x7f1100dc
         */
        public static int tca = 0x7f1100dc;
        /**
         * 0x7f1100dd
         */
        public static int tcd = 0x7f1100dd;
        /**
         * 0x7f1100de
         */
        public static int tgo = 0x7f1100de;
        /**
         * 0x7f1100df
         */
        public static int tha = 0x7f1100df;
        /**
         * 0x7f1100e0
         */
        public static int tjk = 0x7f1100e0;
        /**
         * 0x7f1100e1
         */
        public static int tkl = 0x7f1100e1;
        /**
         * 0x7f1100e2
         */
        public static int tkm = 0x7f1100e2;
        /**
         * 0x7f1100e3
         */
        public static int tls = 0x7f1100e3;
        /**
         * 0x7f1100e4
         */
        public static int ton = 0x7f1100e4;
        /**
         * 0x7f1100e5
         */
        public static int tto = 0x7f1100e5;
        /**
         * 0x7f1100e6
         */
        public static int tun = 0x7f1100e6;
        /**
         * 0x7f1100e7
         */
        public static int tur = 0x7f1100e7;
        /**
         * 0x7f1100e8
         */
        public static int tuv = 0x7f1100e8;
        /**
         * 0x7f1100e9
         */
        public static int twn = 0x7f1100e9;
        /**
         * 0x7f1100ea
         */
        public static int tza = 0x7f1100ea;
        /**
         * 0x7f1100eb
         */
        public static int uga = 0x7f1100eb;
        /**
         * 0x7f1100ec
         */
        public static int ukr = 0x7f1100ec;
        /**
         * 0x7f1100ed
         */
        public static int umi = 0x7f1100ed;
        /**
         * 0x7f1100ee
         */
        public static int ury = 0x7f1100ee;
        /**
         * 0x7f1100ef
         */
        public static int usa = 0x7f1100ef;
        /**
         * 0x7f1100f0
         */
        public static int uzb = 0x7f1100f0;
        /**
         * 0x7f1100f1
         */
        public static int vat = 0x7f1100f1;
        /**
         * 0x7f1100f2
         */
        public static int vct = 0x7f1100f2;
        /**
         * 0x7f1100f3
         */
        public static int ven = 0x7f1100f3;
        /**
         * 0x7f1100f4
         */
        public static int vgb = 0x7f1100f4;
        /**
         * 0x7f1100f5
         */
        public static int vir = 0x7f1100f5;
        /**
         * 0x7f1100f6
         */
        public static int vnm = 0x7f1100f6;
        /**
         * 0x7f1100f7
         */
        public static int vut = 0x7f1100f7;
        /**
         * 0x7f1100f8
         */
        public static int wlf = 0x7f1100f8;
        /**
         * 0x7f1100f9
         */
        public static int wsm = 0x7f1100f9;
        /**
         * 0x7f1100fa
         */
        public static int xkx = 0x7f1100fa;
        /**
         * 0x7f1100fb
         */
        public static int yem = 0x7f1100fb;
        /**
         * 0x7f1100fc
         */
        public static int zaf = 0x7f1100fc;
        /**
         * 0x7f1100fd
         */
        public static int zmb = 0x7f1100fd;
        /**
         * 0x7f1100fe
         */
        public static int zwe = 0x7f1100fe;

        private raw() {
        }
    }

    public static final class string {
        /**
         * 0x7f120000
         */
        public static int Discription = 0x7f120000;
        /**
         * 0x7f120001
         */
        public static int Distributer_Name = 0x7f120001;
        /**
         * 0x7f120002
         */
        public static int MAC_ADDRESS = 0x7f120002;
        /**
         * 0x7f120003
         */
        public static int Mail_address = 0x7f120003;
        /**
         * 0x7f120004
         */
        public static int Model_Number = 0x7f120004;
        /**
         * 0x7f120005
         */
        public static int Optional_Input = 0x7f120005;
        /**
         * 0x7f120006
         */
        public static int Serial_number = 0x7f120006;
        /**
         * 0x7f120022
         */
        public static int accessibility_service_agent_action = 0x7f120022;
        /**
         * 0x7f120023
         */
        public static int accessibility_service_agent_app_name = 0x7f120023;
        /**
         * 0x7f120024
         */
        public static int accessibility_service_agent_not_enabled_dialog_text = 0x7f120024;
        /**
         * 0x7f120025
         */
        public static int accessibility_service_agent_not_enabled_dialog_title = 0x7f120025;
        /**
         * 0x7f120026
         */
        public static int accessibility_service_agent_not_installed_dialog_confirm_next = 0x7f120026;
        /**
         * 0x7f120027
         */
        public static int accessibility_service_agent_not_installed_dialog_confirm_next_preference_id = 0x7f120027;
        /**
         * 0x7f120028
         */
        public static int accessibility_service_agent_not_installed_dialog_text = 0x7f120028;
        /**
         * 0x7f120029
         */
        public static int accessibility_service_agent_not_installed_dialog_title = 0x7f120029;
        /**
         * 0x7f12002a
         */
        public static int accessibility_service_agent_setting_value = 0x7f12002a;
        /**
         * 0x7f12002b
         */
        public static int accessibility_service_agent_store_url = 0x7f12002b;
        /**
         * 0x7f12002c
         */
        public static int admin_server_host = 0x7f12002c;
        /**
         * 0x7f12002d
         */
        public static int agree = 0x7f12002d;
        /**
         * 0x7f12002e
         */
        public static int agree_get_mac_address_text = 0x7f12002e;
        /**
         * 0x7f120030
         */
        public static int appProduct = 0x7f120030;
        /**
         * 0x7f120031
         */
        public static int app_name = 0x7f120031;
        /**
         * 0x7f120033
         */
        public static int applinks_bulldozer_server_host = 0x7f120033;
        /**
         * 0x7f120034
         */
        public static int applinks_server_host = 0x7f120034;
        /**
         * 0x7f120035
         */
        public static int azure_account_key = 0x7f120035;
        /**
         * 0x7f120036
         */
        public static int azure_account_name = 0x7f120036;
        /**
         * 0x7f120037
         */
        public static int azure_default_endpoints_protocol = 0x7f120037;
        /**
         * 0x7f120038
         */
        public static int azure_endpoint_suffix = 0x7f120038;
        /**
         * 0x7f120045
         */
        public static int cancel = 0x7f120045;
        /**
         * 0x7f120049
         */
        public static int checking_network_Conecting = 0x7f120049;
        /**
         * 0x7f12004a
         */
        public static int checking_store_Conecting = 0x7f12004a;
        /**
         * 0x7f12004c
         */
        public static int client_service_notification_title = 0x7f12004c;
        /**
         * 0x7f12004e
         */
        public static int dialog_type_check_msg = 0x7f12004e;
        /**
         * 0x7f120069
         */
        public static int mac_address = 0x7f120069;
        /**
         * 0x7f1200c2
         */
        public static int nav_close = 0x7f1200c2;
        /**
         * 0x7f1200c3
         */
        public static int nav_open = 0x7f1200c3;
        /**
         * 0x7f1200c6
         */
        public static int next = 0x7f1200c6;
        /**
         * 0x7f1200c7
         */
        public static int no = 0x7f1200c7;
        /**
         * 0x7f1200c8
         */
        public static int open_source_license = 0x7f1200c8;
        /**
         * 0x7f1200c9
         */
        public static int overlay_setting_message_text = 0x7f1200c9;
        /**
         * 0x7f1200ca
         */
        public static int panel_agent_service_notification_message_running = 0x7f1200ca;
        /**
         * 0x7f1200cb
         */
        public static int panel_agent_service_notification_message_starting = 0x7f1200cb;
        /**
         * 0x7f1200cc
         */
        public static int panel_agent_service_notification_message_supporting = 0x7f1200cc;
        /**
         * 0x7f1200d2
         */
        public static int preferences = 0x7f1200d2;
        /**
         * 0x7f1200d3
         */
        public static int remote_setting = 0x7f1200d3;
        /**
         * 0x7f1200d8
         */
        public static int setting = 0x7f1200d8;
        /**
         * 0x7f1200dc
         */
        public static int title_warning = 0x7f1200dc;
        /**
         * 0x7f1200dd
         */
        public static int uniqueid_connection_error_message = 0x7f1200dd;
        /**
         * 0x7f1200de
         */
        public static int uniqueid_connection_error_title = 0x7f1200de;
        /**
         * 0x7f1200df
         */
        public static int uniqueid_connection_id_isuue_error_message = 0x7f1200df;
        /**
         * 0x7f1200e0
         */
        public static int uniqueid_connection_id_isuue_error_title = 0x7f1200e0;
        /**
         * 0x7f1200e1
         */
        public static int version_code = 0x7f1200e1;
        /**
         * 0x7f1200e2
         */
        public static int version_information = 0x7f1200e2;
        /**
         * 0x7f1200e3
         */
        public static int version_name = 0x7f1200e3;
        /**
         * 0x7f1200e4
         */
        public static int yes = 0x7f1200e4;

        private string() {
        }
    }

    public static final class style {
        /**
         * 0x7f130000
         */
        public static int AgreeGetMacAddressDialog = 0x7f130000;
        /**
         * 0x7f13000c
         */
        public static int AppTheme = 0x7f13000c;
        /**
         * 0x7f130333
         */
        public static int ToolbarTheme = 0x7f130333;

        private style() {
        }
    }

    private R() {
    }
}
