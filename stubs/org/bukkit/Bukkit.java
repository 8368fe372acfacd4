package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

/** Stand-in for Bukkit's server access point: hands on to the running stand-in server. */
public final class Bukkit {
    public static Collection<? extends Player> getOnlinePlayers() {
        return StandInServer.current.online.values();
    }

    public static Player getPlayer(String name) {
        Player prefixed = null;
        for (Player p : getOnlinePlayers()) {
            if (p.getName().equalsIgnoreCase(name)) return p;
            // Keeps the first prefix match; Bukkit instead picks the shortest matching name.
            if (prefixed == null && p.getName().toLowerCase().startsWith(name.toLowerCase())) prefixed = p;
        }
        return prefixed;
    }

    public static PluginManager getPluginManager() {
        return StandInServer.current;
    }
}
