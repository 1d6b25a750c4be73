/*
 * Audio player for a list of bulletins. Each time the screen resumes it clears the list and starts
 * BulletinLoadTask against the base URL plus the bulletin servlet path. playAt resets the
 * MediaPlayer, uses the selected TextPair's second value as the data source and calls
 * prepareAsync. onPrepared then starts playback, and onCompletion moves on to the next row,
 * wrapping to the first. playerState guards this cycle so no new item starts while one is
 * preparing, and the play/pause control shows frame 0 or 1 to match.
 */
package com.sollevik.imawt.android.map;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.caverock.androidsvg.SVG;
import com.sollevik.svg.icons.IconPair;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.tsd.cache2.TextPair;
import com.sollevik.imawt.android.widget.CycleGroup;
import com.sollevik.imawt.android.widget.ImageCycler;

import java.util.ArrayList;

public class BulletinPlayerActivity extends BaseTabActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, AdapterView.OnItemClickListener {
    private TextPair currentItem;
    private CycleGroup controller;
    SVG svgHeadset;
    ListView listView;
    /**
     * -1 means nothing is selected; otherwise this is the index of the row being prepared or
     * played.
     */
    int currentPosition = -1;
    /**
     * Set to PREPARING in playAt and to PLAYING in onPrepared, and back to IDLE on completion or
     * when setting up the source fails.
     */
    int playerState = PlayerState.IDLE;
    MediaPlayer player;
    ProgressBar progressBar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulletin_activity);
        this.listView = (ListView) findViewById(R.id.bulletin_list);
        this.listView.setOnItemClickListener(this);
        this.listView.setAdapter(new BulletinListAdapter(this, this, new ArrayList()));
        this.controller = new CycleGroup();
        this.player = new MediaPlayer();
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.player.setOnBufferingUpdateListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnPreparedListener(this);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        try {
            this.svgHeadset = SVG.getFromResource(this, R.raw.headset);
            this.controller.addItem(new ImageCycler(this, (ImageView) findViewById(R.id.back_btn), new BulletinClickListener(this), new IconPair[]{new IconPair(R.raw.rewind, R.raw.rewind_selected)}, (byte) 0));
            // Frame 0 of this control is the play icon and frame 1 the pause icon; the showFrame
            // calls below rely on that order.
            this.controller.addItem(new ImageCycler(this, (ImageView) findViewById(R.id.play_pause_btn), new PlayPauseClickListener(this), new IconPair[]{new IconPair(R.raw.play, R.raw.play_selected), new IconPair(R.raw.pause, R.raw.pause_selected)}, (byte) 0));
            this.controller.addItem(new ImageCycler(this, (ImageView) findViewById(R.id.forward_btn), new ActionClickListener(this), new IconPair[]{new IconPair(R.raw.forward, R.raw.forward_selected)}, (byte) 0));
        } catch (Exception e) {
            ImaLog.logError("BulletinPlayerActivity", null, e);
        }
    }

    final void playNext() {
        // Example: with 5 rows and currentPosition 4 the next position is 0; with currentPosition
        // -1 it is also 0.
        int position = this.currentPosition + 1 < this.listView.getAdapter().getCount() ? this.currentPosition + 1 : 0;
        playAt(position);
    }

    final void playAt(int position) {
        // Precondition: position lies between 0 and count - 1; an empty list returns before
        // anything changes.
        if (this.listView.getAdapter().getCount() == 0) {
            return;
        }
        Log.d("BulletinPlayerActivity", "start play position " + position);
        // While prepareAsync is pending, a new request is refused with a toast rather than
        // resetting the player mid-preparation.
        if (this.playerState == PlayerState.PREPARING) {
            Log.d("BulletinPlayerActivity", "preparing");
            Toast.makeText(this, getString(R.string.mediaplayer_still_preparing), Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("BulletinPlayerActivity", "reset player");
        // reset returns the player to its idle state, which MediaPlayer requires before
        // setDataSource can be called again.
        this.player.reset();
        // The adapter is refreshed once while no item is current, and again after the new item
        // starts preparing.
        this.currentPosition = -1;
        this.currentItem = null;
        this.controller.findById(R.id.play_pause_btn).showFrame(0);
        ((ArrayAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        this.listView.setSelection(position);
        this.progressBar.setVisibility(View.VISIBLE);
        this.currentItem = (TextPair) this.listView.getAdapter().getItem(position);
        this.currentPosition = position;
        try {
            this.playerState = PlayerState.PREPARING;
            this.player.setDataSource(this.currentItem.second);
            this.player.prepareAsync();
            ((ArrayAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            // Falling back to IDLE keeps a failed source from blocking every later playAt.
            this.playerState = PlayerState.IDLE;
            ImaLog.logError("BulletinPlayerActivity", null, e);
        }
        this.progressBar.setVisibility(View.GONE);
    }

    // Plays the previous item, wrapping around to the last one
    static void playPrevious(BulletinPlayerActivity activity) {
        int position;
        // Example: at currentPosition 0, or -1 when nothing has played, this yields count - 1, the
        // last row; at currentPosition 3 it yields 2.
        if (activity.currentPosition - 1 < 0) {
            position = activity.listView.getAdapter().getCount();
        } else {
            position = activity.currentPosition;
        }
        position--;
        activity.playAt(position);
    }

    protected void onResume() {
        super.onResume();
        // Rows from the previous load are removed before a new load task starts.
        if (this.listView.getCount() > 0) {
            ((ArrayAdapter) this.listView.getAdapter()).clear();
        }
        try {
            AsyncTask task = new BulletinLoadTask(this);
            this.progressBar.setVisibility(View.VISIBLE);
            task.execute(new String[]{SharedState.getInstance().getBaseUrl() + getString(R.string.bulletin_servlet_url)});
        } catch (Exception e) {
            ImaLog.logError("BulletinPlayerActivity", "Cannot populate  list of roads", e);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // release frees the player's native resources, and the player cannot be used after it.
        this.player.release();
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        this.playerState = PlayerState.IDLE;
        this.controller.findById(R.id.play_pause_btn).showFrame(0);
        playNext();
    }

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        ImaLog.debug("BulletinPlayerActivity", "on prepared");
        if (!this.player.isPlaying()) {
            this.player.start();
            this.playerState = PlayerState.PLAYING;
        }
        this.controller.findById(R.id.play_pause_btn).showFrame(1);
        ((ArrayAdapter) this.listView.getAdapter()).notifyDataSetChanged();
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Tapping the row that is already current does nothing, so the bulletin is not restarted.
        if (this.currentPosition == -1 || this.currentPosition != position) {
            playAt(position);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("selected.position", this.currentPosition);
        super.onSaveInstanceState(outState);
    }
}
