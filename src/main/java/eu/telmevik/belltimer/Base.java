/*
 * Holds app-wide static state: the four Bell phases, drawing values, the music stream volume
 * levels and a key-value store saved as lic.ini under folderInternal. startApp builds the bells
 * and has each one load its duration, volume and sound through Bell's own from-ini methods.
 * setStartEndSeconds and setVolumeBeforeAfter then work out each bell's time range and its
 * neighbours' volumes for display. The store is read once into iniMap by checkIni, and every write
 * rewrites the whole file, so folderInternal must be set before the first store access. Helpers
 * convert between "mm:ss" strings, seconds and percentages, and map a bell type to a raw sound
 * resource.
 */
package eu.telmevik.belltimer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Base {

  public static enum ButtonType {btMinutesPlus, btMinutesMinus, btSecondsPlus, btSecondsMinus, btVolStartMinus, btVolStartPlus, btVolEndMinus,
          btVolEndPlus}

  /**
   * Created by startApp. BackgroundAudioService does nothing unless all four are non-null.
   */
  public static Bell bellWaiting, bellStart, bellMain, bellFinish;
  public static Paint paintBase;
  public static float pixPerMM;
  public static float okrajMM = 0.5f;
  public static float xStart;
  public static float xEnd;
  public static float yTop;
  public static float yBottom;
  public static float textHeight;
  /**
   * Set by setVolumeBeforeAfter when any boundary between bells jumps by 5 points or more.
   */
  public static boolean isWarnings;
  /**
   * Null until the first checkIni, then an in-memory copy of lic.ini.
   */
  private static Map<String, String> iniMap;
  public static File folderInternal;
  public static int currentVolumeLevel;
  public static int maxVolumeLevel;

  /**
   * Names are set before the from-ini loads, and the music stream's current and maximum levels are
   * read once here.
   */
  public static void startApp(Activity activity) {
    paintBase = new Paint();
    paintBase.setAntiAlias(true);

    bellWaiting = new Bell("waiting");
    bellStart = new Bell("bell_start");
    bellMain = new Bell("bell_main");
    bellFinish = new Bell("bell_finish");

    bellWaiting.setBellName("Waiting Time");
    bellStart.setBellName("Start Bell");
    bellMain.setBellName("Main Bell");
    bellFinish.setBellName("Finish Bell");

    bellWaiting.setDurationFromIni();
    bellStart.setDurationFromIni();
    bellMain.setDurationFromIni();
    bellFinish.setDurationFromIni();

    bellWaiting.setVolumeFromIni();
    bellStart.setVolumeFromIni();
    bellMain.setVolumeFromIni();
    bellFinish.setVolumeFromIni();

    bellWaiting.setBellFromIni();
    bellStart.setBellFromIni();
    bellMain.setBellFromIni();
    bellFinish.setBellFromIni();

    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    currentVolumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  }

  /**
   * Times add up from zero. Example: waiting 10, start 5, main 60 and finish 5 give 00:00–00:10,
   * 00:10–00:15, 00:15–01:15 and 01:15–01:20.
   */
  public static void setStartEndSeconds() {
    int pocSek = 0;
    // Waiting
    pocSek += bellWaiting.getDurationSec();
    bellWaiting.getImg().setTime("00:00", timeFromSeconds(pocSek));

    // Start Bell
    pocSek += bellStart.getDurationSec();
    bellStart.getImg().setTime(timeFromSeconds(pocSek - bellStart.getDurationSec()), timeFromSeconds(pocSek));

    // Main Bell
    pocSek += bellMain.getDurationSec();
    bellMain.getImg().setTime(timeFromSeconds(pocSek - bellMain.getDurationSec()), timeFromSeconds(pocSek));

    // Finish Bell
    pocSek += bellFinish.getDurationSec();
    bellFinish.getImg().setTime(timeFromSeconds(pocSek - bellFinish.getDurationSec()), timeFromSeconds(pocSek));
  }

  /**
   * Loads only once. A missing or unreadable file leaves an empty map, and iniMap is non-null
   * afterwards, so the null checks in the readers below always pass.
   */
  public static void checkIni() {
    if (null == iniMap) {
      iniMap = new HashMap<>();

      Properties properties = new Properties();
      try (FileInputStream inputStream = new FileInputStream(folderInternal + "/lic.ini")) {
        properties.load(inputStream);
      } catch (IOException e) {
      }

      Enumeration<?> propertyNames = properties.propertyNames();
      while (propertyNames.hasMoreElements()) {
        String key = (String) propertyNames.nextElement();
        iniMap.put(key, properties.get(key).toString());
      }
    }
  }

  /**
   * Rebuilds the whole file from the map. Write failures are ignored, so the map can hold values
   * the file lacks.
   */
  private static void saveIni() {
    Base.checkIni();

    Properties properties = new Properties();
    for (Map.Entry<String, String> stringStringEntry : iniMap.entrySet()) {
      properties.put(stringStringEntry.getKey(), stringStringEntry.getValue());
    }
    try (FileOutputStream outputStream = new FileOutputStream(folderInternal + "/lic.ini")) {
      properties.store(outputStream, null);
    } catch (IOException e) {
    }
  }

  public static void saveValueToIni(String key, String value) {
    Base.checkIni();

    iniMap.put(key, value);

    saveIni();
  }

  public static boolean existValueInIni(String key) {
    Base.checkIni();

    return null != iniMap && iniMap.containsKey(key);
  }

  /**
   * A missing key is stored with the default and saved, so reading ("k", "5") on a new file writes
   * k=5 and returns "5".
   */
  public static String getValueFromIni(String key, String defaultValue) {
    Base.checkIni();
    String value = defaultValue;
    if (null != iniMap) {
      if (!iniMap.containsKey(key)) {
        iniMap.put(key, defaultValue);
        saveIni();
      }
      value = iniMap.get(key);
    }
    return value;
  }

  /**
   * Example: 75 gives "01:15", 5 gives "00:05", and 6000 gives "100:00".
   */
  public static String timeFromSeconds(int sekundy) {
    int minuty = sekundy / 60;
    sekundy = sekundy % 60;
    String sekStr = "" + sekundy;
    if (sekundy < 10) sekStr = "0" + sekStr;
    String minStr = "" + minuty;
    if (minuty < 10) minStr = "0" + minStr;
    return minStr + ":" + sekStr;
  }

  /**
   * Each part is capped at 59 and a part that fails to parse counts as 0. Examples: "2:75" gives
   * 179, "90" gives 59, and "x" gives 0.
   */
  public static int secondsFromString(String S) {
    int minuty = 0;
    int sekundy = 0;
    int poz = S.indexOf(":");
    if (poz > -1) {
      String minS = S.substring(0, poz);
      String sekS = S.substring(poz + 1);
      try {
        minuty = Integer.parseInt(minS);
        if (minuty > 59) minuty = 59;
      } catch (Exception ex) {
      }
      try {
        sekundy = Integer.parseInt(sekS);
        if (sekundy > 59) sekundy = 59;
      } catch (Exception ex) {
      }
    } else {
      try {
        sekundy = Integer.parseInt(S);
        if (sekundy > 59)
          sekundy = 59;
      } catch (Exception ex) {
      }
    }
    return minuty * 60 + sekundy;
  }

  /**
   * Clamps to 0–100; text that is not a number gives 0.
   */
  public static int procFromString(String S) {
    int r = 0;
    try {
      r = Integer.parseInt(S);
      if (r < 0) r = 0;
      if (r > 100) r = 100;
    } catch (Exception ex) {
    }
    return r;
  }

  public static void consoleInfo(String info) {
  }

  /**
   * -1 marks that there is no neighbour before the waiting bell or after the finish bell.
   */
  public static void setVolumeBeforeAfter() {
    bellWaiting.getImg().setVolumeBefore(-1);
    bellWaiting.getImg().setVolumeAfter(-1);
    bellStart.getImg().setVolumeBefore(bellWaiting.getVolumeEndProc());
    bellStart.getImg().setVolumeAfter(bellMain.getVolumeStartProc());
    bellMain.getImg().setVolumeBefore(bellStart.getVolumeEndProc());
    bellMain.getImg().setVolumeAfter(bellFinish.getVolumeStartProc());
    bellFinish.getImg().setVolumeBefore(bellMain.getVolumeEndProc());
    bellFinish.getImg().setVolumeAfter(-1);

    isWarnings = false;
    if (Math.abs(bellWaiting.getVolumeEndProc() - bellStart.getVolumeStartProc()) >= 5) isWarnings = true;
    if (Math.abs(bellStart.getVolumeEndProc() - bellMain.getVolumeStartProc()) >= 5) isWarnings = true;
    if (Math.abs(bellMain.getVolumeEndProc() - bellFinish.getVolumeStartProc()) >= 5) isWarnings = true;
  }

  /**
   * Any unknown type falls back to b02, the same sound as "bell2".
   */
  public static int getIDBellByType(String bellType) {
    int r = 0;
    if (bellType.equals("bell1")) r = R.raw.b01;
    else if (bellType.equals("bell2")) r = R.raw.b02;
    else if (bellType.equals("bell3")) r = R.raw.b03;
    else if (bellType.equals("bell4")) r = R.raw.b04;
    else r = R.raw.b02;
    return r;
  }
}
