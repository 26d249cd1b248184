package com.prirenix.it.app.common;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * 访客折线图X轴标签：第 i 个点显示 labels.get(i)（"MM-dd" 或空串）
 */
public class MyXFormatter implements IAxisValueFormatter {
    private final List<String> labels;

    public MyXFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // A position between two points takes the label of the point before it; one outside the
        // points gets no label.
        int index = (int) Math.floor(value);
        if (labels == null || index < 0 || index >= labels.size()) {
            return "";
        }
        return labels.get(index);
    }
}
