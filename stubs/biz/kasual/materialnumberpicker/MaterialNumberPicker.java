/*
 * Stand-in for biz.kasual.materialnumberpicker.MaterialNumberPicker, which no registry reachable
 * here serves. Only what MainActivity calls: a NumberPicker set up by its Builder; getValue() is
 * NumberPicker's own.
 */
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.NumberPicker;

public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private int minValue;
        private int maxValue;
        private int defaultValue;
        private int backgroundColor;
        private int separatorColor;
        private int textColor;
        private int textSize;
        private boolean enableFocusability;
        private boolean wrapSelectorWheel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder minValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder separatorColor(int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * In scaled pixels.
         */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder enableFocusability(boolean enableFocusability) {
            this.enableFocusability = enableFocusability;
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrapSelectorWheel) {
            this.wrapSelectorWheel = wrapSelectorWheel;
            return this;
        }

        public MaterialNumberPicker build() {
            MaterialNumberPicker picker = new MaterialNumberPicker(context);
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
            picker.setValue(defaultValue);
            picker.setBackgroundColor(backgroundColor);
            picker.setWrapSelectorWheel(wrapSelectorWheel);
            picker.setDescendantFocusability(enableFocusability
                    ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextColor(textColor);
                picker.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
                if (Color.alpha(separatorColor) == 0) {
                    picker.setSelectionDividerHeight(0);
                }
            }
            return picker;
        }
    }
}
