package de.norsavik;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Grounds a player who joins while flight is denied, as /fly deny does for those online.
 */
public class JoinListener
implements Listener {
    private Startup plugin;
    public JoinListener(Startup i){
        plugin=i;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }
    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        if (!plugin.allowFly && (p.getAllowFlight() || p.isFlying())){
            p.setFlying(false);
            p.setAllowFlight(false);
            p.setFallDistance(-10000000);
            p.sendMessage(plugin.message_prefix + plugin.message_fly_disabled_on_join);
        }
    }
}
