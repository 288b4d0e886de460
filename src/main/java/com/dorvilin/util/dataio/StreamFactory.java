/*
 * Opens and closes the streams that carry a DataManipulator's data. Data goes to the manipulator's
 * URL when given, else to a file named after its class; PLAINTEXT is raw, DEFAULT gzipped,
 * ENCRYPTED gzipped inside Blowfish. Saving to the default file writes a hidden temporary file
 * that closeSaveStream moves into place before calling dataSaved, so each openSaveStream must end
 * with closeSaveStream.
 */
package com.dorvilin.util.dataio;

import com.dorvilin.util.conv.blowfish.BlowfishInputStream;
import com.dorvilin.util.conv.blowfish.BlowfishOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class StreamFactory {

    public static InputStream openLoadStream(DataManipulator manipulator)
            throws IOException {
        InputStream stream = null;

        URL source = manipulator.getDataSource();
        if (source != null) {
            stream = source.openStream();
        } else {
            File file = makeFile(manipulator, false);

            if (!file.exists()) {
                // No stored file yet: null tells the caller there is nothing to load.
                return null;
            }

            stream = new FileInputStream(file);
        }

        // Kept so the raw stream is closed if wrapping fails; GZIPInputStream reads its header
        // when built, so a bad or empty file fails here.
        InputStream opened = stream;
        try {
            switch (manipulator.getDataSecurityLevel()) {
                case PLAINTEXT:
                    break;
                case ENCRYPTED:
                    // Blowfish sits on the raw stream and control falls into DEFAULT, so gzip
                    // decompresses what Blowfish decrypts.
                    stream = new BlowfishInputStream(stream, manipulator.getDataPassword());
                    // fall through.
                case DEFAULT:
                default:
                    stream = new GZIPInputStream(stream);
            }
        } catch (IOException ioe) {
            opened.close();
            throw ioe;
        }

        return stream;
    }

    public static void closeLoadStream(DataManipulator manipulator, InputStream stream)
            throws IOException {
        stream.close();
    }

    public static OutputStream openSaveStream(DataManipulator manipulator) throws IOException {
        OutputStream stream = null;

        URL sink = manipulator.getDataSink();
        if (sink != null) {
            if ("file".equals(sink.getProtocol())) {
                // The path is decoded as a file URL's stream decodes it, so "%20" is a space and '+' stays.
                stream = new FileOutputStream(new File(URLDecoder.decode(sink.getPath().replace("+", "%2B"), "UTF-8")));
            } else {
                stream = sink.openConnection().getOutputStream();
            }
        } else {
            stream = new FileOutputStream(makeFile(manipulator, true));
        }

        switch (manipulator.getDataSecurityLevel()) {
            case PLAINTEXT:
                break;
            case ENCRYPTED:
                // Mirrors loading: gzip compresses first and Blowfish encrypts its output.
                stream = new BlowfishOutputStream(stream, manipulator.getDataPassword());
                // fall through.
            case DEFAULT:
            default:
                stream = new GZIPOutputStream(stream);
        }

        return stream;
    }

    public static void closeSaveStream(DataManipulator manipulator, OutputStream stream)
            throws IOException {
        // Closing first flushes the gzip trailer through the wrapped layers, so the temporary file
        // is complete before it moves.
        stream.close();

        // Only the default-file path used a temporary file; sinks were written in place.
        if (manipulator.getDataSink() == null) {
            File tempFile = makeFile(manipulator, true);
            File destFile = makeFile(manipulator, false);

            if (!tempFile.exists()) {
                throw new IOException("The temporary file the data was written " +
                        "to was not found.");
            }
            // The old file is removed first; if the rename then fails, the message names the
            // temporary file still holding the data.
            if (destFile.exists() && !destFile.delete()) {
                throw new IOException("Unable to remove existing file [" + destFile + "]");
            }
            if (!tempFile.renameTo(destFile)) {
                throw new IOException("Unable to rename temporary file to " +
                        "permanent location. Save data is currently in [" + tempFile + "]");
            }
        }

        // Reached only after every step succeeds, so a failed save leaves isDataDirty unchanged.
        manipulator.dataSaved();
    }

    private static File makeFile(DataManipulator manipulator, boolean temp)
            throws IOException {
        String folder = "dorvilin.dataio";
        String file = manipulator.getClass().getName();
        // For com.dorvilin.util.dataio.FooConfig the 13-character prefix is dropped, giving folder
        // "util" and file "dataio.FooConfig"; other names keep the full class name in folder
        // "dorvilin.dataio".
        if (file.startsWith("com.dorvilin.") && file.indexOf('.', 14) >= 0) {
            file = file.substring(13);
            int split = file.indexOf('.', 1);
            folder = file.substring(0, split);
            file = file.substring(split+1);
        }
        // A nested class's '$' becomes '.', then all is lowercased: "dataio.fooconfig".
        file = file.replace('$', '.').toLowerCase();

        // Prefers an existing folder under the working directory, otherwise one under the home
        // directory, created if missing.
        File dir = new File(System.getProperty("user.dir") +
                File.separator + folder);
        if (!dir.exists()) {
            dir = new File(System.getProperty("user.home") +
                    File.separator + folder);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Unable to create directory [" + dir + "]");
            }
        }

        return (temp ? new File(dir, "." + file + ".tmp") : new File(dir, file));
    }
}
