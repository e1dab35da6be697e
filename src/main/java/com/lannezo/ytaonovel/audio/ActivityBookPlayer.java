/*
 * Runs the audiobook player screen: it reads the current book, chapter and play state from the
 * AudioPlayerManager singleton and shows them on the buttons, the seek bar and the labels.
 * setListeners registers mListener with that manager and registers the activity with
 * TimerCloseManger, and onDestroy removes both; state and progress callbacks then redraw the views
 * through setViewValueByPlayState and playProgressChanged. User actions go to the manager (play,
 * pause, seek, chapter skip), to BookDao (favorites, back prompt) or to HTTP tasks. The comment
 * dialog posts through HttpAddAudioBookComment, throttled by lastPublishTime, and initOver
 * refreshes the chapter list through checkHasNewChapters.
 */
package com.lannezo.ytaonovel.audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityTimerClose;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.download.ActivityChapterSelectDownload;
import com.lannezo.ytaonovel.audio.http.HttpAddAudioBookComment;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioChapterList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookComment;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.TimerCloseManger;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.GdtUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilAudioPromptFavorite;
import com.lannezo.ytaonovel.util.StringUtil;

import java.util.List;

/**
 * 播放界面
 */

public class ActivityBookPlayer extends ActivityFrame implements TimerCloseManger.OnTimerChange {
    private Button btnPlay, btnPause;
    private TextView tvPlayerList;
    private TextView tvInfo;
    private TextView tvTitle;
    private ImageView ivBack;
    private SeekBar sbPlayProgress;
    private TextView tvPlayProgress;
    private TextView tvDurationTime;
    private TextView tvAuthor;
    private Button btnPlayNext, btnPlayPre;
    private ImageView ivPlayPre15, ivPlayNext15;
    private ProgressBar progressBarLoading;
    private TextView tvComment, tvReward, tvSubmitComment, tvDownload;
    private ImageView ivFavorite;
    /**
     * Shown only while the user drags the seek bar; updatePosition moves it horizontally and
     * onProgressChanged writes the target time into it.
     */
    private TextView tvPointer;// 进度指示器
    private ImageView ivTimerClose;
    private TextView tvPlayingNow;
    private ImageView ivBookCover;

    /**
     * Latest comment request. Each callback compares its task or tag with this field, so replies
     * from a request whose progress dialog was cancelled (which sets this to null) are dropped.
     */
    private HttpAddAudioBookComment mAddBookComment;

    /**
     * Time in milliseconds of the last successful comment post. It stays 0 until then, so the
     * first post always passes the 20000 ms check in the send button handler.
     */
    private long lastPublishTime;

    @Override
    protected void setMyContentView() {
        this.setContentView(R.layout.bn_audio_activity_book_player);
    }

    @Override
    protected void initViews() {
        // Fields stay null until this runs, and every setter and listener below dereferences them.
        this.btnPlay = ((Button) findViewById(R.id.btnPlay));
        this.btnPause = ((Button) findViewById(R.id.btnPause));
        this.tvPlayerList = ((TextView) findViewById(R.id.tvPlayerList));

        this.tvInfo = ((TextView) findViewById(R.id.tvInfo));
        this.tvTitle = ((TextView) findViewById(R.id.tvTitle));
        this.ivBack = ((ImageView) findViewById(R.id.ivBack));
        this.sbPlayProgress = ((SeekBar) findViewById(R.id.sbPlayProgress));
        this.tvPlayProgress = ((TextView) findViewById(R.id.tvPlayProgress));
        this.tvDurationTime = ((TextView) findViewById(R.id.tvDurationTime));
        this.tvAuthor = ((TextView) findViewById(R.id.tvAuthor));
        this.btnPlayNext = ((Button) findViewById(R.id.btnPlayNext));
        this.btnPlayPre = ((Button) findViewById(R.id.btnPlayPre));
        this.ivPlayPre15 = ((ImageView) findViewById(R.id.ivPlayPre15));
        this.ivPlayNext15 = ((ImageView) findViewById(R.id.ivPlayNext15));
        this.progressBarLoading = ((ProgressBar) findViewById(R.id.progressBarLoading));
        this.tvComment = ((TextView) findViewById(R.id.tvComment));
        this.tvReward = ((TextView) findViewById(R.id.tvReward));
        this.tvSubmitComment = ((TextView) findViewById(R.id.tvSubmitComment));
        this.tvDownload = ((TextView) findViewById(R.id.tvDownload));
        this.ivFavorite = ((ImageView) findViewById(R.id.ivFavorite));
        this.tvPointer = ((TextView) findViewById(R.id.tvPointer));
        this.ivTimerClose = ((ImageView) findViewById(R.id.ivTimerClose));
        this.tvPlayingNow = ((TextView) findViewById(R.id.tvPlayingNow));
        this.ivBookCover = ((ImageView) findViewById(R.id.ivBookCover));
    }

    /**
     * Nothing is prepared here; every value is read from AudioPlayerManager when the views are
     * filled.
     */
    @Override
    protected void initValues() {

    }

    @Override
    protected void setValuesForViews() {

        // A loaded book is required here, because getName and getAnchor are called on it with no
        // null check.
        ModelAudioBook book = AudioPlayerManager.getInstance().getBook();

        this.tvTitle.setText(book.getName());
        this.tvAuthor.setText("主播:" + book.getAnchor());
        MethodsUtil.setBookPlayerCoverImageView(book.getCoverImage(), ivBookCover);


        // Favorite state means the book's ModelBook id exists in BookDao; favoriteBook and
        // onBackPressed make the same check.
        ModelBook model = new ModelBook(book);
        if (BookDao.getInstance().isExist(model.getBookId())) {
            this.ivFavorite.setImageResource(R.drawable.icon_player_favorite);
        } else {
            this.ivFavorite.setImageResource(R.drawable.icon_player_not_favorite);
        }

        // Re-syncing here keeps buttons and labels right even if the state changed while the
        // screen was hidden, since onResume calls this method again.
        setViewValueByPlayState(AudioPlayerManager.getInstance().getState());

        // onTimerChange only switches the icon back off, so the selected icon after returning from
        // ActivityTimerClose is set here on resume.
        if (TimerCloseManger.getInstance(mActivityFrame).isRunning()) {
            this.ivTimerClose.setImageResource(R.drawable.icon_player_clock_selected);
        } else {
            this.ivTimerClose.setImageResource(R.drawable.icon_player_clock);
        }
    }

    @Override
    protected void setListeners() {
        this.btnPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The buttons are swapped at once instead of waiting for a PAUSED state callback;
                // a later callback sets the same visibility again.
                AudioPlayerManager.getInstance().pause();

                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);

                GdtUtil.showCp(mActivityFrame, null);
            }
        });
        this.btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The buttons switch before goOnPlay returns, and GdtUtil.showCp runs only when
                // goOnPlay reports true.
                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
                if (AudioPlayerManager.getInstance().goOnPlay()) {
                    GdtUtil.showCp(mActivityFrame, null);
                }
            }
        });
        // Opens the chapter list only when a book is loaded; otherwise the tap does nothing.
        this.tvPlayerList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
                if (book != null) {
                    Intent intent = new Intent(mActivityFrame, ActivityAudioChapterList.class);
                    intent.putExtra("book", book);
                    startActivity(intent);
                }
            }
        });
        this.ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens chapter comments when a chapter is playing and book-level comments otherwise; the
        // chapter screen also receives the book.
        this.tvComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
                ModelAudioChapter chapter = AudioPlayerManager.getInstance().getChapter();
                if (chapter == null) {
                    Intent intent = new Intent(mActivityFrame, ActivityAudioBookComments.class);
                    intent.putExtra("book", book);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityAudioChapterComments.class);
                    intent.putExtra("book", book);
                    intent.putExtra("chapter", chapter);
                    startActivity(intent);
                }
            }
        });
        // Opens the rating and comment dialog built in showCommentDialog.
        this.tvSubmitComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });

        // Toggles the book on or off the shelf and updates the heart icon to match.
        this.ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favoriteBook();
            }
        });
        this.ivTimerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer screen changes TimerCloseManger; the clock icon is refreshed when this
                // activity resumes.
                startActivity(new Intent(mActivityFrame, ActivityTimerClose.class));
            }
        });
        // Opens chapter selection for download only when a book is loaded.
        this.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
                if (book != null) {
                    Intent intent = new Intent(mActivityFrame, ActivityChapterSelectDownload.class);
                    intent.putExtra("book", book);
                    startActivity(intent);
                }
            }
        });

        // The code treats progress as a percentage of the duration, as playProgressChanged sets
        // it. The released value goes straight to seekProgress and the pointer hides again.
        this.sbPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int position = seekBar.getProgress();
                AudioPlayerManager.getInstance().seekProgress(position);
                tvPointer.setVisibility(View.GONE);// 隐藏指示器
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvPointer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user move and relabel the pointer, so playback ticks that call
                // setProgress leave it alone. Example: progress 40 with duration 300000 gives 0.4
                // × 300000 = 120000, which is passed to formatSongTime.
                if (fromUser) {
                    updatePosition();
                    tvPointer.setText(StringUtil.formatSongTime((long) (progress / 100.0 * AudioPlayerManager
                            .getInstance().getDuration())));
                }
            }
        });
        this.btnPlayNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Chapter skipping is left to the manager; the new state and chapter title arrive
                // through mListener.
                AudioPlayerManager.getInstance().startPlayNextChapter();
            }
        });
        this.btnPlayPre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().startPlayPreChapter();
            }
        });

        this.ivPlayPre15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // seekPre15 and seekNext15 are left to the manager; the new position shows up in
                // the next playProgressChanged callback.
                AudioPlayerManager.getInstance().seekPre15();
            }
        });
        this.ivPlayNext15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().seekNext15();
            }
        });

        this.tvInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no book loaded the detail screen is not opened.
                ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
                if (book == null) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                intent.putExtra(ActivityAudioBookDetail.BOOK, book);
                startActivity(intent);
            }
        });
        this.tvReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no book loaded the reward dialog is not shown.
                ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
                if (book == null) {
                    return;
                }
                BusinessUtil.showAudioRewardDialog(mActivityFrame, book, true);
            }
        });

        // These registrations pair with the removals in onDestroy. Without the removal, the
        // singleton managers would keep a reference to this activity and call into its views after
        // it is destroyed.
        AudioPlayerManager.getInstance().getListeners().add(mListener);
        TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().add(this);
    }

    @Override
    protected void initOver() {
        BusinessUtil.setStatusBarColor(this, Color.parseColor("#33e84242"));
        // Refreshes the chapter list of the playing book at most once per book id tracked by
        // HttpGetAudioChapterList.
        this.checkHasNewChapters();
        // Same call as the play and pause handlers, with an extra "cpGDTInt" argument.
        GdtUtil.showCp(mActivityFrame, null, "cpGDTInt");
    }

    @Override
    public void onBackPressed() {
        // With no book loaded, back behaves normally and no prompt is shown.
        final ModelAudioBook audioBook = AudioPlayerManager.getInstance().getBook();
        if (audioBook == null) {
            super.onBackPressed();
            return;
        }
        final ModelBook book = new ModelBook(audioBook);
        // Books already on the shelf never get the add-to-shelf prompt.
        if (BookDao.getInstance().isExist(book.getBookId())) {
            super.onBackPressed();
        } else {
            // The prompt flag is stored per book, keyed by the book id as a string.
            boolean hasPrompted = PreferencesUtilAudioPromptFavorite.getInstance(mActivityFrame).getBoolean(audioBook.getId() + "");
            if (hasPrompted) {
                super.onBackPressed();
            } else {
                // The flag is written before the dialog shows, so the prompt counts as shown
                // whichever button is pressed and is never shown again for this book.
                PreferencesUtilAudioPromptFavorite.getInstance(mActivityFrame).putBoolean("" + audioBook.getId(), true);
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "将本书添加到书架慢慢收听吧!", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming stamps the last read time, adds the book to the shelf
                                // and closes the screen; declining only closes it.
                                book.setLastReadTime(System.currentTimeMillis());
                                BookDao.getInstance().addBook(book);
                                finish();
                            }
                        }, "不用了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }, true);
            }
        }
    }

    private void favoriteBook() {
        // getBook is used without a null check, so this relies on a loaded book. The same id test
        // as in setValuesForViews decides whether to remove or add.
        ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
        ModelBook model = new ModelBook(book);
        if (BookDao.getInstance().isExist(model.getBookId())) {
            // Removing the book from the shelf goes through deleteHistory with the book id.
            BookDao.getInstance().deleteHistory(model.getBookId());
            this.ivFavorite.setImageResource(R.drawable.icon_player_not_favorite);
        } else {
            // Adding stamps the current time as the last read time before saving, the same as in
            // onBackPressed.
            model.setLastReadTime(System.currentTimeMillis());
            BookDao.getInstance().addBook(model);
            this.ivFavorite.setImageResource(R.drawable.icon_player_favorite);
        }
    }

    /**
     * 更新指示器位置
     */
    private void updatePosition() {
        // Mixes int and float math: progress × width / 100 uses integer division, then a 30 dp
        // offset is added and half the pointer width is subtracted to centre it. Example: progress
        // 50, width 600, density 2, pointer width 80 gives 300 + 60 − 40 = 320.
        int margin = (int) (sbPlayProgress.getProgress() * sbPlayProgress.getWidth() / 100 + 30 * MethodsUtil
                .getScreenDensity() - this.tvPointer.getWidth() / 2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tvPointer.getLayoutParams();
        layoutParams.leftMargin = margin;
        this.tvPointer.setLayoutParams(layoutParams);
    }

    /**
     * Each state branch sets only the views it names, so anything a branch leaves out keeps its
     * last value. For example, PAUSED keeps the previous "now playing" text, and GETTING_DATA or
     * PREPARING leave the next and previous buttons as they were.
     */
    private void setViewValueByPlayState(AudioPlayerManager.PlayState state) {
        if (state == AudioPlayerManager.PlayState.PLAYING) {
            this.btnPlayNext.setVisibility(View.VISIBLE);
            this.btnPlayPre.setVisibility(View.VISIBLE);
            this.btnPlay.setVisibility(View.GONE);
            this.btnPause.setVisibility(View.VISIBLE);

            this.progressBarLoading.setVisibility(View.GONE);

            // 显示正在播放的章节
            if (AudioPlayerManager.getInstance().getChapter() != null
                    && AudioPlayerManager.getInstance().getChapter().getTitle() != null) {
                // The chapter title is written only in the PLAYING state and only when both the
                // chapter and its title are non-null.
                this.tvPlayingNow.setText("正在播放:" + AudioPlayerManager.getInstance().getChapter().getTitle());
            }
        } else if (state == AudioPlayerManager.PlayState.PAUSED) {
            this.btnPlayNext.setVisibility(View.VISIBLE);
            this.btnPlayPre.setVisibility(View.VISIBLE);
            this.btnPlay.setVisibility(View.VISIBLE);
            this.btnPause.setVisibility(View.GONE);

            this.progressBarLoading.setVisibility(View.GONE);
        } else if (state == AudioPlayerManager.PlayState.GETTING_DATA) {
            this.tvPlayingNow.setText("正在获取数据");
            this.progressBarLoading.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the play and pause buttons' layout space while the
            // loading spinner shows.
            this.btnPlay.setVisibility(View.INVISIBLE);
            this.btnPause.setVisibility(View.INVISIBLE);
        } else if (state == AudioPlayerManager.PlayState.PREPARING) {
            this.tvPlayingNow.setText("正在准备");
            this.progressBarLoading.setVisibility(View.VISIBLE);
            this.btnPlay.setVisibility(View.INVISIBLE);
            this.btnPause.setVisibility(View.INVISIBLE);
        } else if (state == AudioPlayerManager.PlayState.IDLE) {
            this.tvPlayingNow.setText("播放完毕");
            this.btnPlayNext.setVisibility(View.VISIBLE);
            this.btnPlayPre.setVisibility(View.VISIBLE);
            this.btnPlay.setVisibility(View.VISIBLE);
            this.btnPause.setVisibility(View.GONE);
            this.progressBarLoading.setVisibility(View.GONE);
        }

        // The title, anchor and comment count are refreshed on every state change, so switching
        // chapters or books updates them without another setValuesForViews call.
        ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
        ModelAudioChapter chapter = AudioPlayerManager.getInstance().getChapter();

        if (book != null) {
            this.tvTitle.setText(book.getName());
            this.tvAuthor.setText("主播:" + book.getAnchor());
        }
        if (chapter != null) {
            // A count of 0 shows the word "评论" instead of a number; any other count is shown as
            // digits.
            if (chapter.getCommentCount() == 0) {
                this.tvComment.setText("评论");
            } else {
                this.tvComment.setText(chapter.getCommentCount() + "");
            }
        }
    }

    /**
     * Registered in setListeners and removed in onDestroy; onInfo and onBufferingUpdate are
     * ignored.
     */
    AudioPlayerManager.OnPlayStateListener mListener = new AudioPlayerManager.OnPlayStateListener() {

        @Override
        public void playStateChanged(AudioPlayerManager.PlayState state) {
            setViewValueByPlayState(state);
        }

        @Override
        public void onInfo(int what, int extra) {

        }

        @Override
        public void playProgressChanged(long progress, long duration) {
            // Both times are relabelled on every tick, even when the duration is 0.
            tvPlayProgress.setText(StringUtil.formatSongTime(progress));
            tvDurationTime.setText(StringUtil.formatSongTime(duration));
            // The duration 0 check avoids dividing by zero before playback knows its length. The
            // product is computed as a long before the division, so 90000 × 100 / 360000 gives 25.
            if (duration != 0) {
                sbPlayProgress.setProgress((int) (progress * 100 / duration));
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {

        }
    };

    /**
     * No adapters are used on this screen.
     */
    @Override
    protected void setAdapters() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops the singleton managers from calling views of a destroyed activity;
        // it is the counterpart of the adds in setListeners.
        AudioPlayerManager.getInstance().getListeners().remove(mListener);
        TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the book, the favorite flag, the play state and the timer icon, because any of
        // them may have changed on the screens opened from here.
        this.setValuesForViews();
    }

    @Override
    public void onTimerChange(long second) {
        // Only the switch to off is handled here: once the remaining seconds reach 0 or below, the
        // plain clock icon is shown.
        if (second <= 0) {
            this.ivTimerClose.setImageResource(R.drawable.icon_player_clock);
        }
    }

    /**
     * Nothing happens here when the timer closes at the end of a chapter.
     */
    @Override
    public void onCloseChapterPlayOver() {

    }

    /**
     * Star rating from the open comment dialog, 1 to 5. It is reset to 0 each time the dialog
     * opens, so 0 is sent if no star is tapped.
     */
    private int score;

    /**
     * 显示评论
     */
    private void showCommentDialog() {

        // A comment needs both a playing book and a chapter; otherwise only a toast is shown.
        final ModelAudioChapter chapter = AudioPlayerManager.getInstance().getChapter();
        final ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
        if (book == null || chapter == null) {
            MethodsUtil.showToast("没有在播放");
            return;
        }
        // The chapter id is captured now, so a later chapter change does not alter which chapter
        // the comment targets.
        final int chapterId = chapter.getId();
        score = 0;
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
        final View rootView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_comment, null);
        // The dialog is the screen width minus a 40 dp margin. Example: width 1080 at density 3
        // gives 1080 − 120 = 960.
        int margin = (int) (40 * MethodsUtil.getScreenDensity());
        int width = MethodsUtil.getScreenWidth() - margin;

        dialog.addContentView(rootView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside does not close the dialog; it closes only on success or through the
        // back key.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(book.getName());
        rootView.findViewById(R.id.llChapter).setVisibility(View.VISIBLE);
        final TextView tvChapter = (TextView) rootView.findViewById(R.id.tvChapter);
        final TextView tvWholeBook = (TextView) rootView.findViewById(R.id.tvWholeBook);
        // The tag records the target: "1" means the current chapter and "0" the whole book. It is
        // read when sending and again on success, and it starts as chapter.
        tvChapter.setTag("1");
        tvChapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);

        final ImageView iv1 = (ImageView) rootView.findViewById(R.id.iv1);
        final ImageView iv2 = (ImageView) rootView.findViewById(R.id.iv2);
        final ImageView iv3 = (ImageView) rootView.findViewById(R.id.iv3);
        final ImageView iv4 = (ImageView) rootView.findViewById(R.id.iv4);
        final ImageView iv5 = (ImageView) rootView.findViewById(R.id.iv5);
        final TextView tvPrompt = (TextView) rootView.findViewById(R.id.tvPrompt);
        tvPrompt.setText("你想给这部作品打几分?");

        // 评论
        final EditText etComment = (EditText) rootView.findViewById(R.id.etComment);
        final TextView tvWordCount = (TextView) rootView.findViewById(R.id.tvWordCount);

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters in the current text and shows them against 1200 after each
                // edit.
                int wordCount = etComment.getText().toString().length();
                tvWordCount.setText(wordCount + "／1200");
            }
        });


        // Each star sets the score to its position, lights that many stars from the left and shows
        // a prompt. The prompt text rates on a ten-point scale, twice the star count.
        iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                score = 1;
                iv1.setBackgroundResource(R.drawable.star_on);
                iv2.setBackgroundResource(R.drawable.star_off);
                iv3.setBackgroundResource(R.drawable.star_off);
                iv4.setBackgroundResource(R.drawable.star_off);
                iv5.setBackgroundResource(R.drawable.star_off);
                tvPrompt.setText("两分差评,太垃圾了");
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                score = 2;
                iv1.setBackgroundResource(R.drawable.star_on);
                iv2.setBackgroundResource(R.drawable.star_on);
                iv3.setBackgroundResource(R.drawable.star_off);
                iv4.setBackgroundResource(R.drawable.star_off);
                iv5.setBackgroundResource(R.drawable.star_off);
                tvPrompt.setText("四分中评,差强人意,不怎么好");
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                score = 3;
                iv1.setBackgroundResource(R.drawable.star_on);
                iv2.setBackgroundResource(R.drawable.star_on);
                iv3.setBackgroundResource(R.drawable.star_on);
                iv4.setBackgroundResource(R.drawable.star_off);
                iv5.setBackgroundResource(R.drawable.star_off);
                tvPrompt.setText("六分中评,还行,将就看");
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                score = 4;
                iv1.setBackgroundResource(R.drawable.star_on);
                iv2.setBackgroundResource(R.drawable.star_on);
                iv3.setBackgroundResource(R.drawable.star_on);
                iv4.setBackgroundResource(R.drawable.star_on);
                iv5.setBackgroundResource(R.drawable.star_off);
                tvPrompt.setText("八分好评,不错,我喜欢");
            }
        });
        iv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                score = 5;
                iv1.setBackgroundResource(R.drawable.star_on);
                iv2.setBackgroundResource(R.drawable.star_on);
                iv3.setBackgroundResource(R.drawable.star_on);
                iv4.setBackgroundResource(R.drawable.star_on);
                iv5.setBackgroundResource(R.drawable.star_on);
                tvPrompt.setText("十分好评,非常好,极力点赞");
            }
        });

        // The two labels act as a radio pair: this one sets the tag to "1" and swaps the checkbox
        // icons.
        tvChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvChapter.setTag("1");
                tvChapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
            }
        });
        // Selecting the whole book sets the tag to "0", which makes the send code use chapter id
        // 0.
        tvWholeBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvChapter.setTag("0");
                tvChapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
            }
        });


        Button btnComment = (Button) rootView.findViewById(R.id.btnComment);
        btnComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Posts are throttled to one per 20 seconds after a success. Example: a post that
                // succeeded at time t blocks a click at t + 15000 but allows one at t + 20000.
                if (System.currentTimeMillis() - lastPublishTime < 20000) {
                    MethodsUtil.showCenterToast("不能评论得太频繁了!");
                    return;
                }


                final String content = etComment.getText().toString();
                // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
                if (content.trim().length() == 0) {
                    MethodsUtil.showCenterToast("评论不能为空");
                    return;
                }
                // The keyboard is hidden before the login check, so it is already gone when the
                // login prompt appears.
                MethodsUtil.hideKeybord(rootView);

                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                // Cancelling the progress dialog nulls mAddBookComment, so the identity checks in
                // the callbacks below drop any late reply.
                showProgressDialog("正在发送数据", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mAddBookComment = null;
                    }
                });

                // A chapter id of 0 is sent for a whole-book comment and the captured chapter id
                // otherwise.
                int chapterId2 = 0;
                if (tvChapter.getTag().equals("1"))
                    chapterId2 = chapterId;

                // The book id is sent as a string and the score as the current field value. The
                // returned task is stored so the callbacks can tell it apart from older requests.
                mAddBookComment = HttpAddAudioBookComment.runTask(book.getId() + "", chapterId2, content,
                        score, new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBookComment>() {
                            @Override
                            public void responseFailed(ModelHttpFailed failed, Object requestTag) {
                                // The failure callback matches on requestTag, while the success
                                // callback matches on the task itself.
                                if (requestTag == mAddBookComment) {
                                    if (!isFinishing()) {
                                        dismissProgressDialog();
                                        // When there is no failure message, the progress dialog
                                        // still closes but nothing else is shown and the comment
                                        // dialog stays open for a retry.
                                        if (failed == null || failed.getValue() == null
                                                || failed.getValue().length() <= 0)
                                            return;
                                        else
                                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                                    failed.getValue(), "知道了", null, true);
                                    }
                                }
                            }

                            @Override
                            public void responseException(Exception e, Object requestTag) {
                                if (requestTag == mAddBookComment) {
                                    if (!isFinishing()) {
                                        dismissProgressDialog();
                                        if (e == null)
                                            return;
                                        // The error message shows only the exception's class, not
                                        // its message.
                                        String message = "发布失败," + e.getClass();
                                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
                                    }
                                }
                            }

                            // Left empty; the overload that also receives the task does the
                            // handling, because it needs the task for the identity check.
                            @Override
                            public void responseSuccess(ModelAudioBookComment result) {

                            }

                            @Override
                            public void responseSuccess(ModelAudioBookComment result,
                                                        HttpRequestBaseTask<ModelAudioBookComment> task) {
                                // On success the dialog closes and the throttle clock starts. Only
                                // a chapter comment bumps the local count and the comment label; a
                                // whole-book comment changes neither.
                                if (task == mAddBookComment) {
                                    if (!isFinishing()) {
                                        dismissProgressDialog();
                                        dialog.dismiss();
                                        MethodsUtil.showToast("评论成功");
                                        lastPublishTime = System.currentTimeMillis();
                                        if (tvChapter.getTag().equals("1")) {
                                            chapter.setCommentCount(chapter.getCommentCount() + 1);
                                            tvComment.setText(chapter.getCommentCount() + "");
                                        }
                                    }
                                }
                            }
                        });
            }
        });
        // Shown only after every listener is attached, so no tap can reach an unset handler.
        dialog.show();
    }

    /**
     * 核查是否存在新章节
     */
    private void checkHasNewChapters() {
        // With no book loaded, no chapter request is made.
        ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
        if (book == null) {
            return;
        }
        // A book id already in the static HttpGetAudioChapterList.mRequestBookIds skips the
        // request, so reopening the player does not refetch the list.
        if (HttpGetAudioChapterList.mRequestBookIds.contains(book.getId() + "")) {
            return;
        }
        HttpGetAudioChapterList.runTask(0, 10000, book.getId(), 0, true,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioChapter> result, HttpRequestBaseTask<List<ModelAudioChapter>> task) {
                        HttpGetAudioChapterList temp = (HttpGetAudioChapterList) task;
                        // The result is applied only if the player still holds the same book by
                        // id, so a reply that arrives after switching books cannot replace the new
                        // book's chapters.
                        if (AudioPlayerManager.getInstance().getBook().getId() == temp.getBookId()) {
                            AudioPlayerManager.getInstance().setChapters(result);
                        }
                    }

                    // Failures and exceptions are ignored here; the player keeps its current
                    // chapter list.
                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object requestTag) {

                    }

                    @Override
                    public void responseException(Exception e, Object requestTag) {

                    }

                    @Override
                    public void responseSuccess(List<ModelAudioChapter> result) {

                    }
                });
    }
}
