/*
 * Base activity for a timer app that shows three swipeable pages (stopwatch, timers, settings) in
 * a ZFlipper, with an overlay layer above them for the new-timer editor, the alarm screen and a
 * swipe hint. Timer, stopwatch and settings data live in the static ZTimerContext.instance and
 * ZTimerContext.settings, so every onResume rebuilds all views through prepareLayout and then lets
 * updateUI reopen whichever overlay the showAlarm or showEdit flag records. Alarm intents reach
 * myOnNewIntent from onCreate or onNewIntent; it finishes the timer, plays its tone, posts a
 * notification and queues the timer in timersThatWereFinished, which the alarm overlay lists until
 * terminateAlarm clears it. onPause stops the context and saves timers, the current page and any
 * half-typed timer name so the next resume can restore them.
 */
package rennetec.z.timerlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import rennetec.commons.RennetecActivity;
import rennetec.z.flipper.ZFlipper;
import rennetec.z.timerlib.selector.ScrollyTimerSelector;
import rennetec.z.timerlib.timing.ZStopwatch;
import rennetec.z.timerlib.timing.ZTimer;

/**
 * Subclasses provide the root background drawable and the broadcast receiver class; everything
 * else reads ZTimerContext, which onCreate initialises before any other work.
 */
public abstract class TimerMainActivity extends Activity {
	
	/**
	 * Static, so a recreated activity, for example after rotation, reuses the same selector
	 * object; onCreate creates it only when it is still null.
	 */
	protected static ZTimerSelector timerSelector;
	/**
	 * Static, so it lasts for the whole process rather than one activity instance; once true,
	 * onResume no longer shows the swipe hint.
	 */
	protected static boolean createdOnce = false;
	/**
	 * Per-instance flag used only when rotation is disabled and landscape is fixed, so that case
	 * gets one extra hint showing before createdOnce is set.
	 */
	private boolean createdOnceLandscape;
	/**
	 * Screen height and width in pixels, measured once in onCreate; they size the swipe hint and
	 * the settings page's no-swipe band.
	 */
	public int h;
	/**
	 * True while the swipe hint is on screen; cleared when its fade ends, when hideSwipeHint runs,
	 * or by onResume when no hint is shown.
	 */
	public boolean showingSwipeHint = true;
	
	public int w;
	/**
	 * Request code for the ringtone picker, matched in onActivityResult.
	 */
	private static int ACTIVITY_RESULT_PICK_RINGTONE = 111;
	
	/**
	 * Inflated anew by every prepareLayout; the button handlers read this field, so they always
	 * act on the current editor view.
	 */
	protected View _editView;
	protected RelativeLayout _rlRoot;
	protected LinearLayout _llTimersContent;
	protected ScrollView _scrollViewStoptimes;
	protected LinearLayout _llStoptimesContent;
	private Button _btnPickRingtone, _btnOkay;
	protected ZFlipper flippy;
	protected View _timersView, _stopwatchView, _settingsView, _swipeHintView, _alarmView;
	/**
	 * Layer above the flipper; setOverlayView and showAlarm remove all its children before adding
	 * one, so it holds one overlay at a time.
	 */
	protected LinearLayout _llOverlay;
	/**
	 * Kept so hideSwipeHint can cancel the hint's fade; it is null until showSwipeHint has run, so
	 * hideSwipeHint needs that call first.
	 */
	protected Animation showSwipeAnimation;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Display size is read once here, so it stays at the values measured when this instance
		// was created.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		w = dm.widthPixels;//get the width
		h = dm.heightPixels;//get the height

		// Passing the same bits as value and mask turns on exactly these three flags, so an alarm
		// intent can bring the activity up over the lock screen and switch the display on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		// Must come first: the selector setup and myOnNewIntent below both read
		// ZTimerContext.instance.
		ZTimerContext.init(this);
		
		if (timerSelector == null) {
			timerSelector = new ScrollyTimerSelector();
		}
		
		// The launching intent may itself be an alarm; intents sent to an already running instance
		// arrive through onNewIntent instead.
		myOnNewIntent(this, getIntent());
	}
	
	public void onResume() {
		super.onResume();
		
		// Views are rebuilt on every resume, so no view keeps state between pauses; all data comes
		// back from ZTimerContext.
		prepareLayout();
		
		// Paired with stop() in onPause, so the context only runs while the activity is in the
		// foreground.
		ZTimerContext.instance.start();
		
		//check if alarm happened in the meantime
		if (ZTimerContext.instance.timersThatWereFinished != null && ZTimerContext.instance.timersThatWereFinished.size() > 0) {
			ZTimerContext.instance.showAlarm = true;
		}
		
		updateUI();
		
		// Example: with rotation disabled and landscape fixed, the first resume only sets
		// createdOnceLandscape, the second sets createdOnce, and both show the hint; in every
		// other case one resume sets createdOnce and later resumes skip the hint.
		if (!createdOnce) {//showSwipeHint
			
			if (!ZTimerContext.settings.allowScreenRotation && !ZTimerContext.settings.portrait) {
				//we will have a landscape in addition to a portrait layout
				
				if (createdOnceLandscape) {
					createdOnce = true;
				}
				else {
					createdOnceLandscape = true;
				}
			}
			else {
				createdOnce = true;
			}
			showSwipeHint();
			
			}
		else {
			showingSwipeHint = false;
		}
	}
	
	/**
	 * Adds the hint to the overlay without hiding the flipper and sizes it to the full w by h
	 * screen; it stays fully visible for 5000 ms, fades over 500 ms, and the end listener then
	 * removes it and clears showingSwipeHint.
	 */
	public void showSwipeHint() {
		showingSwipeHint = true;
		
		_swipeHintView = getLayoutInflater().inflate(R.layout.swipe_hint, null);
		setOverlayView(_swipeHintView, false);
		
		LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(w, h);
		_swipeHintView.setLayoutParams(lpFill);
		
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(500);
		
		aa.setStartOffset(5000);
		
		aa.setAnimationListener(new AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				_swipeHintView.setVisibility(View.GONE);
				_llOverlay.removeView(_swipeHintView);
				
				showingSwipeHint = false;
			}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {}
			
		});
		
		_swipeHintView.startAnimation(aa);
		
		showSwipeAnimation = aa;
	}
	
	/**
	 * The end listener is swapped for empty callbacks before reset, so the fade's own removal code
	 * no longer runs after this method has already removed the view and faded the overlay out.
	 */
	public void hideSwipeHint() {
		showSwipeAnimation.setAnimationListener(new AnimationListener() {

			public void onAnimationEnd(Animation animation) {}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {}
			
		});
		showSwipeAnimation.reset();
		
		_swipeHintView.setVisibility(View.GONE);
		_llOverlay.removeView(_swipeHintView);
		setOverlayView(null);
		showingSwipeHint = false;
	}
	
	public void onPause() {
		
		// Stop comes before saving so the saved timer data is taken after the context has stopped.
		ZTimerContext.instance.stop();
		// Saved here too, since the system may end a paused app's process without onDestroy.
		ZTimerContext.instance.saveTimers();
		// Restored by prepareLayout through flippy.setIndex, so the user comes back to the same
		// page.
		ZTimerContext.instance._flippyIndex = flippy.getIndex();
		
		// An open editor keeps its typed name here; on resume updateUI calls showEdit(true), which
		// puts this name back.
		if (ZTimerContext.instance.showEdit) {
			TextView tv = (TextView)_editView.findViewById(R.id.textViewName);
			ZTimerContext.instance._lastTimerName = tv.getText().toString();
		}
		
		super.onPause();
	}
	
	public void onDestroy() {
		// Timers are persisted here and in onPause.
		ZTimerContext.instance.saveTimers();
		super.onDestroy();
	}
	
	protected void prepareLayout() {
		// The root layout is chosen per orientation from resource ids held by the context.
		int resIdContent = ZTimerContext.instance.resIdPortrait;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			resIdContent = ZTimerContext.instance.resIdLandscape;
		}
		setContentView(resIdContent);
		
		_timersView = getLayoutInflater().inflate(R.layout.timers, null);
		_rlRoot = (RelativeLayout)findViewById(R.id.relativeLayoutRoot);
		_llTimersContent = (LinearLayout)_timersView.findViewById(R.id.linearLayoutContent);
		_llOverlay = (LinearLayout)findViewById(R.id.linearLayoutOverlay);
		
		_alarmView = getLayoutInflater().inflate(R.layout.alarm, null);
		LinearLayout.LayoutParams alarmLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		_alarmView.setLayoutParams(alarmLp);
		
		_editView = getLayoutInflater().inflate(R.layout.edit_portrait, null);
		LinearLayout.LayoutParams fillParentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		_editView.setLayoutParams(fillParentLp);
		
		_btnOkay = (Button)_editView.findViewById(R.id.buttonOkay);
		// Only a positive duration from the selector creates a timer; zero or less shows a toast
		// instead. An empty name is passed to the timer as null while _lastTimerName keeps the raw
		// text, and the tone is the last picked one or the default alarm tone. After the timer is
		// added the overlay fades out, showEdit is cleared and the selector is reset for the next
		// timer.
		_btnOkay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				
				long duration = timerSelector.getDuration();
				if (duration > 0) {
					ZTimer timer = new ZTimer(duration);
					
					TextView tv = (TextView)_editView.findViewById(R.id.textViewName);
					String name = tv.getText().toString();
					ZTimerContext.instance._lastTimerName = name;
					
					if (name == null || name.length() == 0)
						name = null;
					
					timer.setName(name);
					timer.setRingtoneUri(ZTimerContext.instance._lastRingtoneUri != null ? ZTimerContext.instance._lastRingtoneUri : getDefaultAlarmUri());
					
					ZTimerContext.instance.addNewTimer(timer);
					
					setOverlayView(null);
					ZTimerContext.instance.showEdit = false;
					updateUI();
					
					timerSelector.reset();
					
				}
				else {
					Toast.makeText(ZTimerContext.mainAct, getString(R.string.invalid_duration), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		_btnPickRingtone = (Button)_editView.findViewById(R.id.buttonPickRingtone);
		_btnPickRingtone.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				pickRingtone();
			}
		});
		
		Button btnPickName = (Button)_editView.findViewById(R.id.buttonPickName);
		btnPickName.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				pickName(null);
			}
		});
		
		Button btnBack = (Button)_editView.findViewById(R.id.buttonBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				setOverlayView(null);
				ZTimerContext.instance.showEdit = false;
				updateUI();
			}
		});
		
		Button btnReset = (Button)_editView.findViewById(R.id.buttonReset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// updateUI reruns showEdit(true) while the editor is open, which puts a new
				// selector view in place so the reset shows at once.
				timerSelector.reset();
				updateUI();
			}
		});
		
		// The container id comes from the context and is cleared first so the button row is never
		// added twice.
		LinearLayout ll = (LinearLayout)_timersView.findViewById(ZTimerContext.instance.resIdButtons);
		ll.removeAllViews();
		
		View buttonsView = getLayoutInflater().inflate(R.layout.main_buttons, null);
		Button btnNewTimer = (Button)buttonsView.findViewById(R.id.button1);
		btnNewTimer.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				showEdit();
			}
		});
		ll.addView(buttonsView);
		btnNewTimer.setText(getString(R.string.new_timer));
		
		buildTimerViews();
		
		int resIdStopwatch = R.layout.stopwatch;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			resIdStopwatch = R.layout.stopwatch_landscape;
		}
		_stopwatchView = getLayoutInflater().inflate(resIdStopwatch, null);
		_llStoptimesContent = (LinearLayout)_stopwatchView.findViewById(R.id.linearLayoutContent);
		_scrollViewStoptimes = (ScrollView)_stopwatchView.findViewById(R.id.scrollView);
		
		Button btnStart = (Button)_stopwatchView.findViewById(R.id.buttonStart);
		// Acts on touch-down rather than on click: a running stopwatch records an intermediate
		// time, a stopped one with getStoppedAt() above 0 resumes, and otherwise it starts fresh.
		// Returning false leaves the event unconsumed, so the button still gets its normal press
		// handling. The intermediate branch skips updateStopwatchButtons because the running
		// labels stay the same.
		btnStart.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (ZTimerContext.instance.stopwatchMain.isRunning()) {
						ZTimerContext.instance.stopwatchStoptime();
					}
					else {
						if (ZTimerContext.instance.stopwatchMain.getStoppedAt() > 0) {
							ZTimerContext.instance.stopwatchResume();
							updateStopwatchButtons();
						}
						else {
							ZTimerContext.instance.stopwatchStart();
							updateStopwatchButtons();
						}
						
					}
				}
				
				return false;
			}
		});
		
		Button btnStop = (Button)_stopwatchView.findViewById(R.id.buttonStop);
		// A running stopwatch is stopped; a stopped one is reset, clearing it for a fresh start.
		// updateStopwatchButtons labels the button clear whenever a reset is possible.
		btnStop.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (ZTimerContext.instance.stopwatchMain.isRunning()) {
						ZTimerContext.instance.stopwatchStop();
						updateStopwatchButtons();
					}
					else {
						ZTimerContext.instance.stopwatchReset();
						updateStopwatchButtons();
					}
				}
				
				return false;
			}
		});
		
		// The stoptime container was just inflated, so the views it adds never duplicate older
		// ones.
		buildStoptimeViews();
		updateStopwatchButtons();
		
		prepareSettings();
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.relativeLayoutMain);
		// Page order sets the index meaning: stopwatch 0, timers 1, settings 2; the saved
		// _flippyIndex and getItem(2) below both depend on it.
		flippy = new ZFlipper(this, rl);
		
		flippy.addView(_stopwatchView, getString(R.string.stopwatch));
		flippy.addView(_timersView, getString(R.string.timer));
		flippy.addView(_settingsView, getString(R.string.settings));
		
		int offsetTop = 0;
		if (flippy.getHeader() != null)
			offsetTop = flippy.getHeaderHeight();
		// Example: with h = 800 and a 60 px header, the rectangle spans the full width from y = 60
		// to y = 140, i.e. the top tenth of the screen below the header on the settings page.
		Rect noSwipeHere = new Rect(0, offsetTop, w, (int)(offsetTop + 0.1f*h));
		flippy.getItem(2).getNoSwipeBounds().add(noSwipeHere);
		
		flippy.setIndex(ZTimerContext.instance._flippyIndex);
		
		// Needs _rlRoot and every timer and stoptime view, which are all set by this point.
		updateColors();
	}
	
	public void prepareSettings() {
		
		ZTimerSettings settings = ZTimerContext.settings;
		
		_settingsView = getLayoutInflater().inflate(R.layout.settings, null);
		
		//hue
		SeekBar seekBarHue = (SeekBar)_settingsView.findViewById(R.id.seekBarHue);
		// The hue, hsvMain[0], drives the seek bar position directly, so the bar's range matches
		// the hue values.
		seekBarHue.setProgress((int)settings.hsvMain[0]);
		seekBarHue.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				saveAndApplySettings();
				updateColors();
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			// Dragging only changes the hue in memory and recolours as a live preview; settings
			// are saved once, when tracking stops.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				ZTimerContext.settings.hsvMain[0] = progress;
				updateColors();
			}
		});
		seekBarHue.setProgressDrawable(this.getResources().getDrawable(R.drawable.seekbar));
		seekBarHue.setProgressDrawable(new HSVGradientDrawable());
		
		//keep screen on
		CheckBox checkBoxKeepScreenOn = (CheckBox)_settingsView.findViewById(R.id.checkBoxKeepScreenOn);
		checkBoxKeepScreenOn.setChecked(settings.keepScreenOn);
		checkBoxKeepScreenOn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ZTimerContext.settings.keepScreenOn = isChecked;
				saveAndApplySettings();
			}
		});
		
		//allow screen rotation
		CheckBox checkBoxAllowScreenRotation = (CheckBox)_settingsView.findViewById(R.id.checkBoxAllowScreenRotation);
		checkBoxAllowScreenRotation.setChecked(settings.allowScreenRotation);
		checkBoxAllowScreenRotation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ZTimerContext.settings.allowScreenRotation = isChecked;
				saveAndApplySettings();
			}
		});
		
		RadioButton radioPortrait = (RadioButton)_settingsView.findViewById(R.id.radioPortrait);
		RadioButton radioLandscape = (RadioButton)_settingsView.findViewById(R.id.radioLandscape);
		if (settings.portrait) {
			radioPortrait.setChecked(true);
		}
		else {
			radioLandscape.setChecked(true);
		}
		// Both radio listeners read the portrait button's state, so either one firing stores the
		// same value and saves it.
		radioPortrait.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				RadioButton radioPortrait = (RadioButton)_settingsView.findViewById(R.id.radioPortrait);
				ZTimerContext.settings.portrait = radioPortrait.isChecked();
				saveAndApplySettings();
			}
		});
		radioLandscape.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				RadioButton radioPortrait = (RadioButton)_settingsView.findViewById(R.id.radioPortrait);
				ZTimerContext.settings.portrait = radioPortrait.isChecked();
				saveAndApplySettings();
			}
		});
		// Hides the orientation choice at once if rotation is already allowed.
		applyRadioButtons();
		
		//more...
		Button buttonMore = (Button)_settingsView.findViewById(R.id.buttonMore);
		buttonMore.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(ZTimerContext.mainAct, RennetecActivity.class);
				i.putExtra("text", String.format(TimerMainActivity.this.getString(R.string.rennetec_text), TimerMainActivity.this.getString(R.string.app_name)));
				TimerMainActivity.this.startActivity(i);
			}
		});
		
	}
	
	/**
	 * Persist first, then apply; the radio group's visibility is refreshed because the rotation
	 * flag may just have changed.
	 */
	protected void saveAndApplySettings() {
		ZTimerContext.settings.save();
		ZTimerContext.settings.applySettings();
		applyRadioButtons();
	}
	
	protected void applyRadioButtons() {
		// The orientation choice is shown only while allowScreenRotation is false, the only case in
		// which applySettings uses it.
		int i = ZTimerContext.settings.allowScreenRotation ? View.GONE : View.VISIBLE;
		_settingsView.findViewById(R.id.linearLayoutSettingsHideRadio).setVisibility(i);
	}
	
	/**
	 * A disabled radio button gets its background at alpha 128 of 255, i.e. half transparent.
	 */
	protected void applyRadioButton(RadioButton rb, boolean enabled) {
		rb.setEnabled(enabled);
		int i = enabled ? 255 : 128;
		rb.getBackground().setAlpha(i);
	}
	
	/**
	 * Three states: running shows intermediate and stop, stop enabled; stopped with no stoptimes
	 * shows start and a disabled stop; stopped with stoptimes shows start and clear.
	 */
	public void updateStopwatchButtons() {
		boolean enableStop = true;
		
		String textStart;
		String textStop;
		
		if (ZTimerContext.instance.stopwatchMain.isRunning()) {
			textStart = getString(R.string.stopwatch_intermediate);
			textStop = getString(R.string.stopwatch_stop);
		}
		else {
			textStart = getString(R.string.stopwatch_start);
			if (ZTimerContext.instance.stopwatchMain.getStoptimes().size() == 0) {
				textStop = getString(R.string.stopwatch_stop);
				enableStop = false;
			}
			else {
				textStop = getString(R.string.stopwatch_clear);
			}
		}
		Button b = (Button)_stopwatchView.findViewById(R.id.buttonStart);
		b.setText(textStart);
		b = (Button)_stopwatchView.findViewById(R.id.buttonStop);
		b.setEnabled(enableStop);
		b.setText(textStop);
	}
	
	/**
	 * Clears the list and shows either the no-timers placeholder or one freshly made view per
	 * timer, replacing each timer's previous view.
	 */
	public void buildTimerViews() {
		_llTimersContent.removeAllViews();
		if (ZTimerContext.instance.timers.size() == 0) {
			addNoTimersView();
		}
		else {
			for (int i=0; i<ZTimerContext.instance.timers.size(); i++) {
				ZTimer timer = ZTimerContext.instance.timers.get(i);
				prepareLayoutTimer(timer);
				_llTimersContent.addView(timer.getView());
			}
		}
	}
	
	public void addNoTimersView() {
		View v = getLayoutInflater().inflate(R.layout.timers_none, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
		_llTimersContent.addView(v);
	}
	
	public void buildStoptimeViews() {
		for (int i=0; i<ZTimerContext.instance.stopwatchMain.getStoptimes().size(); i++) {
			ZStopwatch.Stoptime st = ZTimerContext.instance.stopwatchMain.getStoptimes().get(i);
			prepareLayoutStoptime(st);
			_llStoptimesContent.addView(st.view);
		}
	}
	
	/**
	 * Timers without a view are skipped, so this is harmless before buildTimerViews has run.
	 */
	public void updateTimers() {
		for (int i=0; i<ZTimerContext.instance.timers.size(); i++) {
			ZTimer timer = ZTimerContext.instance.timers.get(i);
			ZTimerView view = timer.getView();
			if (view != null)
				view.update();
		}
	}
	
	/**
	 * The flag is set so onResume and updateUI keep showing the alarm. The overlay is replaced
	 * directly, without a fade and without hiding the flipper, and lists one timer name per line.
	 */
	public void showAlarm() {
		ZTimerContext.instance.showAlarm = true;
		
		_llOverlay.removeAllViews();
		_llOverlay.addView(_alarmView);
		_llOverlay.setVisibility(View.VISIBLE);
		String text = "";
		for (ZTimer t : ZTimerContext.instance.timersThatWereFinished) {
			text += t.getName() + "\n";
		}
		TextView tv = (TextView)_alarmView.findViewById(R.id.textView2);
		
		tv.setText(text);
	}
	
	/**
	 * Clearing timersThatWereFinished keeps the next onResume from raising the alarm again; the
	 * View parameter is unused by the body.
	 */
	public void terminateAlarm(View view) {
		ZTimerContext.instance.terminateAlarms();
		ZTimerContext.instance.timersThatWereFinished.clear();
		
		_llOverlay.removeAllViews();
		_llOverlay.setVisibility(View.GONE);
		ZTimerContext.instance.showAlarm = false;
		
		updateUI();
	}
	
	protected void onNewIntent(android.content.Intent intent) {
		// Handled before super; the activity resumes after this, so onResume sees the newly queued
		// timer.
		myOnNewIntent(this, intent);
		super.onNewIntent(intent);
	}
	
	/**
	 * Acts only on intents whose extras hold a true "alarm" boolean; the timer is looked up by the
	 * "tHandlerID" int, and an unknown id is ignored. Static so it can serve both onCreate and
	 * onNewIntent with the activity passed in.
	 */
	public static void myOnNewIntent(TimerMainActivity activity, Intent intent) {
			//handle alarm event
			if (intent.getExtras() != null && intent.getExtras().getBoolean("alarm")) {
				int id = intent.getExtras().getInt("tHandlerID");
				
				ZTimer timer = ZTimerContext.instance.getTimerById(id);
				if (timer != null) {
					ZTimerContext.instance.alarmActive = true;
					timer.finish();
					
					// The timer's own tone is used when set; otherwise the default alarm chain of
					// getDefaultAlarmUri.
					Uri alarmUri = timer.getRingtoneUri();
					if (alarmUri != null) {
						ZTimerContext.instance.playSound(activity, alarmUri);
					}
					else {
						ZTimerContext.instance.playSound(activity, getDefaultAlarmUri());
					}

        	    	String name = timer.getName();
        	    	String title = activity.getString(R.string.notification_title);
        	    	String text = activity.getString(R.string.notification_text_default);
        	    	// The default text is used unless the timer has a name, which is then
        	    	// formatted into notification_text.
        	    	if (name != null) {
        	    		text = activity.getString(R.string.notification_text);
        	    		text = String.format(text, name);
        	    	}
        	    	
        	    	//Notification
                	NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                	Notification n = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());

                	Intent nIntent = new Intent(activity, activity.getClass());
                	nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	nIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//prevents multiple instances of the same activity
                	// The notification reopens this activity class; together with the flags above,
                	// a running instance gets the tap through onNewIntent.
                	PendingIntent pIntent = PendingIntent.getActivity(activity, 0, nIntent, 0);

                	n.setLatestEventInfo(activity, title, text, pIntent);

                	// The timer id is the notification id, so a timer's later alarm replaces its
                	// earlier notification rather than adding another.
                	mNotificationManager.notify(id, n);

        	    	Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        	    	
        	    	// Queued here, not shown: onResume turns a non-empty list into the alarm
        	    	// overlay.
        	    	ZTimerContext.instance.timersThatWereFinished.add(timer);
				}				
			}
	}
	
	/**
	 * Links timer and view both ways; updateColors and updateTimers later reach the view through
	 * timer.getView().
	 */
	protected void prepareLayoutTimer(ZTimer timer) {
		
		ZTimerView view = new ZTimerView(this);
		view.timer = timer;
		timer.setView(view);
	}
	
	protected void prepareLayoutStoptime(ZStopwatch.Stoptime stoptime) {
		
		ZStoptimeView v = new ZStoptimeView(this);
		v.stoptime = stoptime;
		stoptime.view = v;
		
		v.update();
	}
	
	/**
	 * One-argument form always hides the flipper behind the overlay.
	 */
	public void setOverlayView(View view) {
		setOverlayView(view, true);
	}
	
	/**
	 * Null fades the overlay out over 200 ms, then hides and empties it and shows the flipper
	 * again; a view replaces the overlay contents, optionally hides the flipper and fades in over
	 * 200 ms.
	 */
	public void setOverlayView(View view, boolean hideFlippy) {
		if (view == null) {//animate away
			
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
			aa.setDuration(200);
			aa.setAnimationListener(new AnimationListener() {

				public void onAnimationEnd(Animation animation) {
					_llOverlay.setVisibility(View.GONE);
	    			_llOverlay.removeAllViews();
	    			flippy.setVisible(true);
				}

				public void onAnimationRepeat(Animation animation) {}

				public void onAnimationStart(Animation animation) {}
				
			});
			_llOverlay.startAnimation(aa);
		}
		else {
			_llOverlay.removeAllViews();
			if (hideFlippy)
				flippy.setVisible(false);
			_llOverlay.addView(view);
			
			AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
			aa.setDuration(200);
			_llOverlay.startAnimation(aa);
			
			_llOverlay.setVisibility(View.VISIBLE);
		}
	}
	
	public void showEdit() {
		showEdit(false);
	}
	
	/**
	 * With keepLastName false the name is reset to "Timer " plus ZTimer._currentId; with true the
	 * name stored in the context is shown again.
	 */
	public void showEdit(boolean keepLastName) {
		ZTimerContext.instance.showEdit = true;
		
		TextView tv = (TextView)_editView.findViewById(R.id.textViewName);
		if (keepLastName == false)
			ZTimerContext.instance._lastTimerName = "Timer " + ZTimer._currentId;
		tv.setText(ZTimerContext.instance._lastTimerName);
		
		LinearLayout ll = (LinearLayout)_editView.findViewById(R.id.linearLayoutTimerSelector);
		ll.removeAllViews();
		// A new selector view is created on each call, so calling this again refreshes the
		// selector.
		ll.addView(timerSelector.createView());
		
		// Consuming every touch keeps swipes and taps on the editor from reaching the flipper
		// underneath.
		_editView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;//consume
			}
		});
		
		tv = (TextView)_editView.findViewById(R.id.textViewRingtoneName);
		tv.setText(getString(R.string.default_ringtone));
		// The stored tone name is shown only when both uri and name are set; otherwise the default
		// label stays.
		if (ZTimerContext.instance._lastRingtoneUri != null && ZTimerContext.instance._lastRingtoneName != null) {
			tv.setText(ZTimerContext.instance._lastRingtoneName);
		}
		
		setOverlayView(_editView);
		
		// This only hides the hint view; showingSwipeHint is left unchanged.
		if (_swipeHintView != null) {
			_swipeHintView.setVisibility(View.GONE);
		}
	}
	
	public void pickName(View view) {
		
		TextView tv = (TextView)_editView.findViewById(R.id.textViewName);
		String text = tv.getText().toString();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(this.getResources().getString(R.string.pick_timer_headline));
        
		builder.setMessage(this.getResources().getString(R.string.pick_timer_text));

        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        
    	final EditText input = new EditText(this);
    	input.setSingleLine(true);
    	
    	input.setText(text);
    	input.setMaxLines(1);
    	
    	InputFilter[] filterArray = new InputFilter[1];
    	// Names are limited to 13 characters.
    	filterArray[0] = new InputFilter.LengthFilter(13);
    	input.setFilters(filterArray);
        
        builder.setView(input);
		        builder.setPositiveButton(R.string.okay,
		                new DialogInterface.OnClickListener() {

		                    @Override
		                    public void onClick(DialogInterface dialog,
		                            int which) {
		                    	
		                    	String name = input.getText().toString();
		                    	
		                    	// Stored in the context before the text view is updated, so a
		                    	// pause in between still keeps the new name.
		                    	ZTimerContext.instance._lastTimerName = name;
		                    	
		                    	dialog.dismiss();
		                    	
		                    	ZTimerContext.mainAct.runOnUiThread(new Runnable() {

		        					public void run() {
		        						TextView tv = (TextView)_editView.findViewById(R.id.textViewName);
		        						tv.setText(ZTimerContext.instance._lastTimerName);
		        					}
		        				});
		                    	
		                    }

		                });
		        builder.setNegativeButton(R.string.cancel,
		                new DialogInterface.OnClickListener() {

		                    @Override
		                    public void onClick(DialogInterface dialog,
		                            int which) {
		                        dialog.dismiss();
		                    }
		                });

		        final AlertDialog dialog = builder.create();
		        
		        dialog.show();
	}
	
	public void pickRingtone() {
		String alarmSound = null;
		
		// Lists every tone type without silent or default entries and includes DRM tones; the last
		// picked tone is passed as the default.
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
	    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
	    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
	    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
	    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
	    
	    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
	    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, ZTimerContext.instance._lastRingtoneUri);

	    // alarmSound is null on this path, so EXTRA_RINGTONE_EXISTING_URI is sent as null.
	    if (alarmSound != null) {
	        Uri uri = Uri.parse(alarmSound);
	        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
	    } else {
	        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
	    }

	    startActivityForResult(intent, ACTIVITY_RESULT_PICK_RINGTONE);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for this activity's picker request code is handled.
		if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_RESULT_PICK_RINGTONE) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			
			Ringtone r = RingtoneManager.getRingtone(this, uri);
			 
			String name;
			// Falls back to the default ringtone label when no Ringtone can be made for the uri.
			if (r != null)
				name = r.getTitle(this);
			else 
				name = getString(R.string.default_ringtone);
			
			// Kept as the last choice, which each new timer then receives from the Okay handler.
			ZTimerContext.instance._lastRingtoneName = name;
			ZTimerContext.instance._lastRingtoneUri = uri;
			
			updateUI();
		} 
	}  
	
	/**
	 * The alarm overlay wins over the editor when both flags are set.
	 */
	protected void updateUI() {
		if (ZTimerContext.instance.showAlarm) {
			showAlarm();
		}
		else if (ZTimerContext.instance.showEdit){
			showEdit(true);
			
			TextView tv = (TextView)_editView.findViewById(R.id.textViewName);
			tv.setText(ZTimerContext.instance._lastTimerName);
			// Found through the activity, which works because showEdit(true) has just attached the
			// editor to the overlay.
			TextView tvRingtoneName = (TextView)findViewById(R.id.textViewRingtoneName);
			tvRingtoneName.setText(ZTimerContext.instance._lastRingtoneName);
		}
		
		updateTimers();
		
		updateColors();
	}
	
	public abstract Drawable createBackgroundDrawable();
	
	/**
	 * Calls the subclass's createBackgroundDrawable on every recolour, including each hue seek bar
	 * step. Every timer must already have a view, which buildTimerViews ensures.
	 */
	public void updateColors() {
		float hsv[] = ZTimerContext.settings.hsvMain;
		
		_rlRoot.setBackgroundDrawable(createBackgroundDrawable());
		
		for (int i=0; i<ZTimerContext.instance.stopwatchMain.getStoptimes().size(); i++) {
			ZStopwatch.Stoptime t = ZTimerContext.instance.stopwatchMain.getStoptimes().get(i);
			t.view.update();
		}
		
		for (int i=0; i<ZTimerContext.instance.timers.size(); i++) {
			ZTimer t = ZTimerContext.instance.timers.get(i);
			t.getView().update();
			updateColorsTimer(t, i, hsv);
		}
	}
	
	protected void updateColorsTimer(ZTimer t, int index) {
		float hsv[] = ZTimerContext.settings.hsvMain;
		updateColorsTimer(t, index, hsv);
	}
	
	/**
	 * The third HSV component alternates by row to stripe the list: example, hue 200 and hsv[1]
	 * 0.5 at index 3 give HSVToColor(200, 0.5, 0.4), and index 2 gives 0.2.
	 */
	protected void updateColorsTimer(ZTimer t, int index, float[] hsv) {
		t.getView().update();
		
		float sat = (index % 2 == 0) ? 0.2f : 0.4f;
		t.getView().setBackgroundColor(Color.HSVToColor(new float[] {hsv[0], hsv[1], sat}));
	}
	
	public abstract Class getTimerBroadcastReceiverClass();
	
	/**
	 * Tries the default alarm tone, then the default notification tone, then the default ringtone;
	 * returns null if all three are missing.
	 */
	protected static Uri getDefaultAlarmUri() {
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	      if(alert == null){
	        // alert is null, using notification
	          alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	          if(alert == null){
	              // alert backup is null, using 2nd backup
	              alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	          }
	      }
	      return alert;
	}
	
}
