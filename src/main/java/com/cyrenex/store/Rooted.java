/*
 * Runs one shell command through su and gathers its standard output line by line into a single
 * string, waiting for the process to end before returning.
 */
package com.cyrenex.store;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs shell commands as root.
 */
public class Rooted {
    private static final String TAG = "Rooted";

    /**
     * Runs the command through "su -c" (so pipes work) and returns what it printed, or null when
     * it could not be run.
     */
    public static String exec(String command) {
        try {
            Process process = Runtime.getRuntime().exec(new String[] { "su", "-c", command });
            // Nothing is written to the command, so an su that asks for a password fails at once.
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            // Each line gets a newline added, so the output "a" comes back as "a\n"; standard
            // error is never read.
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            reader.close();
            // The exit code is ignored, so a command that runs but fails still returns whatever it
            // printed.
            process.waitFor();
            return output.toString();
        } catch (Exception e) {
            Log.e(TAG, "Could not run " + command, e);
            return null;
        }
    }
}
