/*
 * Decodes the integer filter codes used by FilterManager. The ten-thousands range selects the
 * category, and getFilterName maps each listed code to the name string that category's filter
 * expects.
 */
package com.lorrenia.stvideosdk.core.filter;

public class FilterTypes {

    // 1: face lift, 2: face theme, 3: style, 0: unknown range
    public static int getFilterCategory(int type) {
        // Bounds are inclusive. For example, 10009 gives 1, 20000 gives 2, and both 9999 and 40000
        // give 0.
        if(type >= 10000 && type <= 19999) {
            return 1;
        } else if(type >= 20000 && type <= 29999) {
            return 2;
        } else if(type >= 30000 && type <= 39999) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Returns null for any code not listed, including unlisted codes inside a valid range such as
     * 10022 or 20011.
     */
    static String getFilterName(int type) {

        switch (type) {
            // Codes 10001 to 10021 give the names that FaceLiftFilter.loadType recognizes. The
            // codes run in order, but the subTypes behind them do not: 10006 "a_biyi" maps to
            // subType 107, while 10007 "a_smallface" maps to 104.
            case 10001:
                return "a_mopi";
            case 10002:
                return "a_xiaolian";
            case 10003:
                return "a_shoulian";
            case 10004:
                return "a_xiaba";
            case 10005:
                return "a_shoubi";
            case 10006:
                return "a_biyi";
            case 10007:
                return "a_smallface";
            case 10008:
                return "a_shoue";
            case 10009:
                return "a_dayan";
            case 10010:
                return "a_liangyan";
            case 10011:
                return "a_fuse";
            case 10012:
                return "a_zuixing";
            case 10013:
                return "a_yanju";
            case 10014:
                return "a_yanjiao";
            case 10015:
                return "a_changbi";
            case 10016:
                return "a_yandai";
            case 10017:
                return "a_meiya";
            case 10018:
                return "a_wocan";
            case 10019:
                return "a_changtui";
            case 10020:
                return "a_xianming";
            case 10021:
                return "a_falingwen";
            // Codes 20001 to 20010 give theme names, which FaceThemeFilter uses as folder names
            // under components/face_theme. 20001 is the base theme that the others fall back to.
            case 20001:
                return "face_theme_nothing";
            case 20002:
                return "face_theme_default";
            case 20003:
                return "face_theme1";
            case 20004:
                return "face_theme2";
            case 20005:
                return "face_theme3";
            case 20006:
                return "face_theme4";
            case 20007:
                return "face_theme5";
            case 20008:
                return "face_theme6";
            case 20009:
                return "face_theme7";
            case 20010:
                return "face_theme8";
            // 30001 "none" makes StyleFilter disable the style. Codes 30002 to 30022 give folder
            // names under components/style, used in the path exactly as written, including the
            // capital H in "style_Hefe".
            case 30001:
                return "none";
            case 30002:
                return "style_fandel";
            case 30003:
                return "style_iris";
            case 30004:
                return "style_inkwell";
            case 30005:
                return "style_snowy";
            case 30006:
                return "style_summer";
            case 30007:
                return "style_brannan";
            case 30008:
                return "style_xpro";
            case 30009:
                return "style_paris03";
            case 30010:
                return "style_pomelo";
            case 30011:
                return "style_Hefe";
            case 30012:
                return "style_lomo";
            case 30013:
                return "style_juicy";
            case 30014:
                return "style_peach";
            case 30015:
                return "style_rococo";
            case 30016:
                return "style_paris25";
            case 30017:
                return "style_paris24";
            case 30018:
                return "style_paris04";
            case 30019:
                return "style_gray_scale";
            case 30020:
                return "style_miss_etikate";
            case 30021:
                return "style_quasato";
            case 30022:
                return "style_charm";
        }

        return null;
    }

}
