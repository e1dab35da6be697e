/*
 * Lets the user set a custom highlight text color as red, green and blue values, each entered by
 * slider or text field, with a live preview swatch. The three channels live in static fields that
 * are loaded from preferences and written back when the right-hand button is pressed. Slider moves
 * write into the matching field and mark it with the tag "1". afterTextChanged treats that tag as
 * an echo: it clears it and returns. Typed values from 0 to 255 update their channel and push all
 * three sliders. Those programmatic slider updates are then ignored by onProgressChanged, so
 * neither listener loops back into the other.
 */
package com.lannezo.ytaonovel.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

/**
 * 自定义高亮字体颜色
 */
public class ActivitySelfDefineHighlightColor extends ActivityFrame implements SeekBar.OnSeekBarChangeListener, TextWatcher
{
    /**
     * Static, so the values are shared by every instance and outlive the activity;
     * setValuesForViews reloads them from preferences each time.
     */
    static int red, green, blue;
    private SeekBar seekbar1, seekbar2, seekbar3;
    private EditText etR, etG, etB;
    private View view;

    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_activity_self_define_color);
    }

    @Override
    protected void initViews()
    {
        view = findViewById(R.id.view1);
        seekbar1 = (SeekBar)findViewById(R.id.seek1);
        seekbar2 = (SeekBar)findViewById(R.id.seek2);
        seekbar3 = (SeekBar)findViewById(R.id.seek3);
        etR = (EditText)findViewById(R.id.etR);
        etG = (EditText)findViewById(R.id.etG);
        etB = (EditText)findViewById(R.id.etB);
    }

    @Override
    protected void initValues()
    {

    }

    @Override
    protected void setValuesForViews()
    {
        tvTitle.setText("选择自定义高亮字体颜色");
        btnRight.setText("确定");
        btnRight.setVisibility(View.VISIBLE);

        // Each channel falls back to 34, 172 and 236 respectively when nothing has been saved.
        red = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightR", 34);
        green = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightG", 172);
        blue = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightB", 236);
        seekbar1.setProgress(red);
        seekbar2.setProgress(green);
        seekbar3.setProgress(blue);
        view.setBackgroundColor(Color.rgb(red, green, blue));

        etR.setText("" + red);
        etG.setText("" + green);
        etB.setText("" + blue);
        // A tag of "0" means the field's next text change comes from typing and should be applied.
        etR.setTag("0");
        etG.setTag("0");
        etB.setTag("0");
        // Puts the cursor after the last digit of each field.
        etR.setSelection(etR.getText().toString().length());
        etG.setSelection(etG.getText().toString().length());
        etB.setSelection(etB.getText().toString().length());
    }

    @Override
    protected void setListeners()
    {
        seekbar1.setOnSeekBarChangeListener(this);
        seekbar2.setOnSeekBarChangeListener(this);
        seekbar3.setOnSeekBarChangeListener(this);

        etR.addTextChangedListener(this);
        etG.addTextChangedListener(this);
        etB.addTextChangedListener(this);

        btnRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current static channel values are saved as they are, including ones changed
                // only by sliders.
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorHighlightR", red);
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorHighlightG", green);
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorHighlightB", blue);
                mActivityFrame.onResume();
                finish();
                MethodsUtil.showToast("设置成功");
            }
        });
    }

    @Override
    protected void setAdapters()
    {
    }

    @Override
    protected void initOver()
    {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Skips programmatic changes, such as the setProgress calls in afterTextChanged, so slider
        // and text updates do not feed back into each other.
        if(!fromUser)
            return;

        if(seekBar == seekbar1)
        {
            red = seekbar1.getProgress();
            // The tag must be set before setText, because setText runs afterTextChanged
            // synchronously and that call must see the "1" flag.
            etR.setTag("1");
            etR.setText("" + red);
            etR.setSelection(etR.getText().toString().length());
        }
        else if(seekBar == seekbar2)
        {
            green = seekbar2.getProgress();
            etG.setTag("1");
            etG.setText("" + green);
            etG.setSelection(etG.getText().toString().length());
        }
        else
        {
            blue = seekbar3.getProgress();
            etB.setTag("1");
            etB.setText("" + blue);
            etB.setSelection(etB.getText().toString().length());
        }
        view.setBackgroundColor(Color.rgb(red, green, blue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        int value;
        try
        {
            // Empty or non-numeric text throws here and leaves the color unchanged; clearing a
            // field, for example, has no effect until a number is typed.
            value = Integer.valueOf(s.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        // Out-of-range input such as "300" stays visible in the field, but the channel keeps its
        // previous value.
        if(value < 0 || value > 255)
        {
            return;
        }

        // Identifies the source field by comparing its Editable reference with each field's
        // current text object.
        if(s == etR.getText())
        {
            // This change came from a slider move; reset the flag and return so the sliders are
            // not set again.
            if(etR.getTag().equals("1"))
            {
                etR.setTag("0");
                return;
            }

            red = Integer.valueOf(s.toString());
        }
        else if(s == etG.getText())
        {
            if(etG.getTag().equals("1"))
            {
                etG.setTag("0");
                return;
            }

            green = Integer.valueOf(s.toString());
        }
        else
        {
            if(etB.getTag().equals("1"))
            {
                etB.setTag("0");
                return;
            }

            blue = Integer.valueOf(s.toString());
        }

        // Sets all three sliders, not just the edited one; these calls reach onProgressChanged
        // with fromUser false and are ignored there.
        seekbar1.setProgress(red);
        seekbar2.setProgress(green);
        seekbar3.setProgress(blue);
        view.setBackgroundColor(Color.rgb(red, green, blue));
    }
}
