/*
 * Drives one adjustment on the native side. The constructor turns a name into a fixed (type,
 * subType) pair, and each later level is sent as a string value for that pair. FaceThemeFilter
 * creates one of these per name in a theme config and calls setLevel on it.
 */
package com.lorrenia.stvideosdk.core.filter;

class FaceLiftFilter extends BaseFilter {

    private String filterName;

    /**
     * loadType runs here so that type and subType are set before any level is sent.
     */
    public FaceLiftFilter(String type) {
        filterName = type;
        loadType();
    }

    @Override
    public boolean applyType(String previewName) {
        // Always returns false and sends nothing; levels reach this filter only through setLevel
        // or applyLevel.
        return false;
    }

    public void setLevel(float level) {
        applyLevel(null, level);
    }

    /**
     * The filterType argument is not read, and the result is always true. For example, level 0.3
     * on "a_xiaba" calls setFilterArgs(1, 102, "0.3").
     */
    public boolean applyLevel(String filterType, float level){
        value = String.valueOf(level);
        applyValue();
        return true;
    }

    /**
     * A name outside these cases leaves type and subType at their int default of 0, the same pair
     * as "a_mopi". Several names share a type and differ only by subType; for example, type 1
     * spans subTypes 100 to 107. A null name makes the string switch throw NullPointerException.
     */
    private void loadType() {
        switch (filterName) {
            case "a_mopi":
                type = 0;
                subType = 0;
                break;
            case "a_xiaolian":
                type = 1;
                subType = 100;
                break;
            case "a_shoulian":
                type = 1;
                subType = 101;
                break;
            case "a_xiaba":
                type = 1;
                subType = 102;
                break;
            case "a_shoubi":
                type = 1;
                subType = 103;
                break;
            case "a_biyi":
                type = 1;
                subType = 107;
                break;
            case "a_smallface":
                type = 1;
                subType = 104;
                break;
            case "a_shoue":
                type = 1;
                subType = 105;
                break;
            case "a_dayan":
                type = 2;
                subType = 200;
                break;
            case "a_liangyan":
                type = 17;
                subType = 1703;
                break;
            case "a_fuse":
                type = 14;
                subType = 1400;
                break;
            case "a_zuixing":
                type = 9;
                subType = 900;
                break;
            case "a_yanju":
                type = 9;
                subType = 901;
                break;
            case "a_yanjiao":
                type = 9;
                subType = 902;
                break;
            case "a_changbi":
                type = 9;
                subType = 903;
                break;
            case "a_yandai":
                type = 17;
                subType = 1700;
                break;
            case "a_meiya":
                type = 17;
                subType = 1701;
                break;
            case "a_wocan":
                type = 17;
                subType = 1702;
                break;
            case "a_changtui":
                type = 1;
                subType = 106;
                break;
            case "a_xianming":
                type = 0;
                subType = 1;
                break;
            case "a_falingwen":
                type = 17;
                subType = 1704;
                break;
        }
    }

}
