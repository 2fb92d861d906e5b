package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals: an effect id, its length in ticks and its level.
 */
public class MobEffect {

    public final int effectId;
    public final int duration;
    public final int amplifier;

    public MobEffect(int effectId, int duration, int amplifier) {
        this.effectId = effectId;
        this.duration = duration;
        this.amplifier = amplifier;
    }
}
