/**
 * The fields of a SpriteList record: 0 life (-1 free), 1 and 2 the position in fixed point, 3 and 4
 * the velocity, 5 the type, 6 the frames left before it moves, 7 its kind (0: a particle).
 */
public final class Lookup {
    private static final int LIFE = 12;

    static void spawn(int type, int x, int y, int vx, int vy) {
        // Only fields 0 to 5 are written; fields 6 and 7 keep whatever template last held.
        SpriteList.template[0] = LIFE;
        SpriteList.template[1] = FixedMath.toFixed(x);
        SpriteList.template[2] = FixedMath.toFixed(y);
        SpriteList.template[3] = vx;
        SpriteList.template[4] = vy;
        SpriteList.template[5] = type;
        SpriteList.addEntry();
    }

    static int kindOf(int entry) {
        // Records are 9 ints wide: field 7 of record 2 sits at 25.
        return SpriteList.records[entry * 9 + 7];
    }

    /** The field that holds the delay of a type of the sprite table, or -1 for no such type. */
    static int linkIndex(int type) {
        // Types 0 to 20 all keep their delay in field 6.
        return type >= 0 && type < 21 ? 6 : -1;
    }
}
