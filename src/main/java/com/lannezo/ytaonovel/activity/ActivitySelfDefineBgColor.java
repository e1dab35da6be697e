/*
 * Lets the user pick a custom background color as red, green and blue values from 0 to 255, each
 * editable by a seek bar or by a text field kept in step with it. The three static values start
 * from saved preferences, change with either control and repaint the preview view. Confirming
 * saves them, sets the SkinBg preference to 1, clears the global background drawable and closes.
 * Tags on the text fields mark text written by a seek bar, so afterTextChanged does not echo it
 * back.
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
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

public class ActivitySelfDefineBgColor extends ActivityFrame implements
		SeekBar.OnSeekBarChangeListener, TextWatcher
{

	private View view;
	private SeekBar seekbar1, seekbar2, seekbar3;
	private EditText etR, etG, etB;
	/**
	 * Current channel values; being static, they are shared by every instance of this activity and
	 * keep their values after it closes.
	 */
	static int bgRed;
	static int bgGreen;
	static int bgBlue;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.bn_activity_self_define_color);
	}

	@Override
	protected void initValues()
	{
		
	}

	@Override
	protected void initViews()
	{
		view = findViewById(R.id.view1);
		seekbar1 = (SeekBar) findViewById(R.id.seek1);
		seekbar2 = (SeekBar) findViewById(R.id.seek2);
		seekbar3 = (SeekBar) findViewById(R.id.seek3);
		etR = (EditText) findViewById(R.id.etR);
		etG = (EditText) findViewById(R.id.etG);
		etB = (EditText) findViewById(R.id.etB);
	}

	@Override
	protected void setValuesForViews()
	{
		tvTitle.setText("选择自定义背景颜色");
		btnRight.setText("确定");
		btnRight.setVisibility(View.VISIBLE);
		bgRed = PreferencesUtil.getInstance(MyApp.mInstance).getInt(
				"selfColorBgR");
		bgGreen = PreferencesUtil.getInstance(MyApp.mInstance).getInt(
				"selfColorBgG");
		bgBlue = PreferencesUtil.getInstance(MyApp.mInstance).getInt(
				"selfColorBgB");
		seekbar1.setProgress(bgRed);
		seekbar2.setProgress(bgGreen);
		seekbar3.setProgress(bgBlue);
		view.setBackgroundColor(Color.rgb(bgRed, bgGreen, bgBlue));
		etR.setText(bgRed + "");
		etG.setText(bgGreen + "");
		etB.setText(bgBlue + "");
		// Tag "0" means the next text change comes from the user; a seek bar sets "1" just before
		// it writes the text.
		etR.setTag("0");
		etG.setTag("0");
		etB.setTag("0");
		etR.setSelection(etR.getText().toString().length());
		etG.setSelection(etG.getText().toString().length());
		etB.setSelection(etB.getText().toString().length());
	}

	@Override
	protected void initOver()
	{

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
				PreferencesUtil.getInstance(MyApp.mInstance).putInt(
						"selfColorBgR", bgRed);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt(
						"selfColorBgG", bgGreen);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt(
						"selfColorBgB", bgBlue);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt(
						"SkinBg", 1);
				GlobalManager.getInstance().setBgDrawable(null);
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
	public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser)
	{
		// Only user drags are handled; progress set by afterTextChanged arrives with fromUser
		// false and returns here, which stops a loop between the two controls.
		if (!fromUser)
		{
			return;
		}
		if (seekBar == seekbar1)
		{
			bgRed = seekbar1.getProgress();
			// Dragging red to 128 sets the tag to "1" and writes "128"; afterTextChanged then
			// parses 128, sees the tag, resets it to "0" and returns without touching the seek
			// bars.
			etR.setTag("1");
			etR.setText(bgRed + "");
			etR.setSelection(etR.getText().toString().length());
		}
		else if (seekBar == seekbar2)
		{
			bgGreen = seekbar2.getProgress();
			etG.setTag("1");
			etG.setText(bgGreen + "");
			etG.setSelection(etG.getText().toString().length());
		}
		else
		{
			bgBlue = seekbar3.getProgress();
			etB.setTag("1");
			etB.setText(bgBlue + "");
			etB.setSelection(etB.getText().toString().length());
		}
		view.setBackgroundColor(Color.rgb(bgRed, bgGreen, bgBlue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int index, int start, int end)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		int value;
		try
		{
			// Empty or non-numeric text, such as after deleting all digits, returns here and keeps
			// the previous color.
			value = Integer.valueOf(s.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		// Out-of-range numbers such as 300 are ignored; the field keeps showing them while the
		// color stays unchanged.
		if (!(value >= 0 && value <= 255))
		{
			return;
		}
		if (s == etR.getText())
		{
			if (etR.getTag().equals("1"))
			{
				etR.setTag("0");
				return;
			}
			bgRed = Integer.valueOf(s.toString());
		}
		else if (s == etG.getText())
		{
			if (etG.getTag().equals("1"))
			{
				etG.setTag("0");
				return;
			}
			bgGreen = Integer.valueOf(s.toString());
		}
		else
		{
			if (etB.getTag().equals("1"))
			{
				etB.setTag("0");
				return;
			}
			bgBlue = Integer.valueOf(s.toString());
		}
		// A typed value, such as 12 in the green field, sets bgGreen, then sets all three seek
		// bars and repaints the preview.
		seekbar1.setProgress(bgRed);
		seekbar2.setProgress(bgGreen);
		seekbar3.setProgress(bgBlue);
		view.setBackgroundColor(Color.rgb(bgRed, bgGreen, bgBlue));
	}

}
