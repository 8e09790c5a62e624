/*
 * Main screen for a four-phase bell timer with waiting, start, main and finish phases. Each
 * phase's remaining seconds are shown as text beside its bell image. GO raises the music volume,
 * loads a looping sound into the shared static MediaPlayer and starts BackgroundAudioService;
 * pressing again restores the volume and stops the service. While the activity is resumed, a local
 * broadcast receiver takes progress messages, writes the seconds into the static bell objects held
 * by Base, and redraws. The static isService flag blocks settings changes, opening a bell screen
 * and leaving with back while playback runs.
 */
package eu.telmevik.belltimer;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.telmevik.belltimer.base.BaseActivity;
import eu.telmevik.belltimer.databinding.ActivityMainBinding;
import eu.telmevik.belltimer.ui.main.MainView;
import eu.telmevik.belltimer.ui.main.MainViewModel;

public class MainActivity extends BaseActivity<MainViewModel, ActivityMainBinding> implements MainView {
    /**
     * True from a GO press until stopThisService runs. Being static, it is shared by every
     * instance of this activity in the process.
     */
    public static boolean isService = false;
    /**
     * Created once at the end of onCreate and reused; each GO press resets and reloads it before
     * the service starts.
     */
    public static MediaPlayer mediaPlayer = null;

    /**
     * Assigned near the end of onCreate, after the GO listener is set up; the listener reads it
     * only when clicked.
     */
    private Intent playbackServiceIntent;

    /**
     * The four bell views are also given to the Base bell objects through setImg, so showValues
     * and setImgService reach them through getImg.
     */
    private ImageViewBell imgWaiting;
    private ImageViewBell imgStart;
    private ImageViewBell imgMain;
    private ImageViewBell imgFinish;

    private final BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        // Reads action "akce" and seconds "sekundy", which default to 0. Each phase action zeroes
        // the earlier phases and sets the current one. For example, "bellMain" with 42 sets
        // waiting 0, start 0, main 42 and leaves finish unchanged. "stop" resets all four to their
        // durations and stops playback; other actions do nothing.
        @Override
        public void onReceive(Context contextVysl, Intent intent) {
            String akce = intent.getStringExtra("akce");
            if (akce.equals("wait")) {
                if ((Base.bellWaiting != null) && (Base.bellStart != null) && (Base.bellMain != null) && (Base.bellFinish != null)) {
                    Base.bellWaiting.setAktSec(intent.getIntExtra("sekundy", 0));
                }
                showValues();
            } else if (akce.equals("bellStart")) {
                if ((Base.bellWaiting != null) && (Base.bellStart != null) && (Base.bellMain != null) && (Base.bellFinish != null)) {
                    Base.bellWaiting.setAktSec(0);
                    Base.bellStart.setAktSec(intent.getIntExtra("sekundy", 0));
                }
                showValues();
            } else if (akce.equals("bellMain")) {
                if ((Base.bellWaiting != null) && (Base.bellStart != null) && (Base.bellMain != null) && (Base.bellFinish != null)) {
                    Base.bellWaiting.setAktSec(0);
                    Base.bellStart.setAktSec(0);
                    Base.bellMain.setAktSec(intent.getIntExtra("sekundy", 0));
                }
                showValues();
            } else if (akce.equals("bellFinish")) {
                if ((Base.bellWaiting != null) && (Base.bellStart != null) && (Base.bellMain != null) && (Base.bellFinish != null)) {
                    Base.bellWaiting.setAktSec(0);
                    Base.bellStart.setAktSec(0);
                    Base.bellMain.setAktSec(0);
                    Base.bellFinish.setAktSec(intent.getIntExtra("sekundy", 0));
                }
                showValues();
            } else if (akce.equals("stop")) {
                setStartSec();
                showValues();
                stopThisService();
            }
        }
    };


    @Override
    public MainViewModel setupViewModel() {
        return ViewModelProviders.of(this).get(MainViewModel.class);
    }

    @Override
    public ActivityMainBinding inflateBindingLayout(LayoutInflater inflater) {
        return ActivityMainBinding.inflate(inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The internal folder must be set before checkIni runs.
        Base.folderInternal = getFilesDir();
        Base.checkIni();

        // Number of pixels in one millimetre on this display.
        Base.pixPerMM = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, getResources().getDisplayMetrics());

        // startApp runs before the bell objects below are used.
        Base.startApp(this);

        imgWaiting = findViewById(R.id.img_waiting);
        imgStart = findViewById(R.id.img_start);
        imgMain = findViewById(R.id.img_main);
        imgFinish = findViewById(R.id.img_finish);

        // Hands each bell its view, so later redraws can go through the bell object.
        Base.bellWaiting.setImg(imgWaiting);
        Base.bellStart.setImg(imgStart);
        Base.bellMain.setImg(imgMain);
        Base.bellFinish.setImg(imgFinish);

        Base.setStartEndSeconds();

        setVolumeProc();
        setBellTitles();
        // Sets every phase's current seconds to its full duration before the first display.
        setStartSec();
        showValues();
        Base.setVolumeBeforeAfter();

        CheckBox checkWarning = findViewById(R.id.check_warning);
        // A missing key counts as "y", so warnings show by default.
        boolean zobrOkno = Base.getValueFromIni("show_warning", "y").equals("y");
        checkWarning.setChecked(zobrOkno);

        checkWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes are ignored while playback runs; setImgService also disables the box
                // then.
                if (!isService) {
                    Base.saveValueToIni("show_warning", (isChecked) ? "y" : "n");
                    refreshShowWarnings();
                }
            }
        });

        RelativeLayout buttonGo = findViewById(R.id.button_go);
        buttonGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isService) {
                    setImgService(true);
                    // Music volume is raised to Base.maxVolumeLevel for playback; stopThisService
                    // sets it back to Base.currentVolumeLevel. Flag 0 shows no volume UI.
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Base.maxVolumeLevel, 0);
                    isService = true;
                    try {
                        if (mediaPlayer != null) {
                            // reset returns the player to idle, which MediaPlayer requires before
                            // setDataSource. A player from create() is already prepared.
                            mediaPlayer.reset();
                            // A raw resource sits inside the APK, so the descriptor's offset and
                            // declared length are needed to read just that sound.
                            AssetFileDescriptor descriptor = getApplicationContext().getResources().openRawResourceFd(R.raw.b02);
                            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getDeclaredLength());
                            mediaPlayer.setLooping(true);
                            mediaPlayer.prepare();
                            // The service starts only after prepare has succeeded. The descriptor
                            // is closed after the call.
                            startService(playbackServiceIntent);
                            descriptor.close();
                        }
                        final TextView txtTitle = findViewById(R.id.txt_go);
                        txtTitle.setText("STOP");
                    } catch (Exception e) {
                    }
                } else {
                    // A second press on the same button stops playback.
                    stopThisService();
                }
            }
        });

        refreshShowWarnings();

        playbackServiceIntent = new Intent(this, BackgroundAudioService.class);
        // The null check keeps one player per process across activity recreations.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.b02);
        }
    }

    /**
     * Reverses the GO path: restores the volume, clears the flag, stops the service, relabels the
     * button to GO and re-enables the bell views and the checkbox.
     */
    private void stopThisService() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Base.currentVolumeLevel, 0);
        isService = false;
        stopService(playbackServiceIntent);
        final TextView txtTitle = findViewById(R.id.txt_go);
        txtTitle.setText("GO");
        setImgService(false);
    }

    /**
     * INVISIBLE hides the tap-correction area but keeps its layout space. The bell views are
     * redrawn only once all four are bound.
     */
    private void refreshShowWarnings() {
        RelativeLayout showCorr = findViewById(R.id.rl_tap_corr);
        if (Base.getValueFromIni("show_warning", "y").equals("y")) {
            showCorr.setVisibility(View.VISIBLE);
        } else {
            showCorr.setVisibility(View.INVISIBLE);
        }
        if ((imgWaiting != null) && (imgStart != null) && (imgMain != null) && (imgFinish != null)) {
            imgFinish.postInvalidate();
            imgMain.postInvalidate();
            imgStart.postInvalidate();
            imgWaiting.postInvalidate();
        }
    }


    /**
     * Copies each bell's start and end volume percentages into its view. The waiting view always
     * gets 0 for both.
     */
    private void setVolumeProc() {
        if ((imgWaiting != null) && (imgStart != null) && (imgMain != null) && (imgFinish != null)) {
            imgWaiting.setVolumeStartProc(0);
            imgWaiting.setVolumeEndProc(0);
            imgStart.setVolumeStartProc(Base.bellStart.getVolumeStartProc());
            imgStart.setVolumeEndProc(Base.bellStart.getVolumeEndProc());
            imgMain.setVolumeStartProc(Base.bellMain.getVolumeStartProc());
            imgMain.setVolumeEndProc(Base.bellMain.getVolumeEndProc());
            imgFinish.setVolumeStartProc(Base.bellFinish.getVolumeStartProc());
            imgFinish.setVolumeEndProc(Base.bellFinish.getVolumeEndProc());
        }
    }


    /**
     * Only start, main and finish get a title, each with its bell type in brackets.
     */
    private void setBellTitles() {
        if ((Base.bellWaiting != null) && (Base.bellStart != null) && (Base.bellMain != null) && (Base.bellFinish != null)) {
            final TextView txtTitleStart = findViewById(R.id.txt_title_start);
            txtTitleStart.setText("Start (" + Base.bellStart.getBellType() + ")");

            final TextView txtTitleMain = findViewById(R.id.txt_title_main);
            txtTitleMain.setText("Main (" + Base.bellMain.getBellType() + ")");

            final TextView txtTitleFinish = findViewById(R.id.txt_title_finish);
            txtTitleFinish.setText("Finish (" + Base.bellFinish.getBellType() + ")");
        }
    }

    /**
     * Writes each phase's seconds text and queues a redraw of all four bell views. postInvalidate
     * works from any thread.
     */
    private void showValues() {
        if ((Base.bellWaiting != null) && (Base.bellStart != null) && (Base.bellMain != null) && (Base.bellFinish != null)) {
            final TextView txtTimeWaiting = findViewById(R.id.txt_time_waiting);
            txtTimeWaiting.setText(Base.bellWaiting.getSecText());

            final TextView txtTimeStart = findViewById(R.id.txt_time_start);
            txtTimeStart.setText(Base.bellStart.getSecText());

            final TextView txtTimeMain = findViewById(R.id.txt_time_main);
            txtTimeMain.setText(Base.bellMain.getSecText());

            final TextView txtTimeFinish = findViewById(R.id.txt_time_finish);
            txtTimeFinish.setText(Base.bellFinish.getSecText());

            Base.bellWaiting.getImg().postInvalidate();
            Base.bellStart.getImg().postInvalidate();
            Base.bellMain.getImg().postInvalidate();
            Base.bellFinish.getImg().postInvalidate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates are received only between onResume and onPause. Messages sent while paused are
        // lost, so the values are redrawn here from the Base state.
        LocalBroadcastManager.getInstance(this).registerReceiver(mainReceiver, new IntentFilter("eu.telmevik.belltimer.main"));
        setBellTitles();
        showValues();
        RelativeLayout rlWarning = findViewById(R.id.rl_warning);
        if (Base.isWarnings) {
            rlWarning.setVisibility(View.VISIBLE);
        } else {
            rlWarning.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainReceiver);
    }

    /**
     * Opens the editor for the named bell, passed as extra "bell". Does nothing while playback
     * runs.
     */
    @Override
    public void startBellActivity(String bellName) {
        if (!isService) {
            Intent intent = new Intent(this, BellActivity.class);
            intent.putExtra("bell", bellName);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and restores the volume when the activity is destroyed.
        stopThisService();
    }

    @Override
    public void onBackPressed() {
        if (!isService) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "First press STOP button.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts all four bell views into or out of service mode, and locks the warning checkbox while
     * in service mode.
     */
    private void setImgService(boolean service) {
        if ((Base.bellWaiting != null) && (Base.bellStart != null) && (Base.bellMain != null) && (Base.bellFinish != null)) {
            Base.bellWaiting.getImg().setService(service);
            Base.bellStart.getImg().setService(service);
            Base.bellMain.getImg().setService(service);
            Base.bellFinish.getImg().setService(service);
        }
        CheckBox checkWarning = findViewById(R.id.check_warning);
        checkWarning.setEnabled(!service);
    }

    /**
     * Resets each phase's current seconds to its configured duration.
     */
    private void setStartSec() {
        if ((Base.bellWaiting != null) && (Base.bellStart != null) && (Base.bellMain != null) && (Base.bellFinish != null)) {
            Base.bellWaiting.setAktSec(Base.bellWaiting.getDurationSec());
            Base.bellStart.setAktSec(Base.bellStart.getDurationSec());
            Base.bellMain.setAktSec(Base.bellMain.getDurationSec());
            Base.bellFinish.setAktSec(Base.bellFinish.getDurationSec());
        }
    }

}
