/*
 * Draws clips, fills, images, sprites, tiled strips and gradients in a logical coordinate space
 * that can be turned a quarter turn either way against the device screen. The orientation bit
 * field drives everything: recomputeScreenSize swaps the logical width and height for the two
 * turned values, and transformX and transformY map logical points to device points. Sprite drawing
 * looks up Screen.frames, folds each frame's flip flags and the turn into one Sprite transform,
 * remaps the anchor through transformAnchor and calls Graphics.drawRegion. The WithFlags variants
 * take the turn from an argument instead and measure from Screen.width and Screen.height. Call
 * resetLayout before drawing, since the size fields start at zero.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScreenRenderer implements ConstantsHolder
{
/**
 * Logical screen size, set only by recomputeScreenSize; halfWidth and halfHeight round up, so a
 * width of 241 gives 121.
 */
static int screenWidth, screenHeight, halfWidth, halfHeight;

/**
 * Bit field: 1 is normal, 2 and 4 are the two quarter turns. It starts at -1, with all bits set,
 * so methods that test bit 1 first treat it as normal until resetLayout stores 1.
 */
static int orientation = -1;

public static final int[] EMPTY_TABLE = {};

static void resetLayout()
{
orientation = 1;
// Orientation must be stored first, because recomputeScreenSize reads it to decide whether to swap
// the device sizes.
recomputeScreenSize();
}

static int getOrientation()
{
return orientation;
}

static boolean isNormalOrientation()
{
return( orientation == 1 );
}

static boolean isRotated90()
{
return( orientation == 2 );
}

static boolean isRotated270()
{
return( orientation == 4 );
}

/**
 * Checks bit 4 first and returns 0 if no bit is set. On a 240x320 device under orientation 2,
 * screenWidth is 320, so logical (10,20) maps to device x 20 and, through transformY, to device y
 * 310.
 */
static int transformX( int x, int y, int orient )
{
int v = 0;

if( ( orient & 4 ) != 0 )
{
v = screenHeight - y;
}
else if( ( orient & 2 ) != 0 )
{
v = y;
}
else if( ( orient & 1 ) != 0 )
{
v = x;
}

return v;
}

/**
 * Partner of transformX: bit 4 gives x, bit 2 gives screenWidth - x, and bit 1 gives y.
 */
static int transformY( int x, int y, int orient )
{
int v = 0;

if( ( orient & 4 ) != 0 )
{
v = x;
}
else if( ( orient & 2 ) != 0 )
{
v = screenWidth - x;
}
else if( ( orient & 1 ) != 0 )
{
v = y;
}

return v;
}

/**
 * Same mapping, driven by the current orientation; bit 1 is tested first here, so orientation -1
 * leaves the point unchanged.
 */
static int transformXForOrientation( int x, int y )
{
int v = 0;

if( ( orientation & 1 ) != 0 )
{
v = x;
}
else if( ( orientation & 2 ) != 0 )
{
v = transformX( x, y, 2 );
}
else if( ( orientation & 4 ) != 0 )
{
v = transformX( x, y, 4 );
}

return v;
}

static int transformYForOrientation( int x, int y )
{
int v = 0;

if( ( orientation & 1 ) != 0 )
{
v = y;
}
else if( ( orientation & 2 ) != 0 )
{
v = transformY( x, y, 2 );
}
else if( ( orientation & 4 ) != 0 )
{
v = transformY( x, y, 4 );
}

return v;
}

/**
 * Turned cases clip the device rectangle that the logical one becomes. Width and height swap, and
 * the origin moves to its top-left corner: (y, screenWidth - x - w) for orientation 2 and
 * (screenHeight - y - h, x) for orientation 4.
 */
static void setClipRegion( Graphics g, int x, int y, int w, int h )
{
if( ( orientation & 1 ) != 0 )
{
g.setClip( x, y, w, h );
}
else if( ( orientation & 2 ) != 0 )
{
g.setClip( transformXForOrientation( x, y ), transformYForOrientation( x, y ) - w, h, w );
}
else if( ( orientation & 4 ) != 0 )
{
g.setClip( transformXForOrientation( x, y ) - h, transformYForOrientation( x, y ), h, w );
}
}

/**
 * Same corner mapping as setClipRegion, but the turn comes from flags and distances are measured
 * from Screen.width and Screen.height.
 */
static void setClipRegionWithFlags( Graphics g, int x, int y, int w, int h, int flags )
{
if( ( flags & 1 ) != 0 )
{
g.setClip( x, y, w, h );
}
else if( ( flags & 2 ) != 0 )
{
g.setClip( y, Screen.height - x - w, h, w );
}
else if( ( flags & 4 ) != 0 )
{
g.setClip( Screen.width - y - h, x, h, w );
}
}

/**
 * Same mapping as setClipRegion, except that Graphics.clipRect intersects with the current clip
 * instead of replacing it.
 */
static void clipRegion( Graphics g, int x, int y, int w, int h )
{
if( ( orientation & 1 ) != 0 )
{
g.clipRect( x, y, w, h );
}
else if( ( orientation & 2 ) != 0 )
{
g.clipRect( transformXForOrientation( x, y ), transformYForOrientation( x, y ) - w, h, w );
}
else if( ( orientation & 4 ) != 0 )
{
g.clipRect( transformXForOrientation( x, y ) - h, transformYForOrientation( x, y ), h, w );
}
}

static void clipRegionWithFlags( Graphics g, int x, int y, int w, int h, int flags )
{
if( ( flags & 1 ) != 0 )
{
g.clipRect( x, y, w, h );
}
else if( ( flags & 2 ) != 0 )
{
g.clipRect( y, Screen.height - x - w, h, w );
}
else if( ( flags & 4 ) != 0 )
{
g.clipRect( Screen.width - y - h, x, h, w );
}
}

/**
 * Fills the same turned rectangle that setClipRegion would clip.
 */
static void fillRegion( Graphics g, int x, int y, int w, int h )
{
if( ( orientation & 1 ) != 0 )
{
g.fillRect( x, y, w, h );
}
else if( ( orientation & 2 ) != 0 )
{
g.fillRect( transformXForOrientation( x, y ), transformYForOrientation( x, y ) - w, h, w );
}
else if( ( orientation & 4 ) != 0 )
{
g.fillRect( transformXForOrientation( x, y ) - h, transformYForOrientation( x, y ), h, w );
}
}

// always fills a fixed 12x12 cell
static void fillRegionWithFlags( Graphics g, int x, int y, int w, int h, int flags )
{
if( ( flags & 1 ) != 0 )
{
g.fillRect( x, y, 12, 12 );
}
else if( ( flags & 2 ) != 0 )
{
g.fillRect( y, Screen.height - x - 12, 12, 12 );
}
else if( ( flags & 4 ) != 0 )
{
g.fillRect( Screen.width - y - 12, x, 12, 12 );
}
}

public static void recomputeScreenSize()
{
// If orientation has none of bits 1, 2 or 4, for example 0, the sizes keep their old values while
// the halves are still recomputed from them.
if( ( orientation & 1 ) != 0 )
{
screenWidth = Screen.deviceWidth;
screenHeight = Screen.deviceHeight;
}
else if( ( ( orientation & 2 ) != 0 ) || ( ( orientation & 4 ) != 0 ) )
{
screenWidth = Screen.deviceHeight;
screenHeight = Screen.deviceWidth;
}

halfWidth = ( screenWidth >> 1 ) + ( screenWidth & 1 );
halfHeight = ( screenHeight >> 1 ) + ( screenHeight & 1 );
}

// rotates a Graphics anchor to match the given orientation
private static int transformAnchor( int anchor, int orient )
{
int v = 0;

if( ( orient & 1 ) != 0 )
{
v = anchor;
}
else if( ( orient & 2 ) != 0 )
{
// Under orientation 2, TOP|LEFT becomes BOTTOM|LEFT, and the other listed anchors follow the same
// turn. Only these eight corner and edge anchors are remapped; any other value, such as
// HCENTER|VCENTER, is returned as it is.
if( anchor == ( Graphics.TOP | Graphics.LEFT ) )
{
v = Graphics.BOTTOM | Graphics.LEFT;
}
else if( anchor == ( Graphics.TOP | Graphics.RIGHT ) )
{
v = Graphics.TOP | Graphics.LEFT;
}
else if( anchor == ( Graphics.BOTTOM | Graphics.RIGHT ) )
{
v = Graphics.TOP | Graphics.RIGHT;
}
else if( anchor == ( Graphics.BOTTOM | Graphics.LEFT ) )
{
v = Graphics.BOTTOM | Graphics.RIGHT;
}
else if( anchor == ( Graphics.TOP | Graphics.HCENTER ) )
{
v = Graphics.VCENTER | Graphics.LEFT;
}
else if( anchor == ( Graphics.VCENTER | Graphics.RIGHT ) )
{
v = Graphics.TOP | Graphics.HCENTER;
}
else if( anchor == ( Graphics.BOTTOM | Graphics.HCENTER ) )
{
v = Graphics.VCENTER | Graphics.RIGHT;
}
else if( anchor == ( Graphics.VCENTER | Graphics.LEFT ) )
{
v = Graphics.BOTTOM | Graphics.HCENTER;
}
else
{
v = anchor;
}
}
else if( ( orient & 4 ) != 0 )
{
// Orientation 4 applies the opposite turn, so TOP|LEFT becomes TOP|RIGHT.
if( anchor == ( Graphics.TOP | Graphics.LEFT ) )
{
v = Graphics.TOP | Graphics.RIGHT;
}
else if( anchor == ( Graphics.TOP | Graphics.RIGHT ) )
{
v = Graphics.BOTTOM | Graphics.RIGHT;
}
else if( anchor == ( Graphics.BOTTOM | Graphics.RIGHT ) )
{
v = Graphics.BOTTOM | Graphics.LEFT;
}
else if( anchor == ( Graphics.BOTTOM | Graphics.LEFT ) )
{
v = Graphics.TOP | Graphics.LEFT;
}
else if( anchor == ( Graphics.TOP | Graphics.HCENTER ) )
{
v = Graphics.VCENTER | Graphics.RIGHT;
}
else if( anchor == ( Graphics.VCENTER | Graphics.RIGHT ) )
{
v = Graphics.BOTTOM | Graphics.HCENTER;
}
else if( anchor == ( Graphics.BOTTOM | Graphics.HCENTER ) )
{
v = Graphics.VCENTER | Graphics.LEFT;
}
else if( anchor == ( Graphics.VCENTER | Graphics.LEFT ) )
{
v = Graphics.TOP | Graphics.HCENTER;
}
else
{
v = anchor;
}
}

return v;
}

/**
 * Turns the whole image by TRANS_ROT270 for flag 2 or by TRANS_ROT90 for flag 4, and moves the
 * point as setClipRegionWithFlags does; a null image draws nothing.
 */
static void drawImageRegion( Graphics g, Image img, int x, int y, int anchor, int flags )
{
int transform = ( ( flags & 2 ) != 0 ) ? Sprite.TRANS_ROT270 : Sprite.TRANS_NONE;
transform |= ( ( flags & 4 ) != 0 ) ? Sprite.TRANS_ROT90 : Sprite.TRANS_NONE;
int turnedAnchor = transformAnchor( anchor, flags );

int x2 = x, y2 = y;

if( ( flags & 2 ) != 0 )
{
x2 = y;
y2 = Screen.height - x;
}
else if( ( flags & 4 ) != 0 )
{
x2 = Screen.width - y;
y2 = x;
}

if( img != null )
	g.drawRegion( img, 0, 0, img.getWidth(), img.getHeight(), transform, x2, y2, turnedAnchor );

}

/**
 * ORs the rotation bits into the caller's transform, and always anchors at TOP|LEFT turned for
 * flags.
 */
static void drawImageRegionWithFlags( Graphics g, Image img, int x, int y, int w, int transform, int flags )
{
int turnedTransform = transform;
if( ( flags & 2 ) != 0 )
	turnedTransform |= Sprite.TRANS_ROT270;
turnedTransform |= ( ( flags & 4 ) != 0 ) ? Sprite.TRANS_ROT90 : Sprite.TRANS_NONE;

int turnedAnchor = transformAnchor( Graphics.TOP | Graphics.LEFT, flags );

int x2 = x, y2 = y;
if( ( flags & 2 ) != 0 )
{
x2 = y;
y2 = Screen.height - x;
}
else if( ( flags & 4 ) != 0 )
{
x2 = Screen.width - y;
y2 = x;
}

if( img != null )
	g.drawRegion( img, 0, 0, img.getWidth(), img.getHeight(), turnedTransform, x2, y2, turnedAnchor );
}

/**
 * Both helpers take the transform and anchor from the current orientation. drawSprite also moves
 * the point into device space, while drawSpriteAt draws at x and y as given.
 */
static void drawSprite( Graphics g, int index, int x, int y, int anchor )
{
drawSpriteOriented( g, index, x, y, anchor, true );
}

static void drawSpriteAt( Graphics g, int index, int x, int y )
{
drawSpriteOriented( g, index, x, y, Graphics.TOP | Graphics.LEFT, false );
}

// draws image id centred on a point of the map; the images have one frame, so frame is not used
static void drawSpriteChar( Graphics g, char id, int x, int y, int frame )
{
drawSprite( g, id, x, y, Graphics.HCENTER | Graphics.VCENTER );
}

// as drawSpriteChar, through drawSpriteFlipped with the current orientation as its flags
static void drawSpriteCharFlagged( Graphics g, char id, int x, int y, int frame )
{
drawSpriteFlipped( g, id, x, y, Graphics.HCENTER | Graphics.VCENTER, orientation );
}

static void drawSpriteFlipped( Graphics g, int index, int x, int y, int anchor, int flags )
{
if( Screen.frames[ index ] != null )
{
// Frame flag 1 gives TRANS_MIRROR (2) and flag 2 gives TRANS_MIRROR_ROT180 (1); with both set the
// value is 3, TRANS_ROT180. A null frame draws nothing.
int transform = ( Screen.frames[ index ].flags & 1 ) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
transform |= ( Screen.frames[ index ].flags & 2 ) != 0 ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE;

// Replaces the frame's flip with the one Sprite transform that applies the flip and then the turn.
// Both flip bits (ROT180) become ROT90, mirror alone becomes MIRROR_ROT270, MIRROR_ROT180 alone
// becomes MIRROR_ROT90, and no flip becomes ROT270.
if( ( flags & 2 ) != 0 )
{
if( ( transform & 2 ) != 0 && ( transform & 1 ) != 0 )
{
transform = Sprite.TRANS_ROT90;
}
else if( ( transform & 2 ) != 0 )
{
transform = Sprite.TRANS_MIRROR_ROT270;
}
else if( ( transform & 1 ) != 0 )
{
transform = Sprite.TRANS_MIRROR_ROT90;
}
else
{
transform = Sprite.TRANS_ROT270;
}
}

// Same table for the other turn; with no flip the transform is 0, so the OR yields TRANS_ROT90.
if( ( flags & 4 ) != 0 )
{
if( ( transform & 2 ) != 0 && ( transform & 1 ) != 0 )
{
transform = Sprite.TRANS_ROT270;
}
else if( ( transform & 2 ) != 0 )
{
transform = Sprite.TRANS_MIRROR_ROT90;
}
else if( ( transform & 1 ) != 0 )
{
transform = Sprite.TRANS_MIRROR_ROT270;
}
else
{
transform |= Sprite.TRANS_ROT90;
}
}

int turnedAnchor = transformAnchor( anchor, flags );

int x2 = x;
int y2 = y;

if( ( flags & 2 ) != 0 )
{
x2 = y;
y2 = Screen.height - x;
}
else if( ( flags & 4 ) != 0 )
{
x2 = Screen.width - y;
y2 = x;
}

int w = Screen.frames[ index ].image.getWidth();
int h = Screen.frames[ index ].image.getHeight();
g.drawRegion( Screen.frames[ index ].image, 0, 0, w, h, transform, x2, y2, turnedAnchor );
}
}

private static void drawSpriteOriented( Graphics g, int index, int x, int y, int anchor, boolean transformPosition )
{
if( Screen.frames[ index ] != null )
{
int transform = ( Screen.frames[ index ].flags & 1 ) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
transform |= ( Screen.frames[ index ].flags & 2 ) != 0 ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE;

// Same transform table as drawSpriteFlipped, driven by orientation rather than by a flags
// argument.
if( ( ScreenRenderer.orientation & 2 ) != 0 )
{
if( ( transform & 2 ) != 0 && ( transform & 1 ) != 0 )
{
transform = Sprite.TRANS_ROT90;
}
else if( ( transform & 2 ) != 0 )
{
transform = Sprite.TRANS_MIRROR_ROT270;
}
else if( ( transform & 1 ) != 0 )
{
transform = Sprite.TRANS_MIRROR_ROT90;
}
else
{
transform = Sprite.TRANS_ROT270;
}
}

if( ( ScreenRenderer.orientation & 4 ) != 0 )
{
if( ( transform & 2 ) != 0 && ( transform & 1 ) != 0 )
{
transform = Sprite.TRANS_ROT270;
}
else if( ( transform & 2 ) != 0 )
{
transform = Sprite.TRANS_MIRROR_ROT90;
}
else if( ( transform & 1 ) != 0 )
{
transform = Sprite.TRANS_MIRROR_ROT270;
}
else
{
transform |= Sprite.TRANS_ROT90;
}
}

int turnedAnchor = transformAnchor( anchor, ScreenRenderer.orientation );

int x2 = transformXForOrientation( x, y );
int y2 = transformYForOrientation( x, y );
int w = Screen.frames[ index ].image.getWidth();
int h = Screen.frames[ index ].image.getHeight();
if( transformPosition )
	g.drawRegion( Screen.frames[ index ].image, 0, 0, w, h, transform, x2, y2, turnedAnchor );
else
	g.drawRegion( Screen.frames[ index ].image, 0, 0, w, h, transform, x, y, turnedAnchor );
}
}

static void drawTiledSprite( Graphics g, int index, int x, int y, int length, int anchor, boolean horizontal )
{
if( horizontal )
{
int total = 0;
// Tile count is the length divided by the tile width, rounded up: a length of 50 with 16-wide
// tiles gives 3 remainder 2, so 4 tiles. A missing frame has width 0, and the division then throws
// ArithmeticException.
if( ( length % spriteWidth( index ) ) > 0 )
{
total = ( ( length / spriteWidth( index ) ) + 1 );
}
else
{
total = ( ( length / spriteWidth( index ) ) );
}

// Centred strips stay symmetric about x. An even count draws half the tiles right-anchored going
// left from x and half left-anchored going right, so the seam falls on x. An odd count centres one
// tile on x and adds total/2 tiles on each side, so 3 tiles give one left, one middle and one
// right.
if( anchor == ( Graphics.HCENTER | Graphics.VCENTER ) )
{
if( total % 2 == 0 )
{
int tempX = x;
for( int i = 0; i < total / 2; ++i )
{
drawSprite( g, index, tempX, y, Graphics.VCENTER | Graphics.RIGHT );
tempX -= spriteWidth( index );
}

tempX = x;
for( int i = ( total / 2 ); i < total; ++i )
{
drawSprite( g, index, tempX, y, Graphics.VCENTER | Graphics.LEFT );
tempX += spriteWidth( index );
}
}
else
{
drawSprite( g, index, x, y, Graphics.HCENTER | Graphics.VCENTER );

int j = x;
for( int i = 0; i < total / 2; ++i )
{
j -= spriteWidth( index );
drawSprite( g, index, j, y, Graphics.HCENTER | Graphics.VCENTER );
}

j = x;
for( int i = ( total / 2 ) + 1; i < total; ++i )
{
j += spriteWidth( index );
drawSprite( g, index, j, y, Graphics.HCENTER | Graphics.VCENTER );
}
}
}
else
{
// Any other anchor lays the tiles from x to the right, each using the given anchor.
for( int i = 0; i < total; ++i )
{
drawSprite( g, index, x, y, anchor );
x += spriteWidth( index );
}
}
}
else
{
// Vertical strips use the same rounded-up count, based on tile height, and stack from y downward.
int d = 0;
if( ( length % spriteHeight( index ) ) > 0 )
{
d = ( ( length / spriteHeight( index ) ) + 1 );
}
else
{
d = ( ( length / spriteHeight( index ) ) );
}

for( int i = 0; i < d; ++i )
{
drawSprite( g, index, x, y, anchor );
y += spriteHeight( index );
}
}
}

static void drawTiledGrid( Graphics g, int x, int y, int w, int h )
{
// Rounded-up rows and columns of sprite 64 cover the whole area: w 100 with 32-wide tiles gives 3
// plus 1, so 4 columns.
int rows = h / spriteHeight( 64 ) + ( ( h % spriteHeight( 64 ) ) == 0 ? 0 : 1 );
int cols = w / spriteWidth( 64 ) + ( ( w % spriteWidth( 64 ) ) == 0 ? 0 : 1 );

int tileX = x;
for( int i = 0; i < rows; ++i )
{
for( int j = 0; j < cols; ++j )
{
drawSprite( g, 64, tileX, y, Graphics.TOP | Graphics.LEFT );
tileX += spriteWidth( 64 );
}
y += spriteHeight( 64 );
// tileX goes back to x at the start of each row, while y moves down one tile height.
tileX = x;
}
}

static int spriteWidth( int index )
{
if( Screen.frames[ index ] != null )
{
return Screen.frames[ index ].image.getWidth();
}
return 0;
}

static int spriteHeight( int index )
{
if( Screen.frames[ index ] != null )
{
return Screen.frames[ index ].image.getHeight();
}
return 0;
}

public static void drawTiledImage( Graphics g, Image image, int w, int h )
{
// The area is clipped first because the loops run while iw <= w and ih <= h, so the last column
// and row can reach past it. For example, w 100 with a 32-wide image draws columns at 0, 32, 64
// and 96.
ScreenRenderer.clipRegion( g, 0, 0, w, h );
int width = image.getWidth();
int height = image.getHeight();

for( int iw = 0; iw <= w; iw += width )
{
for( int ih = 0; ih <= h; ih += height )
{
int transform = ( ( ScreenRenderer.orientation & 2 ) != 0 ) ? Sprite.TRANS_ROT270 : Sprite.TRANS_NONE;
transform |= ( ( ScreenRenderer.orientation & 4 ) != 0 ) ? Sprite.TRANS_ROT90 : Sprite.TRANS_NONE;
int turnedAnchor = transformAnchor( Graphics.TOP | Graphics.LEFT, ScreenRenderer.orientation );

int x2 = transformXForOrientation( iw, ih );
int y2 = transformYForOrientation( iw, ih );

if( image != null )
	g.drawRegion( image, 0, 0, image.getWidth(), image.getHeight(), transform, x2, y2, turnedAnchor );
}
}
}

static void drawGradientBar( Graphics g, int x, int y, int width, int height, int r, int g1, int b, int r2, int g2, int b2, boolean horizontally )
{
// Turned screens always take the column-by-column branch. The start point is mapped from logical
// (0, y), and width and height are swapped into device terms.
if( ( ScreenRenderer.orientation & 2 ) != 0 || ( ScreenRenderer.orientation & 4 ) != 0 )
{
horizontally = false;
x = transformX( 0, y, orientation );
y = transformY( 0, y, orientation );

int tw = width;
width = height;
height = tw;
}

if( horizontally )
{
int dr = ( ( 10000 * ( r2 - r ) ) / height );
int dg = ( ( 10000 * ( g2 - g1 ) ) / height );
int db = ( ( 10000 * ( b2 - b ) ) / height );
r *= 10000;
g1 *= 10000;
b *= 10000;
for( int i = 0; i < height; ++i )
{
g.setColor( r / 10000, g1 / 10000, b / 10000 );
if( ( ScreenRenderer.orientation & 2 ) != 0 )
{
g.drawLine( x, y - i, x + width, y - i );
}
else if( ( ScreenRenderer.orientation & 4 ) != 0 )
{
g.drawLine( x, y + i, x - width, y + i );
}
else
{
g.drawLine( x, y + i, x + width, y + i );
}

r += dr;
g1 += dg;
b += db;
}
}
else
{
int dr = ( ( 10000 * ( r2 - r ) ) / width );
int dg = ( ( 10000 * ( g2 - g1 ) ) / width );
int db = ( ( 10000 * ( b2 - b ) ) / width );
r *= 10000;
g1 *= 10000;
b *= 10000;
for( int i = 0; i < width; i++ )
{
g.setColor( r / 10000, g1 / 10000, b / 10000 );
if( ( ScreenRenderer.orientation & 2 ) != 0 )
{
// Under orientation 2 each column runs upward from y; under orientation 4 the columns step
// leftward from x and run downward.
g.drawLine( x + i, y, x + i, y - height );
}
else if( ( ScreenRenderer.orientation & 4 ) != 0 )
{
g.drawLine( x - i, y, x - i, y + height );
}
else
{
g.drawLine( x + i, y, x + i, y + height );
}
r += dr;
g1 += dg;
b += db;
}
}
}

static boolean isPortrait()
{
// A square screen is neither portrait nor landscape.
return( screenWidth < screenHeight );
}

static boolean isLandscape()
{
return( screenWidth > screenHeight );
}

/**
 * Moves offset by deltaY in the direction of the turn: offset 10 with delta 5 gives 15 for
 * orientation 2, 5 for orientation 4, and 10 otherwise.
 */
static int applyOffset( int offset, int deltaY )
{
if( ( orientation & 2 ) != 0 )
{
offset += deltaY;
}
else if( ( orientation & 4 ) != 0 )
{
offset -= deltaY;
}
return offset;
}

/**
 * Adds deltaY only on an unturned screen, so offset 10 with delta 5 gives 15 for orientation 1 and
 * 10 when either turn bit is set.
 */
static int applyPositiveOffset( int offset, int deltaY )
{
if( ( ( orientation & 2 ) == 0 ) && ( ( orientation & 4 ) == 0 ) )
{
offset += deltaY;
}
return offset;
}
}
