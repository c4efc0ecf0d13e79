package com.landarix.LockScreen;

// SKELETON: signatures only, to be written for real.
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MediaPlayerServiceConnection implements ServiceConnection {
    public interface OnMediaPlayerServiceConnectionListener {
        void onMediaPlayerServiceConnected();
        void onMediaPlayerServiceDisconnected();
    }
    public void setOnMediaPlayerServiceConnectionListener(OnMediaPlayerServiceConnectionListener l) { }
    public boolean isMusicPlaying() { return false; }
    public String getArtistName() { return null; }
    public String getTrackName() { return null; }
    public void play() { }
    public void pause() { }
    public void nextTrack() { }
    public void previousTrack() { }
    @Override public void onServiceConnected(ComponentName name, IBinder service) { }
    @Override public void onServiceDisconnected(ComponentName name) { }
}
