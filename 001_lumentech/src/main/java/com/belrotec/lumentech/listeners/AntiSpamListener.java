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

	private final LumenTech plugin;

    public AntiSpamListener(LumenTech lumenTech) {
        plugin = lumenTech;
    }
    
    //LINK PATTERNS
	private final String ipRegex1 = "(?i).*(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}){1}(:\\d+)?.*";
	private final String ipRegex2 = "(?i).*!(http://).*\\.{1}(com|org|net|co|es|tk|es|es).*";

    /** Handles anti spamming measures.
     * - MORE THAN 4 MESSAGES, EACH WITHIN 200MS OF THE LAST --> KICK (ANNOUNCED AS BAN)
     * - MORE THAN 6 MESSAGES, EACH WITHIN 1.3S OF THE LAST --> KICK
     * - SAME MESSAGE MORE THAN 2 TIMES --> WARN, MORE THAN 4 TIMES --> KICK
     * - LINKS OR IP ADDRESSES WITHOUT PERMISSION --> KICK
     * 
     * @param event the chat event
     */
    @EventHandler(priority = EventPriority.LOW)
	public void onTalkEvent(AsyncPlayerChatEvent event){
		//DRAW VARIABLES
		String msg = event.getMessage();
		Player player = event.getPlayer();
		
		//GET LumenGamer
		LumenGamer lg = plugin.getListManager().getLumenGamer(player.getName());
		// Players without a LumenGamer skip every check, including the link check.
		if(lg == null)
		{
			return;
		}
		
		// SPAMMING-KICK (200MS)
		if(System.currentTimeMillis() < lg.timeOfLastMessage_1 + 200){
			// This counts consecutive messages each within 200ms of the previous one. The reset
			// below sets 1 for the current message, so the fifth such message trips the limit.
			lg.messagesSinceCooldown_1++;
			if(lg.messagesSinceCooldown_1 > 4){
				//TELL USER PERMISSION THEY MAY HAVE
				if(!STATIC.USER_HAS_PERMISSION(player, new String[]{STATIC.PERMISSION.NEVER_AUTOBAN.node, STATIC.PERMISSION.STAFF.node})){
					//INFORM STAFF + PLAYER
					Bukkit.broadcastMessage("§4[LumenTech] BANNED " + player.getName() + " FOR : SPAMMING --> " + msg);
					player.kickPlayer("§4§lCHATTING TOO QUICKLY!");
					event.setCancelled(true);
				} else {
					player.sendMessage("§cYou would normally be banned for chatting too quickly. Luckily, you have the '" + STATIC.PERMISSION.NEVER_AUTOBAN.node + "' permission node.");
				}
			}
		}
		else{
			// One means this message starts a new run.
			lg.messagesSinceCooldown_1 = 1;
		}
		
		// SPAMMING-KICK (1300MS)
		if(System.currentTimeMillis() < lg.timeOfLastMessage_2 + 1300){
			// With the 1300ms window, the seventh consecutive quick message trips the limit.
			lg.messagesSinceCooldown_2++;
			if(lg.messagesSinceCooldown_2 > 6){
				//TELL USER PERMISSION THEY MAY HAVE
				if(!STATIC.USER_HAS_PERMISSION(player, new String[]{STATIC.PERMISSION.NEVER_AUTOBAN.node, STATIC.PERMISSION.STAFF.node})){
					//INFORM STAFF + PLAYER
					Bukkit.broadcastMessage("§c[LumenTech] KICKED " + player.getName() + " FOR : SPAMMING --> " + msg);
					player.kickPlayer("§cKICKED : CHATTING TOO QUICKLY!");
				}else {
					player.sendMessage("§cYou would normally be kicked for chatting too quickly. Luckily, you have the '" + STATIC.PERMISSION.NEVER_AUTOBAN + "' permission node.");
				}
			}
		}
		else{
			lg.messagesSinceCooldown_2 = 1;
		}
		
		// SPAMMING-KICK (REPEATED MESSAGE)
		if(msg.toLowerCase().equals(lg.lastMessage)){
			lg.timesLastMessageHasBeenRepeated++;
			// The third identical message in a row warns, and the fifth kicks.
			if(lg.timesLastMessageHasBeenRepeated > 2){
				player.sendMessage("§4§k!!!!!§r§4[LumenTech]Your repeated message is being flagged as spam right now. Say something different, okay? :)§4§k!!!!!");
				player.playEffect(EntityEffect.HURT);
			}
			if(lg.timesLastMessageHasBeenRepeated > 4){
				//TELL USER PERMISSION THEY MAY HAVE
				if(!STATIC.USER_HAS_PERMISSION(player, new String[]{STATIC.PERMISSION.NEVER_AUTOBAN.node, STATIC.PERMISSION.STAFF.node})){
					//INFORM STAFF + PLAYER
					Bukkit.broadcastMessage("§c[LumenTech] KICKED " + player.getName() + " FOR : SPAMMING --> " + msg);
					player.kickPlayer("§cKICKED : CHATTING TOO QUICKLY!");
					event.setCancelled(true);
				} else {
					player.sendMessage("§cYou would normally be kicked for repeating the same message too many times. Luckily, you have the '" + STATIC.PERMISSION.NEVER_AUTOBAN + "' permission node.");
				}
			}
		}
		else{
			lg.timesLastMessageHasBeenRepeated = 1;
		}
		
		//UPDATE TIMESTAMPS AND LAST MESSAGE
		lg.timeOfLastMessage_1 = System.currentTimeMillis();
		lg.timeOfLastMessage_2 = System.currentTimeMillis();
		lg.lastMessage = msg.toLowerCase();
		
		// URL CHECKER - CHECK IF MESSAGE CONTAINS A LINK
		if(msg.matches(ipRegex1) || msg.matches(ipRegex2)){
			// PERMISSION TO SEND LINK DENIED
			if(!STATIC.USER_HAS_PERMISSION(player, new String[]{STATIC.PERMISSION.CAN_POST_LINKS.node, STATIC.PERMISSION.STAFF.node})){
				event.getPlayer().kickPlayer(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.CAN_POST_LINKS.node));
				event.setCancelled(true);
				plugin.getListManager().notifyStaff("§c" + player.getName() + " tried to send a link : " + msg);
			}
		}
    }
}
