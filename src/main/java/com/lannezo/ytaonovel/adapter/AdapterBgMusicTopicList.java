/*
 * Adapter for background-music topic posts; each row shows device name, praise count, post time, a
 * text built from the music name and an optional introduction, and a download link. Tapping the
 * praise count records the praise locally, raises the count on screen and sends it to the server
 * through HttpPraiseBgMusicTopic, and a failed request undoes both.
 * PreferencesUtilPraiseBgMusicTopic, keyed by topic id, is the shared state that stops one device
 * from praising the same topic twice.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpPraiseBgMusicTopic;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelBgMusicTopic;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseBgMusicTopic;

import java.util.List;

public class AdapterBgMusicTopicList extends AdapterBaseList<ModelBgMusicTopic> {

	public AdapterBgMusicTopicList(List<ModelBgMusicTopic> items, Context cxt) {
		super(items, cxt);
	}

	@Override
	protected AdapterBaseList<ModelBgMusicTopic>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvPraiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);
		holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
		holder.tvDevice = (TextView) view.findViewById(R.id.tvDevice);
		holder.tvPublishTime = (TextView) view.findViewById(R.id.tvPublishTime);
		holder.tvDownload = (TextView) view.findViewById(R.id.tvDownload);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_bg_music_topic_list;
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelBgMusicTopic topic = mItems.get(position);
		holder.tvDevice.setText(topic.getDeviceName());
		holder.tvPraiseCount.setText(topic.getPraiseCount() + "");
		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(topic.getCreateTime()));
		// getDownloadApp supplies the second line, labelled as an introduction, and only when it
		// is non-empty.
		String str = "音乐名字:" + topic.getName();
		if (topic.getDownloadApp() != null && topic.getDownloadApp().length() > 0) {
			str += "\n介绍:" + topic.getDownloadApp();
		}
		holder.tvComment.setText(str);

		// The link is shown only for http or https URLs; any other value hides the view, so no
		// intent is ever built from it.
		if (topic.getUrl() != null && topic.getUrl().length() > 0 && (topic.getUrl().startsWith("http://") || topic.getUrl().startsWith("https://"))) {
			holder.tvDownload.setVisibility(View.VISIBLE);
			holder.tvDownload.getPaint().setUnderlineText(true);
			holder.tvDownload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri ur = Uri.parse(topic.getUrl());
						intent.setData(ur);
						// NEW_TASK lets the VIEW intent start even when mContext is not an
						// activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			holder.tvDownload.setVisibility(View.GONE);
		}

		holder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A stored value of 1 under the topic id means this device has already praised the
				// topic.
				int praise = PreferencesUtilPraiseBgMusicTopic.getInstance(mContext).getInt(topic.getId() + "");
				if (praise == 1) {
					// 说明已经点过赞了
					MethodsUtil.showToast("已经赞过了");
				} else {
					// The mark, count and redraw happen before the request; for example, a count
					// of 5 shows 6 at once and drops back to 5 if the request fails or throws.
					PreferencesUtilPraiseBgMusicTopic.getInstance(mContext).putInt(topic.getId() + "", 1);
					topic.setPraiseCount(topic.getPraiseCount() + 1);
					notifyDataSetChanged();
					HttpPraiseBgMusicTopic.runTask(topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
						public void responseSuccess(String entity, HttpRequestBaseTask<String> task) {
						}

						public void responseSuccess(String result) {
						}

						// Failure and exception both roll back the same way: remove the mark so
						// the user can try again, take one off the count and redraw.
						public void responseFailed(ModelHttpFailed failed, Object Tag) {
							PreferencesUtilPraiseBgMusicTopic.getInstance(mContext).remove(topic.getId() + "");
							topic.setPraiseCount(topic.getPraiseCount() - 1);
							notifyDataSetChanged();
						}

						public void responseException(Exception e, Object Tag) {
							PreferencesUtilPraiseBgMusicTopic.getInstance(mContext).remove(topic.getId() + "");
							topic.setPraiseCount(topic.getPraiseCount() - 1);
							notifyDataSetChanged();
						}
					});
				}
			}
		});
	}

	public class MyViewHolder extends ViewHolder {
		TextView tvPraiseCount;
		TextView tvComment;
		TextView tvDevice;
		TextView tvPublishTime;
		TextView tvDownload;
	}

}
