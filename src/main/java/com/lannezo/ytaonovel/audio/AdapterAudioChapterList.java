/*
 * Binds an audiobook's chapters into rows with title, date, play count, mm:ss duration, price, a
 * now-playing icon and download state, and starts downloads from each row's download icon. A
 * download needs the chapter's audio URL. If the chapter already has it, the file is queued in
 * DownloadManager at once. Otherwise HttpGetAudioUrl fetches it for the book set through setBook,
 * and some failures lead into a purchase prompt that repeats the request. The book must be set
 * before rows are bound, and the adapter's Context must be an ActivityFrame for the request path.
 */
package com.lannezo.ytaonovel.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.download.DownloadManager;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioUrl;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.util.List;

/**
 * 听书章节列表
 * 
 */
public class AdapterAudioChapterList extends
		AdapterBaseList<ModelAudioChapter> {

	class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvPrice;
		TextView tvPlayCount;
		TextView tvDuration;
		TextView tvDownloadState;
		ImageView ivDownload;
	}

	/**
	 * Book the chapters belong to; its id is compared with the player's book and passed to the
	 * download manager and the URL request.
	 */
	private ModelAudioBook mBook;

	public AdapterAudioChapterList(List<ModelAudioChapter> items,
			Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTime = (TextView) v.findViewById(R.id.tvTime);
		holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		holder.tvPrice = (TextView) v.findViewById(R.id.tvPrice);
		holder.tvPlayCount = (TextView) v.findViewById(R.id.tvPlayCount);
		holder.tvDuration = (TextView) v.findViewById(R.id.tvDuration);
		holder.tvDownloadState = (TextView) v
				.findViewById(R.id.tvDownloadState);
		holder.ivDownload = (ImageView) v.findViewById(R.id.ivDownload);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelAudioChapter chapter = mItems.get(position);
		holder.tvTitle.setText(chapter.getTitle());
		holder.tvTime.setText(MethodsUtil.formatTimeToString(
				chapter.getCreateTime(), "yyyy-MM-dd"));
		holder.tvPlayCount.setText("播放:" + chapter.getPlayCount());
		// Duration is split as seconds: 125 gives 02:05, and 6000 gives 100:00 because %02d only
		// pads and never truncates.
		String duration = String.format("%02d:%02d", chapter.getDuration() / 60,
				chapter.getDuration() % 60);
		holder.tvDuration.setText("时长:" + duration);

		// Free chapters show no price. A priced chapter that already carries an audio URL is
		// labelled as bought; one without a URL shows just the price.
		if (chapter.getPrice() > 0) {
			if (chapter.getAudioUrl().length() > 0) {
				holder.tvPrice.setText(chapter.getPrice() + "阅币(已购)");
			} else {
				holder.tvPrice.setText(chapter.getPrice() + "阅币");
			}
		} else {
			holder.tvPrice.setText("");
		}

		// Marks the row as now playing only when the player is not IDLE and both its book id and
		// chapter id match this adapter's book and this row's chapter. Every other row clears the
		// icon so no stale marker stays.
		if (AudioPlayerManager.getInstance().getState() != AudioPlayerManager.PlayState.IDLE
				&& AudioPlayerManager.getInstance().getBook() != null
				&& mBook.getId() == AudioPlayerManager.getInstance().getBook()
						.getId()
				&& AudioPlayerManager.getInstance().getChapter() != null
				&& chapter.getId() == AudioPlayerManager.getInstance()
						.getChapter().getId()) {
			holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.section_icon_now, 0);
		} else {
			holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// A chapter known to the download manager shows a text state instead of the download icon:
		// 已下载 when finished for this book, 下载中 otherwise.
		if (DownloadManager.getInstance().isExist(chapter)) {
			holder.tvDownloadState.setVisibility(View.VISIBLE);
			holder.ivDownload.setVisibility(View.GONE);
			if (DownloadManager.getInstance().isDownloadOver(mBook.getId(),
					chapter)) {
				holder.tvDownloadState.setText("已下载");
			} else {
				holder.tvDownloadState.setText("下载中");
			}
		} else {
			holder.tvDownloadState.setVisibility(View.GONE);
			holder.ivDownload.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on every bind, so a click always targets the chapter now shown
		// in this row.
		holder.ivDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkDownloadRight(chapter);
			}
		});

	}

	public ModelAudioBook getBook() {
		return mBook;
	}

	public void setBook(ModelAudioBook book) {
		this.mBook = book;
	}

	/**
	 * With a known URL, the download is queued and rows are refreshed so the state text replaces
	 * the icon. With a missing or empty URL, the URL is fetched first.
	 */
	private void checkDownloadRight(final ModelAudioChapter chapter) {
		if (chapter.getAudioUrl() != null && chapter.getAudioUrl().length() > 0) {
			DownloadManager.getInstance().addDownloadFile(mBook, chapter);
			notifyDataSetChanged();
			return;
		}
		startGetAudioUrlRequest(chapter);
	}

	private void startGetAudioUrlRequest(final ModelAudioChapter chapter) {
		// The cast requires the adapter to be built with an ActivityFrame context. The progress
		// dialog stays until one of the callbacks dismisses it.
		final ActivityFrame activityFrame = (ActivityFrame) mContext;
		activityFrame.showProgressDialog("正在获取数据...", null);
		HttpGetAudioUrl.runTask(chapter.getId(),
				mBook.getId(), 0, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String result,
							HttpRequestBaseTask<String> task) {
						// Once the activity is finishing no UI is touched, not even the dialog
						// dismissal.
						if (activityFrame.isFinishing()) {
							return;
						}
						activityFrame.dismissProgressDialog();
						HttpGetAudioUrl t = (HttpGetAudioUrl) task;
						// A response for another chapter id is dropped after the dialog is closed,
						// so no download is queued for it.
						if (t.getChapterId() != chapter.getId()) {
							// 如果切换了章节
							return;
						}
						// Any extra server message is toasted, with a hint about cancelling
						// auto-buy appended when auto-buy is on for this book.
						if (t.getExt() != null && t.getExt().length() > 0) {
							String text = t.getExt();
							if (BusinessUtil.isAutoBuyAudio(mBook.getId())) {
								text += ",可到'我的->购买的书'里取消自动购买本书章节";
							}
							MethodsUtil.showToast(text);
						}
						// Stores the URL on the chapter so a later tap takes the direct queue path
						// in checkDownloadRight.
						chapter.setAudioUrl(result);
						DownloadManager.getInstance().addDownloadFile(mBook,
								chapter);
						notifyDataSetChanged();
					}

					@Override
					public void responseSuccess(String result) {

					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
							Object object) {
						if (activityFrame.isFinishing()) {
							return;
						}
						activityFrame.dismissProgressDialog();
						String text = failed.getValue();
						// A failure without message text only closes the progress dialog.
						if (text == null)
							return;
						// Insufficient-balance text offers a buy-coin dialog. Other text
						// containing both 需要 and 阅币 gets the chapter purchase prompt built below,
						// and anything else is shown as is.
						if (text.contains("阅币余额不足")) {
							DialogUtil.showTwoButtonDialog(activityFrame,
									"提示", text, "购买阅币",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int w) {
											BusinessUtil.showBuyCoinDialog(activityFrame);
										}
									}, "领取阅币", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}, true);
						} else if (text.contains("需要") && text.contains("阅币")) {
							final Dialog d = new Dialog(activityFrame,
									R.style.dialog_1);
							View dv = LayoutInflater.from(activityFrame)
									.inflate(
											R.layout.bn_audio_view_dialog_buy_chapter_prompt,
											null);
							// Dialog width is the screen width minus 40 density-scaled pixels,
							// e.g. 1080 - 120 = 960 at density 3.
							int mScWidth = MethodsUtil.getScreenWidth();
							int margin = (int) (MethodsUtil.getScreenDensity() * 40);
							mScWidth -= margin;
							d.addContentView(dv, new LinearLayout.LayoutParams(
									mScWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
							d.setCanceledOnTouchOutside(false);

							TextView tvMessage = (TextView) dv
									.findViewById(R.id.tvMessage);
							final TextView tvAutoBuy = (TextView) dv
									.findViewById(R.id.tvAutoBuy);
							tvAutoBuy.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_selector, 0, 0, 0);
							Button btnBuyChapter = (Button) dv
									.findViewById(R.id.btnBuyChapter);
							Button btnCancel = (Button) dv
									.findViewById(R.id.btnCancel);

							// The server text is reworded from listening (收听) to downloading (下载)
							// and padded with blank lines.
							String message = "\n" + text.replace("收听", "下载")
									+ "\n";
							tvMessage.setText(message);
							tvAutoBuy.setText("播放时自动购买后续章节");

							// The checkbox reflects the saved auto-buy setting for this book. Each
							// tap saves the toggled value at once, separately from buying.
							tvAutoBuy.setSelected(BusinessUtil
									.isAutoBuyAudio(mBook.getId()));
							tvAutoBuy.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									tvAutoBuy.setSelected(!tvAutoBuy
											.isSelected());
									BusinessUtil.setAutoBuyAudio(mBook,
											tvAutoBuy.isSelected());
								}
							});
							btnBuyChapter.setVisibility(View.VISIBLE);
							btnBuyChapter
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Confirming records the buyAudioChapterOnce
											// preference and calls this method again for the same
											// chapter, so the whole request and callback flow runs
											// anew.
											d.dismiss();
											PreferencesUtil
													.getInstance(MyApp.mInstance)
													.putBoolean(
															"buyAudioChapterOnce",
															true);
											startGetAudioUrlRequest(chapter);
										}
									});

							btnCancel.setText("取消");
							btnCancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									d.dismiss();
								}
							});

							d.show();
						} else {
							DialogUtil.showOneButtonDialog(activityFrame,
									"提示", "" + failed.getValue(), "知道了", null,
									true);
						}
					}

					@Override
					public void responseException(Exception e, Object object) {
						// Exceptions close the progress dialog and show the exception's message in
						// a one-button dialog.
						if (activityFrame.isFinishing()) {
							return;
						}
						activityFrame.dismissProgressDialog();
						DialogUtil.showOneButtonDialog(activityFrame, "提示", ""
								+ e.getMessage(), "知道了", null, true);
					}
				});

	}

	@Override
	protected int getLayResId() {
		return R.layout.bn_audio_item_chapter_list;
	}

}
