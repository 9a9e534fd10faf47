/*
 * Finds this process's name from the first line of /proc/<pid>/cmdline and caches both the pid and
 * the name in static fields.
 */
package unnamed;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessName {
    public static String cachedName;
    public static int cachedPid;

    public static String getProcessName() {
        if (cachedName == null) {
            int pid = cachedPid;
            if (pid == 0) {
                pid = android.os.Process.myPid();
                cachedPid = pid;
            }
            String name = null;
            if (pid > 0) {
                BufferedReader reader = null;
                try {
                    String filename = "/proc/" + pid + "/cmdline";
                    // Disk reads are permitted only while the reader is opened; finally restores
                    // the previous policy even if opening throws.
                    StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
                    try {
                        reader = new BufferedReader(new FileReader(filename));
                    } finally {
                        StrictMode.setThreadPolicy(policy);
                    }
                    String line = reader.readLine();
                    Checks.requireNonNull(line);
                    // trim also strips the trailing NUL bytes of cmdline, since it removes every
                    // character up to U+0020.
                    name = line.trim();
                } catch (IOException unused) {
                } finally {
                    IoUtils.closeQuietly(reader);
                }
            }
            // A failed read leaves name null, so nothing is cached and the next call tries again.
            cachedName = name;
        }
        return cachedName;
    }
}
