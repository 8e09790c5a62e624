/*
 * Holds one bell's settings (duration, a volume ramp from a start percent to an end percent, and a
 * sound type), keyed by its code and kept in step with the ini store through Base. The
 * setDurationFromIni, setVolumeFromIni and setBellFromIni methods load values and convert older
 * key layouts when they find them. The setters clamp values and persist them. Each Bell is paired
 * with one ImageViewBell through setImg, and the volume and progress setters push their values
 * into that view.
 */
package eu.telmevik.belltimer;

public class Bell {
    private String bellName;
    private String code;

    private int durationSec;
    /**
     * Current seconds counter; setAktSec turns it into the view's progress fraction and getSecText
     * formats it.
     */
    private int aktSec;
    private String bellType;
    private int volumeStartProc;
    private int volumeEndProc;

    /**
     * Null until setImg, which must come before setVolumeStartProc, setVolumeEndProc or setAktSec,
     * since they use it directly.
     */
    private ImageViewBell img;

    public Bell(String code) {
        this.code = code;
        this.durationSec = 0;
        this.aktSec = 0;
        this.bellType = null;
        this.volumeStartProc = 0;
        this.volumeEndProc = 0;
        this.img = null;
    }

    /**
     * The back-reference lets the view's touch handler write a tapped volume back into this bell.
     */
    public void setImg(ImageViewBell img) {
        this.img = img;
        this.img.setBell(this);
    }

    public String getSecText() {
        return Base.timeFromSeconds(this.aktSec);
    }

    public void refresh() {
        if (this.img != null) {
            this.img.postInvalidate();
        }
    }

    /**
     * Prefers the single _duration key. Otherwise it sums the older _minutes and _seconds keys
     * (defaults 0 and 30) and saves the total as _duration, so later calls take the first branch.
     * Example: 2 minutes and 15 seconds give 135. A non-numeric stored value makes
     * Integer.parseInt throw.
     */
    public void setDurationFromIni() {
        String value;
        if (Base.existValueInIni(this.code + "_duration")) {
            value = Base.getValueFromIni(this.code + "_duration", "30");
            this.durationSec = Integer.parseInt(value);
        } else {
            value = Base.getValueFromIni(this.code + "_minutes", "0");
            int minutes = Integer.parseInt(value);
            value = Base.getValueFromIni(this.code + "_seconds", "30");
            int seconds = Integer.parseInt(value);
            this.durationSec = minutes * 60 + seconds;

            Base.saveValueToIni(this.code + "_duration", "" + this.durationSec);
        }
    }

    public int getDurationSec() {
        return this.durationSec;
    }

    /**
     * Defaults depend on the code: bell_start ramps 0 to 70, bell_main holds 70, bell_finish ramps
     * 70 to 0, and any other code gets 0 to 0. Loaded values are not clamped to 0..100 the way the
     * setters clamp them.
     */
    public void setVolumeFromIni() {
        String value;
        int start;
        int end;
        String startDefault;
        String endDefault;

        if (this.code.equals("bell_start")) {
            startDefault = "0";
            endDefault = "70";
        } else if (this.code.equals("bell_main")) {
            startDefault = "70";
            endDefault = "70";
        } else if (this.code.equals("bell_finish")) {
            startDefault = "70";
            endDefault = "0";
        } else {
            startDefault = "0";
            endDefault = "0";
        }

        if (Base.existValueInIni(this.code + "_start_volume_proc")) {
            value = Base.getValueFromIni(this.code + "_start_volume_proc", startDefault);
            start = Integer.parseInt(value);
            value = Base.getValueFromIni(this.code + "_end_volume_proc", endDefault);
            end = Integer.parseInt(value);
        } else {
            // With no per-bell percentages but a global min_volume, the bell's _volume mode
            // chooses whether min_volume or max_volume seeds the start and the end. The code
            // waiting ignores the mode.
            if (Base.existValueInIni("min_volume")) {
                String minVolume = Base.getValueFromIni("min_volume", "0");
                String maxVolume = Base.getValueFromIni("max_volume", "70");

                if (this.code.equals("waiting")) {
                    value = Base.getValueFromIni(this.code + "_start_volume_proc", startDefault);
                    start = Integer.parseInt(value);
                    value = Base.getValueFromIni(this.code + "_end_volume_proc", endDefault);
                    end = Integer.parseInt(value);
                } else {
                    // Example: with min_volume 10 and max_volume 80, bell_finish with no keys of
                    // its own takes mode maxmin, so the start is 80 and the end is 10.
                    String volumeDefault = "minmax";

                    if (this.code.equals("bell_main")) {
                        volumeDefault = "max";
                    } else if (this.code.equals("bell_finish")) {
                        volumeDefault = "maxmin";
                    }
                    value = Base.getValueFromIni(this.code + "_volume", volumeDefault);
                    if (value.equals("min")) {
                        value = Base.getValueFromIni(this.code + "_start_volume_proc", minVolume);
                        start = Integer.parseInt(value);
                        value = Base.getValueFromIni(this.code + "_end_volume_proc", minVolume);
                        end = Integer.parseInt(value);
                    } else if (value.equals("max")) {
                        value = Base.getValueFromIni(this.code + "_start_volume_proc", maxVolume);
                        start = Integer.parseInt(value);
                        value = Base.getValueFromIni(this.code + "_end_volume_proc", maxVolume);
                        end = Integer.parseInt(value);
                    } else if (value.equals("maxmin")) {
                        value = Base.getValueFromIni(this.code + "_start_volume_proc", maxVolume);
                        start = Integer.parseInt(value);
                        value = Base.getValueFromIni(this.code+ "_end_volume_proc", minVolume);
                        end = Integer.parseInt(value);
                    } else {
                        value = Base.getValueFromIni(this.code + "_start_volume_proc", minVolume);
                        start = Integer.parseInt(value);
                        value = Base.getValueFromIni(this.code + "_end_volume_proc", maxVolume);
                        end = Integer.parseInt(value);
                    }
                }

            } else {
                value = Base.getValueFromIni(this.code + "_start_volume_proc", startDefault);
                start = Integer.parseInt(value);
                value = Base.getValueFromIni(this.code + "_end_volume_proc", endDefault);
                end = Integer.parseInt(value);
            }
        }
        this.volumeStartProc = start;
        this.volumeEndProc = end;
    }

    /**
     * Clamps to 0..100 (120 becomes 100, -5 becomes 0), then updates the field, the view and the
     * ini key.
     */
    public void setVolumeStartProc(int volume) {
        if (volume < 0) {
            volume = 0;
        } else if (volume > 100) {
            volume = 100;
        }
        this.volumeStartProc = volume;
        this.img.setVolumeStartProc(volume);
        String value = "" + volume;
        Base.saveValueToIni(this.code + "_start_volume_proc", value);
    }

    public void setVolumeEndProc(int volume) {
        if (volume < 0) {
            volume = 0;
        } else if (volume > 100) {
            volume = 100;
        }
        this.volumeEndProc = volume;
        this.img.setVolumeEndProc(volume);
        String value = "" + volume;
        Base.saveValueToIni(this.code + "_end_volume_proc", value);
    }

    /**
     * Every code except waiting reads _bell with bell2 as the default; waiting always gets null.
     */
    public void setBellFromIni() {
        String mp3 = "bell2";

        if (this.code.equals("waiting")) {
            mp3 = null;
        } else {
            mp3 = Base.getValueFromIni(this.code + "_bell", mp3);
        }
        this.bellType = mp3;
    }

    public void setBellType(String bellType) {
        this.bellType = bellType;
    }

    public String getCode() {
        return this.code;
    }

    public String getBellType() {
        return this.bellType;
    }

    public int getVolumeStartProc() {
        return this.volumeStartProc;
    }

    public int getVolumeEndProc() {
        return this.volumeEndProc;
    }

    public String getBellName() {
        return this.bellName;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }

    /**
     * Saves the value as given, without the clamping or the Base.setStartEndSeconds call that
     * changeDuration makes.
     */
    public void setDurationSec(int durationSec) {
        this.durationSec = durationSec;
        Base.saveValueToIni(this.code + "_duration", "" + durationSec);
    }

    public int getAktSec() {
        return this.aktSec;
    }

    /**
     * The view's fraction is 1 - aktSec/durationSec. Example: duration 60 and aktSec 45 give 0.25,
     * so aktSec equal to the duration draws at the top.
     */
    public void setAktSec(int aktSec) {
        this.aktSec = aktSec;
        float procTime = 1 - (float)aktSec / (float)this.durationSec;
        this.img.setProcTime(procTime);
    }

    public ImageViewBell getImg() {
        return this.img;
    }

    /**
     * Splits the duration into minutes and seconds and adds each nonzero delta. Minutes are
     * clamped to 0..99 and seconds to 0..59, with no carry between them. Example: 125 s with sec
     * -10 gives -5 s, clamped to 0, so the result is 120.
     */
    public void changeDuration(int min, int sec) {
        int minutes = this.durationSec / 60;
        int seconds = this.durationSec - minutes * 60;

        if (min != 0) {
            minutes += min;
            if (minutes > 99) {
                minutes = 99;
            } else if (minutes < 0) {
                minutes = 0;
            }
        }
        if (sec != 0) {
            seconds += sec;
            if (seconds > 59) {
                seconds = 59;
            } else if (seconds < 0) {
                seconds = 0;
            }
        }
        this.durationSec = minutes * 60 + seconds;
        Base.saveValueToIni(this.code + "_duration", "" + this.durationSec);
        Base.setStartEndSeconds();
    }

}
