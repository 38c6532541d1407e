package com.prirovik.parentanalytics.pojo;

/**
 * One entry of the login params' "permissions" array. view holds the text "true" when the module
 * is shown.
 */
public class PermittedModules {
    private String moduleName, displayName, appStdIds, view;

    public PermittedModules() {
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAppStdIds() {
        return appStdIds;
    }

    public void setAppStdIds(String appStdIds) {
        this.appStdIds = appStdIds;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }
}
