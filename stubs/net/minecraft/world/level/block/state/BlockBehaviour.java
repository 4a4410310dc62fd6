// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.level.block.state;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable behaviour of a block; BlockState calls it. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) { return MapCodec.unit(() -> factory.apply(Properties.of())); }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.TRY_WITH_EMPTY_HAND; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? state.getShape(level, pos, context) : Shapes.empty();
    }

    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) { return state; }

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {}

    /** Whether the block entity survives a change from this block's state to the given one. */
    protected boolean shouldChangedStateKeepBlockEntity(BlockState newState) { return newState.getBlock() == this; }

    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }

    protected BlockState mirror(BlockState state, Mirror mirror) { return state; }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    /**
     * The stub ignores the context; Minecraft also refuses replacement when the held item is this
     * block's own item.
     */
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) { return properties.replaceable; }

    /**
     * What the block's loot table (data/<ns>/loot_table/blocks/<name>.json, read with Gson) gives for the state: each roll of a
     * pool whose conditions hold adds its item entries. Only the conditions survives_explosion (nothing explodes here) and
     * block_state_property are known. A noLootTable() block or one without a file gives nothing.
     */
    protected List<ItemStack> getDrops(BlockState state) {
        List<ItemStack> drops = new ArrayList<>();
        if (!properties.lootTable || properties.id == null) return drops;
        Identifier id = properties.id.identifier();
        // The file comes from the classpath on every call, so data packs play no part, unlike
        // Minecraft's reloadable loot tables.
        InputStream file = BlockBehaviour.class.getClassLoader().getResourceAsStream("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        if (file == null) return drops;
        try (InputStreamReader reader = new InputStreamReader(file, StandardCharsets.UTF_8)) {
            for (JsonElement p : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools")) {
                JsonObject pool = p.getAsJsonObject();
                if (pool.has("conditions") && !conditionsHold(pool.getAsJsonArray("conditions"), state)) continue;
                // Every entry of the pool is added on each roll, one item each, with weights and
                // entry functions such as set_count ignored, and rolls must be a plain integer;
                // Minecraft picks one weighted entry per roll and accepts number providers.
                for (int roll = pool.get("rolls").getAsInt(); roll > 0; roll--)
                    for (JsonElement e : pool.getAsJsonArray("entries")) {
                        JsonObject entry = e.getAsJsonObject();
                        if (!entry.get("type").getAsString().equals("minecraft:item")) throw new IllegalArgumentException("Unknown loot entry " + entry);
                        drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()))));
                    }
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return drops;
    }

    private static boolean conditionsHold(Iterable<JsonElement> conditions, BlockState state) {
        for (JsonElement c : conditions) {
            JsonObject condition = c.getAsJsonObject();
            String type = condition.get("condition").getAsString();
            if (type.equals("minecraft:survives_explosion")) continue;
            // Conditions such as match_tool or table_bonus throw here, while Minecraft evaluates
            // them.
            if (!type.equals("minecraft:block_state_property")) throw new IllegalArgumentException("Unknown loot condition " + type);
            if (!Identifier.parse(condition.get("block").getAsString()).equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()))) return false;
            JsonObject wanted = condition.getAsJsonObject("properties");
            for (Property<?> p : state.getBlock().getStateDefinition().getProperties())
                if (wanted.has(p.getName()) && !state.getValue(p).toString().equalsIgnoreCase(wanted.get(p.getName()).getAsString())) return false;
        }
        return true;
    }

    public static class Properties {
        ResourceKey<Block> id;
        boolean replaceable, hasCollision = true, occlusion = true, lootTable = true, requiresTool;
        float destroyTime, explosionResistance;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }

        public ResourceKey<Block> id() { return id; }

        public Properties noOcclusion() { occlusion = false; return this; }

        public Properties noCollision() { hasCollision = false; occlusion = false; return this; }

        public Properties replaceable() { replaceable = true; return this; }

        public Properties strength(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; this.explosionResistance = explosionResistance; return this; }

        public Properties strength(float strength) { return strength(strength, strength); }

        public Properties sound(SoundType type) { soundType = type; return this; }

        public Properties lightLevel(ToIntFunction<BlockState> light) { lightEmission = light; return this; }

        public Properties noLootTable() { lootTable = false; return this; }

        public Properties requiresCorrectToolForDrops() { requiresTool = true; return this; }
    }
}
