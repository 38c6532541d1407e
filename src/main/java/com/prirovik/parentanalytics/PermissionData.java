package com.prirovik.parentanalytics;

/**
 * One module permission of the signed-in user: the module's name and whether it may be viewed.
 */
public class PermissionData {
    private String moduleName;
    private boolean view;

    public String getModuleName() {
        return moduleName;
    }

    public boolean isView() {
        return view;
    }
}
