/*
 * Binds each recommendation channel to one row that can show a title, a featured book panel, a
 * vertical list, a grid, a horizontally scrolling row of books, a change button and two more
 * buttons. setValuesForViews splits the channel's books among the list, grid and row by how many
 * there are. It rebuilds each of those three child views only when the view's tag is not already
 * this channel, so rebinding the same row keeps the views already built. The change button calls
 * changeBooks, which fetches new books, replaces the channel's list in place, clears the three
 * tags and calls notifyDataSetChanged so the next bind rebuilds them. Book taps open an audio or
 * text book detail screen; for text books the channel's recommend position, when there is one, is
 * passed along and recorded as a click, and books in the horizontal row are also recorded as
 * shown.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBookDetail;
import com.lannezo.ytaonovel.activity.ActivityEndRecommendNovels;
import com.lannezo.ytaonovel.activity.ActivityRecommendNovelList;
import com.lannezo.ytaonovel.activity.ActivityRecommendNovelListSort;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpAddAppEventTask;
import com.lannezo.ytaonovel.asynctask.HttpChangeHomeRecommendNovelList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.ActivityAudioBookDetail;
import com.lannezo.ytaonovel.audio.ActivityAudioBookStore;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.control.MyListView;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.LogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * initViews and setValuesForViews both read the inherited holder field cast to MyViewHolder, so
 * getViewHolder must keep returning that type.
 */
public class AdapterRecommendChannelList extends AdapterBaseList<ModelRecommendChannel> {

	/**
	 * When true, the grid adapter and the horizontal row show each book's author instead of its
	 * type name.
	 */
	private boolean displayAuthor;
	private int mLastFlowAdPosition;
	private View mLastFlowAdView;

	public AdapterRecommendChannelList(List<ModelRecommendChannel> list, Context context) {
		super(list, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		// Every MyViewHolder field is looked up here once per inflated row; an id missing from the
		// row layout leaves that field null and the bind below would then throw.
		final MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.pbLoadingChangeBook = (ProgressBar) view.findViewById(R.id.pbLoadingChangeBook);
		viewHolder.flChange = view.findViewById(R.id.flChange);
		viewHolder.tvChange = view.findViewById(R.id.tvChange);
		viewHolder.tvMore = view.findViewById(R.id.tvMore);
		viewHolder.tvRightMore = view.findViewById(R.id.tvRightMore);
		viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		viewHolder.gridView = (MyGridView) view.findViewById(R.id.gridView);
		viewHolder.listView = (MyListView) view.findViewById(R.id.listView);
		viewHolder.llBooks = (LinearLayout) view.findViewById(R.id.llBooks);
		viewHolder.scBooks = (HorizontalScrollView) view.findViewById(R.id.scBooks);
		viewHolder.rlBzbk = view.findViewById(R.id.rlBzbk);
		viewHolder.ivBzbkBg = view.findViewById(R.id.ivBzbkBg);
		viewHolder.ivBkBookCover = view.findViewById(R.id.ivBkBookCover);
		viewHolder.tvBkBookName = view.findViewById(R.id.tvBkBookName);
		viewHolder.tvBkTypeName = view.findViewById(R.id.tvBkTypeName);
		viewHolder.tvBkName = view.findViewById(R.id.tvBkName);
		viewHolder.llAd = view.findViewById(R.id.llAd);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		final MyViewHolder viewHolder = (MyViewHolder) holder;
		final ModelRecommendChannel channel = mItems.get(position);
		// The title is hidden when it is null, empty or the channel asks to hide it.
		if (channel.getTitle()!=null && channel.getTitle().length()!=0 && ! channel.isHideTitle()) {
			viewHolder.tvTitle.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setText(channel.getTitle());
		} else {
			viewHolder.tvTitle.setVisibility(View.GONE);
		}
		
		// Split the channel's books among the list, the grid and the horizontal row depending on their count
		final List<ModelBook> listBooks = new ArrayList<ModelBook>();
		final List<ModelBook> gridBooks = new ArrayList<ModelBook>();
		final List<ModelBook> booksHorizontalBooks = new ArrayList<ModelBook>();
		// Count to layout: 0 to 2 books all go to the list; 3 gives one list and two grid; 4 all
		// grid; 5 one list and four grid; 6 two grid and four in the row; 7 one list, two grid and
		// four in the row; 8 all in the row if single row, otherwise all grid; any larger count is
		// chosen at random below.
		if (channel.getBooks().size() <= 2) {
			listBooks.addAll(channel.getBooks());
		} else if (channel.getBooks().size() == 3) {
			for(int i=0; i<channel.getBooks().size(); i++) {
				if (i == 0) {
					listBooks.add(channel.getBooks().get(i));
				} else {
					gridBooks.add(channel.getBooks().get(i));
				}
			}
		} else if (channel.getBooks().size() == 4) {
			gridBooks.addAll(channel.getBooks());
		} else if (channel.getBooks().size() == 5) {
			for(int i=0; i<channel.getBooks().size(); i++) {
				if (i == 0) {
					listBooks.add(channel.getBooks().get(i));
				} else {
					gridBooks.add(channel.getBooks().get(i));
				}
			}
		} else if (channel.getBooks().size() == 6) {
			for(int i=0; i<channel.getBooks().size(); i++) {
				if (i==0 || i==1) {
					gridBooks.add(channel.getBooks().get(i));
				} else {
					booksHorizontalBooks.add(channel.getBooks().get(i));
				}
			}
		} else if (channel.getBooks().size() == 7) {
			for(int i=0; i<channel.getBooks().size(); i++) {
				if (i == 0) {
					listBooks.add(channel.getBooks().get(i));
				} else if (i == 1 || i == 2) {
					gridBooks.add(channel.getBooks().get(i));
				} else {
					booksHorizontalBooks.add(channel.getBooks().get(i));
				}
			}
		} else if (channel.getBooks().size() == 8) {
			if (channel.isSingleRow()) {
				booksHorizontalBooks.addAll(channel.getBooks());
			} else {
				gridBooks.addAll(channel.getBooks());
			}
		} else {
			// For nine or more books the split is picked at random on every bind: one list book
			// plus the rest in the row, or two grid books plus the rest in the row. A rebind of a
			// row already built for this channel computes a new split but does not redraw, because
			// the tag checks below skip the rebuild.
			Random random = new Random();
			int nType = random.nextInt(2);
			if (nType == 0) {
				for(int i=0; i<channel.getBooks().size(); i++) {
					if (i == 0) {
						listBooks.add(channel.getBooks().get(i));
					} else {
						booksHorizontalBooks.add(channel.getBooks().get(i));
					}
				}
			} else {
				for(int i=0; i<channel.getBooks().size(); i++) {
					if (i==0 || i==1) {
						gridBooks.add(channel.getBooks().get(i));
					} else {
						booksHorizontalBooks.add(channel.getBooks().get(i));
					}
				}
			}
		}
		
		// The featured panel appears only for a channel whose title equals this fixed string and
		// that has at least one book. One book is picked at random on every bind, so the panel can
		// show a different book each time the row is rebound.
		if (channel.getTitle()!=null && channel.getTitle().equals("本周爆款") && channel.getBooks()!=null && channel.getBooks().size()>0) {
			Random random = new Random();
			int nIndex = random.nextInt(channel.getBooks().size());
			final ModelBook book = channel.getBooks().get(nIndex);
			MethodsUtil.setImageViewImageRound(book.getBookCover(), viewHolder.ivBkBookCover);
			viewHolder.rlBzbk.setVisibility(View.VISIBLE);
			viewHolder.tvBkBookName.setText(book.getBookName()+" | ");
			viewHolder.tvBkName.setText(channel.getTitle());
			viewHolder.tvBkTypeName.setText(book.getTypeName());
			viewHolder.rlBzbk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ActivityBookDetail.class);
					intent.putExtra(ActivityBookDetail.BOOK, book);
					// Tracking is skipped when the channel has no recommend position; otherwise
					// the position goes into the intent and the click is recorded before the
					// detail screen starts.
					String strRecommendPos = RecommendDataManager.getRecommendPos(channel);
					if (strRecommendPos != null) {
						intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, strRecommendPos);
						RecommendDataManager.getInstance().addRecommendData(book.getBookId(), strRecommendPos, 1, 0, 0);
					}
					mContext.startActivity(intent);
				}
			});
		} else {
			viewHolder.rlBzbk.setVisibility(View.GONE);
		}

		// The comparison is by reference, so the list is rebuilt only for a different channel
		// object or after changeBooks has cleared the tag.
		if (viewHolder.listView.getTag() != channel) {
			if (listBooks.size() > 0) {
				viewHolder.listView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.listView.setVisibility(View.GONE);
			}
			viewHolder.listView.setTag(channel);
			AdapterBookListRecommend adapter = new AdapterBookListRecommend(listBooks, mContext);
			adapter.setChannel(channel);
			viewHolder.listView.setAdapter(adapter);
			viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes the same listBooks handed to the adapter above, so the
					// tapped row and the book stay in step.
					ModelBook book = listBooks.get(position);
					// Audio books open the audio detail screen and are not recorded against the
					// recommend position.
					if (book.getIsAudioBook() == 1) {
						ModelAudioBook audioBook = book.toAudioBook();
						Intent intent = new Intent(mContext, ActivityAudioBookDetail.class);
				        intent.putExtra(ActivityAudioBookDetail.BOOK, audioBook);
				        mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, book);
						String strRecommendPos = RecommendDataManager.getRecommendPos(channel);
						if (strRecommendPos != null) {
							intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, strRecommendPos);
							RecommendDataManager.getInstance().addRecommendData(book.getBookId(), strRecommendPos, 1, 0, 0);
						}
						mContext.startActivity(intent);
					}
				}
			});
		}
		
		if (viewHolder.gridView.getTag() != channel) {
			if (gridBooks.size() > 0) {
				viewHolder.gridView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.gridView.setVisibility(View.GONE);
			}

			viewHolder.gridView.setTag(channel);
			// Exactly two grid books (counts 3, 6 and 7 and the second random case) use two
			// columns and a different item adapter; any other grid count, such as four books from
			// a count of 5 or eight books from a count of 8, uses four columns, so eight shows as
			// two rows of four.
			if (gridBooks.size() == 2) {
				viewHolder.gridView.setNumColumns(2);
				AdapterBookListRecommend1 adapter = new AdapterBookListRecommend1(gridBooks, mContext);
				adapter.setChannel(channel);
				viewHolder.gridView.setAdapter(adapter);
			} else {
				viewHolder.gridView.setNumColumns(4);
				AdapterBookGrid adapter = new AdapterBookGrid(gridBooks, mContext);
				adapter.setChannel(channel);
				// For this one channel id the grid hides the type label.
				if (channel.getId() == 8100000) {
					adapter.setHideType(true);
				}
				adapter.setDisplayAuthor(displayAuthor);
				viewHolder.gridView.setAdapter(adapter);
			}
			viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ModelBook book = gridBooks.get(position);
					if (book.getIsAudioBook() == 1) {
						ModelAudioBook audioBook = book.toAudioBook();
						Intent intent = new Intent(mContext, ActivityAudioBookDetail.class);
				        intent.putExtra(ActivityAudioBookDetail.BOOK, audioBook);
				        mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, book);
						String strRecommendPos = RecommendDataManager.getRecommendPos(channel);
						if (strRecommendPos != null) {
							intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, strRecommendPos);
							RecommendDataManager.getInstance().addRecommendData(book.getBookId(), strRecommendPos, 1, 0, 0);
						}
						mContext.startActivity(intent);
					}
				}
			});
		}
		
		if (viewHolder.llBooks.getTag() != channel) {
			if (booksHorizontalBooks.size()>0) {
				viewHolder.llBooks.setVisibility(View.VISIBLE);
			} else {
				viewHolder.llBooks.setVisibility(View.GONE);
			}
			
			viewHolder.llBooks.setTag(channel);
			// Old item views are removed and the scroll reset to the start because this row may
			// have been built for another channel before it was recycled.
			viewHolder.llBooks.removeAllViews();
			viewHolder.scBooks.scrollTo(0,0);
			// setOnScrollChangeListener exists only from API 23; below that, only the first four
			// items are ever recorded as shown.
			if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.M) {
				viewHolder.scBooks.setOnScrollChangeListener(new View.OnScrollChangeListener() {
					@Override
					public void onScrollChange(View view, int x, int y, int i2, int i3) {
						// On each scroll, any item not yet tagged show whose right edge lies
						// inside scrollX plus the screen width is tagged and recorded once. Child
						// index k matches the index into booksHorizontalBooks because items are
						// added in the same order.
						int count = viewHolder.llBooks.getChildCount();
						for (int k = 0; k < count; k++) {
							View itemView = viewHolder.llBooks.getChildAt(k);
							if (itemView.getTag()!=null && itemView.getTag().equals("show")) {
								continue;
							}
							if (viewHolder.scBooks.getScrollX() + MethodsUtil.getScreenWidth() > itemView.getX() + itemView.getWidth()) {
								itemView.setTag("show");
								String strRecommendPos = RecommendDataManager.getRecommendPos(channel);
								if (strRecommendPos != null) {
									RecommendDataManager.getInstance().addRecommendDataShow(booksHorizontalBooks.get(k).getBookId(), strRecommendPos);
								}
								LogUtil.writeLog("GdtUtil", "show,book=" + booksHorizontalBooks.get(k).getBookName());
							}
						}
					}
				});
			}
			// Width is the screen minus 31 dp, split into 4.3 columns when there are more than
			// four books so part of the next item shows, else into 4. Example: 1080 px at density
			// 3 gives 1080 - 93 = 987, then 987 / 4.3 = 229 px, or 987 / 4 = 246 px.
			int itemWidth = MethodsUtil.getScreenWidth() - (int) (31 * MethodsUtil.getScreenDensity());
			if (booksHorizontalBooks.size() > 4) {
				itemWidth  = (int) (itemWidth / 4.3);
			} else {
				itemWidth = itemWidth / 4;
			}
			for (int i = 0; i < booksHorizontalBooks.size(); i++) {
				final ModelBook book = booksHorizontalBooks.get(i);
				View itemView = LayoutInflater.from(MyApp.mInstance).inflate(R.layout.item_book_grid, null);
				TextView tvTitle1 = itemView.findViewById(R.id.tvTitle);
				TextView tvType1 = itemView.findViewById(R.id.tvType);
				FrameLayout flCover1 = itemView.findViewById(R.id.flCover);
				ImageView ivImage1 = itemView.findViewById(R.id.ivImage);
				ImageView ivVipNovelFlag = itemView.findViewById(R.id.ivVipNovelFlag);
				// The first four items count as visible without scrolling, so they are tagged and
				// recorded at build time and the scroll listener skips them.
				if (i<=3) {
					itemView.setTag("show");
					String strRecommendPos = RecommendDataManager.getRecommendPos(channel);
					if (strRecommendPos != null) {
						RecommendDataManager.getInstance().addRecommendDataShow(book.getBookId(), strRecommendPos);
					}
				}
				tvTitle1.getLayoutParams().width = itemWidth;
				tvType1.getLayoutParams().width = itemWidth;
				flCover1.getLayoutParams().width = itemWidth;
				// Cover height is four thirds of the width, e.g. 229 px wide gives 305 px tall.
				flCover1.getLayoutParams().height = itemWidth * 4 / 3;
				ivImage1.getLayoutParams().width = itemWidth;
				ivImage1.getLayoutParams().height = itemWidth * 4 / 3;
		        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        // A 7 dp gap goes before every item except the first.
		        if (i!=0) {
		        	layoutParams.leftMargin = (int) (7*MethodsUtil.getScreenDensity());
		        }
				viewHolder.llBooks.addView(itemView, layoutParams);
		        tvTitle1.setText(book.getBookName());
		        if (displayAuthor) {
		        	tvType1.setText(book.getAuthor());
		        } else {
		        	tvType1.setText(book.getTypeName());
		        }
				MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), ivImage1);
				// The VIP flag needs both the online config value vipIcon equal to "1" and the
				// book's getVipFree equal to 1.
				if (OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon").equals("1") && book.getVipFree()==1) {
					ivVipNovelFlag.setVisibility(View.VISIBLE);
				} else {
					ivVipNovelFlag.setVisibility(View.GONE);
				}
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Audio books return early, so no recommend click is recorded for them.
						if (book.getIsAudioBook() == 1) {
							ModelAudioBook audioBook = book.toAudioBook();
							Intent intent = new Intent(mContext, ActivityAudioBookDetail.class);
							intent.putExtra(ActivityAudioBookDetail.BOOK, audioBook);
							mContext.startActivity(intent);
							return;
						}
						Intent intent = new Intent(mContext, ActivityBookDetail.class);
					    intent.putExtra(ActivityBookDetail.BOOK, book);
					    String strRecommendPos = RecommendDataManager.getRecommendPos(channel);
						if (strRecommendPos != null) {
							intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, strRecommendPos);
							RecommendDataManager.getInstance().addRecommendData(book.getBookId(), strRecommendPos, 1, 0, 0);
						}
						mContext.startActivity(intent);
					}
				});
			}
		}
		
		// The change button shows only when the channel's change value is the string "1"; its
		// listener is attached either way.
		if (channel.getChange()!=null && channel.getChange().equals("1")) {
			viewHolder.flChange.setVisibility(View.VISIBLE);
		} else {
			viewHolder.flChange.setVisibility(View.GONE);
		}
		// Logs an event naming the channel id and title, then fetches a new set of books for this
		// row.
		viewHolder.flChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickChannelChange_" + channel.getId() + "_" + channel.getTitle());
				changeBooks(channel, viewHolder);
			}
		});
		
		// At most one of the two more buttons is visible: the right one when isRightMore,
		// otherwise the bottom one; both are hidden when the channel has no more.
		if (channel.isHasMore()) {
			if (channel.isRightMore()) {
				viewHolder.tvRightMore.setVisibility(View.VISIBLE);
				viewHolder.tvMore.setVisibility(View.GONE);
			} else {
				viewHolder.tvMore.setVisibility(View.VISIBLE);
				viewHolder.tvRightMore.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tvMore.setVisibility(View.GONE);
			viewHolder.tvRightMore.setVisibility(View.GONE);
		}
		// Routes by channel id: one id opens the audio store, three open the finished-novels
		// screen, a fixed set opens the sortable list, two more open it with end set to 1 when
		// started from the finished-novels screen, and every other id opens the plain recommend
		// list with newBook false. The id is passed as a string.
		viewHolder.tvRightMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickChannelRightMore_" + channel.getId() + "_" + channel.getTitle());
				int channelId = channel.getId();
				if (channelId==6001) {
			        Intent intent = new Intent(mContext, ActivityAudioBookStore.class);
			        mContext.startActivity(intent);
			    } else if (channelId==31003 || channelId==32003 || channelId==33003) {
					Intent intent = new Intent(mContext, ActivityEndRecommendNovels.class);
					mContext.startActivity(intent);
				} else if (channelId== 2 || channelId== 3 || channelId== 4 || channelId== 7 ||
						channelId== 5 || channelId== 6 ||
			    		channelId==3002 ||
			    		channelId==3003 ||
			    		channelId==3004 ||
			    		channelId==3001 ||
			    		channelId==2001 ||
			    		channelId==1001) {
					Intent intent = new Intent(mContext, ActivityRecommendNovelListSort.class);
					intent.putExtra("channelId", channel.getId()+"");
					intent.putExtra("channelName", channel.getTitle());
					mContext.startActivity(intent);
				} else if (channelId==31008 || channelId==32008) {
					Intent intent = new Intent(mContext, ActivityRecommendNovelListSort.class);
					intent.putExtra("channelId", channel.getId()+"");
					intent.putExtra("channelName", channel.getTitle());
					if (mContext instanceof ActivityEndRecommendNovels) {
						intent.putExtra("end", 1);
					}
					mContext.startActivity(intent);
			    } else {
					Intent intent = new Intent(mContext, ActivityRecommendNovelList.class);
					intent.putExtra("channelId", channel.getId()+"");
					intent.putExtra("channelName", channel.getTitle());
					intent.putExtra("newBook", false);
					mContext.startActivity(intent);
			    }
		    }
		});
		// Same routing as the right button, with only the logged event name differing, so a change
		// to one branch must be repeated in the other.
		viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickChannelMore_" + channel.getId() + "_" + channel.getTitle());
				int channelId = channel.getId();
				if (channelId==6001) {
			        Intent intent = new Intent(mContext, ActivityAudioBookStore.class);
			        mContext.startActivity(intent);
			    } else if (channelId==31003 || channelId==32003 || channelId==33003) {
					Intent intent = new Intent(mContext, ActivityEndRecommendNovels.class);
					mContext.startActivity(intent);
				} else if (channelId== 2 || channelId== 3 || channelId== 4 || channelId== 7 ||
						channelId== 5 || channelId== 6 ||
			    		channelId==3002 ||
			    		channelId==3003 ||
			    		channelId==3004 ||
			    		channelId==3001 ||
			    		channelId==2001 ||
			    		channelId==1001) {
					Intent intent = new Intent(mContext, ActivityRecommendNovelListSort.class);
					intent.putExtra("channelId", channel.getId()+"");
					intent.putExtra("channelName", channel.getTitle());
					mContext.startActivity(intent);
				} else if (channelId==31008 || channelId==32008) {
					Intent intent = new Intent(mContext, ActivityRecommendNovelListSort.class);
					intent.putExtra("channelId", channel.getId()+"");
					intent.putExtra("channelName", channel.getTitle());
					if (mContext instanceof ActivityEndRecommendNovels) {
						intent.putExtra("end", 1);
					}
					mContext.startActivity(intent);
			    } else {
					Intent intent = new Intent(mContext, ActivityRecommendNovelList.class);
					intent.putExtra("channelId", channel.getId()+"");
					intent.putExtra("channelName", channel.getTitle());
					intent.putExtra("newBook", false);
					mContext.startActivity(intent);
			    }
		    }
		});
	}

	public boolean isDisplayAuthor() {
		return displayAuthor;
	}

	/**
	 * Applies only to grids and rows built after this call; views already built keep their author
	 * or type text until their tags are cleared.
	 */
	public void setDisplayAuthor(boolean displayAuthor) {
		this.displayAuthor = displayAuthor;
	}
	
	/**
	 * Swaps the change label for a spinner until the request ends; success, failure and exception
	 * each restore the label.
	 */
	private void changeBooks(final ModelRecommendChannel channel, final MyViewHolder viewHolder) {
		viewHolder.tvChange.setVisibility(View.GONE);
		viewHolder.pbLoadingChangeBook.setVisibility(View.VISIBLE);
		HttpChangeHomeRecommendNovelList.runTask(channel, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> response, HttpRequestBaseTask<List<ModelBook>> task) {
				// Clearing the three tags makes the next bind rebuild the list, grid and row from
				// the new books instead of keeping the old views.
				viewHolder.listView.setTag(null);
				viewHolder.gridView.setTag(null);
				viewHolder.llBooks.setTag(null);
				// The channel's book list is replaced in place, so the adapter's own item sees the
				// new books. An empty response leaves no books: the list, grid, row and featured
				// panel are all hidden on the next bind.
				channel.getBooks().clear();
				channel.getBooks().addAll(response);
				notifyDataSetChanged();
				viewHolder.tvChange.setVisibility(View.VISIBLE);
				viewHolder.pbLoadingChangeBook.setVisibility(View.GONE);
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object obj) {
				viewHolder.tvChange.setVisibility(View.VISIBLE);
				viewHolder.pbLoadingChangeBook.setVisibility(View.GONE);
			}
			
			@Override
			public void responseException(Exception e, Object obj) {
				viewHolder.tvChange.setVisibility(View.VISIBLE);
				viewHolder.pbLoadingChangeBook.setVisibility(View.GONE);
			}

			// The work is done in the two-argument success callback above.
			@Override
			public void responseSuccess(List<ModelBook> response) {
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_recommend_channel_list;
	}
	
	/**
	 * Holds the row's child views so initViews looks them up once per inflated row and later binds
	 * reuse them.
	 */
	class MyViewHolder extends AdapterBaseList<ModelRecommendChannel>.ViewHolder {
		TextView tvTitle;
		MyListView listView;
		MyGridView gridView;
		LinearLayout llBooks;
		ProgressBar pbLoadingChangeBook;
		FrameLayout flChange;
		TextView tvChange;
		TextView tvMore;
		TextView tvRightMore;
		HorizontalScrollView scBooks;
		LinearLayout llAd;
		RelativeLayout rlBzbk;
		ImageView ivBzbkBg;
		ImageView ivBkBookCover;
		TextView tvBkBookName;
		TextView tvBkTypeName;
		TextView tvBkName;
	}

}
