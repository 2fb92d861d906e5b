/*
 * Opens a TCP connection to ip:port, writes each queued string as a small binary frame with a 500
 * ms pause between frames, then closes the socket. The outcome is reported through the public
 * error field. Each exception appends a line, and if none occurred the field is set to "Sent" when
 * run ends. run blocks for up to 10 s on connect plus 500 ms per command, so it stalls whatever
 * thread calls it.
 */
package com.belrotec.lumentech.libs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;

/**
 * Sends each command as a framed packet to a TCP endpoint.
 */
public class TCPRunnable implements Runnable {

    private final String ip;
    /**
     * error starts empty so that run can tell at the end whether any failure was appended.
     */
    public String error = "";
    private final int port;
    private final ArrayList<String> commands;

    /**
     * The list is stored as given, not copied, so commands the caller adds before run executes are
     * sent too.
     */
    @Deprecated
    public TCPRunnable(final String ip,
            final int port,
            final ArrayList<String> cmds) {
        this.ip = ip;
        this.port = port;
        this.commands = cmds;
    }

    /**
     * Wraps the single command in a new one-element list, so run handles both constructors the
     * same way.
     */
    public TCPRunnable(final String ip,
            final int port,
            final String cmd) {
        this.ip = ip;
        this.port = port;
        this.commands = new ArrayList<>();

        this.commands.add(cmd);
    }

    @Override
    public void run() {

        try {
            System.err.println("TCPR: Establishing Socket Address : '"
                    + ip
                    + ":"
                    + port
                    + "'");

            InetAddress serverAddr = InetAddress.getByName(ip);
            SocketAddress socketadd = new InetSocketAddress(serverAddr, port);

            // Create the socket
            System.err.println("TCPR: Making the socket.");
            Socket socket = new Socket();

            // Try to connect with 10 second timeout
            System.err.println("TCPR: Connecting...");
            // connect waits at most 10000 ms; a timeout or refused connection surfaces as an
            // IOException caught by the outer handler.
            socket.connect(socketadd, 10000);

            // Save the out stream
            socket.getInputStream();
            OutputStream socketWriter = socket.getOutputStream();
            try {

                for (int i = 0; i < commands.size(); i++) {
                    String cmd = commands.get(i);

                    // Display the sending message
                    System.err.println("TCPR: Sending: '" + cmd + "'");

                    // Frame layout: two header bytes, a flags byte and its complement, a length
                    // byte and its complement, a command byte, the text, then two zero bytes. For
                    // cmd "on" the length byte is 2 + 2 = 4, its complement is 255 - 4 = 251, and
                    // 9 + 2 = 11 bytes are written.
                    byte[] outBytes = new byte[100];
                    int cmdLen = 0;
                    cmdLen = commands.get(i).length();

                    // encoded command string
                    outBytes[0] = (byte) Integer.parseInt("55", 16);   // header
                    outBytes[1] = (byte) Integer.parseInt("AA", 16);   // header
                    outBytes[2] = (byte) Integer.parseInt("F8", 16);   // flags
                    outBytes[3] = (byte) (255 - outBytes[2]);   // complement
                    outBytes[4] = (byte) (cmd.length() + 2);    // packet length
                    outBytes[5] = (byte) (255 - outBytes[4]);   // complement
                    outBytes[6] = (byte) Integer.parseInt("07", 16);   // command

                    // copy the string
                    byte[] inBytes = cmd.getBytes();
                    System.arraycopy(inBytes, 0, outBytes, 7, cmd.length()); // string

                    // null byte
                    outBytes[7 + cmdLen] = (byte) Integer.parseInt("00", 16); // end

                    outBytes[8 + cmdLen] = (byte) Integer.parseInt("00", 16);

                    // data bundles the buffer, offset 0 and length 9 + cmdLen, which are unpacked
                    // straight into the write call.
                    Object[] data = new Object[3]; //comamnd, offset, length
                    data[0] = outBytes;
                    data[1] = 0;
                    data[2] = 9 + cmdLen;

                    socketWriter.write((byte[]) data[0], (int) data[1], (int) data[2]);
                    // Flushing after each frame pushes it out before the 500 ms pause that
                    // follows.
                    socketWriter.flush();

                    System.err.println("TCPR: Sent.");

                    // wait a bit between commands
                    Thread.sleep(500);
                }

            } // bad things happened...
            catch (Exception ex) {
                // A failure inside the loop stops any remaining commands; the finally block still
                // flushes and closes the stream and socket.
                System.err.println("TCPS: Sending failed: " + ex);
                this.error += "\nTCP: " + ex;

            } finally {
                socketWriter.flush();
                socketWriter.close();
                socket.close();

                System.err.println("TCPR: Done.");
            }

        } catch (IOException ex) {
            System.err.println("IOEXCEPTION" + ex);
            this.error += "\nTCP: " + ex;
        }

        // An empty error means every step succeeded, so the field is replaced with "Sent" as the
        // success marker.
        if (this.error.equals("")) {
            this.error = "Sent";
        }
        System.err.println(this.error);
    }
}
