// Stand-in for Vitamio's MediaPlayer (native ARM decoders): every call goes to android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer extends android.media.MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	/**
	 * The context is ignored; Vitamio's constructor uses it to load its native libraries.
	 */
	public MediaPlayer(Context ctx) {
		super();
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		super.setOnPreparedListener(listener == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(MediaPlayer.this);
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		super.setOnErrorListener(listener == null ? null : new android.media.MediaPlayer.OnErrorListener() {
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return listener.onError(MediaPlayer.this, what, extra);
			}
		});
	}
}
