/*
 * Maps a play type to a player: book, downloaded book and local music file each get a new
 * AudioBookPlayer, and any other type gets null.
 */
package com.lannezo.ytaonovel.audio.player;

import com.lannezo.ytaonovel.audio.player.AudioPlayerManager.PlayType;

public class PlayerFactory {
	
	/**
	 * 获得播放类对象
	 */
	public static AudioPlayer getPlayer(PlayType playType) {
		
		if(playType == PlayType.BOOK || playType == PlayType.DOWNLOAD_BOOK
				|| playType == PlayType.LOCAL_MUSIC_FILE) {
			return new AudioBookPlayer();
		}
		
		return null;
	}
	
}
