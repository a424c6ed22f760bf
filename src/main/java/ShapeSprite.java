import javax.microedition.lcdui.Graphics;

/** A shape sprite of SpritePool: a ring in colour spriteFrame that grows until its frames run out. */
public final class ShapeSprite {
    static void update(int i) {
        // The ring's radius grows one pixel per update while spriteAlive counts its frames down.
        SpritePool.spriteStep[i]++;
        SpritePool.spriteAlive[i]--;
    }

    static void draw(Graphics g, int i) {
        int r = SpritePool.spriteStep[i];
        g.setColor(SpritePool.spriteFrame[i]);
        // The bounding box of a circle of radius r around the sprite's point.
        g.drawArc(SpritePool.spriteX[i] - r, SpritePool.spriteY[i] - r, r * 2, r * 2, 0, 360);
    }
}
