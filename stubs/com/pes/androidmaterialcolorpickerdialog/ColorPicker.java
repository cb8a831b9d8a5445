/*
 * Stand-in for com.pes.androidmaterialcolorpickerdialog.ColorPicker, which no registry reachable
 * here serves. Only what MainActivity calls: a dialog with one slider each for red, green and blue
 * (0..255), a preview of the colour and an OK button with the id okColorButton.
 */
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {

    private int red;
    private int green;
    private int blue;
    private View colorView;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materialcolorpicker__layout_color_picker);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        colorView = findViewById(R.id.colorView);
        initSeekBar(R.id.redSeekBar, red);
        initSeekBar(R.id.greenSeekBar, green);
        initSeekBar(R.id.blueSeekBar, blue);
        colorView.setBackgroundColor(getColor());
    }

    private void initSeekBar(int id, int value) {
        SeekBar seekBar = findViewById(id);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * The colour the sliders show now.
     */
    public int getColor() {
        return Color.rgb(red, green, blue);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.redSeekBar) {
            red = progress;
        } else if (seekBar.getId() == R.id.greenSeekBar) {
            green = progress;
        } else {
            blue = progress;
        }
        colorView.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
