/*
 * Wraps an Android MediaPlayer with its own Status state machine and listener callbacks, and keeps
 * a SoundPool for short sounds. The static instance mt and the static ctx are shared: init and
 * getDefault hand out mt, while initOnce builds a separate instance but still overwrites ctx. A
 * player gets its source from a FileDescriptor or AssetFileDescriptor set through setResource, or
 * else from the path. play advances by the current status: from stoping or error it loads and
 * calls prepareAsync, then onPrepared starts playback, and onCompletion sets stoping again.
 * Sound-pool playback needs addPoolItem first, and ctx must be set by an init call before that.
 */
package com.lannezo.sdk.im.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.view.SurfaceHolder;

import com.lannezo.sdk.im.librarys.loglib.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;

/**
 * 可以多次初始化
 */
public class MediaTricks implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener
{

    /**
     * Shared instance that allPause, allStop and getDefault act on; instances from initOnce are
     * not reached by these static calls.
     */
    private static MediaTricks mt = new MediaTricks();
    /**
     * One context for all instances; each init variant overwrites it, and addPoolItem and
     * playPoolSound read it.
     */
    private static Context ctx;
    private static final String TAG = "MediaTricks";


    public static MediaTricks init(Context context)
    {

        ctx = context;
        return mt;
    }

    /**
     * Returns the same shared instance as init, since init returns mt and the assignment stores it
     * back.
     */
    public static MediaTricks initSecondMediaTricks(Context context)
    {
        mt = init(context);
        return mt;
    }


    /**
     * 每次页面初始化  传入新的 mediaTricks ,backgroup中播放的，不随着 页面的 变化的 ， 使用时 被更改
     */
    public static MediaTricks initOnce(Context context)
    {
        // The returned instance is independent of mt, so allPause and allStop do not touch it, yet
        // ctx is still replaced for every instance.
        ctx = context;
        return new MediaTricks();
    }

    private MediaTricks()
    {
    }

    public static void allPause()
    {
        if (mt != null)
        {
            mt.pause();
        }
    }

    public static void allStop()
    {
        if (mt != null)
        {
            mt.stop();
        }
    }

    public static MediaTricks getDefault()
    {
        return mt;
    }

    /**
     * Starting at stoping makes the first play call take the reset-and-load path.
     */
    private Status curStatus = Status.stoping;
    /**
     * Last known position in milliseconds; start resets it to 0, and getPlayTo returns it when
     * reading the position throws.
     */
    private int curSeed = 0;

    public interface StatusListener
    {
        void onChange(Status status);
    }

    public interface GlobalOnPlayListener
    {
        void globalOnPlay();
    }

    private static GlobalOnPlayListener globalListener;
    private static GlobalOnPlayListener globalRingListener;


    private StatusListener listner;

    public Status getCurStatus()
    {
        return curStatus;
    }

    public void regStatusListener(StatusListener listner)
    {
        this.listner = listner;
    }

    /**
     * Every status change goes through here, so the StatusListener sees each transition, including
     * those made from MediaPlayer callbacks.
     */
    public void setCurStatus(Status curStatus)
    {
        LogUtils.e("setCurStatus" + curStatus);
        this.curStatus = curStatus;
        if (listner != null)
        {
            listner.onChange(curStatus);
        }

    }

    public enum Status
    {
        /**
         * need_repare means a source is loaded but not prepared, and reparing means prepareAsync
         * is running. pauseing and playing follow the player. stoping follows stop, completion, or
         * a pause during preparation. released follows release.
         */
        need_repare, reparing, playing, pauseing, stoping, error, released
    }

    private MediaPlayer mediaPlayer;//播放音频的


    public void setVolumn(float volumn)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.setVolume(volumn, volumn);
        }

    }

    /**
     * Runs after prepareAsync from play or from the need_repare case, and starts playback itself.
     * Callers therefore see prepare and start as one step. It then notifies the per-instance
     * playing listener and the static global listener.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        mediaPlayer.start();
        LogUtils.e("onPrepared  is  ok  will play  now status is  " + getCurStatus());
        setCurStatus(Status.playing);
        if (playingListener != null)
        {
            playingListener.onPlaying();
        }

        if (globalListener != null)
        {
            globalListener.globalOnPlay();
        }

    }

    /**
     * OnEnd stays registered across plays, while OnOneEnd is cleared after firing once and must be
     * registered again for the next play.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        setCurStatus(Status.stoping);
        if (endListener != null)
        {
            endListener.onEnd();
        }
        if (onOneEndListener != null)
        {
            onOneEndListener.onEnd();
            onOneEndListener = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i)
    {
        if (updateListener != null)
        {
            updateListener.onUpdate(i);
        }
    }

    /**
     * Returning false means the error is not handled, so MediaPlayer goes on to call onCompletion,
     * which sets the status to stoping rather than error.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1)
    {
        if (errorListener != null)
        {
            errorListener.onError(i, i1);
        }
        return false;
    }

    /**
     * When a source is loaded, fileDescriptor wins over assetFileDescriptor, and both win over the
     * path. stop and release clear both fields.
     */
    private FileDescriptor fileDescriptor;
    private AssetFileDescriptor assetFileDescriptor;


    /**
     * 只装载
     */
    public void start(String path)
    {

        // init(true) resets an existing player to idle so setDataSource is allowed, or it builds a
        // new one. Afterwards the status is need_repare, so the next play only prepares.
        try
        {
            init(true);
            if (fileDescriptor != null)
            {
                mediaPlayer.setDataSource(fileDescriptor);
            }
            else if (assetFileDescriptor != null)
            {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            }
            else
            {
                mediaPlayer.setDataSource(path);

            }

            curSeed = 0;
            setCurStatus(Status.need_repare);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            setCurStatus(Status.error);
            LogUtils.e("播放：" + e.getMessage());
            Msg.ft("播放发生问题，当前状态：" + getCurStatus() + "err：" + e);
        }
    }


    public void play(String path)
    {
        Log.d(TAG, "play-->" + getCurStatus() + " " + path);
        // init(false) only makes sure a player exists without resetting it, so a paused or loaded
        // player keeps its state for the switch.
        init(false);
        try
        {
            // For example, after start(path) the status is need_repare, so play(path) only
            // prepares and ignores path. After stop the status is stoping, so the player is reset
            // and loaded again from a descriptor or path.
            switch (getCurStatus())
            {
                case stoping://停止了
                case error:
                    // Breaks out to the source loading below.
                    init(true);
                    break;
                // Already playing or preparing, so the call returns and playback is not restarted.
                case playing://正在播放
                case reparing:
                    return;
                case pauseing:
                    mediaPlayer.start();
                    setCurStatus(Status.playing);
                    return;
                case need_repare://需要 重播,  比如  刚装载 资源，需要 预加载 prepare
                    mediaPlayer.prepareAsync();
                    setCurStatus(Status.reparing);
                    return;
                default:
                    break;
            }

            if (fileDescriptor != null)
            {
                mediaPlayer.setDataSource(fileDescriptor);

            }
            else if (assetFileDescriptor != null)
            {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            }
            else
            {
                mediaPlayer.setDataSource(path);

            }
            // Preparing is asynchronous, and playback begins in onPrepared. Calling pause() before
            // then cancels the preparation and leaves the status as stoping.
            mediaPlayer.prepareAsync();
            setCurStatus(Status.reparing);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            setCurStatus(Status.error);
            Log.e("soundtouch", "播放：" + e.getMessage());
            Msg.ft("播放发生问题，当前状态：" + getCurStatus() + "err：" + e);

        }
    }


    public void pause()
    {
        if (mediaPlayer != null)
        {
            // A released MediaPlayer must not be called. In need_repare or stoping neither branch
            // below applies, so nothing changes.
            if (getCurStatus() == Status.released)
                return;

            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
                setCurStatus(Status.pauseing);
            }
            else if (getCurStatus() == Status.reparing)
            {
                mediaPlayer.reset();
                setCurStatus(Status.stoping);
            }

        }
    }

    /**
     * Because the descriptors are cleared, the next play loads from its path argument unless
     * setResource is called again.
     */
    public void stop()
    {
        if (mediaPlayer != null)
        {
            if (getCurStatus() == Status.released)
                return;
            mediaPlayer.stop();
            setCurStatus(Status.stoping);
            assetFileDescriptor = null;
            fileDescriptor = null;
        }
    }

    public void release()
    {
        if (mediaPlayer != null && getCurStatus() != Status.released)
        {
            // Setting released first lets init build a fresh player later. releaseListener then
            // drops most callbacks but keeps OnOneEnd and the StatusListener.
            setCurStatus(Status.released);
            mediaPlayer.release();
            fileDescriptor = null;
            assetFileDescriptor = null;
        }
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }
        releaseListener();
    }

    /**
     * With mediaPlayer null, allPause, allStop, setVolumn and setDisplay do nothing until start or
     * play creates a player.
     */
    public void releaseToNull()
    {
        release();
        mediaPlayer = null;
    }


    public void setDisplay(SurfaceHolder holder)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.setDisplay(holder);
        }

    }

    private OnEnd endListener;


    public interface OnEnd
    {
        void onEnd();
    }


    private OnOneEnd onOneEndListener;


    public interface OnOneEnd
    {
        void onEnd();
    }

    private OnUpdate updateListener;

    public interface OnUpdate
    {
        void onUpdate(int percent);
    }

    private OnError errorListener;

    public interface OnError
    {
        void onError(int what, int extra);
    }

    public interface OnPlaying
    {
        void onPlaying();
    }


    public void regEndListener(OnEnd onEnd)
    {
        this.endListener = onEnd;
    }

    public void unRegEndListener()
    {
        this.endListener = null;
    }


    public void regEndListener(OnOneEnd onOneEnd)
    {
        this.onOneEndListener = onOneEnd;
    }

    public void regUpdateListener(OnUpdate onUpdate)
    {
        this.updateListener = onUpdate;
    }

    public void regErrorListener(OnError onError)
    {
        this.errorListener = onError;
    }

    public void unRegErrorListener()
    {
        this.errorListener = null;
    }


    private OnPlaying playingListener;

    public void regOnPlaying(OnPlaying onPlaying)
    {
        this.playingListener = onPlaying;
    }


    /**
     * Counts preparation as playing, so this is true between a play call and onPrepared.
     */
    public boolean isPlaying()
    {

        return getCurStatus() == Status.playing || getCurStatus() == Status.reparing;
    }


    /**
     * The position is in milliseconds. Seeking works only when paused or playing; other states
     * show a message and nothing changes.
     */
    public void playTo(int playPostion)
    {
        if (mediaPlayer != null)
        {
            if (getCurStatus() == Status.released)
                return;
            if (getCurStatus() == Status.pauseing || getCurStatus() == Status.playing)
            {
                mediaPlayer.seekTo(playPostion);
            }
            else
                Msg.f("当前状态：" + getCurStatus().toString() + ";不能调整");
        }
    }


    /**
     * Returns -1 when there is no player, when it is released, or when the state is not allowed.
     * Otherwise it returns the current position, or the last stored curSeed if reading it throws.
     */
    public int getPlayTo()
    {
        if (mediaPlayer != null)
        {
            if (getCurStatus() == Status.released)
                return -1;
            if (getCurStatus() == Status.pauseing || getCurStatus() == Status.playing || getCurStatus() == Status.stoping)
            {
                try
                {
                    curSeed = mediaPlayer.getCurrentPosition();
                }
                catch (Exception e)
                {
                    Log.e(TAG, "" + e);
                    e.printStackTrace();
                }
                return curSeed;
            }
            else
                Msg.f("当前状态：" + getCurStatus().toString() + ";不能获取播放进度");

        }
        return -1;
    }


    /**
     * Uses the same state gate as getPlayTo, and -1 means no duration is available.
     */
    public int getDuration()
    {
        if (mediaPlayer != null)
        {
            if (getCurStatus() == Status.released)
                return -1;
            if (getCurStatus() == Status.pauseing || getCurStatus() == Status.playing || getCurStatus() == Status.stoping)
            {
                return mediaPlayer.getDuration();
            }
            else
                Msg.f("当前状态：" + getCurStatus() + ";不能获取资源长度");

        }
        return -1;
    }


    /**
     * Takes precedence over the asset descriptor and the path at the next load.
     */
    public void setResource(FileDescriptor fileDescriptor)
    {
        this.fileDescriptor = fileDescriptor;
    }


    public void setResource(AssetFileDescriptor assetFileDescriptor)
    {
        this.assetFileDescriptor = assetFileDescriptor;
    }


    public static void regGlobalListener(GlobalOnPlayListener onPlayListener)
    {
        MediaTricks.globalListener = onPlayListener;
    }


    public static void regRingGlobalListener(GlobalOnPlayListener onPlayListener)
    {
        MediaTricks.globalRingListener = onPlayListener;
    }

    private static MediaPlayer ringPlayer;


    /**
     * Stops the shared ring player if one exists. An IllegalStateException from a player in the
     * wrong state is logged and swallowed.
     */
    public static void stopRing()
    {
        try
        {
            if (ringPlayer != null)
                ringPlayer.stop();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            Log.e(TAG, "stopRing error:" + e);
        }

    }

    /**
     * Builds and wires a new player when none exists or the old one is released. Otherwise reset
     * returns it to idle, which a new setDataSource needs.
     */
    private void init(boolean reset)
    {
        if (mediaPlayer == null || getCurStatus() == Status.released)
        {
            mediaPlayer = new MediaPlayer();//播放音频的
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        else
        {
            if (reset)
                mediaPlayer.reset();

        }
    }

    private void releaseListener()
    {
        endListener = null;
        updateListener = null;
        errorListener = null;
        playingListener = null;
    }


    //SoundPool


    private SoundPool soundPool;
    /**
     * Maps the pool ids handed out by addPoolItem to the sound ids that SoundPool.load returns.
     */
    private HashMap<Integer, Integer> soundPoolMap;


    /**
     * Ids are size + 1, so they run 1, 2, 3 in the order of adds. SoundPool loads asynchronously,
     * so playing an id right after adding it may give no sound.
     */
    public int addPoolItem(int soundRes)
    {
        initSoundPool();
        int poolId = soundPoolMap.size() + 1;
        soundPoolMap.put(poolId, soundPool.load(ctx, soundRes, 1));
        return poolId;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundPool()
    {
        if (soundPool == null)
        {
            // Only one stream plays at a time. Clearing the map after a release restarts pool ids
            // at 1 for the new pool.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            if (soundPoolMap != null)
                soundPoolMap.clear();
            else
                soundPoolMap = new HashMap<>();
        }
    }


    public void playPoolSound(int poolId, int loop)
    {
        AudioManager mgrAlarm = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int v1 = mgrAlarm.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxRingV = mgrAlarm.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }


    /**
     * poolId must come from addPoolItem on this instance since the last release. loop is passed to
     * SoundPool, where 0 plays once and -1 repeats; both volumes are 0.9 and the rate is normal.
     */
    public void play(int poolId, int loop)
    {

        int soundId = soundPool.play(soundPoolMap.get(poolId), 0.9F, 0.9F, 0, loop, 1f);
        Log.d(TAG, "play: soundid" + soundPoolMap.get(poolId) + " res " + soundId);

    }

}
