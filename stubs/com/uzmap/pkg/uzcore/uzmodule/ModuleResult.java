// Stand-in for the APICloud engine: the value that a direct-return script call hands back.
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {
    private final boolean mValue;

    public ModuleResult(boolean value) {
        mValue = value;
    }

    public boolean getValue() {
        return mValue;
    }
}
