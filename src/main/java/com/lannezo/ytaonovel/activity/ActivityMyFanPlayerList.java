/*
 * Shows the current user's fans as a paged list and lets the user follow a fan back, unfollow, set
 * a remark name, or remove a fan. The ActivityFrame setup hooks build the views, initOver loads
 * the first page, and the load-more listener loads later pages, adding each to mPlayers, which the
 * adapter was given. The per-fan actions are public, so code outside this class can start them.
 * Each network action changes the ModelPlayerShip it was given and then refreshes the adapter.
 * Remark and removal tasks are kept in fields, so responses from cancelled or replaced requests
 * can be ignored.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterMyFanPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpCancelFollowPlayer;
import com.lannezo.ytaonovel.asynctask.HttpFollowPlayer;
import com.lannezo.ytaonovel.asynctask.HttpGetMyFanPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpRemarkUserName;
import com.lannezo.ytaonovel.asynctask.HttpRemoveFan;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelPlayerShip;
import com.lannezo.ytaonovel.model.ModelShareContent;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityMyFanPlayerList extends ActivityFrame
{
	/**
	 * Latest remark-name task. Callbacks compare their task or tag with it and drop the result if
	 * they differ. Cancelling the progress dialog sets it to null, so a late response is ignored.
	 */
	private HttpRemarkUserName mHttpRemarkUserName;
	/**
	 * Latest remove-fan task, used the same way as mHttpRemarkUserName.
	 */
	private HttpRemoveFan mHttpRemoveFan;

	/**
	 * Loaded fans, passed to the adapter when it is built. Pages are added to the end and removed
	 * fans are deleted here; each change is followed by notifyDataSetChanged.
	 */
	private List<ModelPlayerShip> mPlayers;

	private AdapterMyFanPlayerList adapter;

	private LoadMoreListView listView;
	/**
	 * Page to request next. It starts at the int default 0 and only goes up after a page loads. A
	 * failed load leaves it unchanged, so a retry asks for the same page.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView()
	{
		setContentView( R.layout.bn_activity_player_list );
	}

	@Override
	protected void initValues()
	{
		// The list must exist before the adapter is built, because the adapter receives it.
		mPlayers = new ArrayList<ModelPlayerShip>();
		adapter = new AdapterMyFanPlayerList( mPlayers, mActivityFrame );
	}

	@Override
	protected void initViews()
	{
		listView = (LoadMoreListView) findViewById( R.id.listView );
	}

	@Override
	protected void setValuesForViews()
	{
		tvTitle.setText( "我的粉丝" );
		listView.getTvEmpty().setText( "您还没有粉丝哦" );
		
		// The right title button becomes the invite button, which opens the share dialog.
		btnRight.setText( "邀 请" );
		btnRight.setVisibility( View.VISIBLE );
	}

	@Override
	protected void setListeners()
	{
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// Clicks at positions past the loaded data, such as a footer row, are ignored.
				if ( position >= mPlayers.size() )
					return;
				ModelPlayer player = mPlayers.get( position ).getPlayer();
				Intent i = new Intent( mActivityFrame, ActivityPlayerHomePage.class );
				i.putExtra( "player", player );
				startActivity( i );
			}
		} );

		// Only doLoadData does work; the two scroll callbacks are left empty.
		listView.setOnLoadMoreListViewListener( new LoadMoreListView.OnLoadMoreListViewListener()
		{

			@Override
			public void doLoadData()
			{
				requestPlayers();
			}

			@Override
			public void onScrollStateChanged( AbsListView view, int scrollState )
			{
			}

			@Override
			public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
			{
			}
		} );

		btnRight.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				//text分享内容，title分享的标题，content分享的内容
				String text = "今天发现一个非常好用的手机上写小说的APP,可以发布,可以签约,有超多小说写作教程,可以看其它人的小说,还有超多爱好写作的朋友可以交流写作技巧,下载地址:http://a.app.qq.com/o/simple.jsp?pkgname=com.wyfc.booknovel" + " ,官网:http://www.novelsite.example ";
				// One content object carries separate texts, a short-share flag, a title and a
				// body for the share dialog to pick from.
				ModelShareContent content = new ModelShareContent();
				content.setWeiBoContent( text );
				content.setShareShort( true );
				content.setWxLineContent( "手机写小说，小说创作发布签约阅读交友一站式服务" );
				content.setTitle( "手机写小说" );
				content.setContent( "小说创作发布签约阅读交友一站式服务" );
				BusinessUtil.showShareDialog( mActivityFrame, content );
			}
		} );
	}

	@Override
	protected void setAdapters()
	{
		listView.setAdapter( adapter );
	}

	@Override
	protected void initOver()
	{
		// The first page is requested once setup is done.
		requestPlayers();
	}

	private void requestPlayers()
	{
		// The empty view shows a loading indicator while the request runs.
		listView.setEmptyViewPbLoading();
		// Asks for page pageIndex with a page size of 20. Results arrive in the two-argument
		// responseSuccess; the one-argument form does nothing here.
		HttpGetMyFanPlayerList.runTask( pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayerShip>>()
		{
			@Override
			public void responseSuccess( List<ModelPlayerShip> retValue, HttpRequestBaseTask<List<ModelPlayerShip>> task )
			{
				listView.setVisibility( View.VISIBLE );

				// A full page of 20 may mean more exist, so the load-more footer is shown. A short
				// page, for example 7 items, removes it. If the last page holds exactly 20, the
				// footer stays; the next load then returns fewer than 20, and that removes it.
				if ( retValue.size() >= 20 )
					listView.addFooterLoadMore();
				else
				{
					listView.removeFooterLoadMore();
				}
				mPlayers.addAll( retValue );
				adapter.notifyDataSetChanged();
				pageIndex++;
				// The empty view switches to the "no fans" text, which shows only if no rows were
				// loaded.
				listView.setEmptyViewEmpty();
			}

			@Override
			public void responseSuccess( List<ModelPlayerShip> retValue )
			{
			}

			@Override
			public void responseFailed( ModelHttpFailed failedState, Object tag )
			{
				// On failure or an exception, the empty view offers a refresh. pageIndex is
				// unchanged, so a retry asks for the same page.
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}

			@Override
			public void responseException( Exception e, Object tag )
			{
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
		} );
	}

	/**
	 * 显示关注操作对话框
	 */
	public void showFanMoreOpDialog( final ModelPlayerShip playerShip )
	{
		// A ship value of 0 skips the menu and sends a follow request. Any other value opens the
		// options dialog.
		if ( playerShip.getShip() == 0 ) // 还没有关注该用户时直接去关注
		{
			doFollowPlayer( playerShip );
			return;
		}

		final Dialog dialog = new Dialog( mActivityFrame, R.style.dialog_1 );
		View content = LayoutInflater.from( mActivityFrame ).inflate( R.layout.view_dialog_my_follow_op, null );
		// The dialog is the screen width minus 40 dp. For example, 1080 px at density 3.0 gives
		// 1080 - 120 = 960 px.
		int width = MethodsUtil.getScreenWidth() - (int) ( 40 * MethodsUtil.getScreenDensity() );
		dialog.addContentView( content, new ViewGroup.LayoutParams( width, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		dialog.setCanceledOnTouchOutside( true );

		final TextView tvTitle = (TextView) content.findViewById( R.id.tvTitle );
		TextView tvSpecial = (TextView) content.findViewById( R.id.tvSpecial );
		TextView tvBackup = (TextView) content.findViewById( R.id.tvBackup );
		TextView tvCancelFollow = (TextView) content.findViewById( R.id.tvCancelFollow );

		// The menu hides its special option and shows only the remark and unfollow options.
		tvSpecial.setVisibility( View.GONE );

		// The title uses the same BusinessUtil.getUserRemarkName value that the remark editor
		// starts with.
		tvTitle.setText( BusinessUtil.getUserRemarkName( playerShip.getPlayer().getId(), playerShip.getPlayer().getNickName() ) );

		tvBackup.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Each option closes this menu before it opens the next dialog or confirmation.
				dialog.dismiss();
				showSetRemarkDialog( playerShip );
			}
		} );

		tvCancelFollow.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				dialog.dismiss();
				cancelFollowPlayer( playerShip );
			}
		} );
		dialog.show();
	}

	// -----------------------取消关注
	/**
	 * 取消关注对话框
	 */
	private void cancelFollowPlayer( final ModelPlayerShip playerShip )
	{
		// This only asks for confirmation. The negative button has no listener, so it just closes
		// the dialog.
		DialogUtil.showTwoButtonDialog( mActivityFrame, "提示", "\n你确定要取消关注TA吗?\n", "确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				doCancelFollowPlayer( playerShip );
			}
		}, "点错了", null, true );
	}

	/**
	 * 取消关注作者
	 * 
	 */
	private void doCancelFollowPlayer( final ModelPlayerShip playerShip )
	{
		// While the request runs, a progress dialog is shown with no cancel handler. On success,
		// ship is set to 0, so the row shows as not followed and the next tap sends a follow
		// request. On failure or an exception, only the progress dialog is closed and the state
		// stays as it was.
		showProgressDialog( "正在发送请求...", null );
		HttpCancelFollowPlayer.runTask( playerShip.getPlayer().getId(), new HttpRequestBaseTask.OnHttpRequestListener<Integer>()
		{
			@Override
			public void responseSuccess( Integer retValue )
			{
				dismissProgressDialog();
				playerShip.setShip( 0 );
				adapter.notifyDataSetChanged();
				DialogUtil.showOneButtonDialog( mActivityFrame, "提示", "取消关注成功", "知道了", null, true );
			}

			@Override
			public void responseFailed( ModelHttpFailed failedState, Object tag )
			{
				dismissProgressDialog();
			}

			@Override
			public void responseException( Exception e, Object tag )
			{
				dismissProgressDialog();
			}

			@Override
			public void responseSuccess( Integer retValue, HttpRequestBaseTask<Integer> task )
			{
			}
		} );
	}
	
	// ----------------------设置备注名---------------------
	/**
	 * 显示设置备注名对话框
	 */
	private void showSetRemarkDialog( final ModelPlayerShip playerShip)
	{
		final Dialog dialog = new Dialog( mActivityFrame, R.style.dialog_1 );
		View content = LayoutInflater.from( mActivityFrame ).inflate( R.layout.view_dialog_set_remark, null );
		int width = MethodsUtil.getScreenWidth() - (int) ( 40 * MethodsUtil.getScreenDensity() );
		dialog.addContentView( content, new ViewGroup.LayoutParams( width, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		// Touching outside does not close the editor, so typed text is not lost by accident.
		dialog.setCanceledOnTouchOutside( false );
		final EditText etTitle = (EditText) content.findViewById( R.id.etTitle );
		etTitle.setText( BusinessUtil.getUserRemarkName( playerShip.getPlayer().getId(), playerShip.getPlayer().getNickName() ) );
		try
		{
			// Puts the cursor after the pre-filled name. Any error is only logged.
			etTitle.setSelection( etTitle.getText().toString().length() );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		// buttonOne closes the editor. buttonTwo sends the current text, which may be empty. On
		// success, the editor is closed from the request callback.
		Button buttonOne = (Button) content.findViewById( R.id.buttonOne );
		Button buttonTwo = (Button) content.findViewById( R.id.buttonTwo );
		buttonOne.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				dialog.dismiss();
			}
		} );

		buttonTwo.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				startRemarkNameRequest( playerShip, etTitle.getText().toString(), dialog );
			}
		} );
		dialog.show();
	}

	/**
	* 发送设置备注名请求
	 */
	private void startRemarkNameRequest( final ModelPlayerShip playerShip, final String title, final Dialog dialog )
	{
		// Cancelling the progress dialog clears the task field, so the response will be dropped.
		showProgressDialog( "正在发送请求...", new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel( DialogInterface dialog )
			{
				mHttpRemarkUserName = null;
			}
		} );
		mHttpRemarkUserName = HttpRemarkUserName.runTask( playerShip.getPlayer().getId(), title, new HttpRequestBaseTask.OnHttpRequestListener<String>()
		{
			@Override
			public void responseSuccess( String nickName, HttpRequestBaseTask<String> task )
			{
				// A result counts only while the activity is open and only for the latest request.
				// A result from a cancelled or replaced request leaves every dialog as it is.
				if ( isFinishing() )
					return;
				if ( task != mHttpRemarkUserName )
					return;
				dismissProgressDialog();
				try
				{
					// Closing the editor is wrapped so that an error there only gets logged and
					// the remark is still saved.
					dialog.dismiss();
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				// Saves the remark locally under the player id, then refreshes the rows. An empty
				// title means the remark was cleared, and a different message is shown, using the
				// nickName returned by the server.
				BusinessUtil.setUserRemarkName( playerShip.getPlayer().getId(), title );
				adapter.notifyDataSetChanged();
				if ( title.length() == 0 )
				{
					DialogUtil.showOneButtonDialog( mActivityFrame, "提示", "\n" + "已经取消了对" + nickName + "的备注" + "\n", "知道了", null, true );
				}
				else
				{
					DialogUtil.showOneButtonDialog( mActivityFrame, "提示", "\n" + nickName + "\n", "知道了", null, true );
				}
			}

			@Override
			public void responseSuccess( String retValue )
			{
			}

			@Override
			public void responseFailed( ModelHttpFailed failedState, Object tag )
			{
				if ( isFinishing() )
					return;
				if ( tag != mHttpRemarkUserName )
					return;
				dismissProgressDialog();
				// A failure message appears only if the server sent a non-empty text. Otherwise
				// only the progress dialog closes.
				if ( failedState != null && failedState.getValue() != null && failedState.getValue().length() > 0 )
				{
					DialogUtil.showOneButtonDialog( mActivityFrame, "提示", failedState.getValue(), "知道了", null, true );
				}
			}

			@Override
			public void responseException( Exception e, Object tag )
			{
				if ( isFinishing() )
					return;
				if ( tag != mHttpRemarkUserName )
					return;
				dismissProgressDialog();
				if ( e != null )
				{
					try
					{
						// The error text gives only the exception's class, not its message.
						String value = "设置失败," + String.valueOf( e.getClass() );
						DialogUtil.showOneButtonDialog( mActivityFrame, "提示", value, "知道了", null, true );
					}
					catch ( Exception e2 )
					{
						e.printStackTrace();
					}
				}
			}
		} );
	}
	
	/**
	 * 执行关注用户的操作
	 */
	private void doFollowPlayer( final ModelPlayerShip playerShip )
	{
		// 在线配置 followNBP 为 1 时，手机检查不通过则不关注
		if ( OnlineConfigManager.getConfigParams( mActivityFrame, "followNBP" ).equals( "1" ) && BusinessUtil.checkNBPhone( mActivityFrame ) )
		{
			return;
		}
		// The follow request has no cancel handler, and every result closes the progress dialog.
		showProgressDialog( "正在发送请求...", null );
		HttpFollowPlayer.runTask( playerShip.getPlayer().getId(), new HttpRequestBaseTask.OnHttpRequestListener<JSONObject>()
		{
			@Override
			public void responseSuccess( JSONObject jsowObj )
			{
				dismissProgressDialog();
				// Success sets ship to 2. Because it is no longer 0, the next tap opens the
				// options menu instead of following again.
				playerShip.setShip( 2 );
				adapter.notifyDataSetChanged();
			}

			@Override
			public void responseException( Exception e, Object tag )
			{
				dismissProgressDialog();
			}

			@Override
			public void responseFailed( ModelHttpFailed failedState, Object tag )
			{
				dismissProgressDialog();
			}

			@Override
			public void responseSuccess( JSONObject jsowObj, HttpRequestBaseTask<JSONObject> task )
			{
			}
		} );
	}
	
	//-------------移除粉丝----------------
	/**
	 * 显示移除粉丝确认对话框
	 */
	public void showRemoveFanDialog( final ModelPlayerShip playerShip )
	{
		// The confirmation message names the fan by nickname. The negative button has no listener,
		// so it just closes the dialog.
		DialogUtil.showTwoButtonDialog( mActivityFrame, "提示", "你想移除粉丝" + "[" + playerShip.getPlayer().getNickName() + "]" + "吗？" + "\n\n移除后TA不再关注你，你也不再关注他", "移除", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				doRemoveFan( playerShip );
			}
		}, "点错了", null, true );
	}

	/**
	 * 移除粉丝
	 */
	private void doRemoveFan( final ModelPlayerShip playerShip )
	{
		showProgressDialog( "正在发送请求...", new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel( DialogInterface dialog )
			{
				mHttpRemoveFan = null;
			}
		} );
		mHttpRemoveFan = HttpRemoveFan.runTask( playerShip.getPlayer().getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>()
		{
			@Override
			public void responseSuccess( String retValue, HttpRequestBaseTask<String> task )
			{
				// Here the task is checked before the finishing state, the reverse of the remark
				// callbacks. Both checks must pass before anything changes.
				if ( task != mHttpRemoveFan )
					return;
				if ( isFinishing() )
					return;
				dismissProgressDialog();
				MethodsUtil.showToast( "移除成功" );
				// Removes the first entry equal to this ModelPlayerShip. pageIndex is not changed.
				mPlayers.remove( playerShip );
				adapter.notifyDataSetChanged();
			}

			@Override
			public void responseSuccess( String retValue )
			{
			}

			@Override
			public void responseFailed( ModelHttpFailed failedState, Object tag )
			{
				// A failure or an exception only closes the progress dialog. The fan stays in the
				// list.
				if ( tag != mHttpRemoveFan )
					return;
				if ( isFinishing() )
					return;
				dismissProgressDialog();
			}

			@Override
			public void responseException( Exception e, Object tag )
			{
				if ( tag != mHttpRemoveFan )
					return;
				if ( isFinishing() )
					return;
				dismissProgressDialog();
			}
		} );
	}
}
