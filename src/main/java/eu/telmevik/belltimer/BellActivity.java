/*
 * Edits one bell's settings, chosen by the "bell" intent extra: its duration, its start and end
 * volume percentages and its sound, and plays a test of it. Each plus/minus button applies one
 * step on touch-down, waits 200 ms, then repeats every 30 ms while held; release clears
 * whatWhatButtonTouchDown and removes both callbacks. Text watchers write typed values back to the
 * bell only while no button is held, because the button path sets those texts itself. The test
 * button loads the bell's sound into the shared static MediaPlayer, loops it, and a one-second
 * runnable counts aktSekund down while ramping the volume by krokVolumeProc until beforeStartTest
 * stops it. onResume raises the music stream to Base.maxVolumeLevel, and onPause restores
 * Base.currentVolumeLevel and stops playback.
 */
package eu.telmevik.belltimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.telmevik.belltimer.Base.ButtonType;

/**
 * Silences the lint check for OnTouchListener handlers that never call performClick, which every
 * button listener below does.
 */
@SuppressLint("ClickableViewAccessibility")
public class BellActivity extends AppCompatActivity {

	private ImageViewBell imgSet;
	private RelativeLayout rlMinutesMinus;
	private RelativeLayout rlMinutesPlus;
	private RelativeLayout rlSecondsMinus;
	private RelativeLayout rlSecondsPlus;
	private EditText etTime;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private RelativeLayout rlVolStartMinus;
	private RelativeLayout rlVolStartPlus;
	private RelativeLayout rlVolEndMinus;
	private RelativeLayout rlVolEndPlus;
	
	private TextView txtTime;
	
	/**
	 * Holds the button currently held down, or null; the text watchers read null to mean that a
	 * change came from typing rather than from a button.
	 */
	private ButtonType whatButtonTouchDown = null;
	
	private EditText etVolStart;
	private EditText etVolEnd;
	
	private Bell bell;

	private final Handler timerHandlerBefore = new Handler();
	/**
	 * Runs once, 200 ms after touch-down, and starts the repeat loop only if the same press is
	 * still active.
	 */
	private final Runnable timerRunnableBefore = new Runnable() {
		@Override
		public void run() {
			if (whatButtonTouchDown != null) {
			startTimerButton();
			}
		}
	};
	public void startTimerBefore() {
		timerHandlerBefore.postDelayed(timerRunnableBefore, 200);
	}
	public void endTimerBefore() {
		timerHandlerBefore.removeCallbacks(timerRunnableBefore);
	}
	
	private final Handler timerHandlerButton = new Handler();
	/**
	 * Applies one step for the held button and reposts itself every 30 ms; the loop ends when
	 * whatButtonTouchDown is null or endTimerButton removes it. Holding seconds-plus for one
	 * second gives the step at touch-down plus roughly 800 / 30, about 26 more.
	 */
	private final Runnable timerRunnableButton = new Runnable() {
		@Override
		public void run() {
			if (whatButtonTouchDown != null) {
				if ((whatButtonTouchDown == ButtonType.btMinutesMinus) ||
					(whatButtonTouchDown == ButtonType.btMinutesPlus) ||
					(whatButtonTouchDown == ButtonType.btSecondsMinus) ||
					(whatButtonTouchDown == ButtonType.btSecondsPlus)) {
					changeTime();
				} else if ((whatButtonTouchDown == ButtonType.btVolStartMinus) ||
						(whatButtonTouchDown == ButtonType.btVolStartPlus)) {
					changeVolumeStart();
				} else if ((whatButtonTouchDown == ButtonType.btVolEndMinus) ||
						(whatButtonTouchDown == ButtonType.btVolEndPlus)) {
					changeVolumeEnd();
				} 
				startTimerButton();
			}
		}
	};
	public void startTimerButton() {
		timerHandlerButton.postDelayed(timerRunnableButton, 30);
	}
	public void endTimerButton() {
		timerHandlerButton.removeCallbacks(timerRunnableButton);
	}

	/**
	 * Static, so one player is shared across instances and survives recreation; onCreate creates
	 * it only when it is null.
	 */
	public static MediaPlayer mediaPlayer;
	private Handler handlerTimeVolume;
	/**
	 * Seconds left in the running test; it starts at the bell's duration and drops by one per
	 * tick.
	 */
	private int aktSekund;
	/**
	 * Change in volume percent per one-second tick, worked out in setStartVolume.
	 */
	private float krokVolumeProc;
	private float aktVolumeProc;
	/**
	 * Player volume derived from aktVolumeProc by setAktVolume and passed to both channels.
	 */
	private float aktVolume;
	
	/**
	 * One countdown tick. It only acts while the player is playing, so once playback stops the
	 * next run neither updates nor reposts. Elapsed fraction example: duration 60 s and aktSekund
	 * 45 give 1 - 45/60 = 0.25. Any exception is logged and the loop ends, because nothing is
	 * reposted.
	 */
	private Runnable runnable = new Runnable() {
	    public void run() {
    		try {
		    	if ((mediaPlayer != null) && (imgSet != null) && (mediaPlayer.isPlaying())) {
					aktSekund--;
					txtTime.setText(Base.timeFromSeconds(aktSekund));
					float procTime = 1 - ((float)aktSekund/(float)bell.getDurationSec());
					imgSet.setProcTime(procTime);
					imgSet.postInvalidate();
					aktVolumeProc += krokVolumeProc;
					setAktVolume();
					showAktVolume();
					Base.consoleInfo(aktSekund + ", " + aktVolumeProc + ", " + aktVolume);
					mediaPlayer.setVolume(aktVolume, aktVolume);
					Base.consoleInfo("aktSekund: " + aktSekund);
					if (aktSekund > 0) {
						handlerTimeVolume.postDelayed(this, 1000);
					} else {
						// At zero the test ends, stopping the player and resetting the countdown,
						// volume and controls.
						beforeStartTest();
					}
		    	}
    		} catch (Exception ep) {
    			Base.consoleInfo("exception: " + ep.getMessage());
    		}
	    }

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			Base.consoleInfo("finalize");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bell);
		
		imgSet = findViewById(R.id.img_set);
		
		rlMinutesMinus = findViewById(R.id.rl_minutes_minus);
		rlMinutesPlus = findViewById(R.id.rl_minutes_plus);
		rlSecondsMinus = findViewById(R.id.rl_seconds_minus);
		rlSecondsPlus = findViewById(R.id.rl_seconds_plus);
		rb1 = findViewById(R.id.rb_bell1);
		rb2 = findViewById(R.id.rb_bell2);
		rb3 = findViewById(R.id.rb_bell3);
		rb4 = findViewById(R.id.rb_bell4);
		rlVolStartMinus = findViewById(R.id.rl_volume_start_minus);
		rlVolStartPlus = findViewById(R.id.rl_volume_start_plus);
		rlVolEndMinus = findViewById(R.id.rl_volume_end_minus);
		rlVolEndPlus = findViewById(R.id.rl_volume_end_plus);
		
		txtTime = findViewById(R.id.txt_time);

		etVolStart = findViewById(R.id.et_volume_start);
		etVolEnd = findViewById(R.id.et_volume_end);
		
		etTime = findViewById(R.id.edit_duration);
		
		// The extra picks one of four shared Base bells. A missing extra finishes and returns at
		// once. An unknown name calls finish but continues, with bell left null, so the whole
		// settings block below is skipped.
		String nazevIntentu = getIntent().getStringExtra("bell");
		if (nazevIntentu == null) {
			finish();
			return;
		}
		bell = null;
		if (nazevIntentu.equals("waiting")) {
			bell = Base.bellWaiting;
		} else if (nazevIntentu.equals("start")) {
			bell = Base.bellStart;
		} else if (nazevIntentu.equals("main")) {
			bell = Base.bellMain;
		} else if (nazevIntentu.equals("finish")) {
			bell = Base.bellFinish;
		} else {
			finish();
		}

		// The "waiting" bell hides this section, and its radio and volume listeners are never
		// attached either.
		RelativeLayout rlOnlyBell = findViewById(R.id.rl_only_bell);
		if (nazevIntentu.equals("waiting")) {
			rlOnlyBell.setVisibility(View.GONE);
		} else {
			rlOnlyBell.setVisibility(View.VISIBLE);
		}

		if (bell != null) {
			TextView txtTitleBell = findViewById(R.id.txt_title_set);
			txtTitleBell.setText("Set " + bell.getBellName());
			// Both texts are set before etTime's watcher is attached, so this first assignment
			// does not feed back into the bell.
			etTime.setText(Base.timeFromSeconds(bell.getDurationSec()));
			txtTime.setText(Base.timeFromSeconds(bell.getDurationSec()));

			// DOWN shows the pressed shape, records the button, applies one step at once and
			// schedules the 200 ms hold delay. UP or CANCEL restores the shape and stops
			// repeating. Other actions return false.
			rlMinutesMinus.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						rlMinutesMinus.setBackground(getResources().getDrawable(R.drawable.shape_button_pressed));
						whatButtonTouchDown = ButtonType.btMinutesMinus;
						changeTime();
						startTimerBefore();
						return true;
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
						rlMinutesMinus.setBackground(getResources().getDrawable(R.drawable.shape_button));
						buttonUp();
					} else {
						return false;
					}
					return true;
				}
			});

			// Same press-and-hold pattern as minutes-minus, stepping +1 minute.
			rlMinutesPlus.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						rlMinutesPlus.setBackground(getResources().getDrawable(R.drawable.shape_button_pressed));
						whatButtonTouchDown = ButtonType.btMinutesPlus;
						changeTime();
						startTimerBefore();
						return true;
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
						rlMinutesPlus.setBackground(getResources().getDrawable(R.drawable.shape_button));
						buttonUp();
					} else {
						return false;
					}
					return true;
				}
			});

			// Same press-and-hold pattern, stepping -1 second.
			rlSecondsMinus.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						rlSecondsMinus.setBackground(getResources().getDrawable(R.drawable.shape_button_pressed));
						whatButtonTouchDown = ButtonType.btSecondsMinus;
						changeTime();
						startTimerBefore();
						return true;
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
						rlSecondsMinus.setBackground(getResources().getDrawable(R.drawable.shape_button));
						buttonUp();
					} else {
						return false;
					}
					return true;
				}
			});

			// Same press-and-hold pattern, stepping +1 second.
			rlSecondsPlus.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						rlSecondsPlus.setBackground(getResources().getDrawable(R.drawable.shape_button_pressed));
						whatButtonTouchDown = ButtonType.btSecondsPlus;
						changeTime();
						startTimerBefore();
						return true;
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
						rlSecondsPlus.setBackground(getResources().getDrawable(R.drawable.shape_button));
						buttonUp();
					} else {
						return false;
					}
					return true;
				}
			});

			etTime.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Button steps set etTime themselves after changeDuration has already updated
					// the bell, so only typed edits pass this check.
					if (whatButtonTouchDown == null) {
						Base.consoleInfo("edit change");
						// The text is parsed by Base.secondsFromString. Base.setStartEndSeconds is
						// then recomputed before the countdown and image are reset from the new
						// duration.
						int cas = Base.secondsFromString(String.valueOf(s));
						if (bell != null) {
							bell.setDurationSec(cas);
						}
						Base.setStartEndSeconds();
						setStartSekund();
						setImgSetByBell();
					}
				}
			});

			if (!nazevIntentu.equals("waiting")) {
				// Checks the radio button matching the stored bell type before the click listeners
				// are attached.
				setRadioButtons();
				rb1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setBellType("bell1");
					}
				});
				rb2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setBellType("bell2");
					}
				});
				rb3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setBellType("bell3");
					}
				});
				rb4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setBellType("bell4");
					}
				});
				
				// The initial value is written before the watcher exists, so it does not trigger a
				// save.
				etVolStart.setText("" + bell.getVolumeStartProc());
				etVolStart.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
		
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
		
					@Override
					public void afterTextChanged(Editable s) {
						if (whatButtonTouchDown == null) {
							int procenta = Base.procFromString(String.valueOf(s));
							if (bell != null) {
								bell.setVolumeStartProc(procenta);
							}
							// Recomputes the shared before/after volume values, redraws, then
							// rebuilds the test's volume ramp from the new start value.
							Base.setVolumeBeforeAfter();
							setImgSetByBell();
							setStartVolume();
						}
					}
				});

				// Press-and-hold pattern for start volume, stepping -1 percent per repeat.
				rlVolStartMinus.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							rlVolStartMinus.setBackground(getResources().getDrawable(R.drawable.shape_button_pressed));
							whatButtonTouchDown = ButtonType.btVolStartMinus;
							changeVolumeStart();
							startTimerBefore();
							return true;
						} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
							rlVolStartMinus.setBackground(getResources().getDrawable(R.drawable.shape_button));
							buttonUp();
						} else {
							return false;
						}
						return true;
					}
				});

				// Press-and-hold pattern for start volume, stepping +1 percent.
				rlVolStartPlus.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							rlVolStartPlus.setBackground(getResources().getDrawable(R.drawable.shape_button_pressed));
							whatButtonTouchDown = ButtonType.btVolStartPlus;
							changeVolumeStart();
							startTimerBefore();
							return true;
						} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
							rlVolStartPlus.setBackground(getResources().getDrawable(R.drawable.shape_button));
							buttonUp();
						} else {
							return false;
						}
						return true;
					}
				});


				// As with the start volume, the text is set before the watcher is attached.
				etVolEnd.setText("" + bell.getVolumeEndProc());
				etVolEnd.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
		
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
		
					@Override
					public void afterTextChanged(Editable s) {
						if (whatButtonTouchDown == null) {
							int procenta = Base.procFromString(String.valueOf(s));
							if (bell != null) {
								bell.setVolumeEndProc(procenta);
							}
							// Unlike the start-volume watcher, this does not call setStartVolume,
							// so krokVolumeProc keeps its old value until the next test start or
							// beforeStartTest.
							Base.setVolumeBeforeAfter();
							setImgSetByBell();
						}
					}
				});

				// Press-and-hold pattern for end volume, stepping -1 percent.
				rlVolEndMinus.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							rlVolEndMinus.setBackground(getResources().getDrawable(R.drawable.shape_button_pressed));
							whatButtonTouchDown = ButtonType.btVolEndMinus;
							changeVolumeEnd();
							startTimerBefore();
							return true;
						} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
							rlVolEndMinus.setBackground(getResources().getDrawable(R.drawable.shape_button));
							buttonUp();
						} else {
							return false;
						}
						return true;
					}
				});

				// Press-and-hold pattern for end volume, stepping +1 percent.
				rlVolEndPlus.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							rlVolEndPlus.setBackground(getResources().getDrawable(R.drawable.shape_button_pressed));
							whatButtonTouchDown = ButtonType.btVolEndPlus;
							changeVolumeEnd();
							startTimerBefore();
							return true;
						} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
							rlVolEndPlus.setBackground(getResources().getDrawable(R.drawable.shape_button));
							buttonUp();
						} else {
							return false;
						}
						return true;
					}
				});
			}
			
			// Prepares the countdown and ramp for a first test. handlerTimeVolume is created only
			// here, so it exists only when a bell was found.
			setStartSekund();
			setStartVolume();
			handlerTimeVolume = new Handler();
			setEnabled(true);
		}
		
		RelativeLayout rlSetBack = findViewById(R.id.rl_set_back);
		rlSetBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		RelativeLayout rlTestStart = findViewById(R.id.rl_test_start);
		final TextView tvTest = findViewById(R.id.txt_test);
		// Toggles the test. While playing, it stops through beforeStartTest. Otherwise it locks
		// editing, resets the countdown and volume, and loads the raw sound for the bell type into
		// the player. It then loops it at the start volume, prepares synchronously, starts it and
		// schedules the first tick one second later. Exceptions are swallowed.
		rlTestStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						beforeStartTest();
					} else {
						try {
							tvTest.setText("Stop");
							setEnabled(false);
							setStartVolume();
							setStartSekund();
							// The player may be stopped or still hold the default sound, and reset
							// returns it to the idle state that setDataSource requires.
							mediaPlayer.reset();
							AssetFileDescriptor afd;
					        afd = getResources().openRawResourceFd(Base.getIDBellByType(bell.getBellType()));
					        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
							mediaPlayer.setLooping(true);
							mediaPlayer.setVolume(aktVolume, aktVolume);
							mediaPlayer.prepare();
							mediaPlayer.start();
					        afd.close();
							// A tick still queued from a test stopped within the last second is dropped,
							// so only one countdown runs.
							handlerTimeVolume.removeCallbacks(runnable);
							handlerTimeVolume.postDelayed(runnable, 1000);
						} catch (Exception e) {
						}
					}
				}
			}
		});

		// The player is created after the listeners; until then a test click does nothing because
		// of the null check.
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(BellActivity.this, R.raw.b01);
		}
		
		setImgSetByBell();
	}
	
	/**
	 * Moves the duration one minute or one second in the held button's direction through
	 * bell.changeDuration. It then mirrors the result into etTime (which the watcher skips, since
	 * a button is held), redraws and resets the countdown.
	 */
	private void changeTime() {
		if (whatButtonTouchDown == null) {
			return;
		}
		if (whatButtonTouchDown == ButtonType.btMinutesMinus) {
			bell.changeDuration(-1, 0);
		} else if (whatButtonTouchDown == ButtonType.btMinutesPlus) {
			bell.changeDuration(1, 0);
		} else if (whatButtonTouchDown == ButtonType.btSecondsMinus) {
			bell.changeDuration(0, -1);
		} else if (whatButtonTouchDown == ButtonType.btSecondsPlus) {
			bell.changeDuration(0, 1);
		}
		etTime.setText(Base.timeFromSeconds(bell.getDurationSec()));
		setImgSetByBell();
		setStartSekund();
	}
	
	/**
	 * Returns the screen to its idle state: stops playback, resets the countdown and volume,
	 * re-enables editing, relabels the button "Test" and clears the progress drawn on the image.
	 * Called from onResume, the test toggle and the final tick.
	 */
	private void beforeStartTest() {
		Base.consoleInfo("beforeStartTest");
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		setStartSekund();
		setStartVolume();
		setEnabled(true);
		TextView tvTest = findViewById(R.id.txt_test);
		tvTest.setText("Test");
		if (imgSet != null) {
			imgSet.setProcTime(0);
			imgSet.postInvalidate();
		}
	}
	
	/**
	 * Steps the start volume by one percent for the held button. Whatever the bell stores after
	 * the setter is then shown; the text change is ignored by the watcher because a button is
	 * held.
	 */
	private void changeVolumeStart() {
		if (whatButtonTouchDown != null) {
			if (whatButtonTouchDown == ButtonType.btVolStartMinus) {
				bell.setVolumeStartProc(bell.getVolumeStartProc() - 1);
			} else if (whatButtonTouchDown == ButtonType.btVolStartPlus) {
				bell.setVolumeStartProc(bell.getVolumeStartProc() + 1);
			}
		}
		etVolStart.setText("" + bell.getVolumeStartProc());
		
		Base.setVolumeBeforeAfter();
		setImgSetByBell();
		setStartVolume();
	}
	
	/**
	 * Steps the end volume by one percent. Like its watcher, it leaves the test ramp unchanged.
	 */
	private void changeVolumeEnd() {
		if (whatButtonTouchDown != null) {
			if (whatButtonTouchDown == ButtonType.btVolEndMinus) {
				bell.setVolumeEndProc(bell.getVolumeEndProc() - 1);
			} else if (whatButtonTouchDown == ButtonType.btVolEndPlus) {
				bell.setVolumeEndProc(bell.getVolumeEndProc() + 1);
			}
		}
		etVolEnd.setText("" + bell.getVolumeEndProc());
		
		Base.setVolumeBeforeAfter();
		setImgSetByBell();
	}
	
	/**
	 * Clearing the field first makes any runnable already running or posted exit without
	 * reposting; the removals then drop pending posts.
	 */
	private void buttonUp() {
		whatButtonTouchDown = null;
		endTimerBefore();
		endTimerButton();
	}
	
	/**
	 * Locks every editing control while a test plays, so the bell's settings cannot change
	 * mid-test.
	 */
	private void setEnabled(boolean enab) {
		rlMinutesMinus.setEnabled(enab);
		rlMinutesPlus.setEnabled(enab);
		rlSecondsMinus.setEnabled(enab);
		rlSecondsPlus.setEnabled(enab);
		etTime.setEnabled(enab);
		rlVolEndMinus.setEnabled(enab);
		rlVolEndPlus.setEnabled(enab);
		rlVolStartMinus.setEnabled(enab);
		rlVolStartPlus.setEnabled(enab);
		etVolEnd.setEnabled(enab);
		etVolStart.setEnabled(enab);
		RadioButton rb1 = findViewById(R.id.rb_bell1);
		RadioButton rb2 = findViewById(R.id.rb_bell2);
		RadioButton rb3 = findViewById(R.id.rb_bell3);
		RadioButton rb4 = findViewById(R.id.rb_bell4);
		rb1.setEnabled(enab);
		rb2.setEnabled(enab);
		rb3.setEnabled(enab);
		rb4.setEnabled(enab);
	}
	
	/**
	 * Does nothing unless both the image view and the bell exist.
	 */
	private void setStartSekund() {
		if (imgSet != null) {
			if (bell != null) {
				aktSekund = bell.getDurationSec();
				txtTime.setText(Base.timeFromSeconds(aktSekund));
				imgSet.setProcTime(0);
			}
		}
	}
	
	/**
	 * Example: start 20, end 80, duration 60 give (80 - 20) / 60 = 1.0 percent per tick, reaching
	 * 80 after 60 ticks. With bell null the volume is still applied and shown from the previous
	 * fields.
	 */
	private void setStartVolume() {
		if (bell != null) {
			krokVolumeProc = (float)(bell.getVolumeEndProc() - bell.getVolumeStartProc())/(float)bell.getDurationSec();
			aktVolumeProc = bell.getVolumeStartProc();
		}
		setAktVolume();
		showAktVolume();
	}
	
	// Maps the linear percentage to a logarithmic player volume
	private void setAktVolume() {
		// For example, 50 % gives 1 - ln 50 / ln 100 ≈ 1 - 0.8495 ≈ 0.15; 90 % gives 1 - 0.5 =
		// 0.5; 0 % gives 0.
		aktVolume = 1 - ((float) (Math.log(100 - aktVolumeProc) / Math.log(100)));
	}
	
	private void showAktVolume() {
		TextView txtVolume = findViewById(R.id.txt_volume);
		// Rounds to one decimal: 33.333 becomes 333.33, rounds to 333, then divides back to 33.3
		// and shows "33.3%".
		txtVolume.setText((float)Math.round(aktVolumeProc*10)/10 + "%");
	}
	
	/**
	 * Stores the choice under the bell's code plus "_bell" through Base.saveValueToIni, then
	 * re-syncs the radio buttons.
	 */
	private void setBellType(String bellType) {
		if (bell != null) {
			bell.setBellType(bellType);
			Base.saveValueToIni(bell.getCode() + "_bell", bellType);
			setRadioButtons();
		}
	}
	
	/**
	 * Clears all four and checks only the one matching the bell type; an unrecognised type leaves
	 * none checked.
	 */
	private void setRadioButtons() {
		RadioButton rb1 = findViewById(R.id.rb_bell1);
		RadioButton rb2 = findViewById(R.id.rb_bell2);
		RadioButton rb3 = findViewById(R.id.rb_bell3);
		RadioButton rb4 = findViewById(R.id.rb_bell4);
		
		rb1.setChecked(false);
		rb2.setChecked(false);
		rb3.setChecked(false);
		rb4.setChecked(false);
		
		if (bell != null) {
			if (bell.getBellType().equals("bell1")) {
				rb1.setChecked(true);
			} else {
				if (bell.getBellType().equals("bell2")) {
					rb2.setChecked(true);
				} else {
					if (bell.getBellType().equals("bell3")) {
						rb3.setChecked(true);
					} else {
						if (bell.getBellType().equals("bell4")) {
							rb4.setChecked(true);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Raises the music stream while this screen is shown. Flag 0 means no system volume UI
		// appears. onPause puts back Base.currentVolumeLevel.
		AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Base.maxVolumeLevel, 0);
		// Resets any test state left over from before the pause.
		beforeStartTest();
		overridePendingTransition(R.anim.slide_x2_enter, R.anim.slide_x2_exit);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Base.currentVolumeLevel, 0);
		// Stops any press-and-hold repeat so values do not keep changing after leaving the screen.
		endTimerBefore();
		endTimerButton();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				// Once playback stops, the next countdown tick sees isPlaying false and does not
				// repost.
				mediaPlayer.stop();
			}
		}
		overridePendingTransition(R.anim.slide_x_enter, R.anim.slide_x_exit);
	}
	
	/**
	 * Copies the bell's volumes, its before/after image values and its duration into the custom
	 * view. The time axis runs from "00:00" to the duration, and a redraw is requested.
	 */
	private void setImgSetByBell() {
		if ((imgSet != null) && (bell != null)) {
			imgSet.setSet(true);
			imgSet.setVolumeAfter(bell.getImg().getVolumeAfter());
			imgSet.setVolumeBefore(bell.getImg().getVolumeBefore());
			imgSet.setVolumeStartProc(bell.getVolumeStartProc());
			imgSet.setVolumeEndProc(bell.getVolumeEndProc());
			imgSet.setTime("00:00", Base.timeFromSeconds(bell.getDurationSec()));
			imgSet.postInvalidate();
		}
	}
	
	
}
