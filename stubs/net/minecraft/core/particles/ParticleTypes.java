// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame"), CLOUD = new SimpleParticleType("cloud"),
            CRIT = new SimpleParticleType("crit"), POOF = new SimpleParticleType("poof"), LAVA = new SimpleParticleType("lava");
}
