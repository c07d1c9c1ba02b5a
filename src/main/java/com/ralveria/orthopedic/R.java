package com.ralveria.orthopedic;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131034145;

    public static int colorAccent = 2131034158;

    public static int colorPrimary = 2131034159;

    public static int colorPrimaryDark = 2131034160;

    public static int purple_200 = 2131034842;

    public static int purple_500 = 2131034843;

    public static int purple_700 = 2131034844;

    public static int teal_200 = 2131034857;

    public static int teal_700 = 2131034858;

    public static int white = 2131034861;

    private color() {}
  }

  public static final class drawable {
    public static int bg_gradient = 2131165306;

    public static int ic_launcher_background = 2131165324;

    public static int ic_launcher_foreground = 2131165325;

    public static int splash_background = 2131165405;

    public static int vert_loading = 2131165409;

    private drawable() {}
  }

  public static final class id {
    public static int web_view = 2131231204;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;

    public static int activity_splash_screen = 2131427357;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;

    public static int ic_launcher_adaptive_back = 2131558401;

    public static int ic_launcher_background = 2131558402;

    public static int ic_launcher_foreground = 2131558403;

    public static int ic_launcher_monochrome = 2131558404;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131689500;

    private string() {}
  }

  public static final class style {
    public static int SplashTheme = 2131755402;

    public static int Theme_WebviewApp = 2131755626;

    public static int statusBar = 2131756112;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2131886080;

    public static int data_extraction_rules = 2131886081;

    private xml() {}
  }
}
