package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the server that loads the plug-in: no Minecraft, just players, typed commands and join events. */
public class StandInServer implements PluginManager {
    public static StandInServer current;
    public final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    /**
     * The console holds no permissions here, while Bukkit's console is an operator and passes most
     * permission checks.
     */
    public final Sender console = new Sender("CONSOLE");
    private final Map<String, StandInPlayer> saved = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public StandInServer(File root) throws ReflectiveOperationException {
        current = this;
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(root, "plugins/" + description.get("name")), ((Map<String, Object>) description.get("commands")).keySet());
        plugin.onEnable();
        System.out.println("Enabled " + description.get("name"));
    }

    public StandInPlayer join(String name, String world, String... permissions) throws ReflectiveOperationException {
        StandInPlayer player = saved.computeIfAbsent(name, StandInPlayer::new);
        player.world = world;
        player.permissions = Set.of(permissions);
        player.messages.clear();
        online.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        for (Map.Entry<Method, Listener> handler : handlers.entrySet())
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) handler.getKey().invoke(handler.getValue(), event);
        return player;
    }

    public void quit(String name) {
        online.remove(name);
    }

    public void type(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" +");
        PluginCommand command = plugin.getCommand(words[0]);
        // The executor's result is dropped, where Bukkit sends the plugin.yml usage text on false
        // and replies to unknown commands.
        if (command != null) command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void stop() {
        plugin.onDisable();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Handlers are keyed by method, so registering a second listener of the same class
        // replaces the first, where Bukkit would call both; the plugin argument is ignored.
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
    }

    public static class Sender implements CommandSender {
        private final String name;
        Set<String> permissions = Set.of();
        public final List<String> messages = new ArrayList<>();

        Sender(String name) { this.name = name; }
        public String getName() { return name; }
        public boolean hasPermission(String permission) { return permissions.contains(permission); }

        public void sendMessage(String message) {
            messages.add(message);
            System.out.println(name + ": " + message);
        }
    }

    // Keeps allowFlight and flying as the game does: no flying without flight allowed.
    public static class StandInPlayer extends Sender implements Player {
        String world;
        boolean allowFlight, flying;
        public float fallDistance;

        StandInPlayer(String name) { super(name); }
        public World getWorld() { return () -> world; }
        public boolean getAllowFlight() { return allowFlight; }
        public void setAllowFlight(boolean flight) { allowFlight = flight; flying &= flight; }
        public boolean isFlying() { return flying; }
        /**
         * Asking to fly without flight allowed is silently ignored here, whereas Bukkit's player
         * throws IllegalArgumentException.
         */
        public void setFlying(boolean value) { flying = value && allowFlight; }
        public void setFallDistance(float distance) { fallDistance = distance; }
    }

    // Console lines: join NAME WORLD [PERMISSION...] | quit NAME | NAME /COMMAND [ARGS] | /COMMAND [ARGS] | stop
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" +");
            if (words[0].equals("join")) server.join(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
            else if (words[0].equals("quit")) server.quit(words[1]);
            else if (words[0].startsWith("/")) server.type(server.console, line.trim());
            else if (words.length > 1) server.type(server.online.get(words[0]), line.trim().substring(words[0].length()).trim());
        }
        server.stop();
    }
}
