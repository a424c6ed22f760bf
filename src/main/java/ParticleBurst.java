/**
 * Scatters particles in a radial emission. Picks a random direction for each particle, places it
 * at the start radius along that direction, and launches it at a speed sampled between min and max.
 */
public final class ParticleBurst {

    /** Radial scatter burst: speed sampled from [min, max) in a random angle. */
    static void scatterParticles(int type, int cx, int cy, int startRadius, int maxSpeed, int minSpeed, int count) {
        for (int i = 0; i < count; ++i) {
            // maxSpeed must exceed minSpeed, because randomInt needs a positive bound.
            int speed = minSpeed + ByteCodec.randomInt(maxSpeed - minSpeed);
            // Angle range in FixedMath units for a full turn of directions.
            int ang = ByteCodec.randomInt(102942);
            int cosA = FixedMath.cos(ang);
            int sinA = FixedMath.sin(ang);
            Lookup.spawn(
                    type,
                    cx + FixedMath.toIntTruncated(startRadius * cosA),
                    cy + FixedMath.toIntTruncated(startRadius * sinA),
                    cosA * speed,
                    sinA * speed);
        }
    }

    /** Jitter: random offset inside a radius, zero velocity. */
    static void jitterParticles(int type, int cx, int cy, int radius, int count) {
        int d = radius << 1;
        for (int i = 0; i < count; ++i) {
            // Offsets fall in [-radius, radius); radius must be positive.
            Lookup.spawn(type, cx + ByteCodec.randomInt(d) - radius, cy + ByteCodec.randomInt(d) - radius, 0, 0);
        }
    }
}
