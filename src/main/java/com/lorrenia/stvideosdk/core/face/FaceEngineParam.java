/*
 * Fluent holder for FaceEngine.init settings: each setter stores one value and returns this for
 * chaining. Unset ints stay 0, so fdType selects Seeta and pathType means a file path rather than
 * an asset.
 */
package com.lorrenia.stvideosdk.core.face;

public class FaceEngineParam {
    private String binaryPath;          // 二进制文件路径
    private String devPath;
    private String seetaModelPath;
    /**
     * FaceEngine treats 1 as loading the Seeta model from assets, and also passes this value to
     * native binary loading.
     */
    private int pathType;

    private int fdType;             // 选择哪个Engine进行初始化

    public static FaceEngineParam create() {
        return new FaceEngineParam();
    }

    public FaceEngineParam setBinaryPath(String val) {
        binaryPath = val;
        return this;
    }

    public FaceEngineParam setDevPath(String val) {
        devPath = val;
        return this;
    }

    public FaceEngineParam setSeetaModelPath(String val) {
        seetaModelPath = val;
        return this;
    }

    public FaceEngineParam setPathType(int val) {
        pathType = val;
        return this;
    }

    public FaceEngineParam setFdType(int val) {
        fdType = val;
        return this;
    }

    public String getBinaryPath() {
        return binaryPath;
    }

    public String getDevPath() {
        return devPath;
    }

    public String getSeetaModelPath() {
        return seetaModelPath;
    }

    public int getPathType() {
        return pathType;
    }

    public int getFdType() {
        return fdType;
    }

    /**
     * Multi-line text listing every field, for logging.
     */
    @Override
    public String toString() {
        return "FDEngineParam{" +
                "\nbinaryPath = '" + binaryPath + '\'' +
                ", \ndevPath = '" + devPath + '\'' +
                ", \nseetaModelPath = '" + seetaModelPath + '\'' +
                ", \npathType = " + pathType +
                ", \nfdType = " + fdType +
                "\n}";
    }
}
