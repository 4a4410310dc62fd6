// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The client's copy of a server level; the server pushes block states and block entity data into it (Level.acceptUpdate). */
public class ClientLevel extends Level {
    public final ServerLevel server;

    public ClientLevel(ServerLevel server) { this.server = server; }

    @Override public boolean isClientSide() { return true; }

    @Override public long getGameTime() { return server.getGameTime(); }
}
