package com.landarix.LockScreen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Connection to the music app's playback service, com.android.music.MediaPlaybackService. The
 * calls go through the service's binder as transactions of its IMediaPlaybackService interface.
 * While the service is not connected (or has died) music counts as not playing, the names are
 * null and the buttons do nothing.
 */
public class MediaPlayerServiceConnection implements ServiceConnection {

    /** Interface token of the playback service. */
    private static final String DESCRIPTOR = "com.android.music.IMediaPlaybackService";

    // Transaction codes: the methods' places in the service's interface (openFile, open,
    // getQueuePosition, isPlaying, stop, pause, play, prev, next, duration, position, seek,
    // getTrackName, getAlbumName, getAlbumId, getArtistName, ...).
    private static final int TRANSACTION_IS_PLAYING = IBinder.FIRST_CALL_TRANSACTION + 3;
    private static final int TRANSACTION_PAUSE = IBinder.FIRST_CALL_TRANSACTION + 5;
    private static final int TRANSACTION_PLAY = IBinder.FIRST_CALL_TRANSACTION + 6;
    private static final int TRANSACTION_PREV = IBinder.FIRST_CALL_TRANSACTION + 7;
    private static final int TRANSACTION_NEXT = IBinder.FIRST_CALL_TRANSACTION + 8;
    private static final int TRANSACTION_GET_TRACK_NAME = IBinder.FIRST_CALL_TRANSACTION + 12;
    private static final int TRANSACTION_GET_ARTIST_NAME = IBinder.FIRST_CALL_TRANSACTION + 15;

    /**
     * Told when the service connects or disconnects.
     */
    public interface OnMediaPlayerServiceConnectionListener {
        void onMediaPlayerServiceConnected();

        void onMediaPlayerServiceDisconnected();
    }

    private IBinder service;
    private OnMediaPlayerServiceConnectionListener listener;

    public void setOnMediaPlayerServiceConnectionListener(
            OnMediaPlayerServiceConnectionListener l) {
        listener = l;
    }

    public boolean isMusicPlaying() {
        Parcel reply = transact(TRANSACTION_IS_PLAYING);
        if (reply == null) {
            return false;
        }
        boolean playing = reply.readInt() != 0;
        reply.recycle();
        return playing;
    }

    public String getArtistName() {
        return readString(TRANSACTION_GET_ARTIST_NAME);
    }

    public String getTrackName() {
        return readString(TRANSACTION_GET_TRACK_NAME);
    }

    public void play() {
        recycle(transact(TRANSACTION_PLAY));
    }

    public void pause() {
        recycle(transact(TRANSACTION_PAUSE));
    }

    public void nextTrack() {
        recycle(transact(TRANSACTION_NEXT));
    }

    public void previousTrack() {
        recycle(transact(TRANSACTION_PREV));
    }

    /** {@inheritDoc} */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = binder;
        if (listener != null) {
            listener.onMediaPlayerServiceConnected();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        if (listener != null) {
            listener.onMediaPlayerServiceDisconnected();
        }
    }

    private String readString(int code) {
        Parcel reply = transact(code);
        if (reply == null) {
            return null;
        }
        String value = reply.readString();
        reply.recycle();
        return value;
    }

    private static void recycle(Parcel reply) {
        if (reply != null) {
            reply.recycle();
        }
    }

    /**
     * Sends one call without arguments to the service; returns the reply positioned at the
     * result, or null when there is no service or it has died.
     */
    private Parcel transact(int code) {
        IBinder binder = service;
        if (binder == null) {
            return null;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            return null;
        } finally {
            data.recycle();
        }
    }
}
