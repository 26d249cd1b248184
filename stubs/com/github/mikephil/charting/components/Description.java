// Stand-in for MPAndroidChart's Description (not served); the chart's description label, switched by setEnabled.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
