/*
 * Runs the plugin in the stub console host: each test starts a server over its own temporary
 * folder, feeds it console lines that name a player and an action, and checks the captured
 * standard output or the files under plugins/PortalSystem. All output goes into one shared buffer
 * that run and restart clear, and restart stops the old server before a new one loads the same
 * folder. GATE is a script that builds one portal, gate, which most tests start from.
 */
package me.plugins.portalsystem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PortalSystemTest {

    static final PrintStream CONSOLE = System.out;
    // Region from 10 64 -4 to 12 66 -6; destination 101 70 100 to 100 70 100.
    static final String[] GATE = {"op alex", "alex move 10.7 64 -3.2", "alex /portal set1", "alex move 12 66 -6",
        "alex /portal set2", "alex /portal create gate", "alex move 101 70 100", "alex /portal tp1",
        "alex move 100 70 100", "alex /portal tp2", "alex /portal add gate"};
    /**
     * This is the whole output of a move that teleports. x is 100.5 or 101.5 because pick chooses
     * block 100 or 101 and adds 0.5. y is block 70, and z is 100.5.
     */
    static final String SENT = "alex stands at world 10[01].5 70.0 100.5\\s*";

    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @TempDir File dir;
    Server server;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(out, true));
        // The world named world is listed first, so players join there; nether is reached only by
        // naming it in a move.
        server = new Server(dir, "world", "nether");
    }

    @AfterEach
    void end() {
        System.setOut(CONSOLE);
    }

    String run(String... lines) {
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString();
    }

    void prints(String expected, String... lines) {
        String printed = run(lines);
        assertTrue(printed.contains(expected), printed);
    }

    /**
     * With no names given, the stub makes only world, so a bare restart() leaves nether unloaded.
     */
    void restart(String... worlds) throws Exception {
        out.reset();
        server.stop();
        server = new Server(dir, worlds);
    }

    Path file(String name) {
        return dir.toPath().resolve("plugins/PortalSystem/" + name);
    }

    @Test
    void startCopiesTheFilesKeepsEditedOnesAndLogs() throws Exception {
        assertTrue(Files.readString(file("portals.yml")).contains("portals"));
        Files.writeString(file("config.yml"), "cooldown: 1\n");
        restart();
        assertTrue(out.toString().contains("disabled") && out.toString().contains("enabled"), out.toString());
        assertTrue(Files.readString(file("config.yml")).equals("cooldown: 1\n") && Files.exists(file("messages.yml")));
    }

    @Test
    void helpLines() {
        prints("alex: <gold>PortalSystem Commands:", "op alex", "alex /portal");
    }

    @Test
    void createSnapsCornersToBlocksAndReplacesByName() throws Exception {
        run(GATE);
        String saved = Files.readString(file("portals.yml"));
        // Corner one was set standing at 10.7 64 -3.2. It is saved as block 10 64 -4, since -3.2
        // floors to -4.
        assertTrue(saved.contains("x: 10.0\n      y: 64.0\n      z: -4.0") && saved.contains("tp1"), saved);
        prints("Portal created", "alex /portal create gate");
        assertFalse(Files.readString(file("portals.yml")).contains("tp1"));
        prints("Usage: /portal create", "alex /portal create");
        prints("cara: <red>Set both portal positions", "op cara", "cara /portal set1", "cara /portal create x");
    }

    @Test
    void addChecksNameCornersAndPortal() {
        run(GATE);
        prints("Usage: /portal add", "alex /portal add");
        prints("No portal has that name", "alex /portal add nope");
        prints("cara: <red>Set both destination positions", "op cara", "cara /portal tp1", "cara /portal add gate");
    }

    @Test
    void onlyAdminPlayersMayUseKnownSubCommands() {
        prints("CONSOLE: <red>Only players can use this command.", "/portal");
        prints("bob: <red>You do not have permission", "bob /portal set1");
        prints("alex: <red>Unknown sub-command.", "op alex", "alex /portal jump");
    }

    @Test
    void tabOffersSubCommandsThenPortalNames() {
        run(GATE);
        // Tab hands over the words after the command plus an empty last word: [""] here, then
        // [add, ""] on the next line.
        prints("[set1, set2, create, tp1, tp2, add]", "alex tab /portal");
        prints("[gate]", "alex tab /portal add");
    }

    @Test
    void quitForgetsCorners() {
        prints("Set both portal positions", "op alex", "alex /portal set1", "alex /portal set2", "alex quit",
            "alex /portal create gate");
    }

    @Test
    void restartLoadsPortalsAndDropsBrokenOnes() throws Exception {
        run(GATE);
        run("alex move 0 64 0 nether", "alex /portal set1", "alex /portal set2", "alex /portal create far");
        restart("world", "nether");
        // An entry with a world but no corners, which the load below is expected to warn about and
        // skip.
        Files.writeString(file("portals.yml"), "  broken:\n    world: world\n", StandardOpenOption.APPEND);
        out.reset();
        // This server is built without stopping the one started just before, so no disable step
        // runs between the append and this load.
        server = new Server(dir, "world");
        assertTrue(out.toString().contains("[WARNING] Portal 'broken' has invalid region bounds."), out.toString());
        // Only gate is offered: far's world, nether, is not loaded here, and broken was skipped.
        prints("[gate]", "op alex", "alex tab /portal add");
        assertTrue(run("alex move 11 65 -5").matches(SENT));
        restart();
        // After a save with nether absent, far is no longer in the file.
        assertFalse(Files.readString(file("portals.yml")).contains("far"));
    }

    @Test
    void editedAndMissingMessages() throws Exception {
        Files.writeString(file("messages.yml"), "pos1-set: <blue>Corner one\n");
        restart();
        prints("alex: <blue>Corner one", "op alex", "alex /portal set1");
        prints("alex: <red>Message missing: pos2-set", "alex /portal set2");
    }

    @Test
    void portalSendsIntoDestinationThenWaitsForTheCooldown() throws Exception {
        run(GATE);
        assertTrue(run("alex move 11 65 -5").matches(SENT));
        // Alex lands in the region again but stays, because the cooldown from the first trip is
        // still running.
        prints("alex stands at world 11.0 65.0 -5.0", "alex move 11 65 -5");
        Files.writeString(file("config.yml"), "cooldown: 1\n");
        restart();
        // This position floors to block 12 66 -6, the set2 corner, which counts as inside.
        assertTrue(run("alex move 12.9 66.5 -6").matches(SENT));
        prints("alex stands at world 11.0 65.0 -5.0", "alex move 11 65 -5");
        // Waits past the cooldown of 1 set above; 10 64 -4 is the region's other corner.
        Thread.sleep(1100);
        assertTrue(run("alex move 10 64 -4").matches(SENT));
    }

    @Test
    void noTravelOutsideTheRegionOrWithoutDestination() {
        run(GATE);
        // x 13 is one block past the region's 10 to 12.
        prints("stands at world 13.0 65.0 -5.0", "alex move 13 65 -5");
        prints("stands at nether 11.0 65.0 -5.0", "alex move 11 65 -5 nether");
        // Creating gate again removes its destination, so it no longer sends anyone.
        prints("stands at world 11.0 65.0 -5.0", "alex /portal create gate", "alex move 11 65 -5 world");
    }
}
