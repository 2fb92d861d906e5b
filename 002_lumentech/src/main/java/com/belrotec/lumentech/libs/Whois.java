package com.belrotec.lumentech.libs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * class that uses the WHOIS protocol to look up ips.
 */
public class Whois {

  String       server;
  int          port = 43;
  String       line;

  /**
   * 
   * @param server - whois host to look up the ip on.
   */
  public Whois(String server) {
    this.server = server;
  }

  public ArrayList<String> lookup(String query) {

    ArrayList<String> buf = new ArrayList<String>();

    try {
      // connect to the server
      Socket connection = new Socket(server, port);

      PrintStream out = new PrintStream(connection.getOutputStream());
      BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

      // send the query to the server
      out.println(query);

      System.out.println("[" + server + ":" + port + "]");
      System.out.println("[" + query + "]");

      // read the response from the server
      while ((line = in.readLine()) != null) {
        buf.add(line);
      }
    }

    catch (UnknownHostException e) {
      System.err.println("Whois: unknown host: " + server);
    }

    catch (IOException e) {
      System.err.println("Whois: " + e);
    }

    return buf;
  }
}
