// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /**
     * Every entry is a plain Block with default strength and sound, so water is no liquid and
     * stone has no hardness here, unlike Minecraft.
     */
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().replaceable().noCollision()),
            STONE = register("stone", BlockBehaviour.Properties.of()),
            WATER = register("water", BlockBehaviour.Properties.of().replaceable().noCollision()),
            FLETCHING_TABLE = register("fletching_table", BlockBehaviour.Properties.of()),
            ANVIL = register("anvil", BlockBehaviour.Properties.of()),
            OAK_LOG = register("oak_log", BlockBehaviour.Properties.of()),
            SPRUCE_LOG = register("spruce_log", BlockBehaviour.Properties.of()),
            BIRCH_LOG = register("birch_log", BlockBehaviour.Properties.of()),
            DARK_OAK_LOG = register("dark_oak_log", BlockBehaviour.Properties.of()),
            COPPER_BLOCK = register("copper_block", BlockBehaviour.Properties.of()),
            IRON_BLOCK = register("iron_block", BlockBehaviour.Properties.of()),
            GOLD_BLOCK = register("gold_block", BlockBehaviour.Properties.of()),
            DIAMOND_BLOCK = register("diamond_block", BlockBehaviour.Properties.of()),
            NETHERITE_BLOCK = register("netherite_block", BlockBehaviour.Properties.of());

    private static Block register(String name, BlockBehaviour.Properties p) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return BuiltInRegistries.BLOCK.register(id, new Block(p.setId(ResourceKey.create(Registries.BLOCK, id))));
    }
}
