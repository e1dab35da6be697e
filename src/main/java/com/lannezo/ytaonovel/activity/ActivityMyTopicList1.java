/*
 * Shows the community topic screen as a ViewPager of six pages: own topics, followed users, all
 * topics, favorites, attended topics and mentions. Each page is a pull-to-refresh, load-more list
 * with its own topic list, adapter, page counter and in-flight flag. initValues creates the lists,
 * the adapters and the views list, and initViews fills that list with the six inflated pages, so
 * initValues must run first; setListeners then wires each page's scroll, refresh and click
 * handlers and hands the pages to ViewPagerUtil. Each page's start*Request method fetches 20
 * topics per call, clears the list when its counter is 0 and advances the counter only on success;
 * page 0 is loaded in initOver, and every other page is loaded the first time it is selected while
 * empty. onActivityResult takes results from the publish and reply screens, either refreshing page
 * 0 or removing the returned topic from the current page.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterFriendTopicList;
import com.lannezo.ytaonovel.adapter.AdapterTopicList;
import com.lannezo.ytaonovel.adapter.AdapterTopicTypeGrid;
import com.lannezo.ytaonovel.asynctask.HttpGetAllTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetAtMeTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetAttendTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetBanReplyTopicIds;
import com.lannezo.ytaonovel.asynctask.HttpGetFavoriteTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetFollowUserTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetTopicTypeList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.control.PullToRefreshView.OnHeaderRefreshListener;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.model.ModelBanTopicReply;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.model.ModelWeb;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyTopicList1 extends ActivityFrame
{
	/**
	 * Built in setListeners from vpPager and the six page views collected by initViews.
	 */
	private ViewPagerUtil viewPagerUtil;
	
	/**
	 * Request code for the publish screen; onActivityResult matches it to switch to page 0 and
	 * refresh it after a successful publish.
	 */
	public static final int REQUEST_CODE_PUBLISH_TOPIC = 0x1111;

	private ImageView ivPublish;
	private ImageView ivRule;
	private ImageView ivMore;
	/**
	 * Notice line filled from online config in setValuesForViews, hidden 60 seconds after
	 * initOver, and opened in a dialog when tapped.
	 */
	private TextView tvMsg;
	
	private ViewPager vpPager;
	
	private TextView tvMine;
	private TextView tvAtMe;
	private TextView tvFriend;
	private TextView tvAll;
	private TextView tvFavorite;
	private TextView tvAttend;
	private ImageView ivTop1;
	private ImageView ivTop2;
	private ImageView ivTop3;
	private ImageView ivTop4;
	private ImageView ivTop5;
	private ImageView ivTop6;
	
	/**
	 * Tab underline sized to one sixth of the screen width in setValuesForViews and moved by
	 * onPageScrolled as the pages slide.
	 */
	private ImageView ivIndicator;
	/**
	 * Page views in pager order: mine, followed users, all, favorites, attended, mentions. A
	 * position here matches curPage and the item each tab selects.
	 */
	private List<View> views;
	
	private LoadMoreListView mListView;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * True while a page-0 request is running; startRequest returns early when it is set, and every
	 * response path clears it again.
	 */
	private boolean isRequesting;
	/**
	 * Index of the selected pager page, 0 to 5; setTextColor and onActivityResult branch on it,
	 * and it stays 0 until a page change is reported.
	 */
	private int curPage;
	/**
	 * Next page number to request for page 0; when it is 0 the next successful response replaces
	 * the list instead of appending to it.
	 */
	private int mIndex;
	private List<ModelTopic> mTopics;
	private AdapterTopicList mTopicAdapter;
	
	/**
	 * Page 1 state, the same set of fields as page 0, filled by startFriendRequest.
	 */
	private LoadMoreListView mFriendListView;
	private PullToRefreshView mFriendPullToRefreshView;
	private boolean isFriendRequesting;
	private int mFriendIndex;
	private List<ModelTopic> mFriendTopics;
	private AdapterFriendTopicList mFriendTopicAdapter;
	
	/**
	 * Page 2 state. Its list also carries a header grid of topic types, so list positions on this
	 * page are shifted by one.
	 */
	private LoadMoreListView mAllListView;
	private PullToRefreshView mAllPullToRefreshView;
	private boolean isAllRequesting;
	private int mAllIndex;
	private List<ModelTopic> mAllTopics;
	private AdapterFriendTopicList mAllTopicAdapter;
	private MyGridView mHeaderGrid;
	/**
	 * Topic types shown in the page-2 header grid, padded with null entries up to a multiple of 4;
	 * the grid click handler skips the nulls.
	 */
	private List<ModelTopicType> mTopicTypes;
	private AdapterTopicTypeGrid mTopicTypeAdapter;

	/**
	 * Page 3 state, filled by startFavoriteRequest.
	 */
	private LoadMoreListView mFavoriteListView;
	private PullToRefreshView mFavoritePullToRefreshView;
	private boolean isFavoriteRequesting;
	private int mFavoriteIndex;
	private List<ModelTopic> mFavoriteTopics;
	private AdapterFriendTopicList mFavoriteTopicAdapter;
	
	/**
	 * Page 4 state, filled by startAttendRequest.
	 */
	private LoadMoreListView mAttendListView;
	private PullToRefreshView mAttendPullToRefreshView;
	private boolean isAttendRequesting;
	private int mAttendIndex;
	private List<ModelTopic> mAttendTopics;
	private AdapterFriendTopicList mAttendTopicAdapter;
	
	/**
	 * Page 5 state, filled by startAtMeRequest.
	 */
	private LoadMoreListView mAtMeListView;
	private PullToRefreshView mAtMePullToRefreshView;
	private boolean isAtMeRequesting;
	private int mAtMeIndex;
	private List<ModelTopic> mAtMeTopics;
	private AdapterFriendTopicList mAtMeTopicAdapter;
	
	/**
	 * Holds the most recently created instance of this screen. It is set in initValues and
	 * cleared in onDestroy.
	 */
	public static ActivityFrame mInstance;

	@Override
	protected void onDestroy()
	{
		// Clears the static reference only if it still points to this instance, so destroying an
		// older instance does not wipe a newer one that initValues has already stored.
		if(mInstance==this)
		{
			mInstance=null;
		}
		super.onDestroy();
	}

	@Override
	protected void setMyContentView() 
	{
		setContentView(R.layout.bn_activity_my_topic_list1);
	}

	@Override
	protected void initValues()
	{
		// Published here, before any views exist; onDestroy clears it again.
		mInstance=this;
		// Must be created before initViews runs, because initViews adds the six inflated pages to
		// this list.
		views=new ArrayList<View>();

		mTopics=new ArrayList<ModelTopic>();
		// Page 0 uses AdapterTopicList, while the other five pages use AdapterFriendTopicList.
		mTopicAdapter=new AdapterTopicList(mTopics,mActivityFrame);
		
		mFriendTopics=new ArrayList<ModelTopic>();
		mFriendTopicAdapter=new AdapterFriendTopicList(mFriendTopics,mActivityFrame);
		
		mAllTopics=new ArrayList<ModelTopic>();
		mAllTopicAdapter=new AdapterFriendTopicList(mAllTopics,mActivityFrame);
		
		mTopicTypes=new ArrayList<ModelTopicType>();
		// Adapter for the topic-type grid in the page-2 header.
		mTopicTypeAdapter=new AdapterTopicTypeGrid(mTopicTypes,mActivityFrame);
		
		mFavoriteTopics=new ArrayList<ModelTopic>();
		mFavoriteTopicAdapter=new AdapterFriendTopicList(mFavoriteTopics,mActivityFrame);
		
		mAttendTopics=new ArrayList<ModelTopic>();
		mAttendTopicAdapter=new AdapterFriendTopicList(mAttendTopics,mActivityFrame);
		
		mAtMeTopics=new ArrayList<ModelTopic>();
		mAtMeTopicAdapter=new AdapterFriendTopicList(mAtMeTopics,mActivityFrame);
	}

	@Override
	protected void initViews() 
	{
		ivPublish=(ImageView) findViewById(R.id.ivPublish);
		ivRule=(ImageView) findViewById(R.id.ivRule);
		ivMore=(ImageView) findViewById(R.id.ivMore);
		tvMsg=(TextView) findViewById(R.id.tvMsg);
		
		vpPager=(ViewPager) findViewById(R.id.vpPager);
		
		tvMine=(TextView) findViewById(R.id.tvMine);
		tvAtMe=(TextView) findViewById(R.id.tvAtMe);
		tvFriend=(TextView) findViewById(R.id.tvFriend);
		tvAll=(TextView) findViewById(R.id.tvAll);
		tvFavorite=(TextView) findViewById(R.id.tvFavorite);
		tvAttend=(TextView) findViewById(R.id.tvAttend);
		ivIndicator=(ImageView) findViewById(R.id.ivIndicator);
		
		// Each page inflates the same layout and takes its back-to-top image, load-more list and
		// pull-to-refresh container from it. The order of the views.add calls fixes the page
		// index.
		View view=LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list,null);
		views.add(view);
		ivTop1=(ImageView) view.findViewById(R.id.ivTop);
		mListView=(LoadMoreListView) view.findViewById(R.id.listView);	
		mPullToRefreshView=(PullToRefreshView) view.findViewById(R.id.pullRefreshView);
		// Only pull-down refresh is enabled; further items come from the list's load-more footer
		// rather than from pulling up.
		mPullToRefreshView.setNeedPullDownUpdate(true);
		mPullToRefreshView.setNeedPullHighLoadMore(false);
		
		view=LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list,null);
		views.add(view);
		ivTop2=(ImageView) view.findViewById(R.id.ivTop);
		mFriendListView=(LoadMoreListView) view.findViewById(R.id.listView);	
		mFriendPullToRefreshView=(PullToRefreshView) view.findViewById(R.id.pullRefreshView);
		mFriendPullToRefreshView.setNeedPullDownUpdate(true);
		mFriendPullToRefreshView.setNeedPullHighLoadMore(false);
		
		view=LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list,null);
		views.add(view);
		ivTop3=(ImageView) view.findViewById(R.id.ivTop);
		mAllListView=(LoadMoreListView) view.findViewById(R.id.listView);	
		mAllPullToRefreshView=(PullToRefreshView) view.findViewById(R.id.pullRefreshView);
		mAllPullToRefreshView.setNeedPullDownUpdate(true);
		mAllPullToRefreshView.setNeedPullHighLoadMore(false);
		// Header holding the topic-type grid. As the list's header it takes position 0, which is
		// why the page-2 item click handler subtracts one.
		View vHeader=LayoutInflater.from(mActivityFrame).inflate(R.layout.view_all_topic_header,null);
		mHeaderGrid=(MyGridView) vHeader.findViewById(R.id.gridViewType);
		mAllListView.addHeaderView(vHeader);
		
		view=LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list,null);
		views.add(view);
		ivTop4=(ImageView) view.findViewById(R.id.ivTop);
		mFavoriteListView=(LoadMoreListView) view.findViewById(R.id.listView);	
		mFavoritePullToRefreshView=(PullToRefreshView) view.findViewById(R.id.pullRefreshView);
		mFavoritePullToRefreshView.setNeedPullDownUpdate(true);
		mFavoritePullToRefreshView.setNeedPullHighLoadMore(false);
		
		view=LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list,null);
		views.add(view);
		ivTop5=(ImageView) view.findViewById(R.id.ivTop);
		mAttendListView=(LoadMoreListView) view.findViewById(R.id.listView);	
		mAttendPullToRefreshView=(PullToRefreshView) view.findViewById(R.id.pullRefreshView);
		mAttendPullToRefreshView.setNeedPullDownUpdate(true);
		mAttendPullToRefreshView.setNeedPullHighLoadMore(false);
		
		view=LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list,null);
		views.add(view);
		ivTop6=(ImageView) view.findViewById(R.id.ivTop);
		mAtMeListView=(LoadMoreListView) view.findViewById(R.id.listView);	
		mAtMePullToRefreshView=(PullToRefreshView) view.findViewById(R.id.pullRefreshView);
		mAtMePullToRefreshView.setNeedPullDownUpdate(true);
		mAtMePullToRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() 
	{
		tvTitle.setText("社区动态");
		
		// Only pages 0 and 1 get custom empty-list texts here.
		mListView.getTvEmpty().setText("您还没有发布过动态\n点击底部发布按钮发布动态");
		mFriendListView.getTvEmpty().setText("您关注的人还没有发布过动态");
		// curPage is still at its default 0 here, so the "mine" tab starts highlighted.
		setTextColor();
		
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
		// One tab's width: a 1080-pixel-wide screen gives a 180-pixel indicator.
		params.width=MethodsUtil.getScreenWidth()/6;
		ivIndicator.setLayoutParams(params);
		
		// Notice text is read from the online config key snsmsg; an empty value leaves tvMsg with
		// the text from its layout.
		String msgCon=OnlineConfigManager.getConfigParams(mActivityFrame, "snsmsg");
		if(msgCon.length()>0)
		{
			tvMsg.setText(msgCon);
		}
	}

	@Override
	protected void setListeners()
	{
		ivPublish.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				// Publishing stops here when BusinessUtil.checkNBPhone returns true.
				if(BusinessUtil.checkNBPhone(mActivityFrame))
				{
					return;
				}
				
				// Publishing needs topic types. If GlobalManager has none cached,
				// startRequestTopicTypes fetches them and opens the publish screen once they
				// arrive.
				if(GlobalManager.getInstance().getTopicTypes().size()>0)
				{
					Intent intent=new Intent(mActivityFrame, ActivityPublishTopic.class);
					startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
				}
				else 
				{
					startRequestTopicTypes();
				}
			}
		});
		
		ivMore.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				showMoreOpDialog();
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Positions at or past the list size, such as the load-more footer row, are
				// ignored.
				if(position>=mTopics.size())
				{
					return;
				}
				
				ModelTopic topic=mTopics.get(position);
				Intent intent=new Intent(mActivityFrame, ActivityReplyTopic.class);
				// topicPos goes to the reply screen and comes back in its result, where
				// onActivityResult uses it to remove the entry from the current page's list.
				intent.putExtra("topic", topic);
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
			}
		});
		
		mListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() 
		{
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				// The back-to-top button appears once the first visible row index is 20 or more,
				// that is, past the first fetched batch of 20.
				if(firstVisibleItem>=20)
				{
					ivTop1.setVisibility(View.VISIBLE);
				}
				else 
				{
					ivTop1.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}
			
			@Override
			public void doLoadData() 
			{
				// Reached through the load-more footer: fetches the next page using mIndex as
				// advanced by the last successful load.
				startRequest();
			}
		});
		
		mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener()
		{
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) 
			{
				// While a load is running, the index is left as it is; startRequest then returns
				// at its guard and the running load completes normally.
				if(!isRequesting)
				{
					mIndex=0;
				}
				startRequest();
			}
		});
		
		mFriendListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				if(position>=mFriendTopics.size())
				{
					return;
				}
				
				ModelTopic topic=mFriendTopics.get(position);
				Intent intent=new Intent(mActivityFrame, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
			}
		});
		
		mFriendListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() 
		{
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				if(firstVisibleItem>=20)
				{
					ivTop2.setVisibility(View.VISIBLE);
				}
				else 
				{
					ivTop2.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}
			
			@Override
			public void doLoadData() 
			{
				startFriendRequest();
			}
		});
		
		mFriendPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener()
		{
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) 
			{
				// The index is reset even if a friend request is in flight; startFriendRequest
				// then drops the new call at its guard.
				mFriendIndex=0;
				startFriendRequest();
			}
		});
		
		mAllListView.setOnItemClickListener(new OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// The header view takes position 0, so list position 1 is topic 0. A tap on the
				// header itself gives pos -1 and is ignored, as are footer positions past the
				// list.
				int pos=position-1;
				if(pos>=0&&pos<mAllTopics.size())
				{
					ModelTopic topic=mAllTopics.get(pos);
					Intent intent=new Intent(mActivityFrame, ActivityReplyTopic.class);
					intent.putExtra("topic", topic);
					intent.putExtra("topicPos", pos);
					startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
				}
			}
		});
		
		mHeaderGrid.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Out-of-range positions and the null padding entries added in startAllRequest are
				// ignored.
				if(position>=mTopicTypes.size())
				{
					return;
				}
				// Opens the type-specific topic list with the tapped type.
				final ModelTopicType topicType=mTopicTypes.get(position);
				if(topicType==null)
				{
					return;
				}
				Intent intent=new Intent(mActivityFrame, ActivityTypeTopicList.class);
				intent.putExtra("type", topicType);
				startActivity(intent);
			}
		});
		
		mAllListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() 
		{
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				if(firstVisibleItem>=20)
				{
					ivTop3.setVisibility(View.VISIBLE);
				}
				else 
				{
					ivTop3.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}
			
			@Override
			public void doLoadData() 
			{
				// false keeps the id of the last loaded topic as the cursor for the next page.
				startAllRequest(false);
			}
		});
		
		mAllPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener()
		{
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) 
			{
				if(!isAllRequesting)
				{
					mAllIndex=0;
				}
				// true makes startAllRequest send 0 as the last topic id, so the first page is
				// fetched again.
				startAllRequest(true);
			}
		});
		
		mFavoriteListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				if(position>=mFavoriteTopics.size())
				{
					return;
				}
				
				ModelTopic topic=mFavoriteTopics.get(position);
				Intent intent=new Intent(mActivityFrame, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
			}
		});
		
		mFavoriteListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() 
		{
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				if(firstVisibleItem>=20)
				{
					ivTop4.setVisibility(View.VISIBLE);
				}
				else 
				{
					ivTop4.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}
			
			@Override
			public void doLoadData() 
			{
				startFavoriteRequest();
			}
		});
		
		mFavoritePullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener()
		{
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) 
			{
				mFavoriteIndex=0;
				startFavoriteRequest();
			}
		});
		
		mAttendListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				if(position>=mAttendTopics.size())
				{
					return;
				}
				
				ModelTopic topic=mAttendTopics.get(position);
				Intent intent=new Intent(mActivityFrame, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
			}
		});
		
		mAttendListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() 
		{
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				if(firstVisibleItem>=20)
				{
					ivTop5.setVisibility(View.VISIBLE);
				}
				else 
				{
					ivTop5.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}
			
			@Override
			public void doLoadData() 
			{
				startAttendRequest();
			}
		});
		
		mAttendPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener()
		{
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) 
			{
				mAttendIndex=0;
				startAttendRequest();
			}
		});
		
		// ViewPagerUtil receives the six views in the order initViews added them; this listener
		// drives the tab colors, lazy loading and the indicator position.
		viewPagerUtil=new ViewPagerUtil(vpPager, views, new OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int position)
			{
				curPage=position;
				setTextColor();
				
				// A page is loaded the first time it is shown while its list is empty; a page that
				// already holds topics is not fetched again when the user returns to it.
				if(position==0)
				{
					if(mTopics.size()==0)
					{
						mIndex=0;
						startRequest();
					}
				}
				else if(position==1)
				{
					if(mFriendTopics.size()==0)
					{
						mFriendIndex=0;
						startFriendRequest();
					}
				}
				else if(position==2)
				{
					if(mAllTopics.size()==0)
					{
						mAllIndex=0;
						startAllRequest(false);
					}
				}
				else if(position==3)
				{
					if(mFavoriteTopics.size()==0)
					{
						mFavoriteIndex=0;
						startFavoriteRequest();
					}
				}
				else if(position==4)
				{
					if(mAttendTopics.size()==0)
					{
						mAttendIndex=0;
						startAttendRequest();
					}
				}
				else if(position==5)
				{
					if(mAtMeTopics.size()==0)
					{
						mAtMeIndex=0;
						startAtMeRequest();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
				// Indicator x is the page index times one sixth of the screen plus one sixth of
				// the pixel offset. On a 1080-pixel screen, page 2 scrolled 540 pixels toward page
				// 3 gives 360 + 90 = 450.
				int offset=MethodsUtil.getScreenWidth(mActivityFrame)*arg0/6;
				offset+=arg2/6;
				// View.setX is only available from Honeycomb on, so older versions move the
				// indicator with a left margin instead.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) 
				{
			          RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ivIndicator.getLayoutParams();
			          lp.setMargins(offset, 0, 0, 0);
			          ivIndicator.setLayoutParams(lp);
			    } 
				else 
			    {
					ivIndicator.setX(offset);
			    }
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				
			}
		});
		
		tvMine.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Tab taps only set the pager item; the page index matches the order of the views
				// list.
				vpPager.setCurrentItem(0);
			}
		});
		
		tvFriend.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				vpPager.setCurrentItem(1);
			}
		});
		
		tvAll.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				vpPager.setCurrentItem(2);
			}
		});
		
		tvFavorite.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				vpPager.setCurrentItem(3);
			}
		});
		
		tvAttend.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				vpPager.setCurrentItem(4);
			}
		});
		
		tvAtMe.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				vpPager.setCurrentItem(5);
			}
		});
		
		ivTop1.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Each back-to-top button jumps its own list to the first row.
				mListView.setSelection(0);
			}
		});
		
		ivTop2.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				mFriendListView.setSelection(0);
			}
		});
		
		ivTop3.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				mAllListView.setSelection(0);
			}
		});
		
		ivTop4.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				mFavoriteListView.setSelection(0);
			}
		});
		
		ivTop5.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				mAttendListView.setSelection(0);
			}
		});
		
		ivTop6.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				mAtMeListView.setSelection(0);
			}
		});
		
		tvMsg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Shows whatever text tvMsg holds at the moment, which is the online-config notice
				// if one was set.
				String msgCon=tvMsg.getText().toString();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msgCon, "知道了", null, true);
			}
		});
		
		ivRule.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// The rules page address is built on ConstantsUtil.URL_BASE; the web screen
				// receives a nocache flag along with the page model.
				String url=ConstantsUtil.URL_BASE+"/Novel/Html/snsRule.html";
				ModelWeb web=new ModelWeb();
				web.setTitle("阅听社区规则");
				web.setUrl(url);
				Intent intent=new Intent(mActivityFrame, ActivityWeb.class);
				intent.putExtra("nocache", true);
				intent.putExtra("web", web);
				startActivity(intent);
			}
		});
		
		mAtMeListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				if(position>=mAtMeTopics.size())
				{
					return;
				}
				
				ModelTopic topic=mAtMeTopics.get(position);
				Intent intent=new Intent(mActivityFrame, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
			}
		});
		
		mAtMeListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener()
		{
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
			{
				if(firstVisibleItem>=20)
				{
					ivTop6.setVisibility(View.VISIBLE);
				}
				else 
				{
					ivTop6.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}
			
			@Override
			public void doLoadData() 
			{
				startAtMeRequest();
			}
		});
		
		mAtMePullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener()
		{
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) 
			{
				mAtMeIndex=0;
				startAtMeRequest();
			}
		});
	}

	@Override
	protected void setAdapters() 
	{
		// Each list gets the adapter built for it in initValues; the topic-type grid sits in the
		// page-2 header.
		mListView.setAdapter(mTopicAdapter);
		mFriendListView.setAdapter(mFriendTopicAdapter);
		mAllListView.setAdapter(mAllTopicAdapter);
		mFavoriteListView.setAdapter(mFavoriteTopicAdapter);
		mAttendListView.setAdapter(mAttendTopicAdapter);
		mAtMeListView.setAdapter(mAtMeTopicAdapter);
		mHeaderGrid.setAdapter(mTopicTypeAdapter);
	}

	@Override
	protected void initOver() 
	{
		// Page 0 is loaded here; the other pages wait until onPageSelected finds them empty.
		startRequest();
		
		// Ban-reply ids and the topic black list are requested in the background alongside the
		// first page.
		startGetBanReplyTopicIds();
		
		//获取最新的黑名单列表
		BusinessUtil.requestTopicBlackList();
		
		// After 60 seconds the notice is hidden and made unfocusable; INVISIBLE keeps the space it
		// takes up in the layout.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				tvMsg.setFocusable(false);
				tvMsg.setVisibility(View.INVISIBLE);
			}
		}, 60*1000);
	}
	
	private void startRequest()
	{
		// At most one page-0 request runs at a time; a call made while one is running is dropped,
		// not queued.
		if(isRequesting)
		{
			return;
		}
		isRequesting=true;
		// The empty view shows a loading spinner until a response arrives.
		mListView.setEmptyViewPbLoading();
		
		// Sends the current user's open id, the page index mIndex and a page size of 20; the other
		// two arguments are fixed at 0.
		HttpGetTopicList.runTask(0,
				AccountManager.getInstance().getUserInfo().getOpenId(), mIndex, 20, 0, new OnHttpRequestListener<List<ModelTopic>>()
		{
			@Override
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) 
			{
				mListView.setVisibility(View.VISIBLE);
				// A full batch of 20 shows the load-more footer, and a shorter batch removes it.
				// If the total is an exact multiple of 20, the footer stays for one more load, and
				// the batch after that, shorter or empty, removes it.
				if(result.size()>=20)
				{
					mListView.addFooterLoadMore();
				}
				else 
				{
					mListView.removeFooterLoadMore();
				}
				
				// Index 0 means a first load or a refresh, so the old topics are replaced rather
				// than added to.
				if(mIndex==0)
				{
					mTopics.clear();
				}
				// Page 0 adds its results without the black-list filter that the other pages
				// apply.
				mTopics.addAll(result);
				mTopicAdapter.notifyDataSetChanged();
				// The index advances only on success, so a failed load retries the same page.
				mIndex++;
				
				mListView.setEmptyViewEmpty();
				mPullToRefreshView.onHeaderRefreshComplete();
				isRequesting=false;
			}
			
			@Override
			public void responseFailed(ModelHttpFailed mFailed, Object tag) 
			{
				// On failure the loaded topics and the index stay as they are; the list shows its
				// retry state, the pull animation ends, and clearing the flag lets the next pull
				// or scroll try again.
				mListView.showRefresh();
				mListView.setEmptyViewRefresh();
				mPullToRefreshView.onHeaderRefreshComplete();
				isRequesting=false;
			}
			
			@Override
			public void responseException(Exception e, Object tag) 
			{
				mListView.showRefresh();
				mListView.setEmptyViewRefresh();
				mPullToRefreshView.onHeaderRefreshComplete();
				isRequesting=false;
			}

			// Left empty; this screen handles success in the two-argument callback.
			@Override
			public void responseSuccess(List<ModelTopic> result)
			{
				
			}
		});
	}
	
	private void startFriendRequest()
	{
		if(isFriendRequesting)
		{
			return;
		}
		isFriendRequesting=true;
		mFriendListView.setEmptyViewPbLoading();
		
		HttpGetFollowUserTopicList.runTask(mFriendIndex, 20, new OnHttpRequestListener<List<ModelTopic>>()
		{
			@Override
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) 
			{
				if(result.size()>=20)
				{
					mFriendListView.addFooterLoadMore();
				}
				else 
				{
					mFriendListView.removeFooterLoadMore();
				}
				
				if(mFriendIndex==0)
				{
					mFriendTopics.clear();
				}
				
				// Black-listed topics are removed from the batch before it is added. The footer
				// check above uses the unfiltered size, so the footer state follows the server
				// batch, not what remains after filtering.
				GlobalManager.getInstance().filterBlackListTopic(result);
				mFriendTopics.addAll(result);
				mFriendTopicAdapter.notifyDataSetChanged();
				mFriendIndex++;
				
				mFriendListView.setEmptyViewEmpty();
				mFriendPullToRefreshView.onHeaderRefreshComplete();
				isFriendRequesting=false;
			}
			
			@Override
			public void responseFailed(ModelHttpFailed mFailed, Object tag) 
			{
				mFriendListView.showRefresh();
				mFriendListView.setEmptyViewRefresh();
				mFriendPullToRefreshView.onHeaderRefreshComplete();
				isFriendRequesting=false;
			}
			
			@Override
			public void responseException(Exception e, Object tag) 
			{
				mFriendListView.showRefresh();
				mFriendListView.setEmptyViewRefresh();
				mFriendPullToRefreshView.onHeaderRefreshComplete();
				isFriendRequesting=false;
			}

			@Override
			public void responseSuccess(List<ModelTopic> result)
			{
				
			}
		});
	}
	
	private void startAllRequest(boolean isRefresh)
	{
		if(isAllRequesting)
		{
			return;
		}
		isAllRequesting=true;
		mAllListView.setEmptyViewPbLoading();
		
		// Cursor for the all-topics feed: 0 on a refresh or when the list is empty, otherwise the
		// id of the last loaded topic. For example, a load-more after topics ending with id 512
		// sends 512 together with the current mAllIndex.
		int lastTopicId=0;
		if(mAllTopics.size()>0&&!isRefresh)
		{
			lastTopicId=mAllTopics.get(mAllTopics.size()-1).getId();
		}
		HttpGetAllTopicList.runTask(mAllIndex, 20, lastTopicId, 0, new OnHttpRequestListener<List<ModelTopic>>()
		{

			@Override
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task)
			{
				// The cast gives access to the topic types and books that this request carries
				// besides the topic list.
				HttpGetAllTopicList mTask = (HttpGetAllTopicList)task;
				if(result.size()>=20)
				{
					mAllListView.addFooterLoadMore();
				}
				else 
				{
					mAllListView.removeFooterLoadMore();
				}
				
				// The first page also rebuilds the header grid of topic types from this response;
				// if the response has no types, the grid is left empty.
				if(mAllIndex==0)
				{
					mAllTopics.clear();
					
					mTopicTypes.clear();
					if(mTask.getTypes()!=null)
					{
						mTopicTypes.addAll(mTask.getTypes());
						
						// Pads with nulls up to a multiple of 4: 5 types get 3 nulls to make 8, 6
						// get 2, 7 get 1 and 8 get none.
						if(mTopicTypes.size()%4==1)
						{
							mTopicTypes.add(null);
							mTopicTypes.add(null);
							mTopicTypes.add(null);
						}
						else if(mTopicTypes.size()%4==2)
						{
							mTopicTypes.add(null);
							mTopicTypes.add(null);
						}
						else if(mTopicTypes.size()%4==3)
						{
							mTopicTypes.add(null);
						}
					}
					mTopicTypeAdapter.notifyDataSetChanged();
				}
				
				GlobalManager.getInstance().filterBlackListTopic(result);
				mAllTopics.addAll(result);
				
				// Books are replaced only when the response contains some; a missing or empty list
				// leaves the adapter's previous books in place.
				if(mTask.getBooks()!=null&&mTask.getBooks().size()>0)
				{
					mAllTopicAdapter.setBooks(mTask.getBooks());
				}
				mAllTopicAdapter.notifyDataSetChanged();
				// Runs after the cursor-based request succeeds; on page 2 both the index and the
				// last topic id move forward together.
				mAllIndex++;
				
				mAllListView.setEmptyViewEmpty();
				mAllPullToRefreshView.onHeaderRefreshComplete();
				isAllRequesting=false;
			}

			@Override
			public void responseSuccess(List<ModelTopic> result)
			{
				
			}

			@Override
			public void responseFailed(ModelHttpFailed fail, Object tag)
			{
				mAllListView.showRefresh();
				mAllListView.setEmptyViewRefresh();
				mAllPullToRefreshView.onHeaderRefreshComplete();
				isAllRequesting=false;
			}

			@Override
			public void responseException(Exception e, Object tag)
			{
				mAllListView.showRefresh();
				mAllListView.setEmptyViewRefresh();
				mAllPullToRefreshView.onHeaderRefreshComplete();
				isAllRequesting=false;
			}
		});
	}
	
	/**
	 * Same flow as startFriendRequest for the favorites page: guard, spinner, 20 per page, clear
	 * at index 0, black-list filter, advance index on success.
	 */
	private void startFavoriteRequest()
	{
		if(isFavoriteRequesting)
		{
			return;
		}
		isFavoriteRequesting=true;
		mFavoriteListView.setEmptyViewPbLoading();
		
		HttpGetFavoriteTopicList.runTask(mFavoriteIndex, 20, new OnHttpRequestListener<List<ModelTopic>>()
		{

			@Override
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) 
			{
				if(result.size()>=20)
				{
					mFavoriteListView.addFooterLoadMore();
				}
				else 
				{
					mFavoriteListView.removeFooterLoadMore();
				}
				
				if(mFavoriteIndex==0)
				{
					mFavoriteTopics.clear();
				}
				
				GlobalManager.getInstance().filterBlackListTopic(result);
				mFavoriteTopics.addAll(result);
				mFavoriteTopicAdapter.notifyDataSetChanged();
				mFavoriteIndex++;
				
				mFavoriteListView.setEmptyViewEmpty();
				mFavoritePullToRefreshView.onHeaderRefreshComplete();
				isFavoriteRequesting=false;
			}

			@Override
			public void responseSuccess(List<ModelTopic> result)
			{
				
			}

			@Override
			public void responseFailed(ModelHttpFailed fail, Object tag)
			{
				mFavoriteListView.showRefresh();
				mFavoriteListView.setEmptyViewRefresh();
				mFavoritePullToRefreshView.onHeaderRefreshComplete();
				isFavoriteRequesting=false;
			}

			@Override
			public void responseException(Exception e, Object tag)
			{
				mFavoriteListView.showRefresh();
				mFavoriteListView.setEmptyViewRefresh();
				mFavoritePullToRefreshView.onHeaderRefreshComplete();
				isFavoriteRequesting=false;
			}
		});
	}
	
	/**
	 * Same flow as startFriendRequest for the attended-topics page.
	 */
	private void startAttendRequest()
	{
		if(isAttendRequesting)
		{
			return;
		}
		isAttendRequesting=true;
		mAttendListView.setEmptyViewPbLoading();
		
		HttpGetAttendTopicList.runTask(mAttendIndex, 20, new OnHttpRequestListener<List<ModelTopic>>()
		{

			@Override
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) 
			{
				if(result.size()>=20)
				{
					mAttendListView.addFooterLoadMore();
				}
				else 
				{
					mAttendListView.removeFooterLoadMore();
				}
				
				if(mAttendIndex==0)
				{
					mAttendTopics.clear();
				}
				
				GlobalManager.getInstance().filterBlackListTopic(result);
				mAttendTopics.addAll(result);
				mAttendTopicAdapter.notifyDataSetChanged();
				mAttendIndex++;
				
				mAttendListView.setEmptyViewEmpty();
				mAttendPullToRefreshView.onHeaderRefreshComplete();
				isAttendRequesting=false;
			}

			@Override
			public void responseSuccess(List<ModelTopic> result) 
			{
				
			}

			@Override
			public void responseFailed(ModelHttpFailed fail, Object tag) 
			{
				mAttendListView.showRefresh();
				mAttendListView.setEmptyViewRefresh();
				mAttendPullToRefreshView.onHeaderRefreshComplete();
				isAttendRequesting=false;
			}

			@Override
			public void responseException(Exception e, Object tag) 
			{
				mAttendListView.showRefresh();
				mAttendListView.setEmptyViewRefresh();
				mAttendPullToRefreshView.onHeaderRefreshComplete();
				isAttendRequesting=false;
			}
		});
	}
	
	/**
	 * Same flow as startFriendRequest for the mentions page.
	 */
	private void startAtMeRequest()
	{
		if(isAtMeRequesting)
		{
			return;
		}
		isAtMeRequesting=true;
		mAtMeListView.setEmptyViewPbLoading();
		
		HttpGetAtMeTopicList.runTask(mAtMeIndex, 20, new OnHttpRequestListener<List<ModelTopic>>()
		{
			@Override
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) 
			{
				if(result.size()>=20)
				{
					mAtMeListView.addFooterLoadMore();
				}
				else 
				{
					mAtMeListView.removeFooterLoadMore();
				}
				
				if(mAtMeIndex==0)
				{
					mAtMeTopics.clear();
				}
				
				GlobalManager.getInstance().filterBlackListTopic(result);
				mAtMeTopics.addAll(result);
				mAtMeTopicAdapter.notifyDataSetChanged();
				mAtMeIndex++;
				
				mAtMeListView.setEmptyViewEmpty();
				mAtMePullToRefreshView.onHeaderRefreshComplete();
				isAtMeRequesting=false;
			}

			@Override
			public void responseSuccess(List<ModelTopic> result) 
			{
				
			}

			@Override
			public void responseFailed(ModelHttpFailed fail, Object tag) 
			{
				mAtMeListView.showRefresh();
				mAtMeListView.setEmptyViewRefresh();
				mAtMePullToRefreshView.onHeaderRefreshComplete();
				isAtMeRequesting=false;
			}

			@Override
			public void responseException(Exception e, Object tag) 
			{
				mAtMeListView.showRefresh();
				mAtMeListView.setEmptyViewRefresh();
				mAtMePullToRefreshView.onHeaderRefreshComplete();
				isAtMeRequesting=false;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// After a successful publish, switches to page 0 through its tab, scrolls to the top and,
		// 100 ms later, simulates a pull-down so the list reloads from index 0.
		if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_PUBLISH_TOPIC)
		{
			tvMine.performClick();
			mListView.setSelection(0);
			mHandler.postDelayed(new Runnable() 
			{
				
				@Override
				public void run() 
				{
					mPullToRefreshView.simulatePullDown();
				}
			}, 100);
		}
		
		else if(resultCode==RESULT_OK&&requestCode==ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY&&data!=null)
		{
			// Falls back to -1 when the extra is missing, which fails every range check below, so
			// nothing is removed.
			int topicPos=data.getIntExtra("topicPos", -1);
			// The topic is removed from whichever page is current when the result arrives, at the
			// position sent when the reply screen was opened; on page 2 that position was already
			// corrected for the header.
			if(curPage==2)
			{
				if(topicPos>=0&&topicPos<mAllTopics.size())
				{
					mAllTopics.remove(topicPos);
					mAllTopicAdapter.notifyDataSetChanged();
				}
			}
			else if(curPage==1)
			{
				if(topicPos>=0&&topicPos<mFriendTopics.size())
				{
					mFriendTopics.remove(topicPos);
					mFriendTopicAdapter.notifyDataSetChanged();
				}
			}
			else if(curPage==0)
			{
				if(topicPos>=0&&topicPos<mTopics.size())
				{
					mTopics.remove(topicPos);
					mTopicAdapter.notifyDataSetChanged();
				}
			}
			else if(curPage==3)
			{
				if(topicPos >= 0 && topicPos < mFavoriteTopics.size())
				{
					mFavoriteTopics.remove(topicPos);
					mFavoriteTopicAdapter.notifyDataSetChanged();
				}
			}
			else if(curPage==4)
			{
				if(topicPos >= 0 && topicPos < mAttendTopics.size())
				{
					mAttendTopics.remove(topicPos);
					mAttendTopicAdapter.notifyDataSetChanged();
				}
			}
			else if(curPage==5)
			{
				if(topicPos >= 0 && topicPos < mAtMeTopics.size())
				{
					mAtMeTopics.remove(topicPos);
					mAtMeTopicAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Highlights the tab for curPage and greys the other five; a curPage outside 0 to 5 changes
	 * nothing.
	 */
	private void setTextColor()
	{
		if(curPage==1)
		{
			tvFriend.setTextColor(getResources().getColor(R.color.selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAtMe.setTextColor(getResources().getColor(R.color.un_selected_color));
		}
		else if(curPage==0)
		{
			tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAtMe.setTextColor(getResources().getColor(R.color.un_selected_color));
		}
		else if(curPage==2)
		{
			tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAtMe.setTextColor(getResources().getColor(R.color.un_selected_color));
		}
		else if(curPage==3)
		{
			tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAtMe.setTextColor(getResources().getColor(R.color.un_selected_color));
		}
		else if(curPage==4)
		{
			tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAtMe.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.selected_color));
		}
		else if(curPage==5)
		{
			tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAtMe.setTextColor(getResources().getColor(R.color.selected_color));
		}
	}
	
	/**
	 * Fetches topic types while a progress dialog is shown, adds them to GlobalManager's cached
	 * list and opens the publish screen. On failure the dialog just closes, so the next tap on
	 * publish tries again.
	 */
	private void startRequestTopicTypes()
	{
		showProgressDialog("正在获取动态类型...", false, null);
		HttpGetTopicTypeList.runTask(new OnHttpRequestListener<List<ModelTopicType>>() 
		{
			@Override
			public void responseSuccess(List<ModelTopicType> result, HttpRequestBaseTask<List<ModelTopicType>> task) 
			{
				dismissProgressDialog();
				
				GlobalManager.getInstance().getTopicTypes().addAll(result);
				
				Intent intent=new Intent(mActivityFrame, ActivityPublishTopic.class);
				startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
			}
			
			@Override
			public void responseSuccess(List<ModelTopicType> result) 
			{
				dismissProgressDialog();
			}
			
			@Override
			public void responseFailed(ModelHttpFailed mFailed, Object tag) 
			{
				dismissProgressDialog();
			}
			
			@Override
			public void responseException(Exception e, Object tag) 
			{
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Adds the ban-reply records returned by the server to GlobalManager's list; failed or thrown
	 * requests are ignored.
	 */
	private void startGetBanReplyTopicIds()
	{
		HttpGetBanReplyTopicIds.runTask(new OnHttpRequestListener<List<ModelBanTopicReply>>() 
		{
			@Override
			public void responseSuccess(List<ModelBanTopicReply> result, HttpRequestBaseTask<List<ModelBanTopicReply>> task) 
			{
				GlobalManager.getInstance().getBanTopicReplyIds();
				GlobalManager.getInstance().getBanTopicReplyIds().addAll(result);
			}
			
			@Override
			public void responseSuccess(List<ModelBanTopicReply> result) 
			{
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed mFailed, Object tag) 
			{
				
			}
			
			@Override
			public void responseException(Exception e, Object tag) 
			{
				
			}
		});
	}
	
	/**
	 * Builds a small popup below the more button with two actions: searching for users and
	 * switching the topic style.
	 */
	private void showMoreOpDialog()
	{
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_4);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.sns_view_dialog_more_op_1, null);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		TextView tvSearchUser=(TextView) view.findViewById(R.id.tvSearchUser);
		tvSearchUser.setOnClickListener(new OnClickListener() 
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mActivityFrame, ActivitySearchPlayerForVite.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
		
		TextView tvChangeStyle=(TextView) view.findViewById(R.id.tvChangeStyle);
		tvChangeStyle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				BusinessUtil.setTopicStyle(1);
				// The activity returned by BusinessUtil.getSecondTopActivity is read before this
				// screen finishes; after finish, its topic style is switched if it is still alive.
				Activity secondTopActivity=BusinessUtil.getSecondTopActivity();
				dialog.dismiss();
				finish();
				if(secondTopActivity!=null&&!secondTopActivity.isFinishing())
				{
					BusinessUtil.changeTopicStyle(secondTopActivity);
				}
			}
		});
		
		int[] location = new int[2];
		ivMore.getLocationOnScreen(location);
		int x = 0;
		int y = 0;
		// With the window anchored at top-left, x and y act as absolute offsets from that corner.
		dialog.getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.TOP;
		// y is the bottom of ivMore on screen minus the status bar height plus 8 dp. x is the
		// screen width minus 122 dp, so at density 3 on a 1080-pixel screen x = 1080 − 366 = 714.
		y = (int) (location[1] + ivMore.getHeight() - MethodsUtil.getStatusBarHeight(mActivityFrame) + MethodsUtil.getScreenDensity() * 8);
		dialog.getWindow().getAttributes().y = y;
		x = (int) (MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 122);
		dialog.getWindow().getAttributes().x = x;
		// Touching outside the popup closes it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
