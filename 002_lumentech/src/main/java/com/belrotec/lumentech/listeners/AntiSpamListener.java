/*
 * Checks each chat message against per-player rate and repetition counters and against two link
 * patterns. Offenders are punished through the BanLog API when present, or by a broadcast and kick
 * otherwise. The handler fetches the player's LumenGamer and updates two independent burst
 * counters (200 ms and 1300 ms windows) plus a repeat counter. It writes the current time and
 * lowercased message back onto that object, and only then tests the link patterns. Players with
 * the never-autoban or staff permission get a notice instead of punishment for the rate and repeat
 * checks; the link check is bypassed by the post-links or staff permission.
 */
package com.belrotec.lumentech.listeners;

import com.belrotec.lumentech.LumenGamer;
import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Counters and the last message live on each player's LumenGamer, so limits are per player.
 */
public class AntiSpamListener implements Listener {

  private final LumenTech                   plugin;
  /**
   * Matches four dot-separated groups of one to three digits, optionally followed by a colon and
   * port, anywhere in the message. The leading and trailing .* are needed because matches tests
   * the whole string.
   */
  private final String                           ipRegex1 = "(?i).*(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}){1}(:\\d+)?.*";
  private final String ipRegex2 = "(?i).*!(http://).*\\.{1}(com|org|net|co|es|tk|es|es).*";

  public AntiSpamListener(LumenTech lumenTech) {
    this.plugin = lumenTech;
  }

  /** Handles anti spamming measures.
   * - MORE THAN 4 MESSAGES, EACH WITHIN 200MS OF THE LAST --> KICK (ANNOUNCED AS BAN)
   * - MORE THAN 6 MESSAGES, EACH WITHIN 1.3S OF THE LAST --> KICK
   * - SAME MESSAGE MORE THAN 2 TIMES --> WARN, MORE THAN 4 TIMES --> KICK
   * - LINKS OR IP ADDRESSES WITHOUT PERMISSION --> KICK
   * 
   * @param e the chat event
   */
  @EventHandler(priority = EventPriority.LOW)
  public void onTalkEvent(final AsyncPlayerChatEvent e) {

    // Sort of anti-spam
    String msg = e.getMessage();
    Player p = e.getPlayer();

    // Players without a LumenGamer entry are skipped entirely, so none of their counters or the
    // link check run.
    LumenGamer lg = this.plugin.getListManager().getLumenGamer(p.getName());
    if (lg == null) {
      return;
    }

    // A message within 200 ms of the previous one raises the count; anything slower resets it to
    // 1. Five messages 100 ms apart give counts 1 through 5, and the fifth exceeds 4 and triggers
    // the ban.
    if (System.currentTimeMillis() < lg.timeOfLastMessage_1 + 200) {
      lg.messagesSinceCooldown_1++;

      if (lg.messagesSinceCooldown_1 > 4) {
        if (!STATIC.USER_HAS_PERMISSION(p, new String[]{STATIC.PERMISSION.NEVER_AUTOBAN.node, STATIC.PERMISSION.STAFF.node})) {

          // With the BanLog API the player gets a tempBan with the value 3.0; without it the ban
          // is only announced and the player is kicked.
          if (this.plugin.getBanLogAPI() != null) {
             this.plugin.getBanLogAPI().tempBan("[LumenTech]", 
              p.getName(), 
              "SPAMMING : " + msg,
              3.0);
          } else
          {
            Bukkit.broadcastMessage("§4[LumenTech] BANNED "
                    + p.getName()
                    + " FOR : SPAMMING --> "
                    + msg);
            p.kickPlayer("§4§lCHATTING TOO QUICKLY!");
          }

          // This and the repeat-kick branch cancel the event; the 1300 ms kick below leaves the
          // message uncancelled.
          e.setCancelled(true);
        } else {
          p.sendMessage("§c"
                  + "You would normally be banned for chatting too quickly. Luckily, you have the '"
                  + STATIC.PERMISSION.NEVER_AUTOBAN.node
                  + "' permission node.");
        }
      }
    } else {
      lg.messagesSinceCooldown_1 = 1;
    }

    // second type of message counting @ 1300 ms
    if (System.currentTimeMillis() < lg.timeOfLastMessage_2 + 1300) {
      lg.messagesSinceCooldown_2++;

      // Seven messages, each within 1300 ms of the one before, reach a count of 7 and exceed 6.
      // The window is measured from the previous message, not from the first.
      if (lg.messagesSinceCooldown_2 > 6) {
        if (!STATIC.USER_HAS_PERMISSION(p, new String[]{STATIC.PERMISSION.NEVER_AUTOBAN.node, STATIC.PERMISSION.STAFF.node})) {

          if (this.plugin.getBanLogAPI() != null) {
            this.plugin.getBanLogAPI().kick("[LumenTech]", 
              p.getName(), 
              "SPAMMING : " + msg);
          } else
          {
            Bukkit.broadcastMessage("§c[LumenTech] KICKED "
                    + p.getName()
                    + " FOR : SPAMMING --> "
                    + msg);
            p.kickPlayer("§c"
                    + "KICKED : CHATTING TOO QUICKLY!");
          }
        } else {
          p.sendMessage("§c"
                  + "You would normally be kicked for chatting too quickly. Luckily, you have the '"
                  + STATIC.PERMISSION.NEVER_AUTOBAN.node
                  + "' permission node.");
        }
      }
    } else {
      lg.messagesSinceCooldown_2 = 1;
    }

    // The comparison is against the lowercased previous text, so repeats differing only in case
    // count as the same message. The third identical message brings the count to 3 and the
    // warning; the fifth reaches 5 and the kick.
    if (msg.toLowerCase().equals(lg.lastMessage)) {
      // Warn about repeating the same message.
      lg.timesLastMessageHasBeenRepeated++;

      if (lg.timesLastMessageHasBeenRepeated > 2) {
        p.sendMessage("§4§k!!!!!§r§4[LumenTech]"
                + "Your repeated message is being flagged as spam right now. "
                + "Say something different, okay? :)"
                + "§4§k!!!!!");
        p.playEffect(EntityEffect.HURT);
      }

      if (lg.timesLastMessageHasBeenRepeated > 4) {
        // kick for spamming the same message over and over
        if (!STATIC.USER_HAS_PERMISSION(p, new String[]{STATIC.PERMISSION.NEVER_AUTOBAN.node, STATIC.PERMISSION.STAFF.node})) {

          if (this.plugin.getBanLogAPI() != null) {
            this.plugin.getBanLogAPI().kick("[LumenTech]", 
              p.getName(), 
              "SPAMMING : " + msg);
          } else
          {
            Bukkit.broadcastMessage("§c[LumenTech] KICKED "
                    + p.getName()
                    + " FOR : SPAMMING --> "
                    + msg);
            p.kickPlayer("§c"
                    + "KICKED : CHATTING TOO QUICKLY!");
          }

          e.setCancelled(true);
        } else {
          p.sendMessage("§c"
                  + "You would normally be kicked for repeating the same message too many times. Luckily, you have the '"
                  + STATIC.PERMISSION.NEVER_AUTOBAN.node
                  + "' permission node.");
        }
      }
    } else {
      // reset the count.
      lg.timesLastMessageHasBeenRepeated = 1;
    }

    // Both timestamps and the stored text are updated for every message, including punished ones,
    // so each window always measures the gap from the latest message.
    lg.timeOfLastMessage_1 = System.currentTimeMillis();
    lg.timeOfLastMessage_2 = System.currentTimeMillis();
    lg.lastMessage = msg.toLowerCase();

    // IP Regular Expression.
    if ((msg.matches(ipRegex1) || msg.matches(ipRegex2)) && !STATIC.USER_HAS_PERMISSION(p, new String[]{STATIC.PERMISSION.CAN_POST_LINKS.node, STATIC.PERMISSION.STAFF.node})) {
      // not allowed to send links
      e.getPlayer().kickPlayer(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.CAN_POST_LINKS.node));

      // After the kick, staff are told the message text, and the action is also passed to the
      // BanLog API's silentAction when that API is available.
      e.setCancelled(true);

      plugin.getListManager().notifyStaff("§c"
              + p.getName()
              + " tried to send a link : "
              + msg);

      if (this.plugin.getBanLogAPI() != null) {
        this.plugin.getBanLogAPI().silentAction(e.getPlayer().getName(), 
          "kicked", 
          "[LumenTech]", 
          "Spamvertising --> "
          + msg);
      }

      return;
    }
  } // end talkevent
} // end talk listener
