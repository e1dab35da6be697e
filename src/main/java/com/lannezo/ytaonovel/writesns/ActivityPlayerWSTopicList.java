/*
 * Shows one player's writing-discussion activity as two swipeable pages: topics they started and
 * replies they wrote, each a list loaded from the server 20 items per page. The player arrives as
 * the "player" intent extra, and every list request uses its id. The topic page loads in initOver,
 * while the reply page loads only when it is first selected. Each list keeps its own page index
 * and in-flight flag, so page selection and load-more cannot start overlapping requests for the
 * same list. A long press on one of your own replies offers deletion; mHttpDeleteWSTopicReply
 * tracks the current delete task so that callbacks from a cancelled delete are dropped.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityPlayerWSTopicList extends ActivityFrame {
	/**
	 * Intent key for the ModelPlayer this screen shows; the same key forwards the player to the
	 * reply detail screen.
	 */
	public static final String PLAYER = "player";

	private ModelPlayer mPlayer;
	
	private LoadMoreListView listView;
	private AdapterWSTopicList topicListAdapter;
	private List<ModelWSTopic> mTopics;
	/**
	 * Next topic page to request, starting at 0; it advances only after a successful load, and a
	 * result for page 0 replaces the list instead of appending.
	 */
	private int index = 0;
	/**
	 * True while a topic request is in flight; every topic callback resets it, so a failed load
	 * can be retried.
	 */
	private boolean isRequesting = false;
	/**
	 * Selected pager position: 0 for topics, 1 for replies. setTextColor reads it to highlight the
	 * matching tab.
	 */
	private int curPage = 0;

	/**
	 * Delete task whose callbacks are still wanted; it is set to null when the progress dialog is
	 * cancelled, which makes a late response fail the identity check.
	 */
	private HttpDeleteWSTopicReply mHttpDeleteWSTopicReply;
	
	private AdapterPlayerWSTopicReplyList topicReplyListAdapter;
	private List<ModelWSTopicReply> mTopicReplys;
	/**
	 * Reply-list counterparts of index and isRequesting, used the same way by requestTopicReplys.
	 */
	private int indexReply = 0;
	private boolean isReplyRequesting = false;
	
	private List<View> views;
	private LoadMoreListView listViewReply;
	private ViewPagerUtil viewPagerUtil;

	private TextView tvTopic;
	private TextView tvTopicReply;
	private ViewPager vpPager;
	private ImageView ivIndicator;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_player_topic_list);
	}

	@Override
	protected void initValues() {
		// requestTopics and requestTopicReplys call mPlayer.getId(), so this extra must be
		// present.
		mPlayer = (ModelPlayer) getIntent().getSerializableExtra(PLAYER);

		// initViews adds to this list, so it has to exist before the views are inflated.
		views = new ArrayList<View>();
		
		mTopics = new ArrayList<ModelWSTopic>();
		topicListAdapter = new AdapterWSTopicList(mTopics, mActivityFrame);
		mTopicReplys = new ArrayList<ModelWSTopicReply>();
		topicReplyListAdapter = new AdapterPlayerWSTopicReplyList(mTopicReplys, mActivityFrame);
	}

	@Override
	protected void initViews() {
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		tvTopic = (TextView) findViewById(R.id.tvTopic);
		tvTopicReply = (TextView) findViewById(R.id.tvTopicReply);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

		// The order of views.add fixes the pager positions: topics are page 0 and replies page 1,
		// matching the tab clicks, curPage and onPageSelected.
		View view = LayoutInflater.from(this).inflate(
				R.layout.pager_player_writesns_topic_list, null);
		listView = (LoadMoreListView) view.findViewById(R.id.listView);
		views.add(view);
		
		View viewReply=LayoutInflater.from(this).inflate(R.layout.pager_player_writesns_topic_reply_list, null);
		listViewReply = (LoadMoreListView) viewReply.findViewById(R.id.listView);
		views.add(viewReply);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("TA的写作讨论区");

		setTextColor();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIndicator
				.getLayoutParams();
		// There are two tabs, so the indicator takes half the screen width.
		layoutParams.width = MethodsUtil.getScreenWidth() / 2;
		ivIndicator.setLayoutParams(layoutParams);
	}

	@Override
	protected void setListeners() {
		viewPagerUtil = new ViewPagerUtil(vpPager, views,
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						curPage = position;
						setTextColor();

						// Selecting a page loads it only while its list is still empty; switching
						// back to an already filled page does not reload it.
						if (position == 0) {
							if (mTopics.size() == 0) {
								requestTopics();
							}
						} else if (position == 1) {
							if(mTopicReplys.size() == 0) {
								requestTopicReplys();
							}
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						// The indicator moves half as far as the pages do: with a 1080-pixel
						// screen, page 0 scrolled 540 pixels gives 270, and resting on page 1
						// gives 1080*1/2 = 540.
						int indicatorX = arg2 / 2
								+ MethodsUtil
										.getScreenWidth(mActivityFrame) * arg0
								/ 2;
						// Before Honeycomb the view has no setX, so the indicator is moved through
						// its left margin instead.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator
									.getLayoutParams();
							params.setMargins(indicatorX, 0, 0, 0);
							ivIndicator.setLayoutParams(params);
						} else
							ivIndicator.setX(indicatorX);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		tvTopic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vpPager.setCurrentItem(0);
			}
		});
		tvTopicReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vpPager.setCurrentItem(1);
			}
		});

		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void doLoadData() {
				requestTopics();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int i,
					long id) {
				// A position outside mTopics, such as the load-more footer row, does nothing.
				if (i >= 0 && i < mTopics.size()) {
					// Opening the reply screen needs a bound account; otherwise the user is
					// prompted to log in.
					if (!BusinessUtil.isBindAccount()) {
						AccountManager.promptLogin(mActivityFrame);
						return;
					}
					
					Intent intent = new Intent(mActivityFrame,
							ActivityReplyWSTopic.class);
					intent.putExtra("topic",
							(Serializable) mTopics.get(i));
					startActivity(intent);
				}
			}
		});
		
		listViewReply.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void doLoadData() {
				requestTopicReplys();
			}
		});
		listViewReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position >= 0 && position < mTopicReplys.size()) {
					if(!BusinessUtil.isBindAccount()) {
						AccountManager.promptLogin(mActivityFrame);
						return;
					}
					
					Intent intent=new Intent(mActivityFrame, ActivityPlayerWSTopicReplyDetail.class);
					intent.putExtra("topicReply", 
							(Serializable)mTopicReplys.get(position));
					intent.putExtra(PLAYER, mPlayer);
					startActivity(intent);
				}
			}
		});
		listViewReply.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				if(position >= 0 && position < mTopicReplys.size()) {
					// A missing user info gives id 0; the delete dialog appears only when this id
					// equals the reply's author id.
					int userId = (AccountManager.getInstance().getUserInfo() != null ? 
							AccountManager.getInstance().getUserInfo().getId() : 0);
					if(userId == mTopicReplys.get(position).getUserId()) {
						DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你是否要删除此条回复？", "删除", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startDeleteReply(mTopicReplys.get(position));
							}
						}, "取消", null, true);
					}
				}
				// Returning true consumes the long press on every row, so it is not also handled
				// as a click.
				return true;
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(topicListAdapter);
		listViewReply.setAdapter(topicReplyListAdapter);
	}

	@Override
	protected void initOver() {
		// Only the topic page is fetched at start; replies wait until page 1 is selected.
		requestTopics();
	}

	private void setTextColor() {
		if (curPage == 0) {
			tvTopic.setTextColor(getResources().getColor(
					R.color.selected_color));
			tvTopicReply.setTextColor(getResources().getColor(
					R.color.un_selected_color));
		} else if (curPage == 1) {
			tvTopicReply.setTextColor(getResources().getColor(
					R.color.selected_color));
			tvTopic.setTextColor(getResources().getColor(
					R.color.un_selected_color));
		}
	}

	private void requestTopics() {
		// Stops load-more and onPageSelected from sending a second request for the same page while
		// one is pending.
		if(isRequesting) {
			return;
		}
		
		listView.setEmptyViewPbLoading();
		isRequesting=true;
		HttpGetPlayerWSTopicList.runTask(index, 20, mPlayer.getId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWSTopic>>() {
			
			@Override
			public void responseSuccess(List<ModelWSTopic> object,
					HttpRequestBaseTask<List<ModelWSTopic>> httpRequestBaseTask) {
				// A full page of 20 suggests more may exist, so the load-more footer is shown; a
				// page of 7 removes it as the end of the list.
				if (object.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}

				// The first page replaces any old contents; later pages are appended.
				if(index == 0) {
					mTopics.clear();
				}
				mTopics.addAll(object);
				topicListAdapter.notifyDataSetChanged();
				// The index advances only here, so a failed page is requested again with the same
				// index.
				index++;
				listView.setEmptyViewEmpty();
				isRequesting=false;
			}
			
			@Override
			public void responseSuccess(List<ModelWSTopic> object) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed object,
					Object httpRequestBaseTask) {
				// On failure the list offers a refresh, and the flag is cleared so that retry can
				// run.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				isRequesting=false;
			}
			
			@Override
			public void responseException(Exception exception,
					Object httpRequestBaseTask) {
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				isRequesting=false;
			}
		});
	}

	private void requestTopicReplys() {
		if(isReplyRequesting) {
			return;
		}
		
		listViewReply.setEmptyViewPbLoading();
		isReplyRequesting=true;
		// The reply list is paged exactly like the topic list, but with its own index and flag, so
		// the two lists never block each other.
		HttpGetPlayerWSTopicReplyList.runTask(indexReply, 20, mPlayer.getId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWSTopicReply>>() {
			
			@Override
			public void responseSuccess(List<ModelWSTopicReply> object,
					HttpRequestBaseTask<List<ModelWSTopicReply>> httpRequestBaseTask) {
				if (object.size() >= 20) {
					listViewReply.addFooterLoadMore();
				} else {
					listViewReply.removeFooterLoadMore();
				}

				if (indexReply == 0) {
					mTopicReplys.clear();
				}
				mTopicReplys.addAll(object);
				topicReplyListAdapter.notifyDataSetChanged();
				indexReply++;
				listViewReply.setEmptyViewEmpty();
				isReplyRequesting=false;
			}
			
			@Override
			public void responseSuccess(List<ModelWSTopicReply> object) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed object,
					Object httpRequestBaseTask) {
				listViewReply.showRefresh();
				listViewReply.setEmptyViewRefresh();
				isReplyRequesting=false;
			}
			
			@Override
			public void responseException(Exception exception,
					Object httpRequestBaseTask) {
				listViewReply.showRefresh();
				listViewReply.setEmptyViewRefresh();
				isReplyRequesting=false;
			}
		});
	}

	private void startDeleteReply(final ModelWSTopicReply reply) {
		// Cancelling the dialog clears the task field without stopping the request; the identity
		// checks below then ignore its result.
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpDeleteWSTopicReply = null;
			}
		});
		mHttpDeleteWSTopicReply = HttpDeleteWSTopicReply.runTask(reply.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			
			@Override
			public void responseSuccess(String object, HttpRequestBaseTask<String> httpRequestBaseTask) {
				// The result is skipped if the activity is closing or this task is no longer the
				// current delete.
				if (isFinishing() || mHttpDeleteWSTopicReply != httpRequestBaseTask) {
					return;
				}
				
				// The reply is removed locally without reloading, and indexReply is left as it is.
				mTopicReplys.remove(reply);
				topicReplyListAdapter.notifyDataSetChanged();
				dismissProgressDialog();
				MethodsUtil.showToast("删除成功");
			}
			
			@Override
			public void responseSuccess(String object) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed object, Object httpRequestBaseTask) {
				if (isFinishing() || mHttpDeleteWSTopicReply != httpRequestBaseTask) {
					return;
				}
				
				dismissProgressDialog();
				// A server message is shown only when it is non-empty; otherwise the dialog simply
				// closes.
				if(object != null && object.getValue() != null && object.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", object.getValue(), "知道了", null, true);
				}
			}
			
			@Override
			public void responseException(Exception exception, Object httpRequestBaseTask) {
				if (isFinishing() || mHttpDeleteWSTopicReply != httpRequestBaseTask) {
					return;
				}
				
				dismissProgressDialog();
				if(exception != null) {
					// The error dialog names only the exception's class, not its message.
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "删除失败," + exception.getClass(), "知道了", null, true);
				}
			}
		});
	}
}
