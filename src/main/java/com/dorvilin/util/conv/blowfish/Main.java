package com.dorvilin.util.conv.blowfish;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A simple driver application for the Blowfish classes.
 */
public class Main {

    private static void usage() {
        System.out.println("Usage: java " + Main.class.getName() + " encrypt password input-file");
        System.out.println("       java " + Main.class.getName() + " decrypt password input-file");
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            usage();
            return;
        }
        
        String password = args[1];
        boolean stdinout = "-".equals(args[2]);
        
        OutputStream out;
        InputStream in;
        if (args[0].equals("encrypt")) {
            // The constructor writes the masked 8-byte IV at once, so the output gets those bytes
            // even for empty input.
            out = new BlowfishOutputStream(stdinout ? System.out : new FileOutputStream(args[2] + ".blowfish"), password);
            in = stdinout ? System.in : new FileInputStream(args[2]);

        } else if (args[0].equals("decrypt")) {
            out = stdinout ? System.out : new FileOutputStream(args[2] + ".plaintext");
            in = new BlowfishInputStream(stdinout ? System.in : new FileInputStream(args[2]), password);

        } else {
            usage();
            return;
        }

        for (int read = in.read(); read >= 0; read = in.read()) {
            out.write(read);
        }

        // Closing the encryptor flushes and pads the final partial block before the underlying
        // stream is closed.
        out.close();
        in.close();
    }

}
