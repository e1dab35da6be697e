/*
 * Wraps one Android MediaPlayer behind the AudioPlayer interface, so callers drive playback
 * through setDataSource, prepareAsync, start, pause, seekTo and release. MediaPlayer's own
 * callbacks are forwarded to the matching listener fields used by AudioPlayer. The usual
 * MediaPlayer order applies: set a source, prepare asynchronously, wait for the prepared callback,
 * then start; after release the object cannot be used again.
 */
package com.lannezo.ytaonovel.audio.player;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.PowerManager;

import com.lannezo.ytaonovel.app.MyApp;

import java.io.IOException;

public class AudioBookPlayer extends AudioPlayer {
	private MediaPlayer mPlayer;
	
	public AudioBookPlayer() {
		mPlayer = new MediaPlayer();
		// Holds a partial wake lock during playback so the CPU keeps running with the screen off;
		// MediaPlayer needs the WAKE_LOCK permission for this.
		mPlayer.setWakeMode(MyApp.mInstance, PowerManager.PARTIAL_WAKE_LOCK);
		
		// Each callback checks its listener for null when it fires, not when it is registered, so
		// listeners may be set or cleared after construction.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if(onPreparedListener != null) {
					onPreparedListener.onPrepared();
				}
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if(onBufferingUpdateListener != null)
					onBufferingUpdateListener.onBufferingUpdate(percent);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				
				if(onErrorListener != null)
					return onErrorListener.onError(what, extra);
				
				// With no listener the error is reported as unhandled, and MediaPlayer then calls
				// the completion callback below.
				return false;
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(onCompletionListener != null)
					onCompletionListener.onCompletion();
			}
		});
	}
	
	@Override
	public void setDataSource(String path) throws IllegalArgumentException,
			IllegalStateException, IOException {
		mPlayer.setDataSource(path);
	}
	
	@Override
	public void prepareAsync() {
		mPlayer.prepareAsync();
	}
	
	@Override
	public void release() {
		mPlayer.release();
	}
	
	@Override
	public void start() {
		mPlayer.start();
	}

	@Override
	public void pause() {
		mPlayer.pause();
	}

	@Override
	public long getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public void seekTo(long position) {
		// MediaPlayer takes an int millisecond offset, so the long position is narrowed here.
		mPlayer.seekTo((int) position);
	}

	@Override
	public long getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

}
