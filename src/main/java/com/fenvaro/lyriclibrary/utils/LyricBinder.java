package com.fenvaro.lyriclibrary.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LyricLine;

/**
 * Holds the lyric of the playing song. A lyric is bound to a song by a file named "<song id>.lrc"
 * in the lyric folder (the online search saves there too); a song without one falls back to an
 * .lrc file with its title beside the audio file. Views learn of changes by broadcasts.
 */
public final class LyricBinder {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)]", Pattern.CASE_INSENSITIVE);

    private static volatile List<LyricLine> lyricLines = new ArrayList<>();

    private LyricBinder() {
    }

    public static List<LyricLine> getLyricLines() {
        return lyricLines;
    }

    /** The text of the line sung at the given position (ms), or "" before the first line. */
    public static String getLyricAt(int position) {
        String text = "";
        for (LyricLine line : lyricLines) {
            if (line.time > position) {
                break;
            }
            text = line.text;
        }
        return text;
    }

    public static String getLyricResetAction(Context context) {
        return context.getPackageName() + ".lyric.RESET";
    }

    public static String getLyricChangedAction(Context context) {
        return context.getPackageName() + ".lyric.CHANGED";
    }

    /** Clearing the lyric resets the views, so it is the reset broadcast. */
    public static String getClearLyricAction(Context context) {
        return getLyricResetAction(context);
    }

    /** No lyric for the song: the views are reset as well. */
    public static String getNoLyricAction(Context context) {
        return getLyricResetAction(context);
    }

    /** The folder bound lyrics live in: the given one, else the app's cache "lrc" folder. */
    public static File lyricFolder(Context context, String folder) {
        return folder != null ? new File(folder) : new File(context.getExternalCacheDir(), "lrc");
    }

    public static File boundFile(Context context, long songId, String folder) {
        return new File(lyricFolder(context, folder), songId + ".lrc");
    }

    /**
     * Loads the lyric of a song: the file bound to its id, else (unless onlyBound) "<title>.lrc"
     * beside the audio file. With notifyChange the changed broadcast is sent, or the reset one
     * when nothing was found.
     */
    public static void loadLyric(Context context, long songId, String title, String path, String folder,
                                 boolean notifyChange, boolean onlyBound) {
        File file = boundFile(context, songId, folder);
        if (!file.isFile() && !onlyBound && path != null && title != null) {
            file = new File(new File(path).getParentFile(), title + ".lrc");
        }
        List<LyricLine> lines = new ArrayList<>();
        if (file.isFile()) {
            try {
                lines = parse(readText(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        lyricLines = lines;
        if (notifyChange) {
            context.sendBroadcast(new Intent(lines.isEmpty() ? getNoLyricAction(context) : getLyricChangedAction(context)));
        }
    }

    /** Binds an .lrc file to a song by copying it into the lyric folder under the song id. */
    public static boolean bindLyricFile(Context context, long songId, File lrc, String folder) {
        File target = boundFile(context, songId, folder);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(lrc); OutputStream out = new FileOutputStream(target, false)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Removes the lyric bound to a song and tells the views. */
    public static void deleteLyric(Context context, long songId, String folder) {
        if (boundFile(context, songId, folder).delete()) {
            clearLyric(context);
        }
    }

    /** Drops the lyric in memory and resets the views. */
    public static void clearLyric(Context context) {
        lyricLines = new ArrayList<>();
        context.sendBroadcast(new Intent(getClearLyricAction(context)));
    }

    /**
     * Parses .lrc text: every "[mm:ss.xx]" tag of a line times its text (a line may carry several),
     * "[offset:ms]" shifts all lines earlier by that much; other tag lines are skipped.
     */
    public static List<LyricLine> parse(String text) {
        List<LyricLine> lines = new ArrayList<>();
        long offset = 0;
        Matcher offsetMatcher = OFFSET_TAG.matcher(text);
        if (offsetMatcher.find()) {
            offset = Long.parseLong(offsetMatcher.group(1).replace("+", ""));
        }
        for (String raw : text.split("\\r?\\n|\\r")) {
            Matcher m = TIME_TAG.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60000L + Long.parseLong(m.group(2)) * 1000L;
                String fraction = m.group(3);
                if (fraction != null) {
                    ms += Math.round(Long.parseLong(fraction) * Math.pow(10, 3 - fraction.length()));
                }
                times.add(Math.max(0, ms - offset));
                end = m.end();
            }
            String lyric = raw.substring(end).trim();
            for (long time : times) {
                lines.add(new LyricLine(time, lyric));
            }
        }
        Collections.sort(lines);
        return lines;
    }

    private static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            String s = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return s.startsWith("\uFEFF") ? s.substring(1) : s;
        }
    }
}
