// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the windows and periods of the media that a source finds.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window);

    public abstract int getPeriodCount();

    public abstract Period getPeriod(int periodIndex, Period period);

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
        public long durationMs = C.TIME_UNSET;

        public long getDurationMs() {
            return durationMs;
        }
    }

    public static final class Period {
        public long durationMs = C.TIME_UNSET;

        public long getDurationMs() {
            return durationMs;
        }
    }
}
