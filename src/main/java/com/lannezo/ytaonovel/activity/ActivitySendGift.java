/*
 * Lets the user send gifts to the player passed in the launching intent. There are two ways to
 * send: pick a gift and a quantity, or, when the online config enables it, make a blind send where
 * the request names only the receiver. The gift grid is filled from a copy of GlobalManager's gift
 * list. Tapping a cell opens a quantity dialog whose confirm button checks the count before
 * startSendGift runs the request. Each send path shows a cancelable progress dialog and keeps its
 * task in a field, and its callbacks act only while that field still holds the same task; on
 * success the returned value becomes the account's coin balance.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterGiftList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSendGift;
import com.lannezo.ytaonovel.asynctask.HttpSendGiftBlind;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.model.ModelGift;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

// 送礼物的界面
public class ActivitySendGift extends ActivityFrame {
	/**
	 * setValuesForViews and both send paths use the nick name and id of the ModelPlayer read under
	 * this key, so the launching intent must carry it.
	 */
	public static final String USER = "user";// Intent传值的Key
	// 接收礼物的用户
	private ModelPlayer mPlayer;

	// 礼物列表
	private List<ModelGift> gifts;

	// 礼物列表适配器
	private AdapterGiftList adapter;

	// 按钮：充值阅币
	private Button btnBuy;

	// 控件：阅币数量
	private TextView tvGold;

	// 控件：礼物列表
	private GridView gridView;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_send_gift);
	}

	@Override
	protected void initValues() {
		this.mPlayer = (ModelPlayer) getIntent().getSerializableExtra(USER);
		gifts = new ArrayList<ModelGift>();
		// The grid's adapter and the item click handler both read this local copy, so a grid
		// position is also an index into gifts.
		gifts.addAll(GlobalManager.getInstance().getGifts());
		adapter = new AdapterGiftList(gifts, mActivityFrame);
	}

	@Override
	protected void initViews() {
		this.btnBuy = (Button) findViewById(R.id.btnBuy);
		this.tvGold = (TextView) findViewById(R.id.tvGold);
		this.gridView = (GridView) findViewById(R.id.gridView);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("送礼物给" + mPlayer.getNickName());
		if (AccountManager.getInstance().getUserInfo() != null) {
			tvGold.setText("我的阅币: "
					+ AccountManager.getInstance().getUserInfo().getCoinStr());
		} else {
			// Without user info the balance label shows 0 instead of reading a coin string.
			tvGold.setText("我的阅币: " + 0);
		}
		// 如果允许盲送，就显示按钮
		String blind = OnlineConfigManager.getConfigParams(mActivityFrame,
				"blind");
		// The blind-send button is shown only when the "blind" config value equals "1". Nothing
		// here hides it again, so a repeat call after the value changes leaves it visible.
		if (blind.equals("1")) {
			this.btnRight.setText("盲 送");
			this.btnRight.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListeners() {
		btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.showBuyCoinDialog(mActivityFrame);
			}
		});
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showSendGiftDialog(gifts.get(position));
			}
		});
		this.btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSendGiftBlindDialog();
			}
		});
	}

	@Override
	protected void setAdapters() {
		gridView.setAdapter(adapter);

	}

	@Override
	protected void initOver() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-runs setValuesForViews one second and three seconds after each resume, which re-reads
		// the balance and the blind setting. Each run is skipped once the activity is finishing.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					setValuesForViews();
				}
			}
		}, 1000);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					setValuesForViews();
				}
			}
		}, 3000);
	}

	/**
	 * 显示送礼物的Dialog
	 */
	private void showSendGiftDialog(final ModelGift gift) {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View vDialog = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_dialog_send_gift, null);
		int width = MethodsUtil.getScreenWidth();
		// The dialog is the screen width minus 80 density-scaled pixels. For example, 1080 px at
		// density 3.0 gives 1080 - 240 = 840 px.
		width = width - (int) (80 * MethodsUtil.getScreenDensity());
		dialog.addContentView(vDialog, new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		final EditText etGiftCount = (EditText) vDialog
				.findViewById(R.id.etGiftCount);
		// Puts the cursor after any count already filled in by the layout.
		etGiftCount.setSelection(etGiftCount.getText().toString().length());
		ImageView ivIcon = (ImageView) vDialog.findViewById(R.id.ivIcon);
		TextView tvName = (TextView) vDialog.findViewById(R.id.tvName);
		TextView tvTitle = (TextView) vDialog.findViewById(R.id.tvTitle);
		tvTitle.setText("赠送" + gift.getName());
		final TextView tvGold = (TextView) vDialog.findViewById(R.id.tvGold);
		int count;
		// The first total comes from the layout's prefilled text, and empty or non-numeric text
		// counts as 0. For example, a 10-coin gift with text "3" shows "10X3=30阅币".
		try {
			count = Integer.valueOf(etGiftCount.getText().toString());
		} catch (Exception e) {
			count = 0;
			e.printStackTrace();
		}
		tvGold.setText(gift.getCoin() + "X" + count + "="
				+ (gift.getCoin() * count) + "阅币");
		tvName.setText(gift.getName());
		MethodsUtil.setImageViewImage(gift.getImage(), ivIcon);
		// Limits how many digits can be typed, based on the gift's price. Over 500 coins allows 2
		// digits (max 99), 201 to 500 allows 3 (max 999), and anything else allows 4 (max 9999); a
		// 300-coin gift can therefore be sent at most 999 times.
		if (gift.getCoin() > 500) {
			etGiftCount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					2) });
		} else if (gift.getCoin() > 200) {
			etGiftCount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					3) });
		} else {
			etGiftCount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					4) });
		}
		etGiftCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int count;
				try {
					count = Integer.valueOf(etGiftCount.getText().toString());
				} catch (Exception e) {
					count = 0;
					e.printStackTrace();
				}
				// A negative parse result is shown as 0 in the live total.
				if (count < 0) {
					count = 0;
				}
				tvGold.setText(gift.getCoin() + "X" + count + "="
						+ (count * gift.getCoin()) + "阅币");
			}
		});
		final TextView buttonOne = (TextView) vDialog
				.findViewById(R.id.buttonOne);
		TextView buttonTwo = (TextView) vDialog.findViewById(R.id.buttonTwo);
		buttonOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count;
				try {
					// Parses the field again on confirm instead of relying on the displayed total.
					count = Integer.valueOf(etGiftCount.getText().toString());
				} catch (Exception e) {
					count = 0;
					e.printStackTrace();
				}
				// The 1314 limit comes on top of the digit cap, so it only matters for gifts
				// allowing 4 digits. For example, 2000 of a 100-coin gift is rejected here.
				if (count > 1314) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							"数量不能大于1314", "知道了", null, true);
					return;
				}
				if (count < 1) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							"数量不能小于1", "知道了", null, true);
					return;
				}
				// Rejects a total that is not positive, such as a gift priced at 0 coins.
				if (gift.getCoin() * count <= 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							"礼物总阅币数不正确", "知道了", null, true);
					return;
				}
				// The quantity dialog is passed along so that only a successful send closes it.
				startSendGift(gift, count, dialog);
			}
		});
		buttonTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 发送请求，开始送礼物
	private HttpSendGift mHttpSendGift;

	/**
	 * Cancelling the progress dialog sets mHttpSendGift to null, so callbacks from that request
	 * are then ignored.
	 */
	private void startSendGift(ModelGift gift, int count, final Dialog dialog) {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpSendGift = null;
			}
		});
		mHttpSendGift = HttpSendGift.runTask(gift.getId(), count,
				mPlayer.getId(),
				new HttpRequestBaseTask.OnHttpRequestListener<Double>() {

					@Override
					public void responseSuccess(Double coin,
							HttpRequestBaseTask<Double> task) {
						// The identity check drops results from a request that was cancelled or
						// replaced by a newer one.
						if (isFinishing() || mHttpSendGift != task) {
							return;
						}
						dismissProgressDialog();
						// The quantity dialog is closed only on success; after a failure it stays
						// open so the count can be changed and sent again.
						dialog.dismiss();
						// The value returned by the task replaces the stored balance, and the
						// label is then rebuilt from it.
						AccountManager.getInstance().getUserInfo()
								.setCoin(coin);
						tvGold.setText("我的阅币: "
								+ AccountManager.getInstance().getUserInfo()
										.getCoinStr());
						// 显示成功信息
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
								"赠送成功", "知道了", null, true);
					}

					// This one-argument overload does nothing here; results are handled by the
					// two-argument form.
					@Override
					public void responseSuccess(Double object) {
					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
							Object request) {
						if (isFinishing() || mHttpSendGift != request) {
							return;
						}
						dismissProgressDialog();
						// A failure with no message only removes the progress dialog, and the user
						// gets no notice.
						if (failed == null || failed.getValue() == null
								|| failed.getValue().length() <= 0) {
							return;
						}
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
								failed.getValue(), "知道了", null, true);
					}

					@Override
					public void responseException(Exception e, Object request) {
						if (isFinishing() || mHttpSendGift != request) {
							return;
						}
						dismissProgressDialog();
						if (e != null) {
							// Shows only the exception's class, which Class.toString formats as
							// "class " followed by the full name.
							String error = "";
							error += e.getClass();
							DialogUtil.showOneButtonDialog(mActivityFrame,
									"提示", error, "知道了", null, true);
						}
					}
				});

	}

	/**
	 * Holds the in-flight blind send; it is cleared on progress cancel in the same way as
	 * mHttpSendGift.
	 */
	private HttpSendGiftBlind mHttpSendGiftBlind;

	// 显示盲送礼物的Dialog
	private void showSendGiftBlindDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View vDialog = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_dialog_send_gift_blind, null);
		int width = MethodsUtil.getScreenWidth();
		width = width - (int) (80 * MethodsUtil.getScreenDensity());
		dialog.addContentView(vDialog, new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		final TextView buttonOne = (TextView) vDialog
				.findViewById(R.id.buttonOne);
		TextView buttonTwo = (TextView) vDialog.findViewById(R.id.buttonTwo);
		// The daily limit in the rule text is the "blindCount" config value, inserted as it is.
		String blindCount = OnlineConfigManager.getConfigParams(mActivityFrame,
				"blindCount");
		TextView tvRule = (TextView) vDialog.findViewById(R.id.tvRule);
		// The 25-coin price is fixed text; it is not read from config or sent with the request.
		String rule = "1，赠送一次需要25阅币。\n2，列表中的礼物均有可能被选中。\n3，越贵的礼物选中的概率越低。";
		rule = rule + "\n4，每人每天最多仅能参与" + blindCount + "次。";
		tvRule.setText(rule);
		buttonOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When BusinessUtil.checkNBPhone returns true, the blind send is not started.
				if (BusinessUtil.checkNBPhone(mActivityFrame)) {
					return;
				}
				startSendGiftBlind(dialog);
			}
		});
		buttonTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void startSendGiftBlind(final Dialog dialog) {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpSendGiftBlind = null;
			}
		});
		// The blind request carries only the receiver's id.
		mHttpSendGiftBlind = HttpSendGiftBlind.runTask(mPlayer.getId(),
				new HttpRequestBaseTask.OnHttpRequestListener<Double>() {

					@Override
					public void responseSuccess(Double coin,
							HttpRequestBaseTask<Double> task) {
						if (isFinishing() || mHttpSendGiftBlind != task) {
							return;
						}
						dismissProgressDialog();
						dialog.dismiss();
						AccountManager.getInstance().getUserInfo()
								.setCoin(coin);
						tvGold.setText("我的阅币: "
								+ AccountManager.getInstance().getUserInfo()
										.getCoinStr());
						// 显示成功信息
						ModelGift modelGift = mHttpSendGiftBlind.getGift();
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
								"赠送成功：" + modelGift.getName() + "X1", "知道了",
								null, true);
					}

					@Override
					public void responseSuccess(Double object) {
					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
							Object request) {
						if (isFinishing() || mHttpSendGiftBlind != request) {
							return;
						}
						dismissProgressDialog();
						if (failed == null || failed.getValue() == null
								|| failed.getValue().length() <= 0) {
							return;
						}
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
								failed.getValue(), "知道了", null, true);
					}

					@Override
					public void responseException(Exception e, Object request) {
						if (isFinishing() || mHttpSendGiftBlind != request) {
							return;
						}
						dismissProgressDialog();
						if (e != null) {
							String error = "";
							error += e.getClass();
							DialogUtil.showOneButtonDialog(mActivityFrame,
									"提示", error, "知道了", null, true);
						}
					}
				});
	}

}
