package com.belrotec.lumentech;

import com.google.common.collect.HashBiMap;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

/****************************************************************************
 * This class acts just as a shortcut for dumping info to the console/log.
 */
public class Log {

    /**
     * Bukkit's server logger, so output shares the console and log file with the server and goes
     * through any handlers attached to it.
     */
    private static final Logger logger;

    static {
        // Default system logger
        logger = Bukkit.getLogger();
        HashBiMap.create(new HashMap<Level, Character>());
    }

    /**
     * Log a message at INFO level
     *
     * @param text Message to log
     */
    public static void info(String text) {
        // Same as log(String), at INFO level.
        log(text);
    }

    /**
     * Log a message at INFO level
     * 
     * @param text Message to log
     */
    public static void log(String text) {
        logger.info(text);
    }

    /**
     * Log a message at WARNING level
     *
     * @param text Message to log
     */
    public static void warning(String text) {
        logger.warning(text);
    }

    /**
     * Log a message at SEVERE level
     *
     * @param text Message to log
     */
    public static void severe(String text) {
        logger.severe(text);
    }

    /**
     * Log a message at the specified level
     *
     * @param level The logging level to use
     * @param text Message to log
     */
    public static void log(Level level, String text) {
        logger.log(level, text);
    }

    /**
     * Log a message and throwable at the specified level
     *
     * @param level The logging level to use
     * @param text Message to log
     * @param thrown Throwable to log and print stack trace for
     */
    public static void log(Level level, String text, Throwable thrown) {
        logger.log(level, text, thrown);
    }

    /**
     * Log the given throwable to SEVERE, including full stacktrace
     *
     * @param thrown The throwable and its stack trace to log
     */
    public static void error(Throwable thrown) {
        // The message is null, so only the throwable and its stack trace carry information.
        logger.log(Level.SEVERE, null, thrown);
    }

    /**
     * Log the specified information and given throwable to SEVERE, including
     * full stacktrace
     *
     * @param text The message to include
     * @param thrown The throwable and its stack trace to log
     */
    public static void error(String text, Throwable thrown) {
        // Always logs at SEVERE, whatever level the throwable suggests.
        logger.log(Level.SEVERE, text, thrown);
    }
}
