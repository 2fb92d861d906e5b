package com.belrotec.lumentech.libs;

import com.belrotec.lumentech.LumenGamer;
import com.belrotec.lumentech.LumenTech;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Sends each severe console message to the online players who turned on
 * /lt debug log monitor.
 */
public class LumenLoggerHandler extends Handler {

    private final LumenTech plugin;
    private final SimpleFormatter formatter = new SimpleFormatter();

    public LumenLoggerHandler(LumenTech plugin) {
        this.plugin = plugin;
    }

    @Override
    public void publish(LogRecord record) {
        // The handler is attached before the list manager exists on enable.
        if (record.getLevel().intValue() < Level.SEVERE.intValue() || plugin.getListManager() == null) {
            return;
        }
        String message = formatter.formatMessage(record);
        if (record.getThrown() != null) {
            message += " " + record.getThrown();
        }
        for (Player p : Bukkit.getOnlinePlayers()) {
            LumenGamer lg = plugin.getListManager().getLumenGamer(p.getName());
            if (lg != null && lg.isLogSevereWatcher) {
                p.sendMessage("§c[SEVERE] " + message);
            }
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
