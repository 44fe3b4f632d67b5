// Stand-in for MPAndroidChart's ComponentBase: the on/off, typeface and text size shared by chart parts.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    private boolean enabled = true;
    private Typeface typeface;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Kept as given; MPAndroidChart clamps it to 6-24 dp.
     */
    public void setTextSize(float size) {
        this.textSize = size;
    }
}
