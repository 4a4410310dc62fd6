// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** The loaded client: its level mirrors one server level, and its player is that level's player. */
public class Minecraft {
    public static final int SCREEN_WIDTH = 640, SCREEN_HEIGHT = 360;
    private static Minecraft instance;
    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public ClientLevel level;
    public Player player;
    public AbstractContainerScreen<?> screen;

    public static Minecraft getInstance() { return instance; }

    /** Loads the client (the loader calls this); getInstance() is null before. */
    public static Minecraft load() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Joins a server level as the given player: a new client level mirrors it from now on. */
    public ClientLevel join(ServerLevel server, Player player) {
        level = new ClientLevel(server);
        server.client = level;
        this.player = player;
        screen = null;
        return level;
    }

    /** Contract 5: the client menu from the menu type, kept in sync by the server menu, and its registered screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void openMenuScreen(AbstractContainerMenu serverMenu, Component title) {
        AbstractContainerMenu clientMenu = serverMenu.getType().create(serverMenu.containerId, player.getInventory());
        serverMenu.clientCopy = clientMenu;
        serverMenu.broadcastChanges();
        RegisterMenuScreensEvent.ScreenConstructor factory = RegisterMenuScreensEvent.SCREENS.get(serverMenu.getType());
        screen = factory == null ? null : factory.create(clientMenu, player.getInventory(), title);
        if (screen != null) screen.init(SCREEN_WIDTH, SCREEN_HEIGHT);
    }
}
