package jp.co.dorlero.android.fluct.jar.e;

/**
 * Fluct SDKで使用する定数一覧です。
 *
 */
public final class a {

    private static int A = 30;

    private static String B = "mode";

    private static String C = "browser";

    private static String D = "refreshTime";

    private static String E = "loadTime";

    private static String F = "backColor";

    private static String G = "adHtml";

    private static String H = "convUrls";

    private static String I = "error";

    private static String J = "url";

    private static String K = "browserOpenUrl";

    private static String L = "addUAA";

    private static String M = ".fluct";

    private static String N = "fluctuuid";

    private static int O = 900;

    private static boolean c;

    /**
     * Fluct SDKのバージョン
     */
    private static String d = "2.0.3";

    private static boolean e = true;

    private static String f = "http://spap.adingo.jp/testforsdk/xml/";

    private static String g = "http://spap.adingo.jp.eimg.jp/sp/xml/";

    /**
     * Tokens wrapped in %% are placeholders meant to be replaced before use. Template b spells out
     * the same literals as j, k, l and m instead of referencing these fields, so editing a token
     * here leaves b unchanged.
     */
    private static String h = "%%age%%";

    private static String i = "%%gen%%";

    private static String j = "%%FLUCT_MEDIA_ID%%";

    private static String k = "%%lang%%";

    private static String l = "%%area%%";

    private static String m = "%%sdk_version%%";

    private static int n = 1;

    private static int o = 2;

    private static int p = 1;

    private static int q = 2;

    private static int r = 3;

    private static String s = "FLUCT_MEDIA_ID";

    private static String t = "did=1";

    private static int u = 1;

    private static int v;

    private static int w = 1;

    private static int x = 2;

    private static int y = 1000;

    private static int z = 30;

    /**
     * The template below also embeds the version literal held in d, so a version change must edit
     * both places.
     */
    public static String a = "a";

    // プレースホルダーを含むQueryStringの雛形
    public static final String b = new StringBuilder("?").append("S=").append("%%FLUCT_MEDIA_ID%%")
            .append("&").append("V=").append("2.0.3")
            .append("&").append("lang=").append("%%lang%%")
            .append("&").append("area=").append("%%area%%")
            .append("&").append("O=").append("%%sdk_version%%")
            .toString();

}
