/*
 * Pages a chapter's text file for display and for reading aloud. startReadBook picks a chapter
 * from mChapters, openbook memory-maps its file, and curPage lays out one screen. loadCurPage
 * reads newline-ended paragraphs forward from mBufEnd, wraps them to the paint's width into
 * mLines, and records each paragraph's line span and spoken text. nextPage and prePage move the
 * byte window [mBufBegin, mBufEnd) and switch to the neighbouring chapter at the file's edges.
 * Speech goes one paragraph at a time: each PLAY_OVER from the player engine moves
 * mCurPlayParagraph on, and after the last paragraph the page turns with speech on. setTextView
 * should run on a laid-out view first; until then width is the screen width and a page holds 50
 * lines.
 */
package com.lannezo.ytaonovel.manager;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.manager.NovelPreviewPlayerEngineManager.OnPlayStateListener;
import com.lannezo.ytaonovel.manager.NovelPreviewPlayerEngineManager.PlayState;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.model.ModelParagraph;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class NovelPreviewMananger implements OnPlayStateListener {

	public interface OnLocalBookReadStateListener {
		public void readStateChanged(LocalBookReadState state);

		public void playStateChanged(PlayState state);
	}

	private static NovelPreviewMananger instance;

	/**
	 * Chapter list filled by callers through getChapters; startReadBook indexes into it and treats
	 * each chapter's getCurl value as a local file path.
	 */
	private List<ModelOnlineChapter> mChapters = new ArrayList<>();
	private ModelBook mBook;
	private int mCurChapterIndex;
	private File mBookFile = null;
	/**
	 * Read-only mapping of the current chapter file; mBufLen is its length in bytes.
	 */
	private MappedByteBuffer mBuf = null;
	private int mBufLen = 0;
	/**
	 * mBufBegin is the byte offset where the current page starts and mBufEnd the offset just past
	 * the last byte it placed.
	 */
	private int mBufBegin = 0;
	private int mBufEnd = 0;
	/**
	 * Used both to decode page bytes and to turn leftover text back into byte counts; the newline
	 * scanners choose a two-byte or one-byte search by this name.
	 */
	private String mCharsetName = "GBK";
	private List<String> mLines = new ArrayList<>();
	/**
	 * For each paragraph on the page, its first and last index in mLines, used to place the
	 * highlight.
	 */
	private List<ModelParagraph> mParagraphPosList = new ArrayList<>();
	/**
	 * Text of each paragraph as far as it fits on this page; this is the unit handed to speech, in
	 * the same order as mParagraphPosList.
	 */
	private List<String> mParagraphList = new ArrayList<>(); 
	private int mTvWidth; // 控件宽度
	private int mTvHeight; // 控件高度
	private int mTvLineHeight;
	private int mLineCount = 50; // 每页可以显示的行数
	private boolean mIsFirstPage;
	private boolean mIsLastPage;
	private Paint mPaint = new Paint();
	private LocalBookReadState readState;
	private List<OnLocalBookReadStateListener> mListeners = new ArrayList<>();
	/**
	 * Index into mParagraphList and mParagraphPosList of the paragraph being spoken.
	 */
	private int mCurPlayParagraph;

	public static final int HANDLER_LOADBOOK_FINISH = 1;

	/**
	 * Starting text size is font size times density plus 1, e.g. 16 at density 2 gives 33;
	 * setTextView later swaps in the view's own paint.
	 */
	private NovelPreviewMananger() {
		mTvWidth = MethodsUtil.getScreenWidth();
		float fontSize = BusinessUtil.getFontSize();
		float density = MethodsUtil.getScreenDensity();
		float textSize = fontSize * density + 1;
		mPaint.setTextSize(textSize);
	}

	public static NovelPreviewMananger getInstance() {
		if (instance == null) {
			synchronized (NovelPreviewMananger.class) {
				instance = new NovelPreviewMananger();
			}
		}
		return instance;
	}

	public String getDisplayStr() {
		ModelParagraph param = null;
		boolean canGetCurPara = mCurPlayParagraph < mParagraphPosList.size();
		if (canGetCurPara) {
			param = mParagraphPosList.get(mCurPlayParagraph);
		}

		boolean readingHighlight = GlobalManager.getInstance().isReadingHighlight();
		String str = "";
		for (int i = 0; i < mLines.size(); i++) {
			PlayState playState = NovelPreviewPlayerEngineManager.getInstance().getPlayState();
			boolean needhighlight = playState == PlayState.PLAYING && readingHighlight && param != null
							&& i == param.getStartLine();
			if (needhighlight) {
				String htmlString = "<font color=\"" + BusinessUtil.getHighlightTextColor() + "\">";
				str += htmlString;
			}

			String string1 = mLines.get(i);
			// An empty line becomes a space so it still takes up a visible row.
			if (string1.length() == 0) {
				string1 = " ";
			}
			str += TextUtils.htmlEncode(string1);
			str += "<br>";

			needhighlight = playState == PlayState.PLAYING && readingHighlight && param != null
							&& i == param.getEndLine();
			if (needhighlight) {
				String htmlString2 = "</font>";
				str += htmlString2;
			}
		}
		return str;
	}

	public LocalBookReadState getReadState() {
		return readState;
	}

	/**
	 * Null entries in the listener list are skipped.
	 */
	private void notifyReadStateChanged() {
		for (OnLocalBookReadStateListener listener : mListeners) {
			if (listener != null) {
				listener.readStateChanged(readState);
			}
		}
	}

	private void notifyPlayStateChanged(PlayState state) {
		for (OnLocalBookReadStateListener listener : mListeners) {
			if (listener != null) {
				listener.playStateChanged(state);
			}
		}
	}

	/**
	 * Maps the whole file read-only; the mapping stays valid after the file is closed in the
	 * finally block. I/O errors are only printed.
	 */
	public void openbook(String strFilePath) {
		try {
			mBookFile = new File(strFilePath);
			long lLen = mBookFile.length();

			mBufLen = (int) lLen;
			RandomAccessFile raf = new RandomAccessFile(mBookFile, "r");
			try {
				mBuf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, lLen);
			} finally {
				raf.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the view's own paint so line breaking measures text the way it is drawn. Lines per page
	 * is height over line height, e.g. 1200 / 60 = 20; a zero line height throws, and the
	 * exception is caught and printed.
	 */
	public void setTextView(TextView tv) {
		try {
			mPaint = tv.getPaint();
			mTvWidth = (int) (tv.getWidth() - 2 * MethodsUtil.getScreenDensity());
			mTvHeight = tv.getHeight();
			mTvLineHeight = tv.getLineHeight();

			mLineCount = mTvHeight / mTvLineHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the paragraph that ends at bufEnd, from just after the newline before it up to
	 * bufEnd. A newline at the very last position belongs to this paragraph and is passed over.
	 * Example: bytes "ab\ncd\n" with bufEnd 6 skip the newline at 5, stop at the one at 2, and
	 * return "cd\n". The UTF-16 branches look for the two-byte newline in their byte order.
	 */
	protected byte[] readParagraphBack(int bufEnd) {
		int i = 0;
		byte[] buf;
		if (mCharsetName.equals("UTF-16LE")) {
			i = bufEnd - 2;
			while (i > 0) {
				byte b1 = mBuf.get(i);
				byte b2 = mBuf.get(i + 1);
				if (b1 == 0x0a && b2 == 0x00 && i != bufEnd - 2) {
					i += 2;
					break;
				}
				i--;
			}

		} else if (mCharsetName.equals("UTF-16BE")) {
			i = bufEnd - 2;
			while (i > 0) {
				byte b1 = mBuf.get(i);
				byte b2 = mBuf.get(i + 1);
				if (b1 == 0x00 && b2 == 0x0a && i != bufEnd - 2) {
					i += 2;
					break;
				}
				i--;
			}
		} else {
			i = bufEnd - 1;
			while (i > 0) {
				byte b0_ = mBuf.get(i);
				if (b0_ == 0x0a && i != bufEnd - 1) {
					i++;
					break;
				}
				i--;
			}
		}
		// With bufEnd 0 the start index is -1; clamping it gives an empty array. When no earlier
		// newline exists, the loop stops at 0 and the paragraph runs from the file start.
		if (i < 0) {
			i = 0;
		}
		int nParaSize = bufEnd - i;
		buf = new byte[nParaSize];
		for (int j = 0; j < nParaSize; j++) {
			buf[j] = mBuf.get(i + j);
		}
		return buf;
	}

	/**
	 * Returns the bytes from nFromPos through the next newline, newline included, or up to the end
	 * of the buffer. Example: in "ab\ncd", position 0 gives "ab\n" (3 bytes) and position 3 gives
	 * "cd"; callers move their offset by the returned length.
	 */
	protected byte[] readParagraphForward(int nFromPos) {
		int i = nFromPos;
		byte[] buf;
		if (mCharsetName.equals("UTF-16LE")) {
			while (i < mBufLen - 1) {
				byte b1 = mBuf.get(i++);
				byte b2 = mBuf.get(i++);
				if (b1 == 0x0a && b2 == 0x00) {
					break;
				}
			}
		} else if (mCharsetName.equals("UTF-16BE")) {
			while (i < mBufLen - 1) {
				byte b1 = mBuf.get(i++);
				byte b2 = mBuf.get(i++);
				if (b1 == 0x00 && b2 == 0x0a) {
					break;
				}
			}
		} else {
			while (i < mBufLen) {
				byte b = mBuf.get(i++);
				if (b == 0x0a) {
					break;
				}
			}
		}
		int nParaSize = i - nFromPos;
		buf = new byte[nParaSize];
		for (int j = 0; j < nParaSize; j++) {
			buf[j] = mBuf.get(nFromPos + j);
		}
		return buf;
	}

	/**
	 * Fills a page of up to mLineCount lines starting at mBufEnd and moves mBufEnd past what it
	 * placed. When the page fills mid-paragraph, the part left over plus its line ending is
	 * re-encoded and subtracted from mBufEnd, so the next page resumes exactly there. Example: a
	 * GBK paragraph of 10 Chinese characters and "\n" is 21 bytes; if 6 characters fit, 21 is
	 * added, then 4*2+1 = 9 is taken off, for a net 12 bytes.
	 */
	public void loadCurPage() {
		List<ModelParagraph> posList = new ArrayList<>();
		List<String> paraList = new ArrayList<>();
		List<String> lines = new ArrayList<>();
		String strParagraph = "";
		while (lines.size() < mLineCount && mBufEnd < mBufLen) {
			byte[] paraBuf = readParagraphForward(mBufEnd); // 读取一个段落
			mBufEnd += paraBuf.length;

			try {
				strParagraph = new String(paraBuf, mCharsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String strReturn = "";
			// "\r\n" is checked before "\n" so both characters are removed and strReturn holds the
			// full ending for the byte rewind.
			if (strParagraph.indexOf("\r\n") != -1) {
				strReturn = "\r\n";
				strParagraph = strParagraph.replaceAll("\r\n", "");
			} else if (strParagraph.indexOf("\n") != -1) {
				strReturn = "\n";
				strParagraph = strParagraph.replaceAll("\n", "");
			}

			ModelParagraph param = new ModelParagraph();
			posList.add(param);
			param.setStartLine(lines.size());

			// An empty paragraph still takes one blank line, so its start and end line are the
			// same.
			if (strParagraph.length() == 0) {
				lines.add(strParagraph);
			}
			String strLeft = strParagraph;
			while (strLeft.length() > 0) {
				// 找到这一行内的字符
				int nSize = mPaint.breakText(strLeft, true, mTvWidth, null);
				if (nSize > strLeft.length()) {
					nSize = strLeft.length();
				}
				// 添加到渲染列表中
				lines.add(strLeft.substring(0, nSize));
				// 截断字符串
				strLeft = strLeft.substring(nSize);
				// 如果手机屏幕只能显示n行 上面已经加入了n行 退出循环
				if (lines.size() >= mLineCount) {
					break;
				}
			}
			param.setEndLine(lines.size() - 1);
			// Only the part shown on this page is stored, so speech matches the visible text.
			paraList.add(strParagraph.substring(0, strParagraph.length() - strLeft.length()));

			// 本页放不下的部分留到下一页
			if (strLeft.length() != 0) {
				try {
					mBufEnd -= (strLeft + strReturn).getBytes(mCharsetName).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			strParagraph = strLeft;
		}

		int tmpCount = 0;
		String tmpStr = "";
		// 取第一段非空的文本
		while (tmpCount < paraList.size() && tmpStr.length() == 0) {
			tmpStr += paraList.get(tmpCount).trim();
			tmpCount++;
		}

		if (tmpStr.length() > 60) {
			tmpStr.substring(0, 60);
		}

		// The page's lists are replaced only after layout is finished.
		mLines.clear();
		mLines.addAll(lines);
		mParagraphPosList.clear();
		mParagraphPosList.addAll(posList);
		mParagraphList.clear();
		mParagraphList.addAll(paraList);

		{
			// Speech for a newly laid-out page starts from its first paragraph.
			mCurPlayParagraph = 0;
		}
	}

	/**
	 * Walks back from mBufBegin one paragraph at a time, wrapping each and putting its lines in
	 * front, until there are mLineCount lines or the file start is reached. Extra lines at the top
	 * are dropped and their byte length added back to mBufBegin. Example: with 20 lines per page
	 * and 23 gathered, the first three are dropped. mBufEnd is then set to mBufBegin so
	 * loadCurPage lays out the earlier page forward from there.
	 */
	protected void pageUp() {
		if (mBufBegin < 0) {
			mBufBegin = 0;
		}
		List<String> lines = new ArrayList<>();
		String strParagraph = "";
		while (lines.size() < mLineCount && mBufBegin > 0) {
			List<String> paraLines = new ArrayList<>();
			byte[] paraBuf = readParagraphBack(mBufBegin);
			mBufBegin -= paraBuf.length;
			try {
				strParagraph = new String(paraBuf, mCharsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			strParagraph = strParagraph.replaceAll("\r\n", "");
			strParagraph = strParagraph.replaceAll("\n", "");

			if (strParagraph.length() == 0) {
				paraLines.add(strParagraph);
			}
			while (strParagraph.length() > 0) {
				int nSize = mPaint.breakText(strParagraph, true, mTvWidth, null);
				if (nSize > strParagraph.length()) {
					nSize = strParagraph.length();
				}
				paraLines.add(strParagraph.substring(0, nSize));
				strParagraph = strParagraph.substring(nSize);
			}
			lines.addAll(0, paraLines);
		}
		while (lines.size() > mLineCount) {
			try {
				mBufBegin += lines.get(0).getBytes(mCharsetName).length;
				lines.remove(0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		mBufEnd = mBufBegin;
		return;
	}

	/**
	 * At the chapter start this opens the previous chapter through startReadBook, which shows it
	 * from its first page; that path notifies listeners through curPage.
	 */
	public void prePage(boolean autoSpeak) {
		if (mBufBegin <= 0) {
			mBufBegin = 0;
			mIsFirstPage = true;
			startReadBook(mCurChapterIndex - 1);
			return;
		}
		mIsFirstPage = false;
		mLines.clear();
		pageUp();
		loadCurPage();

		if (autoSpeak) {
			startSpeakCurPage();
		}
		notifyReadStateChanged();
	}

	/**
	 * At the chapter end this opens the next chapter; otherwise the new page starts where the old
	 * one ended.
	 */
	public void nextPage(boolean autoSpeak) {
		if (mBufEnd >= mBufLen) {
			mIsLastPage = true;
			startReadBook(mCurChapterIndex + 1);
			return;
		}
		mIsLastPage = false;
		mBufBegin = mBufEnd;
		loadCurPage();
		if (autoSpeak) {
			startSpeakCurPage();
		}
		notifyReadStateChanged();
	}

	public boolean isfirstPage() {
		return mIsFirstPage;
	}

	public void setIslastPage(boolean set) {
		mIsLastPage = set;
	}

	public boolean islastPage() {
		return mIsLastPage;
	}

	public int getCurPostion() {
		return this.mBufEnd;
	}

	public int getCurPostionBeg() {
		return this.mBufBegin;
	}

	/**
	 * Collapses the window to pos so the next loadCurPage starts there.
	 */
	public void setBeginPos(int pos) {
		mBufBegin = mBufEnd = pos;
	}

	public int getBufLen() {
		return this.mBufLen;
	}

	public ModelBook getBook() {
		return mBook;
	}

	public void setBook(ModelBook book) {
		mBook = book;
	}

	/**
	 * For an index outside mChapters, background music is released and a toast is shown; the
	 * current page stays as it is.
	 */
	public void startReadBook(int position) {
		if (position < mChapters.size() && position >= 0) {
			reset();
			mCurChapterIndex = position;
			ModelOnlineChapter curChapter = mChapters.get(position);
			String url = curChapter.getCurl();

			getInstance().openbook(url);
			curPage(0, false);

		} else {
			GlobalManager.getInstance().releaseBgMusic();
			MethodsUtil.showToast("没有了");
		}

	}

	/**
	 * mBuf.clear() only resets the buffer's position and limit; the mapping is left for the
	 * garbage collector once the reference is dropped.
	 */
	public void reset() {
		mIsFirstPage = false;
		mIsLastPage = false;
		mBookFile = null;
		mBufBegin = 0;
		mBufEnd = 0;
		mBufLen = 0;
		mLines.clear();
		if (mBuf != null) {
			mBuf.clear();
			mBuf = null;
		}
	}

	/**
	 * Registers this object as the engine's listener so PLAY_OVER events come back to
	 * playStateChanged, then speaks the first paragraph; an empty page speaks "".
	 */
	public void startSpeakCurPage() {
		mCurPlayParagraph = 0;
		NovelPreviewPlayerEngineManager.getInstance().setListener(this);

		String text = mParagraphList.size() > 0 ? mParagraphList.get(mCurPlayParagraph) : "";
		NovelPreviewPlayerEngineManager.getInstance().speakPage(text);
	}

	/**
	 * Pauses AudioPlayerManager and speaks the current paragraph again from its start; an index
	 * past the end goes back to 0.
	 */
	public void resumeSpeak() {
		AudioPlayerManager.getInstance().pause();

		NovelPreviewPlayerEngineManager.getInstance().setListener(this);

		if (mCurPlayParagraph >= mParagraphList.size()) {
			mCurPlayParagraph = 0;
		}

		String text = mCurPlayParagraph < mParagraphList.size() ? mParagraphList.get(mCurPlayParagraph) : "";
		NovelPreviewPlayerEngineManager.getInstance().speakPage(text);
	}

	/**
	 * Offsets at or past the end go back to 0, and offset 0 is laid out forward. Any other offset
	 * first shows the page before it via prePage, then uses nextPage when the offset lies at or
	 * beyond that page's end. The read state is then set to LOAD_SUCCESS and speech starts.
	 */
	public void curPage(int bytepos, boolean goFront) {
		if (bytepos >= mBufLen) {
			bytepos = 0;
		}
		if (bytepos <= 0)
			goFront = true;
		setBeginPos(bytepos);
		if (goFront)
			loadCurPage();
		else {
			prePage(false);
			if (bytepos >= this.getCurPostion()) {
				nextPage(false);
			}
		}
		readState = LocalBookReadState.LOAD_SUCCESS;

		startSpeakCurPage();
		notifyReadStateChanged();
	}

	public enum LocalBookReadState {
		IDLE, LOADING, LOAD_SUCCESS, LOAD_FAILED,
	}

	/**
	 * State is passed to listeners first. On PLAY_OVER the next paragraph is spoken, or else
	 * nextPage(true) turns the page and keeps speaking. At a chapter end that runs startReadBook,
	 * and curPage starts speech again, so reading goes on across chapters.
	 */
	@Override
	public void playStateChanged(PlayState state) {
		notifyPlayStateChanged(state);
		if (state == PlayState.PLAY_OVER) {
			mCurPlayParagraph++;
			boolean canGetNext = mCurPlayParagraph < mParagraphList.size();
			if (canGetNext) {
				NovelPreviewPlayerEngineManager.getInstance().speakPage(mParagraphList.get(mCurPlayParagraph));
				notifyReadStateChanged();
			} else {
				nextPage(true);
			}
		}
	}

	/**
	 * Returns the live list; callers add and remove listeners on it directly.
	 */
	public List<OnLocalBookReadStateListener> getListeners() {
		return mListeners;
	}

	public List<ModelOnlineChapter> getChapters() {
		return mChapters;
	}

	public int getCurChapterIndex() {
		return mCurChapterIndex;
	}

	public void setCurChapterIndex(int index) {
		mCurChapterIndex = index;
	}

}
