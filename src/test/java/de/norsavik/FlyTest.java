/*
 * Runs the Fly plug-in end to end on StandInServer: each test starts a server over its own
 * temporary folder, joins players with chosen permissions, types command lines and checks the
 * replies and flight state the players collect. Each start builds a fresh plug-in over the same
 * folder, so it reads whatever config.yml the previous start or a test edit left there.
 */
package de.norsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;
import standin.StandInServer.StandInPlayer;

/** The plug-in as the stand-in server loads it: players join and type /fly. */
public class FlyTest {
    /**
     * P is PREFIX as players see it, with its & codes turned into § codes; PREFIX keeps its quotes
     * so it matches the text in config.yml.
     */
    static final String P = "§aFly §8> ", ON = P + "§aFly enabled.", OFF = P + "§cFly disabled.",
            NO = P + "§cYou're not permitted.", PREFIX = "'&aFly &8> '";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;

    Path config() {
        return folder.getRoot().toPath().resolve("plugins/Fly/config.yml");
    }

    String read() throws Exception {
        return Files.readString(config());
    }

    void start() throws Exception {
        server = new StandInServer(folder.getRoot());
    }

    // Replaces text pairs in config.yml as a first start leaves it, then starts again.
    void restartWith(String... edits) throws Exception {
        start();
        String text = read();
        // Edits are (old, new) pairs applied in order, and each replaces every occurrence, so
        // restartWith("Cooldown: 10", "Cooldown: 0") sets the cooldown to 0.
        for (int i = 0; i < edits.length; i += 2) text = text.replace(edits[i], edits[i + 1]);
        Files.writeString(config(), text);
        start();
    }

    /**
     * Rejoining a name gives back the same player with its flight state, but with these
     * permissions and no messages.
     */
    StandInPlayer join(String name, String... permissions) throws Exception {
        return server.join(name, "world", permissions);
    }

    void fly(StandInPlayer player, String line, String... told) {
        // Clearing first leaves only this line's replies; with no told strings, it asserts that
        // nothing was sent.
        player.messages.clear();
        server.type(player, line);
        assertEquals(List.of(told), player.messages);
    }

    @Test
    public void startCopiesOrReadsConfigAndStopWritesIt() throws Exception {
        start();
        assertTrue(read().contains("Prefix: " + PREFIX));
        fly(join("Anna", "fly.use"), "/fly", ON);
        // Deleting the file before stop shows that stopping writes config.yml anew, with the
        // switch still allowed.
        Files.delete(config());
        server.stop();
        assertTrue(read().contains("Allowed: true"));

        restartWith(PREFIX, "'&bSky: '", "Allowed: true", "Allowed: false");
        fly(join("Ben", "fly.use"), "/fly", "§bSky: §cFly is disabled by Admin");
    }

    @Test
    public void startOnEmptyConfigWritesAndUsesDefaults() throws Exception {
        start();
        // An empty file loads as no keys; the next start is expected to write the defaults back,
        // such as Cooldown: 10.
        Files.writeString(config(), "");
        start();
        assertTrue(read().contains("Cooldown: 10"));
        fly(join("Anna", "fly.use"), "/fly", ON);
    }

    @Test
    public void flyTogglesOwnFlight() throws Exception {
        restartWith("Cooldown: 10", "Cooldown: 0");
        StandInPlayer anna = join("Anna", "fly.use");
        fly(anna, "/fly", ON);
        assertTrue(anna.getAllowFlight() && anna.isFlying());
        fly(anna, "/fly", OFF);
        assertFalse(anna.getAllowFlight() || anna.isFlying());
        // With only fly.use, reload is taken as a plain toggle, unlike the NO that a fly.edit
        // holder without fly.reload gets in reloadReadsEditedConfig.
        fly(anna, "/fly reload", ON);
    }

    @Test
    public void flyRefusals() throws Exception {
        restartWith("beispielwelt", "nether");
        StandInPlayer anna = join("Anna", "fly.use");
        fly(anna, "/fly", ON);
        anna.messages.clear();
        server.type(anna, "/fly");
        // The second /fly falls inside the default 10-second cooldown and leaves Anna flying;
        // accepting 9 or 10 keeps the check independent of the time that passes.
        assertTrue(anna.isFlying() && anna.messages.get(0).matches(P + "§cWait (9|10) seconds!"));

        fly(server.join("Ben", "nether", "fly.use"), "/fly", P + "§cThis world is blacklisted.");
        fly(server.join("Cleo", "nether", "fly.use", "fly.bypass"), "/fly", ON);
        fly(join("Dan"), "/fly", NO);

        // The console holds no permissions, so /fly Anna changes nothing and gets no reply.
        server.type(server.console, "/fly Anna");
        assertTrue(anna.isFlying() && server.console.messages.isEmpty());
    }

    @Test
    public void reloadReadsEditedConfig() throws Exception {
        start();
        StandInPlayer helper = join("Helper", "fly.use", "fly.edit");
        Files.writeString(config(), read().replace(PREFIX, "'&bSky: '"));
        fly(helper, "/fly reload", NO);
        StandInPlayer admin = join("Admin", "fly.use", "fly.edit", "fly.reload");
        fly(admin, "/fly reload", "§bSky: §cConfig reloaded.");
        fly(admin, "/fly", "§bSky: §aFly enabled.");
    }

    @Test
    public void denyGroundsPlayersAndSavesTheSwitch() throws Exception {
        start();
        StandInPlayer flying = join("Anna", "fly.use"), mayFly = join("Ben"), walking = join("Cleo", "fly.use");
        server.type(flying, "/fly");
        mayFly.setAllowFlight(true);
        fly(join("Helper", "fly.use", "fly.edit"), "/fly deny", NO);
        assertTrue(flying.isFlying());

        fly(join("Admin", "fly.use", "fly.edit", "fly.disable"), "/fly deny", P + "§7Status changed: §cDenied");
        // Both grounded players get OFF last and the same -10000000 fall distance that
        // JoinListener sets.
        for (StandInPlayer p : List.of(flying, mayFly)) {
            assertFalse(p.getAllowFlight() || p.isFlying());
            assertEquals(OFF, p.messages.get(p.messages.size() - 1));
            assertEquals(-10000000f, p.fallDistance, 0);
        }
        assertTrue(walking.messages.isEmpty() && read().contains("Allowed: false"));
        // Admin is fixed text, not the name of whoever typed deny: the first test gets it after
        // only editing the file.
        fly(walking, "/fly", P + "§cFly is disabled by Admin");
    }

    @Test
    public void allowLetsPlayersFlyAgain() throws Exception {
        restartWith("Allowed: true", "Allowed: false");
        StandInPlayer helper = join("Helper", "fly.use", "fly.edit");
        fly(helper, "/fly allow", NO);
        fly(join("Admin", "fly.use", "fly.edit", "fly.enable"), "/fly allow", P + "§7Status changed: §aAllowed");
        assertTrue(read().contains("Allowed: true"));
        fly(helper, "/fly", ON);
    }

    @Test
    public void helpShowsUsage() throws Exception {
        start();
        fly(join("Admin", "fly.use", "fly.edit"), "/fly help", P + "§7/fly <reload/deny/allow>");
    }

    @Test
    public void flyNameTogglesAnotherPlayer() throws Exception {
        start();
        StandInPlayer anna = join("Anna"), admin = join("Admin", "fly.use", "fly.edit", "fly.other");
        // Bukkit.getPlayer takes ann as a prefix of Anna, and the reply repeats the typed name;
        // ANNA below matches case-insensitively.
        fly(admin, "/fly ann", P + "§aFly enabled for ann.");
        assertTrue(anna.isFlying());
        fly(admin, "/fly ANNA", P + "§cFly disabled for ANNA.");
        assertFalse(anna.getAllowFlight() || anna.isFlying());
        assertEquals(List.of(ON, OFF), anna.messages);
        fly(admin, "/fly Zoe", P + "§cPlayer not found.");

        StandInPlayer helper = join("Helper", "fly.use", "fly.edit");
        fly(helper, "/fly Anna", NO);
        assertFalse(anna.isFlying() || helper.isFlying());
    }

    @Test
    public void joinWhileDeniedGrounds() throws Exception {
        restartWith("DisabledOnJoin: '&cFly disabled.'", "DisabledOnJoin: '&cGrounded.'");
        server.type(join("Anna", "fly.use"), "/fly");
        server.quit("Anna");
        StandInPlayer anna = join("Anna", "fly.use");
        // While flight is allowed, the kept flying state survives a rejoin and nothing is sent.
        assertTrue(anna.isFlying() && anna.messages.isEmpty());
        server.quit("Anna");

        server.type(join("Admin", "fly.use", "fly.edit", "fly.disable"), "/fly deny");
        anna = join("Anna", "fly.use");
        assertFalse(anna.getAllowFlight() || anna.isFlying());
        // join clears messages before firing the event, so only the grounding message is left.
        assertEquals(List.of(P + "§cGrounded."), anna.messages);
    }
}
