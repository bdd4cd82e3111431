package jp.co.dorlero.android.fluct.jar.config;

/**
 * Fluct SDKで使用する定数一覧です。
 *
 */
public final class FluctConstants {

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

    private static String PREFERENCES_SUFFIX = ".fluct";

    private static String UUID_KEY = "fluctuuid";

    private static int O = 900;

    private static boolean c;

    /**
     * Fluct SDKのバージョン
     */
    private static String SDK_VERSION = "2.0.3";

    private static boolean e = true;

    private static String TEST_SERVER_URL = "http://spap.adingo.jp/testforsdk/xml/";

    private static String SERVER_URL = "http://spap.adingo.jp.eimg.jp/sp/xml/";

    /**
     * Tokens wrapped in %% are placeholders meant to be replaced before use. QUERY_TEMPLATE spells
     * out the same literals as MEDIA_ID_PLACEHOLDER, LANG_PLACEHOLDER, AREA_PLACEHOLDER and
     * SDK_VERSION_PLACEHOLDER instead of referencing these fields, so editing a token here leaves
     * QUERY_TEMPLATE unchanged.
     */
    private static String AGE_PLACEHOLDER = "%%age%%";

    private static String GENDER_PLACEHOLDER = "%%gen%%";

    private static String MEDIA_ID_PLACEHOLDER = "%%FLUCT_MEDIA_ID%%";

    private static String LANG_PLACEHOLDER = "%%lang%%";

    private static String AREA_PLACEHOLDER = "%%area%%";

    private static String SDK_VERSION_PLACEHOLDER = "%%sdk_version%%";

    private static int n = 1;

    private static int o = 2;

    private static int p = 1;

    private static int q = 2;

    private static int r = 3;

    private static String MEDIA_ID_META_DATA = "FLUCT_MEDIA_ID";

    private static String t = "did=1";

    private static int u = 1;

    private static int v;

    private static int w = 1;

    private static int x = 2;

    private static int y = 1000;

    private static int z = 30;

    public static String a = "a";

    // プレースホルダーを含むQueryStringの雛形
    // It also embeds the version literal held in SDK_VERSION, so a version change must edit both places.
    public static final String QUERY_TEMPLATE = new StringBuilder("?").append("S=").append("%%FLUCT_MEDIA_ID%%")
            .append("&").append("V=").append("2.0.3")
            .append("&").append("lang=").append("%%lang%%")
            .append("&").append("area=").append("%%area%%")
            .append("&").append("O=").append("%%sdk_version%%")
            .toString();

}
