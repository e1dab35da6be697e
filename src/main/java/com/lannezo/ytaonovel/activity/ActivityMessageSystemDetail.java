/*
 * Shows one system message and, depending on its type, lets the user act on it. Type 1 content is
 * rendered as HTML, and when it contains http or https links those links become MyURLSpan, so a
 * tap opens ActivityWeb. Type 4 content has a leading bracketed topic id, which is stripped off
 * and used to open ActivityReplyWSTopic. Types 2 and 3 are join-circle requests: initOver queries
 * their current state before the agree and refuse buttons are shown. Each agree or refuse action
 * keeps its running task in a field, so cancelling the progress dialog makes later callbacks do
 * nothing.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpAgreeApplyJoinCircle;
import com.lannezo.ytaonovel.asynctask.HttpAgreeViteJoinCircle;
import com.lannezo.ytaonovel.asynctask.HttpQueryDoneResult;
import com.lannezo.ytaonovel.asynctask.HttpRefuseApplyJoinCircle;
import com.lannezo.ytaonovel.asynctask.HttpRefuseViteJoinCircle;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelMessageSystem;
import com.lannezo.ytaonovel.model.ModelWeb;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.writesns.ActivityReplyWSTopic;

public class ActivityMessageSystemDetail extends ActivityFrame{
	/**
	 * Intent extra key under which the caller passes the ModelMessageSystem as a Serializable;
	 * initValues reads it back with the same key.
	 */
	public static final String MESSGAE = "message";
	
	private TextView tvMsgTitle;
	private TextView tvContent;
	private TextView tvContentExt;
	private LinearLayout llOp;
	private TextView tvDoneResult;
	private Button btnAgree;
	private Button btnRefuse;
	
	private ModelMessageSystem msg;
	
	private HttpAgreeViteJoinCircle mHttpAgreeViteJoinCircle;
	private HttpAgreeApplyJoinCircle mHttpAgreeApplyJoinCircle;
	private HttpRefuseViteJoinCircle mHttpRefuseViteJoinCircle;
	private HttpRefuseApplyJoinCircle mHttpRefuseApplyJoinCircle;
	
	/**
	 * Topic id parsed from type 4 content in setValuesForViews. It stays 0 when there is no prefix
	 * or the prefix is not a number, and setListeners only wires the topic links when it is above
	 * 0.
	 */
	private int topicId = 0;
	
	/**
	 * Set by MyURLSpan.onClick and consumed by the text view's own click listener, which resets it
	 * and returns, so a tap already handled by a link does not also run the text-level action.
	 */
	private boolean mIsBeClick;//是否点击了链接，用于屏蔽文本本身的点击
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_message_system_detail);
	}

	@Override
	protected void initValues() {
		// The message is required: every later step dereferences msg without a null check.
		msg = (ModelMessageSystem) getIntent().getSerializableExtra(MESSGAE);
	}

	@Override
	protected void initViews() {
		tvMsgTitle = (TextView) findViewById(R.id.tvMsgTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvContentExt = (TextView) findViewById(R.id.tvContentExt);
		tvDoneResult = (TextView) findViewById(R.id.tvDoneResult);
		llOp = (LinearLayout) findViewById(R.id.llOp);
		btnAgree = (Button) findViewById(R.id.btnAgree);
		btnRefuse = (Button) findViewById(R.id.btnRefuse);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("详情");
		// Rendering by type: type 1 with a link gets clickable custom spans, type 1 without a link
		// gets plain HTML, type 4 gets the topic-prefix parsing, and anything else shows the raw
		// text.
		if(msg.getType()==1 && msg.getContent()!=null && (msg.getContent().contains("http://") || msg.getContent().contains("https://"))){//自定义链接解析
			Spannable htmlSpan = (Spannable) Html.fromHtml(msg.getContent()+"");
			URLSpan[] demoSpan = htmlSpan.getSpans(0, htmlSpan.length(),
					URLSpan.class);
			// Copy the text, then drop every span, HTML styling included, so only the MyURLSpan
			// replacements added below remain.
			SpannableStringBuilder builder = new SpannableStringBuilder(htmlSpan);   
			builder.clearSpans();
			for (URLSpan span : demoSpan) {   
			    MyURLSpan myURLSpan = new MyURLSpan(span.getURL());   
			    // Positions come from htmlSpan, not builder, because builder's spans were just
			    // cleared; each replacement covers exactly the range of the link it replaces.
			    builder.setSpan(myURLSpan, htmlSpan.getSpanStart(span), htmlSpan.getSpanEnd(span),    
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
			} 
			tvContent.setText(builder);   
			// LinkMovementMethod routes taps on the spans to MyURLSpan.onClick; without it the
			// links would be drawn but not clickable.
			tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			tvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mIsBeClick){
						mIsBeClick = false;
						return;
					}
					Intent i = new Intent(mActivityFrame, ActivityMessageSystemDetail.class);
					i.putExtra(MESSGAE, msg);
					startActivity(i);
				}
			});
		}else if(msg.getType()==1 && msg.getContent()!=null){
			tvContent.setText(Html.fromHtml(msg.getContent()+""));
		}else if(msg.getType()==4){
			tvContent.setMovementMethod(null);
			String s = msg.getContent();
			if(s!=null){
				// Content is expected as "[id],text". For "[57],hello" the index of "]," is 3,
				// substring(1, 3) gives "57" so topicId becomes 57, and the shown text becomes
				// "hello". A non-numeric id leaves topicId at 0, but the prefix is still removed.
				int index = s.indexOf("],");
				if(index>=0){
					try{
						String s1 = s.substring(1, index);
						topicId = Integer.valueOf(s1);
					}catch(Exception e){e.printStackTrace();}
					s = s.substring(index+2);
				}
			}else{
				s = "";
			}
			// Only content holding an anchor to an http link is parsed as HTML; any other text is
			// shown as is, tags included.
			if(s.contains("<a href=\"http")){
				tvContent.setText(Html.fromHtml(s));
			}else{
				tvContent.setText(s);
			}
			tvContentExt.setVisibility(View.VISIBLE);
			tvContentExt.setText("点击查看问题详情");
		}else{
			tvContent.setText(msg.getContent()+"");
		}
		tvMsgTitle.setText(msg.getTitle()+"");
	}

	@Override
	protected void setListeners() {
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 3 messages use the Vite tasks and type 2 the Apply tasks; for any other
				// type both buttons do nothing.
				if(msg.getType()==3){
					startAgreeViteRequest();
				}else if(msg.getType()==2){
					startAgreeApplyRequest();
				}
			}
		});
		btnRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(msg.getType()==3){
					startRefuseViteRequest();
				}else if(msg.getType()==2){
					startRefuseApplyRequest();
				}
			}
		});
		// Relies on setValuesForViews having parsed topicId already; with topicId 0 neither view
		// gets a listener here.
		if(msg.getType()==4 && topicId>0){
			tvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
					i.putExtra("topicId", topicId);
					startActivity(i);
				}
			});
			tvContentExt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
					i.putExtra("topicId", topicId);
					startActivity(i);
				}
			});
		}
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void initOver() {
		// Only request types 2 and 3 have a processing state to look up.
		if(msg.getType() == 2 || msg.getType() == 3)
			showQueryDoneResultRequest();
	}

	private void showQueryDoneResultRequest(){
		showProgressDialog("正在查询处理状态...", null);
		HttpQueryDoneResult.runTask(msg.getId(), new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
			@Override
			public void responseSuccess(Integer doneCode) {}
			@Override
			public void responseSuccess(Integer doneCode,
					HttpRequestBaseTask<Integer> task) {
				if(isFinishing())return;
				dismissProgressDialog();
				// Code 0 shows the agree/refuse row. Codes 1 and 2 produce agreed or refused text,
				// with handler name and time for type 2 and a short sentence for type 3. Any other
				// non-zero code makes tvDoneResult visible with its text unchanged.
				if(doneCode==0){
					llOp.setVisibility(View.VISIBLE);
				}else{
					String doneTime = ((HttpQueryDoneResult)task).getDoneTime();
					String opUserName = ((HttpQueryDoneResult)task).getOpUserName();
					tvDoneResult.setVisibility(View.VISIBLE);
					if(msg.getType() == 2 && doneCode == 1){
						String s = "此请求已被同意\n处理人:"+opUserName+"\n处理时间:"+doneTime;
						tvDoneResult.setText(s);
					}else if(msg.getType() == 2 && doneCode == 2){
						String s = "此请求已被拒绝\n处理人:"+opUserName+"\n处理时间:"+doneTime;
						tvDoneResult.setText(s);
					}else if(msg.getType() == 3 && doneCode == 1){
						tvDoneResult.setText("您已经同意了该邀请");
					}else if(msg.getType() == 3 && doneCode == 2){
						tvDoneResult.setText("您已经拒绝了该邀请");
					}
				}
			}
			@Override
			public void responseFailed(ModelHttpFailed failed, Object arg) {
				// Failure and exception only close the dialog; llOp and tvDoneResult are left
				// untouched.
				dismissProgressDialog();
			}
			@Override
			public void responseException(Exception e, Object arg) {
				dismissProgressDialog();
			}});
	}
	
	/**
	 * Sends agreement for a type 3 message. Cancelling the progress dialog clears
	 * mHttpAgreeViteJoinCircle, and the callbacks check that field: success is applied only while
	 * it still equals the finishing task, and failure or exception are ignored once it is null.
	 * The other three start methods follow the same pattern, each with its own field.
	 */
	private void startAgreeViteRequest(){
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpAgreeViteJoinCircle = null;
			}
		});
		mHttpAgreeViteJoinCircle = HttpAgreeViteJoinCircle.runTask(msg.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String msgid, HttpRequestBaseTask<String> task) {
				if(isFinishing())return;
				if(mHttpAgreeViteJoinCircle!=task)return;
				dismissProgressDialog();
				llOp.setVisibility(View.GONE);
				tvDoneResult.setVisibility(View.VISIBLE);
				// The string returned by the request replaces the buttons as the result text.
				tvDoneResult.setText(""+msgid);
			}
			@Override
			public void responseSuccess(String s) {}
			@Override
			public void responseFailed(ModelHttpFailed failed, Object arg) {
				if(isFinishing())return;
				if(mHttpAgreeViteJoinCircle==null)
					return;
				dismissProgressDialog();
				MethodsUtil.showToast("请求失败");
			}
			@Override
			public void responseException(Exception e, Object arg) {
				if(isFinishing())return;
				if(mHttpAgreeViteJoinCircle==null)
					return;
				dismissProgressDialog();
				MethodsUtil.showToast("请求失败");
			}
		});
	}
	
	/**
	 * Same flow as startAgreeViteRequest for agreeing to a type 2 message, guarded by
	 * mHttpAgreeApplyJoinCircle.
	 */
	private void startAgreeApplyRequest(){
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpAgreeApplyJoinCircle = null;
			}
		});
		mHttpAgreeApplyJoinCircle = HttpAgreeApplyJoinCircle.runTask(msg.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String msgid, HttpRequestBaseTask<String> task) {
				if(isFinishing())return;
				if(mHttpAgreeApplyJoinCircle!=task)return;
				dismissProgressDialog();
				llOp.setVisibility(View.GONE);
				tvDoneResult.setVisibility(View.VISIBLE);
				tvDoneResult.setText(""+msgid);
			}
			@Override
			public void responseSuccess(String s) {}
			@Override
			public void responseFailed(ModelHttpFailed failed, Object arg) {
				if(isFinishing())return;
				if(mHttpAgreeApplyJoinCircle==null)
					return;
				dismissProgressDialog();
				MethodsUtil.showToast("请求失败");
			}
			@Override
			public void responseException(Exception e, Object arg) {
				if(isFinishing())return;
				if(mHttpAgreeApplyJoinCircle==null)
					return;
				dismissProgressDialog();
				MethodsUtil.showToast("请求失败");
			}
		});
	}
	
	/**
	 * Same flow for refusing a type 3 message, guarded by mHttpRefuseViteJoinCircle.
	 */
	private void startRefuseViteRequest(){
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpRefuseViteJoinCircle = null;
			}
		});
		mHttpRefuseViteJoinCircle = HttpRefuseViteJoinCircle.runTask(msg.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String msgid, HttpRequestBaseTask<String> task) {
				if(isFinishing())return;
				if(mHttpRefuseViteJoinCircle!=task)return;
				dismissProgressDialog();
				llOp.setVisibility(View.GONE);
				tvDoneResult.setVisibility(View.VISIBLE);
				tvDoneResult.setText(""+msgid);
			}
			@Override
			public void responseSuccess(String s) {}
			@Override
			public void responseFailed(ModelHttpFailed failed, Object arg) {
				if(isFinishing())return;
				if(mHttpRefuseViteJoinCircle==null)
					return;
				dismissProgressDialog();
				MethodsUtil.showToast("请求失败");
			}
			@Override
			public void responseException(Exception e, Object arg) {
				if(isFinishing())return;
				if(mHttpRefuseViteJoinCircle==null)
					return;
				dismissProgressDialog();
				MethodsUtil.showToast("请求失败");
			}
		});
	}
	
	/**
	 * Same flow for refusing a type 2 message, guarded by mHttpRefuseApplyJoinCircle.
	 */
	private void startRefuseApplyRequest(){
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpRefuseApplyJoinCircle = null;
			}
		});
		mHttpRefuseApplyJoinCircle = HttpRefuseApplyJoinCircle.runTask(msg.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String msgid, HttpRequestBaseTask<String> task) {
				if(isFinishing())return;
				if(mHttpRefuseApplyJoinCircle!=task)return;
				dismissProgressDialog();
				llOp.setVisibility(View.GONE);
				tvDoneResult.setVisibility(View.VISIBLE);
				tvDoneResult.setText(""+msgid);
			}
			@Override
			public void responseSuccess(String s) {}
			@Override
			public void responseFailed(ModelHttpFailed failed, Object arg) {
				if(isFinishing())return;
				if(mHttpRefuseApplyJoinCircle==null)
					return;
				dismissProgressDialog();
				MethodsUtil.showToast("请求失败");
			}
			@Override
			public void responseException(Exception e, Object arg) {
				if(isFinishing())return;
				if(mHttpRefuseApplyJoinCircle==null)
					return;
				dismissProgressDialog();
				MethodsUtil.showToast("请求失败");
			}
		});
	}
	
    /**
     * Link span for type 1 messages: it draws the link in a fixed blue without underline and opens
     * the target in ActivityWeb instead of URLSpan's default view intent.
     */
    private class MyURLSpan extends URLSpan {   
        public MyURLSpan(String url) {   
            super(url);   
        }   
          
        @Override  
        public void updateDrawState(TextPaint ds) {   
            ds.setColor(Color.parseColor("#22acec"));   
            ds.setUnderlineText(false);   
        }
        
        @Override   
        public void onClick(View widget) {
	        // Marks the click so the text view's listener skips its own action for this tap.
	        mIsBeClick = true;
        	String s = getURL();
        	ModelWeb web = new ModelWeb();
        	// The URL doubles as the page title, and "nocache" is passed as true.
        	web.setTitle(s);
        	web.setUrl(s);
			Intent i = new Intent(mActivityFrame,ActivityWeb.class);
			i.putExtra("nocache", true);
			i.putExtra("web", web);
			startActivity(i);
        }     
    } 
}
