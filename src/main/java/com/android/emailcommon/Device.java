/*
 * Returns a per-install device id. It is the first line of a private file when that line is
 * present and non-empty. Otherwise a new random UUID with its hyphens removed is written to that
 * file and returned.
 */
package com.android.emailcommon;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.UUID;

/**
 * The id that this device gives mail servers: made once at random and kept in a file.
 */
public class Device {
    private static final String FILE_NAME = "deviceName";

    /**
     * Being synchronized stops two concurrent first calls from each writing a different id.
     */
    public static synchronized String getDeviceId(Context context) throws IOException {
        File file = context.getFileStreamPath(FILE_NAME);
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String id = reader.readLine();
                if (id != null && !id.isEmpty()) {
                    return id;
                }
            }
        }
        // Removing the four hyphens leaves 32 hex characters.
        String id = UUID.randomUUID().toString().replace("-", "");
        try (Writer writer = new FileWriter(file)) {
            writer.write(id);
        }
        return id;
    }
}
