// Stand-in for MPAndroidChart's Highlight: marks a selected value; this stand-in carries nothing.
package com.github.mikephil.charting.highlight;

/**
 * Empty; MPAndroidChart's carries the selected x, y and set index.
 */
public class Highlight {
}
