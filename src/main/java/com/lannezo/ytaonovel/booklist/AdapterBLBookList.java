/*
 * Binds book-list entries to rows that show the cover, name, author, praise count and an optional
 * description, with buttons to read the book or toggle it on the local shelf. The shelf button's
 * label is both display and state: its text decides whether a click adds the book through BookDao
 * and notifies the server, or deletes it. Tapping the praise count needs a bound account. The
 * list's creator sees who praised the entry, while anyone else sends a praise request that raises
 * the count on success. Tapping the cover requests the book's details.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityOnlineBookReader;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.asynctask.HttpAddCollectCount;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.OnlineReadContentManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 显示书单中的图书列表的adapter
 * 
 */
public class AdapterBLBookList extends AdapterBaseList<ModelBLBook> {

	/**
	 * The book list being shown. setBl must be called before a bound user taps a praise count,
	 * because that click compares the user's id with this list's creator id.
	 */
	private ModelBL mBl;

	public ModelBL getBl() {
		return mBl;
	}

	public void setBl(ModelBL mBl) {
		this.mBl = mBl;
	}

	public AdapterBLBookList(List<ModelBLBook> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected AdapterBaseList<ModelBLBook>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder2 = (MyViewHolder) holder;
		holder2.ivBookCover = (ImageView) convertView
				.findViewById(R.id.ivBookCover);
		holder2.tvBookName = (TextView) convertView
				.findViewById(R.id.tvBookName);
		holder2.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
		holder2.tvPraiseCount = (TextView) convertView
				.findViewById(R.id.tvPraiseCount);
		holder2.tvDescp = (TextView) convertView.findViewById(R.id.tvDescp);
		holder2.btnStartRead = (Button) convertView
				.findViewById(R.id.btnStartRead);
		holder2.btnFavorite = (Button) convertView
				.findViewById(R.id.btnFavorite);
	}

	public class MyViewHolder extends AdapterBaseList<ModelBLBook>.ViewHolder {
		private ImageView ivBookCover;
		private TextView tvBookName;
		private TextView tvAuthor;
		private TextView tvPraiseCount;
		private TextView tvDescp;
		private Button btnStartRead;
		private Button btnFavorite;
	}

	@Override
	protected void setValuesForViews(final View convertView, int pos) {
		final MyViewHolder viewHolder = (MyViewHolder) holder;
		final ModelBLBook blBook = mItems.get(pos);
		final ModelBook book = blBook.getBook();
		MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(),
				viewHolder.ivBookCover);
		viewHolder.tvBookName.setText(book.getBookName());
		viewHolder.tvAuthor.setText(book.getAuthor());
		viewHolder.tvPraiseCount.setText("" + blBook.getPraiseCount());
		// A null or empty description hides the field, and any other text shows it again, because
		// a row view can be reused for another entry.
		if (blBook.getDescp() == null || blBook.getDescp().length() == 0) {
			viewHolder.tvDescp.setVisibility(View.GONE);
		} else {
			viewHolder.tvDescp.setText(blBook.getDescp());
			viewHolder.tvDescp.setVisibility(View.VISIBLE);
		}
		// 设置加入书架按钮的文字
		if (BookDao.getInstance().isExist(book.getBookId())) {
			viewHolder.btnFavorite.setText("移除书架");
		} else {
			viewHolder.btnFavorite.setText("加入书架");
		}
		viewHolder.btnFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current label, not the database, decides between adding and removing.
				if (viewHolder.btnFavorite.getText().toString().equals("加入书架")) {
					viewHolder.btnFavorite.setText("移除书架");
					// 检测一下是否已经存在
					if (BookDao.getInstance().isExist(book.getBookId())) {
						return;
					}
					// 加入到书架中
					ModelBook curBook = OnlineReadContentManager.getInstance().getCurBook();
					// When the reader's current book is this one, that in-memory copy is stored
					// instead of the list's copy.
					if (curBook != null && curBook.getBookId() == book.getBookId()) {
						// 正在阅读的就是这本书，使用其数据
						BookDao.getInstance().addBook(curBook);
					} else {
						// The list's copy gets the current time as its last read time before it is
						// stored.
						book.setLastReadTime(System.currentTimeMillis());
						BookDao.getInstance().addBook(book);
					}
					// 通知后台：收藏书本
					HttpAddCollectCount.runTask(
							book.getBookId(), null);
				} else {
					viewHolder.btnFavorite.setText("加入书架");
					// 把书从书架中删掉
					BookDao.getInstance()
							.deleteHistory(book.getBookId());
				}
			}
		});
		viewHolder.btnStartRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ActivityOnlineBookReader.class);
				// 书架中已有这本书
				if (BookDao.getInstance().getBook(book.getBookId()) != null) {
					intent.putExtra("book", book);
					intent.putExtra("fromBookShelf", true);
					mContext.startActivity(intent);
				} else {
					intent.putExtra("book", book);
					mContext.startActivity(intent);
				}
			}
		});
		viewHolder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 先检测是否绑定账号
				if (BusinessUtil.isBindAccount() == false) {
					// mContext is cast to ActivityFrame, so this adapter needs an ActivityFrame as
					// its context for this path.
					AccountManager.promptLogin((ActivityFrame) mContext);
				} else {
					// 是自己的书单
					if (AccountManager.getInstance().getUserInfo().getId() == mBl
							.getCreator().getId()) {
						Intent intent = new Intent(mContext,
								ActivityBLBookPraisePlayerList.class);
						intent.putExtra("booklistBookId", blBook.getId());
						mContext.startActivity(intent);
					} else {
						// 不是自己的书单
						startPraiseBookListRequest(blBook,
								viewHolder.tvPraiseCount);
					}
				}
			}
		});
		viewHolder.ivBookCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.requestBookInfo(mContext, blBook.getBook()
						.getBookId());
			}
		});
	}

	/**
	 * 请求记录点赞数
	 * 
	 * @param tvPraiseCount
	 */
	private void startPraiseBookListRequest(final ModelBLBook blBook,
			final TextView tvPraiseCount) {
		// The count rises locally only after the server accepts the praise; the failure and
		// exception callbacks leave it unchanged. Example: a count of 12 becomes 13 in both the
		// model and the captured TextView.
		HttpPraiseBookListBook.runTask(blBook.getId(),
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String result,
							HttpRequestBaseTask<String> task) {
						MethodsUtil.showToast(result);
						blBook.setPraiseCount(blBook.getPraiseCount() + 1);
						tvPraiseCount.setText(blBook.getPraiseCount() + "");
					}

					@Override
					public void responseSuccess(String result) {

					}

					@Override
					public void responseFailed(ModelHttpFailed httpFailed,
							Object object) {
					}

					@Override
					public void responseException(Exception e, Object object) {

					}
				});

	}

	@Override
	protected int getLayResId() {
		return R.layout.booklist_item_bl_book_list;
	}

}
