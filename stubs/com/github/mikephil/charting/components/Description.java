// Stand-in for MPAndroidChart's Description: the chart's description label; only its on/off flag is used.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
