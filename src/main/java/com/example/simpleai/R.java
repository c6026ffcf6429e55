package com.example.simpleai;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050021;

    public static int ic_launcher_background = 0x7f050060;

    public static int white = 0x7f050304;

    private color() {}
  }

  public static final class drawable {
    public static int bg_avatar = 0x7f07007a;

    public static int bg_bubble_ai = 0x7f07007b;

    public static int bg_bubble_user = 0x7f07007c;

    public static int bg_floating_ball = 0x7f07007d;

    public static int bg_header = 0x7f07007e;

    public static int bg_input = 0x7f07007f;

    public static int bg_switch_row = 0x7f070080;

    public static int floating_icon = 0x7f07008e;

    public static int ic_about = 0x7f07008f;

    public static int ic_home = 0x7f070099;

    public static int ic_launcher_background = 0x7f07009b;

    public static int ic_launcher_foreground = 0x7f07009c;

    public static int ic_settings = 0x7f0700a5;

    private drawable() {}
  }

  public static final class id {
    public static int bottomNav = 0x7f08005e;

    public static int btnClear = 0x7f080063;

    public static int btnSend = 0x7f080064;

    public static int chipBye = 0x7f080074;

    public static int chipGroup = 0x7f080075;

    public static int chipHello = 0x7f080076;

    public static int chipJoke = 0x7f080077;

    public static int chipMath = 0x7f080078;

    public static int chipName = 0x7f080079;

    public static int chipWeather = 0x7f08007a;

    public static int etInput = 0x7f0800bc;

    public static int floatingBall = 0x7f0800cd;

    public static int fragmentContainer = 0x7f0800cf;

    public static int nav_about = 0x7f080138;

    public static int nav_home = 0x7f080139;

    public static int nav_settings = 0x7f08013a;

    public static int rootLayout = 0x7f08017c;

    public static int rvChat = 0x7f08017f;

    public static int sliderBallSize = 0x7f0801a1;

    public static int switchFloatingBall = 0x7f0801be;

    public static int tvBallSize = 0x7f0801ed;

    public static int tvMessage = 0x7f0801ee;

    public static int tvVersion = 0x7f0801ef;

    public static int videoView = 0x7f0801f6;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 0x7f0b001c;

    public static int activity_splash = 0x7f0b001d;

    public static int fragment_about = 0x7f0b002e;

    public static int fragment_home = 0x7f0b002f;

    public static int fragment_settings = 0x7f0b0030;

    public static int item_message = 0x7f0b0031;

    public static int layout_floating_ball = 0x7f0b0032;

    private layout() {}
  }

  public static final class menu {
    public static int bottom_nav_menu = 0x7f0d0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_foreground = 0x7f0e0001;

    public static int ic_launcher_round = 0x7f0e0002;

    private mipmap() {}
  }

  public static final class raw {
    public static int click = 0x7f100000;

    public static int splash = 0x7f100001;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f11001c;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_谢运恒AI = 0x7f120078;

    public static int Theme_SimpleAI = 0x7f120272;

    public static int Theme_SimpleAI_Splash = 0x7f120273;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f140000;

    public static int data_extraction_rules = 0x7f140001;

    private xml() {}
  }
}
