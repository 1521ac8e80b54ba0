package cn.calnovo.karaoke.box.model.net;

import android.text.TextUtils;

/**
 * A player function switched off for this device model. Beans are equal when their function codes
 * are, so a stored list can be searched with the constants of ForbiddenManager.
 */
public class ForbiddenBean {
    public String functionCode;
    public String name;
    public String state;

    public ForbiddenBean() {
    }

    public ForbiddenBean(String functionCode, String name, String state) {
        this.functionCode = functionCode;
        this.name = name;
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ForbiddenBean && TextUtils.equals(functionCode, ((ForbiddenBean) o).functionCode);
    }

    @Override
    public int hashCode() {
        return functionCode == null ? 0 : functionCode.hashCode();
    }
}
