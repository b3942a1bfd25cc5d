package jp.co.telvezo.ore1.host.sysinfo.item;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPUの情報
 */
public class Cpu {
    /**
     * The string resources labelling the items.
     */
    public interface IResId {
        public int getProcessor();

        public int getClockFrequency();
    }

    public static class Processor {
        /**
         * @return the processor named by /proc/cpuinfo ("Hardware", "model name" or "Processor"),
         *         else Build.HARDWARE
         */
        public static String get() {
            try {
                // An unreadable file leads to the Build.HARDWARE fallback.
                final BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        final int colon = line.indexOf(':');
                        if (colon < 0) {
                            continue;
                        }
                        final String key = line.substring(0, colon).trim();
                        // The first line whose key matches any of the three names wins, whatever
                        // their order in the file.
                        if (key.equals("Hardware") || key.equals("model name") || key.equals("Processor")) {
                            // Text after the first colon, trimmed: "Hardware\t: ABC123" gives
                            // "ABC123".
                            return line.substring(colon + 1).trim();
                        }
                    }
                } finally {
                    // Closed in finally, so the reader is also closed on the early return.
                    reader.close();
                }
            } catch (IOException e) {
                // falls back to Build.HARDWARE
            }
            return Build.HARDWARE;
        }
    }

    public static class ClockFrequency {
        /**
         * @return the highest clock of the first core, as "<n> MHz", or null if the device does
         *         not tell it
         */
        public static String get() {
            try {
                final BufferedReader reader = new BufferedReader(
                        new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
                try {
                    final String kHz = reader.readLine();
                    if (kHz == null) {
                        return null;
                    }
                    // The file holds kHz, and integer division drops the remainder: "1804800"
                    // gives "1804 MHz".
                    return String.format("%d MHz", Long.parseLong(kHz.trim()) / 1000);
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                return null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
