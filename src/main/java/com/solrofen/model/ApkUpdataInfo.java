/*
 * Holds one APK update description, all as strings: version code, version name, file name, update
 * type, download url and description.
 */
package com.solrofen.model;

/**
 * APK更新信息
 */
public class ApkUpdataInfo {

    private String versionCode;
    private String versionName;
    private String apkName;
    private String type;            //2:强制更新
    private String url;
    private String description;

    /**
     * The version code is text, so it has to be parsed before any numeric comparison; compared as
     * strings, "10" sorts before "9".
     */
    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkname(String apkName) {
        this.apkName = apkName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
