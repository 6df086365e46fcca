/*
 * Defines integer filter ids from 10000 to 10009 and maps them to display names and to positions
 * in an ordered list of seven filters; filterForIndex wraps an index onto that list.
 */
package com.lorrenia.quasato.video.filter;

public class FilterType {

    /**
     * FILTER_NONE is 10002, so the ids do not follow list position.
     */
    public static final int FILTER_NONE = 10002;
    public static final int FILTER_COOL = 10000;
    public static final int FILTER_THIN_FACE = 10001;
    public static final int FILTER_ORIGIN = 10003;
    public static final int FILTER_WHITENING = 10004;
    public static final int FILTER_GINGHAMQ = 10005;
    public static final int FILTER_VINTAGE = 10006;
    public static final int FILTER_CREMA = 10007;
    public static final int FILTER_GRAYSCALE = 10008;
    public static final int FILTER_QUASATO = 10009;

    public static String filterName(int value){
        // Unknown values map to "NONE", the same as FILTER_NONE; for example, 42 gives "NONE".
        String result = "";
        switch (value) {
            case FILTER_COOL:
                result = "COOL";
                break;
            case FILTER_THIN_FACE:
                result = "THIN_FACE";
                break;
            case FILTER_ORIGIN:
                result = "ORIGIN";
                break;
            case FILTER_WHITENING:
                result = "WHITENING";
                break;
            case FILTER_GINGHAMQ:
                result = "GINGHAMQ";
                break;
            case FILTER_VINTAGE:
                result = "VINTAGE";
                break;
            case FILTER_CREMA:
                result = "CREMA";
                break;
            case FILTER_GRAYSCALE:
                result = "GRAYSCALE";
                break;
            case FILTER_QUASATO:
                result = "QUASATO";
                break;
            case FILTER_NONE:
            default:
                result = "NONE";
                break;
        }
        return result;
    }
    /**
     * 根据位置获取滤镜
     */
    public static int filterForPosition(int position) {
        // Positions 0–6 cover seven filters, and any other position yields FILTER_NONE. COOL,
        // ORIGIN and WHITENING have no position.
        int result = FILTER_NONE;
        switch (position) {
            case 0:
                result = FILTER_NONE;
                break;
            case 1:
                result = FILTER_THIN_FACE;
                break;
            case 2:
                result = FILTER_GINGHAMQ;
                break;
            case 3:
                result = FILTER_VINTAGE;
                break;
            case 4:
                result = FILTER_CREMA;
                break;
            case 5:
                result = FILTER_GRAYSCALE;
                break;
            case 6:
                result = FILTER_QUASATO;
                break;
        }
        return result;
    }

    public static int filterForIndex(int pos, int size) {
        // Example: pos 9 with size 7 gives position 2, FILTER_GINGHAMQ. A negative pos leaves a
        // negative remainder and so FILTER_NONE, and size 0 throws ArithmeticException.
        return filterForPosition(pos % size);
    }
}
