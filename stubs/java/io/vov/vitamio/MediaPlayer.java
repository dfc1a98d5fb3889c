// Stand-in for Vitamio's MediaPlayer (native ARM decoders): every call goes to android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer extends android.media.MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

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
}
