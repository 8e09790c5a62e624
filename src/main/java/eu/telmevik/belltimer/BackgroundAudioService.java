/*
 * Runs a bell sequence as an Android service: an optional waiting countdown, then the start, main
 * and finish bells held in Base, each played by looping the shared MainActivity.mediaPlayer. Each
 * phase is driven by a Runnable posted once a second on a Handler. Each tick lowers a counter,
 * broadcasts the seconds left on the local "eu.telmevik.belltimer.main" channel and steps the
 * volume. When a counter reaches zero the next bell starts, and phases of zero length are skipped.
 * The counters, the volume ramp and the wake lock are fields shared by all the runnables, and
 * Base.startApp must have filled the four bells before onStartCommand runs.
 */
package eu.telmevik.belltimer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

public class BackgroundAudioService extends Service implements MediaPlayer.OnCompletionListener {

  /**
   * Player volume from 0 to 1, recomputed from aktVolumeProc by setAktVolume.
   */
  private float aktVolume;
  /**
   * Percentage added on each tick, so the volume moves in a straight line from the bell's start to
   * its end percentage over its duration.
   */
  private float krokVolumeProc;
  private float aktVolumeProc;
  /**
   * Seconds left in the current bell phase. startBell sets it, each tick lowers it, and onDestroy
   * sets it to -1.
   */
  private int pocetSekund;
  private int pocetSekundWaiting;
  /**
   * handlerWaiting only runs runnableWaiting, while handlerDuration runs the start, main and
   * finish runnables.
   */
  private Handler handlerWaiting;
  private Handler handlerDuration;
  private Context context;
  private PowerManager.WakeLock wakeLock;

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means the service can only be started, not bound.
    return null;
  }

  /**
   * Ends a run: it stops playback, releases the lock and broadcasts "stop". It does not call
   * stopSelf itself.
   */
  private void stopService() {
    if (null != MainActivity.mediaPlayer) {
      if (MainActivity.mediaPlayer.isPlaying()) {
        MainActivity.mediaPlayer.stop();
      }
    }
    // Both stopService and onDestroy release the lock; the catch absorbs a lock that was never
    // created.
    try {
      wakeLock.release();
    } catch (Exception e) {
    }
    Intent intent = new Intent("eu.telmevik.belltimer.main");
    intent.putExtra("akce", "stop");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Tells listeners which bell phase is running and how many seconds remain in it.
   */
  private void sendBroadcastBellSekundy(String bellName) {
    Intent intent = new Intent("eu.telmevik.belltimer.main");
    intent.putExtra("akce", bellName);
    intent.putExtra("sekundy", pocetSekund);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * One tick of the ramp. Example: start 20%, end 80%, 30 s gives a step of 2, so after 10 ticks
   * the level is 40%.
   */
  private void setVolume() {
    aktVolumeProc += krokVolumeProc;
    setAktVolume();
    if (null != MainActivity.mediaPlayer)
      MainActivity.mediaPlayer.setVolume(aktVolume, aktVolume);
  }

  /**
   * Sets pocetSekund before anything else, so callers can test whether this phase has any length.
   * Any failure while loading or preparing the sound is swallowed, and the countdown then goes on
   * silently.
   */
  private void startBell(Bell bell) {
    pocetSekund = bell.getDurationSec();
    setStartVolume(bell);

    AssetFileDescriptor soundFile = null;
    try {
      if (null != MainActivity.mediaPlayer) {
        MainActivity.mediaPlayer.reset();
        soundFile = context.getResources().openRawResourceFd(Base.getIDBellByType(bell.getBellType()));
        MainActivity.mediaPlayer.setDataSource(soundFile.getFileDescriptor(), soundFile.getStartOffset(), soundFile.getDeclaredLength());
        // The sound loops, so only the timer, not the end of the sound, ends the phase.
        MainActivity.mediaPlayer.setLooping(true);
        MainActivity.mediaPlayer.setVolume(aktVolume, aktVolume);
        MainActivity.mediaPlayer.prepare();
        MainActivity.mediaPlayer.start();

        soundFile.close();
      }
    } catch (Exception ex) {
    }
  }

  private void setStartVolume(Bell bell) {
    // Example: start 20, end 80, duration 30 gives (80 - 20) / 30 = 2.0 per second.
    krokVolumeProc = (float) (bell.getVolumeEndProc() - bell.getVolumeStartProc()) / (float) bell.getDurationSec();
    aktVolumeProc = bell.getVolumeStartProc();

    setAktVolume();
  }

  // Maps the volume percentage to a logarithmic player volume
  private void setAktVolume() {
    // Examples: 0% gives 0, 90% gives 1 - log 10 / log 100 = 0.5, and 99% gives 1.
    aktVolume = 1 - (float) (Math.log(100 - aktVolumeProc) / Math.log(100));
  }

  @Override
  public void onCompletion(MediaPlayer player) {
    stopSelf();
  }

  @Override
  public void onCreate() {
    // Both handlers are made in onCreate, on the main thread, so every tick runs on the main
    // looper.
    handlerWaiting = new Handler();
    handlerDuration = new Handler();
  }

  @Override
  public int onStartCommand(final Intent intent, int flags, int startId) {
    context = this;
    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    // A partial wake lock keeps the CPU awake so ticks continue with the screen off.
    // A second start reuses the lock; not reference counted, so one release frees it.
    if (null == wakeLock) {
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "eu.telmevik.belltimer:MyWakeLock");
      wakeLock.setReferenceCounted(false);
    }

    // All four bells come from Base.startApp; if any is missing, no phase is scheduled and no lock
    // is held.
    if (null != Base.bellWaiting && null != Base.bellStart && null != Base.bellMain && null != Base.bellFinish) {
      // Acquired with no timeout; only stopService or onDestroy release it.
      wakeLock.acquire();
      pocetSekundWaiting = Base.bellWaiting.getDurationSec();

      // The chain below starts the first phase that has a length. A zero-length phase still calls
      // startBell, which sets pocetSekund to the next phase's duration.
      if (pocetSekundWaiting > 0) {
        handlerWaiting.postDelayed(runnableWaiting, 1000); // jedna sekunda
      } else {
        startBell(Base.bellStart);

        if (pocetSekund > 0) {
          handlerDuration.postDelayed(runnableStart, 1000); // jedna sekunda
        } else {
          startBell(Base.bellMain);

          if (pocetSekund > 0) {
            handlerDuration.postDelayed(runnableMain, 1000); // jedna sekunda
          } else {
            startBell(Base.bellFinish);

            if (pocetSekund > 0) {
              handlerDuration.postDelayed(runnableFinish, 1000); // jedna sekunda
            } else {
              stopService();
            }
          }
        }
      }
    }
    return START_STICKY; // Service is started explicitly and stopped explicitly
  }

  private Runnable runnableWaiting = new Runnable() {
    @Override
    public void run() {
      // The counter is only negative after onDestroy, so a tick still queued then sends "stop"
      // instead of carrying on.
      if (pocetSekundWaiting < 0) {
        // ukoncit sluzbu pokud cas dosel
        Intent intent = new Intent("eu.telmevik.belltimer.main");
        intent.putExtra("akce", "stop");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

      } else {
        // Example: 3 s of waiting broadcasts 2, 1 and 0, and the tick that reaches 0 starts the
        // start bell.
        pocetSekundWaiting--;
        Intent intent = new Intent("eu.telmevik.belltimer.main");
        intent.putExtra("akce", "wait");
        intent.putExtra("sekundy", pocetSekundWaiting);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // startBell overwrites pocetSekund with the next bell's duration, so the tests below see
        // that duration.
        if (pocetSekundWaiting <= 0) {
          startBell(Base.bellStart);

          if (pocetSekund > 0) {
            handlerDuration.postDelayed(runnableStart, 1000); // jedna sekunda
          } else {
            startBell(Base.bellMain);

            if (pocetSekund > 0) {
              handlerDuration.postDelayed(runnableMain, 1000); // jedna sekunda
            } else {
              startBell(Base.bellFinish);

              if (pocetSekund > 0) {
                handlerDuration.postDelayed(runnableFinish, 1000); // jedna sekunda
              } else {
                stopService();
              }
            }
          }
        } else {
          handlerWaiting.postDelayed(this, 1000);  // jedna sekunda
        }
      }
    }
  };

  private Runnable runnableStart = new Runnable() {
    @Override
    public void run() {
      // A negative count only follows onDestroy and ends the run.
      if (pocetSekund < 0) {
        // ukoncit sluzbu pokud cas dosel
        stopService();
      } else {
        // Example: a duration of 5 broadcasts 4 down to 0, so the bell plays about five seconds.
        pocetSekund--;
        sendBroadcastBellSekundy("bellStart");
        setVolume();

        if (pocetSekund <= 0) {
          startBell(Base.bellMain);

          if (pocetSekund > 0) {
            handlerDuration.postDelayed(runnableMain, 1000); // jedna sekunda
          } else {
            startBell(Base.bellFinish);

            if (pocetSekund > 0) {
              handlerDuration.postDelayed(runnableFinish, 1000); // jedna sekunda
            } else {
              stopService();
            }
          }
        } else {
          handlerDuration.postDelayed(this, 1000);  // jedna sekunda
        }
      }
    }
  };

  private Runnable runnableMain = new Runnable() {
    @Override
    public void run() {
      if (pocetSekund < 0) {
        // ukoncit sluzbu pokud cas dosel
        stopService();
      } else {
        pocetSekund--;
        sendBroadcastBellSekundy("bellMain");
        setVolume();

        // On reaching zero, the finish bell takes over, or the run ends if the finish bell has no
        // length.
        if (pocetSekund <= 0) {
          startBell(Base.bellFinish);

          if (pocetSekund > 0) {
            handlerDuration.postDelayed(runnableFinish, 1000); // jedna sekunda
          } else {
            stopService();
          }
        } else {
          handlerDuration.postDelayed(this, 1000);  // jedna sekunda
        }
      }
    }
  };

  private Runnable runnableFinish = new Runnable() {
    @Override
    public void run() {
      if (pocetSekund < 0) {
        // ukoncit sluzbu pokud cas dosel
        stopService();
      } else {
        pocetSekund--;
        sendBroadcastBellSekundy("bellFinish");
        setVolume();

        // The finish bell is the last phase, so reaching zero ends the whole run.
        if (pocetSekund <= 0) {
          stopService();
        } else {
          handlerDuration.postDelayed(this, 1000);  // jedna sekunda
        }
      }
    }
  };

  @Override
  public void onDestroy() {
    if (null != MainActivity.mediaPlayer) {
      if (MainActivity.mediaPlayer.isPlaying()) {
        MainActivity.mediaPlayer.stop();
      }
    }
    // Setting -1 sends any tick still queued into its negative branch.
    pocetSekundWaiting = -1;
    pocetSekund = -1;

    // The lock may already have been released by stopService or never created, and the catch
    // absorbs both cases.
    try {
      wakeLock.release();
    } catch (Exception e) {
    }
  }
}
