/*
 * Lists the fans of a player, 20 per page, fetched by HttpGetPlayerList with the "fan" type and
 * appended to mPlayers for the adapter. The user id and open id come from the launching intent,
 * and a non-null open id switches the title and empty text to the viewer's own fans. The first
 * page loads from initOver and later ones from the list's doLoadData callback, each moving
 * pageIndex forward only on success. Tapping a fan opens that player's home page, and the right
 * title button opens a share dialog that invites others to the app.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpGetPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelShareContent;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityPlayerList extends ActivityFrame {
	/**
	 * Intent extra keys read in initValues; a missing USER_ID gives 0 and a missing OPEN_ID gives
	 * null.
	 */
	public static final String USER_ID = "userId";
	public static final String OPEN_ID = "openId";

	private AdapterPlayerList adapter;
	private LoadMoreListView listView;
	private List<ModelPlayer> mPlayers;
	/**
	 * Next page to request; starts at 0 and grows by one per successful page, so a failed page is
	 * asked for again on the next request.
	 */
	private int pageIndex;
	private String openId;
	private int userId;
	private LinearLayout llBannerAd;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_player_list);
	}

	@Override
	protected void initValues() {
		userId = getIntent().getIntExtra(USER_ID, 0);
		openId = getIntent().getStringExtra(OPEN_ID);

		mPlayers = new ArrayList<ModelPlayer>();
		adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
		llBannerAd = (LinearLayout) findViewById(R.id.llAd);
	}

	@Override
	protected void setValuesForViews() {
		if (openId != null) {// 表示只能查看自己的粉丝
			tvTitle.setText("我的粉丝");
			listView.getTvEmpty().setText("您还没有粉丝哦");
		} else {
			tvTitle.setText("TA的粉丝");
			listView.getTvEmpty().setText("TA还没有粉丝");
		}

		btnRight.setText("邀 请");
		btnRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions past the loaded fans; with 20 fans, position 20 returns early.
				if (position >= mPlayers.size()) {
					return;
				}
				ModelPlayer player = mPlayers.get(position);

				Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				// The whole player goes in as an extra, so ModelPlayer must be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("player", player);
				startActivity(intent);
			}
		});

		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				requestPlayers();
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The invite text ends with the recommendation URL from BusinessUtil; only the
				// microblog content adds the site address, while the other share fields use short
				// fixed text.
				String content = "今天发现一个非常好用的小说阅读器[阅听书城小说],可以免费看很多小说,更有社区动态可以和作者实时互动,支持各种方言语音朗读,保护双眼,可以听真人演播有声书,下载地址:"
						+ BusinessUtil.getBookNovelRecommendUrl();

				String tempContent = content + " ,官网:http://www.novel-reader.example";

				ModelShareContent shareContent = new ModelShareContent();
				shareContent.setWeiBoContent(tempContent);

				shareContent.setShareShort(true);
				shareContent.setWxLineContent("阅听书城小说，超多小说，超好用看书听书小说阅读器");

				shareContent.setTitle("阅听书城小说");
				shareContent.setContent("超多小说，超好用看书听书小说阅读器");
				BusinessUtil.showShareDialog(mActivityFrame, shareContent);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestPlayers();

	}

	private void requestPlayers() {
		listView.setEmptyViewPbLoading();

		// pageIndex is read when the call is made, so it must be advanced only once a response
		// arrives, as the success handler does.
		HttpGetPlayerList.runTask(pageIndex, 20, userId, openId, "fan",
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {

					@Override
					public void responseSuccess(List<ModelPlayer> response) {
						listView.setVisibility(View.VISIBLE);
						// A full page of 20 keeps the load-more footer, e.g. 20 returned keeps it,
						// while 8 removes it and ends paging.
						if (response.size() >= 20) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}
						mPlayers.addAll(response);
						adapter.notifyDataSetChanged();
						pageIndex++;
						listView.setEmptyViewEmpty();
					}

					@Override
					public void responseSuccess(List<ModelPlayer> response,
							HttpRequestBaseTask<List<ModelPlayer>> task) {
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object tag) {
						// pageIndex is left as it was, so the next request repeats the failed
						// page.
						listView.setEmptyViewRefresh();
						listView.showRefresh();
					}

					@Override
					public void responseException(Exception e, Object tag) {
						listView.setEmptyViewRefresh();
						listView.showRefresh();
					}
				});
	}

}
