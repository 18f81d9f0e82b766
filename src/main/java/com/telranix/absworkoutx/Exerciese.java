/*
 * Runs a timed workout of eight exercises, indexes 0 to 7, on background threads that each tick
 * once a second and post label and progress changes to the UI thread. A total-time thread counts
 * down the whole session and fills the progress bar. Phase threads hand off in a chain: a
 * three-tick begin phase starts a rest phase, the rest phase starts an exercise phase, and that
 * advances the index and starts the next rest, until the last exercise ends the session. A thread
 * stops when its looping flag is cleared and pauses on its pausing flag. Handoffs, index jumps and
 * total-time changes hold the activity's monitor, and an optional dialog previews the current
 * exercise's video.
 */
package com.telranix.absworkoutx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.telranix.absworkoutx.common.Constants;
import com.telranix.absworkoutx.common.Utils;

public class Exerciese extends Activity {
	private ProgressDialog mSpinner = null;
	private ProgressBar mProgressBar;
	private Button mButtonStart;
	private Button mButtonNext;
	private Button mButtonPrev;
	private Button mButtonDynamic;
	private TextView mLabelExerciese;
	private TextView mLabelTime;
	private TextView mLabelTotal;
	private TextView mLabelState;
	private TextView mLabelCount;
	private TextView mLabelPause;
	private ImageView mButtonClose;
	private ImageView mButtonPlay;
	private TextView mLabelVideoTitle;
	private TextView mLabelVideoDescription;
	private ImageView mVideoTempView;
	private VideoView mVideoView;
	
	private Dialog mVideoDialog;
	private View mView;
	
	/**
	 * Counts the whole session. The other three fields hold the current phase thread and are
	 * replaced at each handoff or jump.
	 */
	private ExerciseThread thread = null;
	private PlayThread playThread = null;
	private ReadyThread readyThread = null;
	private BeginThread beginThread = null;
	
	/**
	 * Most recently created clip. Pause, resume and the next/prev handlers act only on this one.
	 */
	private MediaPlayer player = null;
	/**
	 * Current exercise, 0 to 7. Together with EXERCIESE_MODE - 1 it picks the entry in every
	 * Constants table.
	 */
	private int mExercieseIndex = 0;
	/**
	 * False while paused. New rest and exercise threads copy it, so a phase that starts during a
	 * pause begins paused.
	 */
	private boolean mIsPlay = true;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exercise);
        
        // Views must be bound first, because the ExerciseThread constructor sets the progress
        // bar's maximum.
        initComponent();
        startExerciese();
    }
    
    private void initComponent()
    {
    	// Initialize loading panel
		mSpinner = new ProgressDialog(this);
    	
		// Initialize progress bar
    	mProgressBar = findViewById(R.id.progressbar);
    	
    	// Initialize start button
    	mButtonStart = findViewById(R.id.button_start);
    	mButtonStart.setOnClickListener(new OnClickListener() {  
    		public void onClick(View v) { 
    			if(mIsPlay)
    				stopExerciese();
    			else
    				resumeExerciese();
    		}  
    	});
    	
    	// Initialize next button
    	mButtonNext = findViewById(R.id.button_next);
    	mButtonNext.setOnClickListener(new OnClickListener() {  
    		public void onClick(View v) { 
    			// Phase changes hold the activity's lock, so a click and a phase thread's own change
    			// never both start a phase.
    			synchronized(Exerciese.this) {
    			// At the last exercise the click does nothing, so the index never passes 7.
    			if(mExercieseIndex < 7)
    			{
	    			mExercieseIndex=mExercieseIndex + 1;
	    			try {
		    				// The click already runs on the UI thread, so this runnable runs at
		    				// once.
		    				runOnUiThread(new Runnable() { 
		    					public void run() { 
									mLabelExerciese.setText(Constants.EXERCISE_LABELS[Constants.EXERCIESE_MODE - 1][mExercieseIndex]);
								}
					    	});
		    			// Stops the clip that is playing now. A clip that is not playing is left
		    			// as it is.
		    			if(null != player && player.isPlaying())
		    				player.release();
	    			}catch(Exception ex){
	    		
	    			}
	
	    			// Clearing the flags ends each current phase thread at its next loop check, so
	    			// only the rest thread started below drives the index from here on.
	    			if(null != readyThread)
	    				readyThread.isLooping = false;
	    			if(null != playThread)
	    				playThread.isLooping = false;
	    			if(null != beginThread)
	    				beginThread.isLooping = false;
	    			
	    			// Rewinds or advances the total to the start of the chosen exercise's rest.
	    			if(null != thread){
	    				setSeekTime();
	    			} 			
	    			
	    			// A jump always enters the rest phase, so the chosen exercise gets its full
	    			// rest and get-ready countdown before it starts.
	    			readyThread = new ReadyThread();
	    		    readyThread.start();
    			}
    			}
    		}  
    	});
    	
    	// Initialize prev button
    	mButtonPrev = findViewById(R.id.button_prev);
    	mButtonPrev.setOnClickListener(new OnClickListener() {  
    		public void onClick(View v) { 
    			synchronized(Exerciese.this) {
    			// Mirrors the next handler, with 0 as the lower bound.
    			if(mExercieseIndex > 0)
    			{
	    			mExercieseIndex=mExercieseIndex-1;
	    			try {
	    				runOnUiThread(new Runnable() { 
	    					public void run() { 
								mLabelExerciese.setText(Constants.EXERCISE_LABELS[Constants.EXERCIESE_MODE - 1][mExercieseIndex]);
							}
				    	});
	    				
	    				if(null != player && player.isPlaying())
	    					player.release();
	    			}catch(Exception ex){
	    		
	    			}
	
	    			if(null != readyThread)
	    				readyThread.isLooping = false;
	    			if(null != playThread)
	    				playThread.isLooping = false;
	    			if(null != beginThread)
	    				beginThread.isLooping = false;
	    			
	    			if(null != thread){
	    				setSeekTime();
	    			} 			
	    			
	    			readyThread = new ReadyThread();
	    		    readyThread.start();
    			}
    			}
    		}  
    	});
    	
    	//Initialize dynamic Mode button
    	mButtonDynamic = findViewById(R.id.button_dynamic);
    	mButtonDynamic.setOnClickListener(new OnClickListener() {  
    		public void onClick(View v) { 
    			// The unlock key is written by the OK handler of dialog 0. An absent key reads as
    			// 0 and keeps the preview locked.
    			SharedPreferences settings = getSharedPreferences("com.telranix.abworkoutx", Context.MODE_PRIVATE);
    			int isModeDynamic = settings.getInt("unlock", 0);
    			if(isModeDynamic == 0) {
    				showDialog(0);
    			}else {
    				showPopupVideo();
    			}
    		}  
    	});
    	
    	mLabelExerciese = findViewById(R.id.label_exerciese);
    	mLabelTime = findViewById(R.id.label_time);
    	mLabelTotal = findViewById(R.id.label_total);
    	mLabelState = findViewById(R.id.label_state);
    	mLabelCount = findViewById(R.id.label_count);
    	mLabelPause = findViewById(R.id.label_pause);
    }
    
	/**
	 * Opens a translucent dialog that shows the current exercise's thumbnail, title and
	 * description, and streams its video when play is pressed.
	 */
	private void showPopupVideo() {
		try {	
			mVideoDialog = new Dialog(this, android.R.style.Theme_Translucent);
			mVideoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater =(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.video,findViewById(R.id.popup_element));
			mVideoDialog.setContentView(mView);
			mVideoDialog.show();
			
			mVideoView = mVideoDialog.findViewById(R.id.videoView);
			mVideoTempView = mVideoDialog.findViewById(R.id.image_background);
			
			// The video starts only once it is prepared. The spinner shown by the play button is
			// hidden here.
			mVideoView.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					hideLoadingDlg();
					mVideoView.start();
					
					// The thumbnail stays over the video for one second after it starts.
					mVideoTempView.postDelayed(new Runnable() {
						public void run() {
							mVideoTempView.setVisibility(View.INVISIBLE);
						}
					}, 1000);
				}
			});
			// When the clip ends, the thumbnail of the exercise current at that moment and the
			// play button come back, so the video can be replayed.
			mVideoView.setOnCompletionListener(new OnCompletionListener() {
				 @Override
			     public void onCompletion(MediaPlayer mp) {
					 runOnUiThread(new Runnable() { 
						public void run() { 
							mVideoTempView.setVisibility(View.VISIBLE);
							mButtonPlay.setVisibility(View.VISIBLE);
							mVideoTempView.setBackgroundColor(Color.BLACK);
							mVideoTempView.setBackgroundResource(getResources().getIdentifier(Constants.EXERCISE_THUMBNAILS[Constants.EXERCIESE_MODE - 1][mExercieseIndex], "raw", getPackageName()));
						}
			    	});			    	
			    }
			});
			
			mButtonClose = mVideoDialog.findViewById(R.id.button_close);
			mButtonClose.setOnClickListener(new OnClickListener() {  
				public void onClick(View v) {  
					// Closing does not resume the workout that the play button paused. Only the
					// start button resumes it.
					mVideoDialog.dismiss();
				}  
			});
			
			mButtonPlay = mVideoDialog.findViewById(R.id.button_play);
			mButtonPlay.setOnClickListener(new OnClickListener() {  
				public void onClick(View v) {  					
					// Set video link
					String videoSource = "http://www.media-host.example/apps/abtrainer/AbTrainer2/" + Constants.EXERCISE_VIDEOS[Constants.EXERCIESE_MODE - 1][mExercieseIndex];
					// The clip name comes from EXERCISE_VIDEOS for the current exercise. The
					// workout pauses while the video loads and plays.
					mVideoView.setVideoPath(videoSource);			
					mButtonPlay.setVisibility(View.INVISIBLE);
					
					//pause main screen
					stopExerciese();
					
					//show dialog
					showLoadingDlg();
				}  
			});
			
			mLabelVideoTitle = mVideoDialog.findViewById(R.id.text_title);
			mLabelVideoDescription = mVideoDialog.findViewById(R.id.text_description);
			
			// Fills the panel for the exercise shown when the dialog opens. PlayThread refreshes
			// it when it advances while the dialog is up.
			updateInstructionInformation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * The isShowing checks make repeated show or hide calls do nothing.
	 */
	public void showLoadingDlg()
	{
		if(false == mSpinner.isShowing()){
			mSpinner.show();
		}
	}
	
	public void hideLoadingDlg() {
		if(true == mSpinner.isShowing()){
			mSpinner.cancel();
		}
	}
    
    @Override
    public void onBackPressed() {
    	finish();
    	
		// Set in onCreate, so it is not null here. Clearing the flags ends all four threads at
		// their next loop check.
		thread.isLooping = false;
		if(null != playThread)
			playThread.isLooping = false;
		if(null != readyThread)
			readyThread.isLooping = false;
		if(null != beginThread)
			beginThread.isLooping = false;
		
		try {
			if(null != player && player.isPlaying())
				player.pause();
		}catch(Exception ex) {
			
		}
    	super.onBackPressed();
    }
    
    @Override
    protected synchronized void onDestroy() {
    	// Also reached without back, as when a rotation recreates the screen, so the old
    	// screen's threads stop and its clip is released.
		thread.isLooping = false;
		if(null != playThread)
			playThread.isLooping = false;
		if(null != readyThread)
			readyThread.isLooping = false;
		if(null != beginThread)
			beginThread.isLooping = false;
		if(null != player)
			player.release();
    	super.onDestroy();
    }
    
    private void startExerciese()
    {
    	// The total thread starts along with the begin phase, so the three begin ticks count
    	// toward the total.
    	mIsPlay = true;
    	mExercieseIndex = 0;
    	thread = new ExerciseThread();
        thread.start();
        
        beginThread = new BeginThread();
        beginThread.start();
    } 
    
    /**
     * Uses the same monitor as the handoff blocks, so no phase thread can be swapped in while the
     * flags are being set.
     */
    private synchronized void stopExerciese()
    {
    	mIsPlay = false;
    	// Paused threads keep looping but skip their tick and their sleep, so every count and the
    	// total freeze in place.
    	if(null != thread)
			thread.isPausing = true;
		if(null != readyThread)
			readyThread.isPausing = true;
		if(null != playThread)
			playThread.isPausing = true;
		if(null != beginThread)
			beginThread.isPausing = true;
		
		// The player field can still hold a released player (a finished clip, or one that next or
		// prev cut off), and then these calls throw; the exception is ignored.
		try {
			if(null != player && player.isPlaying())
				player.pause();
		}catch(Exception ex){
			
		}
		
		// The start button toggles between pause and resume, and its image and label show which
		// one it will do next.
		mButtonStart.setBackgroundResource(R.drawable.play_button);
		mLabelPause.setText("RESUME");
    }
    
    private synchronized void resumeExerciese()
    {
    	mIsPlay = true;
    	if(null != thread)
			thread.isPausing = false;
		if(null != readyThread)
			readyThread.isPausing = false;
		if(null != playThread)
			playThread.isPausing = false;
		if(null != beginThread)
			beginThread.isPausing = false;
		
		
		try {
			// Restarts only the clip in the field, if it is not playing.
			if(null != player && !player.isPlaying())
				player.start();
		}catch(Exception ex){
			
		}
		
		mButtonStart.setBackgroundResource(R.drawable.pause_button);
		mLabelPause.setText("PAUSE");
    }
    
    /**
     * Posted because PlayThread calls this from a background thread. The index is read when the
     * runnable runs.
     */
    private void updateInstructionInformation()
    {
    	runOnUiThread(new Runnable() { 
			public void run() { 
				mVideoTempView.setBackgroundResource(getResources().getIdentifier(Constants.EXERCISE_THUMBNAILS[Constants.EXERCIESE_MODE - 1][mExercieseIndex], "raw", getPackageName()));
				mLabelVideoTitle.setText(Constants.EXERCISE_LABELS[Constants.EXERCIESE_MODE - 1][mExercieseIndex]);
				mLabelVideoDescription.setText(Html.fromHtml(Constants.EXERCISE_DESCRIPTIONS[Constants.EXERCIESE_MODE - 1][mExercieseIndex]));
			}
    	});
    }
    
    private void playMusic(int resourceId, final boolean isChildPlay)
    {
    	// Replaces the field with a new clip each time. On completion the clip releases itself
    	// and, if isChildPlay is set, chains the get-ready clip.
    	player = MediaPlayer.create(this, resourceId);
    	player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
    
            	mp.release();
            	
            	// After the exercise announcement, follow with the "get ready" audio
            	if(isChildPlay)
            	{
            		playMusic(R.raw.get_ready_new, false);
            	}
            }
    	});
		player.start();
    }
    
    private void setSeekTime()
    {
    	// Recomputes the remaining total as if every exercise before the current one had fully
    	// run.
    	if(Constants.INTENSITY_MODE == 1)
    	{
    		thread.all_duration_time = 386;
    	}else if(Constants.INTENSITY_MODE == 2)
    	{
    		thread.all_duration_time = 466;
    	}else if(Constants.INTENSITY_MODE == 3)
    	{
    		thread.all_duration_time = 626;
    	}
    	int play_time = 0;
		if(Constants.INTENSITY_MODE == 1)
		{
			play_time = 30;
		}
		else if(Constants.INTENSITY_MODE == 2)
		{
			play_time = 40;
		}
		else if(Constants.INTENSITY_MODE == 3)
		{
			play_time = 60;
		}
		
		// Add the rest period between exercises
		play_time += 16 + 2;
		
		// Each earlier exercise costs its play time plus 18. For example, intensity 2 at index 3
		// gives 40 + 18 = 58 and 466 - 3 * 58 = 292 seconds left, with progress set to 174.
		thread.all_duration_time = thread.all_duration_time - mExercieseIndex * play_time;
		
		// Progress is set to the full total minus the remaining time, because the ticker only ever
		// adds one to the bar's current value.
		runOnUiThread(new Runnable() { 
			public void run() { 
		    	if(Constants.INTENSITY_MODE == 1)
		    	{
		    		mProgressBar.setProgress(386 - thread.all_duration_time);
		    	}else if(Constants.INTENSITY_MODE == 2)
		    	{
		    		mProgressBar.setProgress(466 - thread.all_duration_time);
		    	}else if(Constants.INTENSITY_MODE == 3)
		    	{
		    		mProgressBar.setProgress(626 - thread.all_duration_time);
		    	}
			}
    	});
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0, the unlock notice, is built. Any other id returns null.
		switch(id) {
			case 0:
				return new AlertDialog.Builder(Exerciese.this)
	            .setTitle("Notice")
	            .setMessage("UNLOCK DYNAMIC MODE. Preview exercises during your workout! Write a great review and unlock Dynamic Mode.")
	            .setPositiveButton("Later", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {

	                }
	            })
	            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
	                // "OK" is wired as the negative button. It opens the app's listing, waits 30
	                // seconds on a background thread, and then writes unlock = 1, which the
	                // dynamic button reads.
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	new Thread(){ //Not to block UI
	                		public void run(){
	                			startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
			                    		Uri.parse("market://details?id=com.telranix.abworkoutx")));
	                			SystemClock.sleep(30000);
	                			
	                			SharedPreferences settings = getSharedPreferences("com.telranix.abworkoutx", Context.MODE_PRIVATE);
	                			SharedPreferences.Editor editor = settings.edit();  
	                			editor.putInt("unlock", 1);  
	                			editor.commit(); 
	                		}
	                	}.start();
	                }
	            })
	            .create();
		}
		return null;
	}
    
    /**
     * Counts the session total down by one each tick and advances the progress bar. When the total
     * reaches 0 it ends every thread and shows the finish screen.
     */
    private class ExerciseThread extends Thread {  
    	int all_duration_time = 0;
    	volatile boolean isLooping = false;
    	volatile boolean isPausing = false;
    	
    	public ExerciseThread() {
    		isLooping = true;
    		isPausing = false;
    		if(Constants.INTENSITY_MODE == 1)
    		{
    			all_duration_time = 386;
    		}
    		else if(Constants.INTENSITY_MODE == 2)
    		{
    			all_duration_time = 466;
    		}
    		else if(Constants.INTENSITY_MODE == 3)
    		{
    			all_duration_time = 626;
    		}
    		
    		// The constructor runs on the UI thread from startExerciese, so it sets the maximum
    		// directly.
    		mProgressBar.setMax(all_duration_time);
    	}
    	
		@Override  
		public void run() {   
			while(isLooping) {
				if(!isPausing){
					runOnUiThread(new Runnable() { 
						public void run() { 		        	
							mLabelTotal.setText("Total: " + Utils.getMinutesFromSeconds(all_duration_time));
				        	
				        	mProgressBar.setProgress(mProgressBar.getProgress() + 1);
				        }
			    	});
					
					// Done under the activity's monitor, so the decrement cannot interleave with
					// setSeekTime or with PlayThread setting the total to 1.
					synchronized(Exerciese.this) { all_duration_time--; }
		        	// The total reaches 0 either by counting down or one tick after PlayThread
		        	// sets it to 1 at the end of the last exercise.
		        	if(all_duration_time == 0)
		        	{
			        	 isLooping = false;
			        	 if(null != playThread)
			        		 playThread.isLooping = false;
			        	 if(null != readyThread)
			        		 readyThread.isLooping = false;
			        	 if(null != beginThread)
			        		 beginThread.isLooping = false;
			        	 
			        	 runOnUiThread(new Runnable() { 
								public void run() { 
								mLabelState.setText("WELL DONE!");
								mLabelExerciese.setText("Workout Complete");
								mLabelCount.setText("");
								mLabelTime.setText("Time: 00:00");
								mLabelTotal.setText("Time: 00:00");
						        }
				    		});
			        	 
				        playMusic(R.raw.great_workout_new, false);
		        	}
		        	
		        	SystemClock.sleep(1000); 
				}
			}
		}  
    }
    
    /**
     * Rest or get-ready phase of 17 ticks that plays the announcement audio and then hands off to
     * a new PlayThread.
     */
    private class ReadyThread extends Thread {
    	int ready_time = 0;
    	volatile boolean isLooping = false;
    	volatile boolean isPausing = false;
    
    	public ReadyThread() {
    		isLooping = true;
    		isPausing = !mIsPlay;
			ready_time = 16  + 1;
		}
    	
		@Override  
		public void run() {   
			while(isLooping) {
				if(!isPausing){
					runOnUiThread(new Runnable() { 
						public void run() { 										        	        
				        	// Exercise 0 shows "Get Ready" with its name. Later exercises show
				        	// "REST", and their name stays as PlayThread's "next" label left it.
				        	if(mExercieseIndex == 0)
				        	{
				        		mLabelState.setText("Get Ready");
				        		mLabelExerciese.setText(Constants.EXERCISE_LABELS[Constants.EXERCIESE_MODE - 1][mExercieseIndex]);
				        	}
				        	else
				        	{
				        		mLabelState.setText("REST");
				        	}
				        	mLabelCount.setText(Utils.getMinutesFromSeconds(ready_time));
				        	// The time label changes only from 15 down, so the first two ticks
				        	// leave the previous time showing.
				        	if(ready_time < 16)
				        	{
				        		mLabelTime.setText("Time: " + Utils.getMinutesFromSeconds(ready_time));
				        	}
				        }
			    	});
					
					ready_time--;
					// Checked after the decrement. At 16 the exercise is announced, followed by
					// get-ready audio; at 6 the countdown audio starts; at 0 a new PlayThread
					// takes over, unless a click has ended this thread first.
					synchronized(Exerciese.this) {
					if(ready_time == 0 && isLooping)
					{
						isLooping = false;
						readyThread.interrupt();
						
						// The field swap happens under the monitor, so a next or prev click sees
						// either the old thread or the new one, and never starts a second phase.
						playThread = new PlayThread();
						playThread.start();
					}
					else if(ready_time == 16 - 10)
					{
						//Start countdown audio
						playMusic(R.raw.countdown_new, false);
					}
					else if(ready_time == 16)
					{
						//Start play workout audio
						try {
							playMusic(getResources().getIdentifier(Constants.EXERCISE_AUDIOS[Constants.EXERCIESE_MODE - 1][mExercieseIndex], "raw", getPackageName()), true);
						}catch(Exception ex){
				    		
				    	}
					}
					}
					
					SystemClock.sleep(1000); 
				}
			}
		}  
    }
    
    /**
     * Shows "LET'S BEGIN!" for three ticks, 3 down to 0, and then starts the first rest phase.
     */
    private class BeginThread extends Thread {
    	int ready_time = 0;
    	volatile boolean isLooping = false;
    	volatile boolean isPausing = false;
    
    	public BeginThread() {
    		isLooping = true;
    		isPausing = false;
			ready_time = 3;
		}
    	
		@Override  
		public void run() {   
			while(isLooping) {
				if(!isPausing){
					runOnUiThread(new Runnable() { 
						public void run() {
				        	mLabelState.setText("LET'S BEGIN!");
				        	mLabelCount.setText("");
				        	mLabelExerciese.setText("");
				        }
			    	});
					
					ready_time--;
					synchronized(Exerciese.this) {
					if(ready_time == 0 && isLooping)
					{
						isLooping = false;
						beginThread.interrupt();
						
						readyThread = new ReadyThread();
					    readyThread.start();
					}
					}
					
					SystemClock.sleep(1000); 
				}
			}
		}  
    }
    
    /**
     * Exercise phase. Its 31, 41 or 61 ticks plus the 17 rest ticks make 48, 58 or 78 seconds,
     * which matches setSeekTime's 30, 40 or 60 plus 18.
     */
    private class PlayThread extends Thread {
    	int play_time = 0;
		volatile boolean isLooping = false;
		volatile boolean isPausing = false;
		
    	public PlayThread() {
    		isLooping = true;
    		// Inherits the pause state, so an exercise that starts while paused stays frozen until
    		// resume.
    		isPausing = !mIsPlay;
			if(Constants.INTENSITY_MODE == 1)
    		{
    			play_time = 31;
    		}
    		else if(Constants.INTENSITY_MODE == 2)
    		{
    			play_time = 41;
    		}
    		else if(Constants.INTENSITY_MODE == 3)
    		{
    			play_time = 61;
    		}
		}
    	
		@Override  
		public void run() {   
			while(isLooping) {
				if(!isPausing){
					runOnUiThread(new Runnable() { 
						public void run() { 
				        	mLabelCount.setText(Utils.getMinutesFromSeconds(play_time));
				        	mLabelState.setText(Constants.EXERCISE_LABELS[Constants.EXERCIESE_MODE - 1][mExercieseIndex]);
				        	
					        runOnUiThread(new Runnable() { 
								public void run() {
									// Show the next exercise, or "None" after the last one
									try {
						        		mLabelExerciese.setText(Constants.EXERCISE_LABELS[Constants.EXERCIESE_MODE - 1][mExercieseIndex + 1]);
									}catch(Exception ex) {
										mLabelExerciese.setText("None");
									}
					        	}
					    	});
				        	mLabelTime.setText("Time: " + Utils.getMinutesFromSeconds(play_time));
				        	
				        }
			    	});
					
					play_time--;
					synchronized(Exerciese.this) {
					if(play_time == 0 && isLooping)
					{
						isLooping = false;
						playThread.interrupt();
						
						// At the last exercise the index stays at 7. Setting the total to 1 makes
						// the total thread finish the session on its next tick.
						if(mExercieseIndex == 7)
						{
							thread.all_duration_time = 1;
						}
						else
						{
							mExercieseIndex = mExercieseIndex + 1;
							// The preview dialog, if open, follows the workout to the new
							// exercise.
							if(null != mVideoDialog && mVideoDialog.isShowing())
							{
								updateInstructionInformation();
							}
							readyThread = new ReadyThread();
						    readyThread.start();
						}
					}
					else if(play_time == 1)
					{
						playMusic(R.raw.great_job_new, false);
					}
					else if(play_time == 6)
					{
						playMusic(R.raw.secondsleft_new, false);
					}
					}
					
					SystemClock.sleep(1000); 
				}
			}
		}  
    }
}
