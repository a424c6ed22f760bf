import javax.microedition.lcdui.Image;

public final class SpriteSheetBuilder implements ConstantsHolder {

    // -------------------------------------------------------------------------
    // Static fields
    // -------------------------------------------------------------------------

    private static String[] glyphStrings = new String[] {
        "\u010b",    "\u010c",    "\u010d",
        "\u010e",    "\u010f"
    };
    public static final int glyphSetCount = glyphStrings.length;
    public static Image[] frames = new Image[72 * glyphSetCount];
    private static int rowCount;
    private static int columnCount = rowCount = FixedMath.toIntTruncated(417060) + 1;
    private static int[] transformParams = new int[8];
    private static int resultWidth;
    private static int resultHeight;
    private static boolean built = false;

    // -------------------------------------------------------------------------
    // Static methods
    // -------------------------------------------------------------------------

    /**
     * Builds all frames in the frames array.
     * Once the last frame has been built, the source sprites are unloaded.
     */
    public static void buildFrames() {
        if (built) return;

        int frameIndex = 0;
        int frameRowCount = 9;
        boolean unloadSources = false;
        int totalPixels = columnCount * rowCount + 1;
        Image sheetImage = Screen.frames[266].image;
        int sheetWidth  = sheetImage.getWidth();
        int sheetHeight = sheetImage.getHeight();

        // Pixel buffers for frame composition
        int[] tempBuffer1 = new int[totalPixels];
        int[] tempBuffer2 = new int[totalPixels];
        int[] tempBuffer3 = new int[totalPixels];

        int loadGateIndex = 60;

        for (int gs = 0; gs < SpriteSheetBuilder.glyphStrings.length; gs++) {
            String glyphs = SpriteSheetBuilder.glyphStrings[gs];

            // Build 9 animation frames for this glyph set (rotation steps)
            for (int row = 0, angleStep = 0; row < frameRowCount; row++, angleStep += 6433) {
                // Check whether LoadGate allows this frame to be built
                if (!LoadGate.isEnabled(++loadGateIndex)) {
                    // Frame disabled: skip all characters in this string
                    frameIndex += glyphs.length();
                } else {
                    // Mark unloadSources true on the very last frame
                    if (gs == SpriteSheetBuilder.glyphStrings.length - 1
                            && row == frameRowCount - 1) {
                        unloadSources = true;
                    }

                    // Process each character in this string
                    for (int c = 0; c < glyphs.length(); c++) {
                        char ch = glyphs.charAt(c);

                        // --- Clear tempBuffer1 and copy the sheet into it ---
                        ByteCodec.fillInts(tempBuffer1, 0);
                        sheetImage.getRGB(tempBuffer1, 0, sheetWidth, 0, 0, sheetWidth, sheetHeight);

                        // --- Clear tempBuffer2 (will receive the transformed glyph) ---
                        ByteCodec.fillInts(tempBuffer2, 0);

                        // --- Clear tempBuffer3 and load glyph sprite from Screen image cache ---
                        ByteCodec.fillInts(tempBuffer3, 0);
                        Image glyphSprite = Screen.frames[ch].image;
                        int glyphWidth  = glyphSprite.getWidth();
                        int glyphHeight = glyphSprite.getHeight();
                        glyphSprite.getRGB(tempBuffer3, 0, glyphWidth, 0, 0, glyphWidth, glyphHeight);

                        if (angleStep != 0) {
                            // --- Rotated frame ---

                            // Get rotated glyph into tempBuffer2 (rotation around centre)
                            transformParams[0] = 1;
                            transformParams[1] = FixedMath.sin(angleStep) << 2;
                            transformParams[2] = FixedMath.cos(angleStep) << 2;
                            applyTransform(tempBuffer3, glyphWidth, glyphHeight, tempBuffer2);

                            // Copy the sheet snapshot into tempBuffer3, four rows down
                            ByteCodec.fillInts(tempBuffer3, 0);
                            alphaBlend(4, tempBuffer1, sheetWidth, 0, 0,
                                    sheetWidth, sheetHeight, tempBuffer3, sheetWidth);

                            // After applyTransform, resultWidth/resultHeight hold the
                            // actual size of the rotated output in tempBuffer2.
                            // If either dimension is 18, the centred 18x18 region is
                            // copied; otherwise the visible part is cropped first.
                            if (SpriteSheetBuilder.resultWidth != 18
                                    && SpriteSheetBuilder.resultHeight != 18) {
                                // Find which sub-region of the rotated glyph is non-transparent
                                int minX = Integer.MAX_VALUE;
                                int maxX = Integer.MIN_VALUE;
                                int minY = Integer.MAX_VALUE;
                                int maxY = Integer.MIN_VALUE;

                                for (int jy = 0; jy < SpriteSheetBuilder.resultHeight; jy++) {
                                    for (int jx = 0; jx < SpriteSheetBuilder.resultWidth; jx++) {
                                        if (tempBuffer2[jy * SpriteSheetBuilder.resultWidth + jx] >>> 24 >= 32) {
                                            minX = Math.min(minX, jx);
                                            maxX = Math.max(maxX, jx);
                                            minY = Math.min(minY, jy);
                                            maxY = Math.max(maxY, jy);
                                        }
                                    }
                                }

                                int visibleWidth  = maxX - minX + 1;
                                int visibleHeight = maxY - minY + 1;
                                // a glyph with nothing visible adds nothing to the sheet
                                if (maxX >= minX) {
                                    alphaBlend(0, tempBuffer2, SpriteSheetBuilder.resultWidth, minX, minY,
                                            visibleWidth, visibleHeight, tempBuffer3, sheetWidth);
                                }
                            } else {
                                // Copy the centred 18x18 region
                                alphaBlend(0, tempBuffer2, SpriteSheetBuilder.resultWidth,
                                        SpriteSheetBuilder.resultWidth / 2 - 9,
                                        SpriteSheetBuilder.resultHeight / 2 - 9, 18, 18,
                                        tempBuffer3, sheetWidth);
                            }

                            // Create a snapshot of the composite
                            frames[frameIndex] = Image.createRGBImage(tempBuffer3, sheetWidth,
                                    sheetHeight + 4, true);
                            frameIndex++;
                        } else {
                            // --- Non-rotated (first) frame ---
                            alphaBlend(4, tempBuffer1, sheetWidth, 0, 0, sheetWidth,
                                    sheetHeight, tempBuffer2, sheetWidth);
                            alphaBlend(0, tempBuffer3, 18, 0, 0, 18, 18,
                                    tempBuffer2, sheetWidth);
                            frames[frameIndex] = Image.createRGBImage(tempBuffer2, sheetWidth,
                                    sheetHeight + 4, true);
                            frameIndex++;
                        }
                    }
                }
            }
        }

        // Garbage collect
        System.gc();

        if (unloadSources) {
            LoadGate.complete();

            built = true;

            // Delete all source sprite images from the Screen image cache
            for (int gs = 0; gs < SpriteSheetBuilder.glyphStrings.length; gs++) {
                String glyphs = SpriteSheetBuilder.glyphStrings[gs];
                for (int c = 0; c < glyphs.length(); c++) {
                    char ch = glyphs.charAt(c);
                    Screen.frames[ch] = null;
                }
                System.gc();
            }
        }
    }

    /**
     * Alpha-blends the image in array 1 onto the image in array 2.
     * Source ints have 8-bit alpha, red, green and blue channels in that order.
     * Fully opaque source pixels replace the destination pixel.
     *
     * @param destRowOffset  Row offset at which the region is placed in the destination.
     * @param sourceArray    Contains the frame to be blended onto the destination.
     * @param sourceStride   Length of a scanline in the source image (ints).
     * @param sourceX        Left source pixel.
     * @param sourceY        Top source pixel.
     * @param copyWidth      Width of copied region in pixels.
     * @param copyHeight     Height of copied region in pixels.
     * @param destArray      Destination image.
     * @param destStride     Width of destination image in ints.
     */
    private static void alphaBlend(int destRowOffset, int[] sourceArray, int sourceStride,
            int sourceX, int sourceY, int copyWidth, int copyHeight,
            int[] destArray, int destStride) {
        int[] lineBuffer = new int[copyWidth];

        for (int row = 0; row < copyHeight; row++) {
            int srcRow = row + sourceY;
            int dstRow = row + destRowOffset;
            System.arraycopy(sourceArray, sourceX + srcRow * sourceStride, lineBuffer, 0, lineBuffer.length);

            for (int col = 0; col < copyWidth; col++) {
                if (col < destStride) {
                    int destIndex = col + dstRow * destStride;

                    // Extract source ARGB components
                    int srcPixel = lineBuffer[col];
                    int sa = srcPixel >>> 24;
                    int sr = srcPixel >>> 16 & 0xFF;
                    int sg = srcPixel >>>  8 & 0xFF;
                    int sb = srcPixel        & 0xFF;

                    // Extract destination ARGB components
                    int dstPixel = destArray[destIndex];
                    int da = dstPixel >>> 24;
                    int dr = dstPixel >>> 16 & 0xFF;
                    int dg = dstPixel >>>  8 & 0xFF;
                    int db = dstPixel        & 0xFF;

                    if (sa != 255) {
                        // Blend colour channels: (src * srcAlpha + dst * (255 - srcAlpha)) / 255 / 2
                        int inverseSrcAlpha = 255 - sa;
                        int r = (sr * sa / 255 + inverseSrcAlpha * dr / 255) / 2;
                        int g = (sg * sa / 255 + inverseSrcAlpha * dg / 255) / 2;
                        int b = (sb * sa / 255 + inverseSrcAlpha * db / 255) / 2;
                        srcPixel = Math.max(sa, da) << 24 | r << 16 | g << 8 | b;
                    }

                    destArray[destIndex] = srcPixel;
                }
            }
        }
    }

    /**
     * Transforms the image in srcArr into the array destArr.
     * The type of transformation is set in the member array transformParams.
     * Transformed image size is set in the members resultWidth and resultHeight.
     * Supported transformations:
     * 0: Copy a rectangular image from srcArr to destArr.
     *    param[1],param[2] gives top-left corner and param[3],param[4] gives width and height.
     *    Destination buffer must be large enough for the copied region.
     * 1: Rotate about centre.
     *        param[1] must contain sine multiplied by 65536.
     *        param[2] must contain cosine multiplied by 65536.
     *        param[3] contains background colour for non-axis-aligned rotations.
     * 2: Scale. param[1] must contain x scaling factor multiplied by 100.
     *           param[2] must contain y scaling factor multiplied by 100.
     *           param[3] contains background colour.
     *           Linear interpolation is used.
     *           The entire output image is overwritten.
     *
     * @param srcArr        Image to be transformed.
     * @param srcWidth      Width of source image in ints.
     * @param srcHeight     Height of source image in ints.
     * @param destArr       Destination for the transformed image, must be large enough.
     */
    private static void applyTransform(int[] srcArr, int srcWidth, int srcHeight, int[] destArr) {
        int transformType = transformParams[0];

        // Transform 0: plain crop/copy
        if (transformType == 0) {
            int originX = transformParams[1];
            int originY = transformParams[2];
            int width  = transformParams[3];
            int height = transformParams[4];
            int rowOffset = originY * srcWidth + originX;

            for (int y = 0; y < height; y++) {
                System.arraycopy(srcArr, rowOffset + y * srcWidth, destArr, y * width, width);
            }

            SpriteSheetBuilder.resultWidth  = width;
            SpriteSheetBuilder.resultHeight = height;
            return;
        }

        // Transform 2: scaling
        if (transformType == 2) {
            int scaleX = transformParams[1];
            int scaleY = transformParams[2];
            int invScaleX = 10000 / scaleX;
            int invScaleY = 10000 / scaleY;
            SpriteSheetBuilder.resultWidth  = srcWidth  * scaleX / 100;
            SpriteSheetBuilder.resultHeight = srcHeight * scaleY / 100;

            int bkgColor = transformParams[3];
            if (bkgColor < 0) {
                // Negative background colour is replaced by 0
                bkgColor = 0;
            }

            for (int y = 0; y < SpriteSheetBuilder.resultHeight; y++) {
                for (int x = 0; x < SpriteSheetBuilder.resultWidth; x++) {
                    // Get source pixel using fixed-point arithmetic for sub-pixel accuracy
                    int sx = x * invScaleX;
                    int sy = y * invScaleY;
                    int ix0 = sx / 100;
                    int iy0 = sy / 100;
                    int ix1 = ix0 >= srcWidth  - 1 ? ix0 : ix0 + 1;
                    int iy1 = iy0 >= srcHeight - 1 ? iy0 : iy0 + 1;

                    if (ix1 < 0 || ix0 >= srcWidth || iy1 < 0 || iy0 >= srcHeight) {
                        // Coordinate outside source region — use background colour
                        destArr[y * SpriteSheetBuilder.resultWidth + x] = bkgColor;
                    } else {
                        // Linear interpolation between pixels
                        int fx0 = sx - ix0 * 100;
                        int fy0 = sy - iy0 * 100;
                        int fx1 = 100 - fx0;
                        int fy1 = 100 - fy0;

                        int pOO = srcArr[iy0 * srcWidth + ix0];
                        int pIO = srcArr[iy0 * srcWidth + ix1];
                        int pOI = srcArr[iy1 * srcWidth + ix0];
                        int pII = srcArr[iy1 * srcWidth + ix1];

                        long bOO =  pOO         & 0xFF;
                        long gOO = (pOO >>  8)  & 0xFF;
                        long rOO = (pOO >> 16)  & 0xFF;
                        long bIO =  pIO         & 0xFF;
                        long gIO = (pIO >>  8)  & 0xFF;
                        long rIO = (pIO >> 16)  & 0xFF;
                        long bOI =  pOI         & 0xFF;
                        long gOI = (pOI >>  8)  & 0xFF;
                        long rOI = (pOI >> 16)  & 0xFF;
                        long bII =  pII         & 0xFF;
                        long gII = (pII >>  8)  & 0xFF;
                        long rII = (pII >> 16)  & 0xFF;
                        long aOO = pOO >>> 24;
                        long aOI = pOI >>> 24;
                        long aIO = pIO >>> 24;
                        long aII = pII >>> 24;

                        byte blendedB = (byte) ((fy1 * (fx1 * bOO * aOO + fx0 * bIO * aIO)
                                + fy0 * (fx1 * bOI * aOI + fx0 * bII * aII)) / 2550000L);
                        byte blendedR = (byte) ((fy1 * (fx1 * rOO * aOO + fx0 * rIO * aIO)
                                + fy0 * (fx1 * rOI * aOI + fx0 * rII * aII)) / 2550000L);
                        byte blendedG = (byte) ((fy1 * (fx1 * gOO * aOO + fx0 * gIO * aIO)
                                + fy0 * (fx1 * gOI * aOI + fx0 * gII * aII)) / 2550000L);
                        byte blendedA = (byte) ((fy1 * (fx1 * aOO + fx0 * aIO)
                                + fy0 * (fx1 * aOI + fx0 * aII)) / 10000L);

                        destArr[y * SpriteSheetBuilder.resultWidth + x] = (blendedA & 0xFF) << 24
                                | (blendedR & 0xFF) << 16
                                | (blendedG & 0xFF) << 8
                                |  blendedB & 0xFF;
                    }
                }
            }
            return;
        }

        // Transform 1: rotation about the centre
        if (transformType == 1) {
            int sinVal = transformParams[1];
            int cosVal = transformParams[2];

            // Near-axis-aligned rotations: use pixel copy to avoid artefacts
            if (cosVal > 65274 && cosVal < 65798 || cosVal > -65798 && cosVal < -65274
                    || sinVal > 65274 && sinVal < 65798 || sinVal > -65798 && sinVal < -65274) {

                boolean rot90ccw = sinVal < -32768;
                boolean rot90cw  = sinVal >  32768;

                if (!rot90ccw && !rot90cw) {
                    // Roughly 0° or 180°
                    if (cosVal < -32768) {
                        // Roughly 180°
                        SpriteSheetBuilder.resultWidth  = srcWidth;
                        SpriteSheetBuilder.resultHeight = srcHeight;
                    } else {
                        // Roughly 0°: copy as-is
                        SpriteSheetBuilder.resultWidth  = srcWidth;
                        SpriteSheetBuilder.resultHeight = srcHeight;
                        System.arraycopy(srcArr, 0, destArr, 0, srcWidth * srcHeight);
                        return;
                    }
                } else {
                    // Roughly 90°
                    SpriteSheetBuilder.resultWidth  = srcHeight;
                    SpriteSheetBuilder.resultHeight = srcWidth;
                }

                for (int y = 0; y < SpriteSheetBuilder.resultHeight; y++) {
                    for (int x = 0; x < SpriteSheetBuilder.resultWidth; x++) {
                        int ix;
                        int iy;
                        if (rot90cw) {
                            // Rotated 90° CW
                            ix = y;
                            iy = srcHeight - x - 1;
                        } else if (rot90ccw) {
                            // Rotated 90° CCW
                            ix = srcWidth - y - 1;
                            iy = x;
                        } else {
                            // Rotated 180°
                            ix = srcWidth  - x - 1;
                            iy = srcHeight - y - 1;
                        }
                        destArr[y * SpriteSheetBuilder.resultWidth + x] = srcArr[iy * srcWidth + ix];
                    }
                }
                return;
            }

            // General rotation — fixed-point bilinear interpolation
            int bkgColor = transformParams[3];

            if (bkgColor < 0) {
                bkgColor = 0;
            }

            // Compute bounding box of rotated image
            long p1x = (long) cosVal * srcWidth;
            long p1y = (long) cosVal * srcHeight;
            long p2x = (long) sinVal * srcWidth;
            long p2y = (long) sinVal * srcHeight;
            long boundsX = Math.max(Math.max(Math.max(Math.abs( p1x + p2y), Math.abs( p1x - p2y)),
                    Math.abs(-p1x + p2y)), Math.abs(-p1x - p2y));
            long boundsY = Math.max(Math.max(Math.max(Math.abs( p2x + p1y), Math.abs( p2x - p1y)),
                    Math.abs(-p2x + p1y)), Math.abs(-p2x - p1y));
            resultWidth  = (int) (boundsX >> 16);
            resultHeight = (int) (boundsY >> 16);
            // Round partial pixels up
            if ((boundsX & 0xFFFFL) != 0L) resultWidth++;
            if ((boundsY & 0xFFFFL) != 0L) resultHeight++;

            int halfWidthCos  = resultWidth  * cosVal / 2 - 65536;
            int halfWidthSin  = resultWidth  * sinVal / 2 - 65536;
            int halfHeightCos = resultHeight * cosVal / 2 - 65536;
            int halfHeightSin = resultHeight * sinVal / 2 - 65536;
            int srcCentreX = (srcWidth  << 16) / 2 - 65536 - 65536;
            int srcCentreY = (srcHeight << 16) / 2 - 65536;

            for (int dy = 0; dy < resultHeight; dy++) {
                for (int dx = 0; dx < resultWidth; dx++) {
                    // Fixed-point position in source (16.16)
                    int fpX = dx * cosVal - halfWidthCos + dy * sinVal - halfHeightSin + srcCentreX;
                    int fpY = -dx * sinVal + halfWidthSin + dy * cosVal - halfHeightCos + srcCentreY;

                    // Integer source coordinates
                    int ix0 = fpX >> 16;
                    int iy0 = fpY >> 16;
                    int ix1 = ix0 >= srcWidth  - 1 ? ix0 : ix0 + 1;
                    int iy1 = iy0 >= srcHeight - 1 ? iy0 : iy0 + 1;

                    if (ix1 < 0 || ix0 >= srcWidth || iy1 < 0 || iy0 >= srcHeight) {
                        // Outside source — use background colour
                        destArr[dy * SpriteSheetBuilder.resultWidth + dx] = bkgColor;
                    } else {
                        // Fractional parts (16.16)
                        int fx0 = fpX - (ix0 << 16);
                        int fy0 = fpY - (iy0 << 16);
                        int fx1 = 65536 - fx0;
                        int fy1 = 65536 - fy0;

                        // Clamp to bounds
                        if (iy0 < 0) iy0 = iy1;
                        if (ix0 < 0) ix0 = ix1;

                        int pOO = srcArr[iy0 * srcWidth + ix0];
                        int pIO = srcArr[iy0 * srcWidth + ix1];
                        int pOI = srcArr[iy1 * srcWidth + ix0];
                        int pII = srcArr[iy1 * srcWidth + ix1];

                        long bOO =  pOO         & 0xFF;
                        long gOO = (pOO >>  8)  & 0xFF;
                        long rOO = (pOO >> 16)  & 0xFF;
                        long bIO =  pIO         & 0xFF;
                        long gIO = (pIO >>  8)  & 0xFF;
                        long rIO = (pIO >> 16)  & 0xFF;
                        long bOI =  pOI         & 0xFF;
                        long gOI = (pOI >>  8)  & 0xFF;
                        long rOI = (pOI >> 16)  & 0xFF;
                        long bII =  pII         & 0xFF;
                        long gII = (pII >>  8)  & 0xFF;
                        long rII = (pII >> 16)  & 0xFF;

                        long aOO, aOI, aIO, aII;
                        // Alpha handling: use 0 where samples are out of bounds
                        aOO = (ix0 != 0 || ix1 != ix0) && (iy0 != 0 || iy0 != iy1) ? pOO >>> 24 : 0;
                        aOI = (ix0 != 0 || ix1 != ix0) && (iy0 != srcHeight - 1 || iy0 != iy1) ? pOI >>> 24 : 0;
                        aIO = (ix0 != srcWidth - 1 || ix1 != ix0) && (iy0 != 0 || iy0 != iy1) ? pIO >>> 24 : 0;
                        aII = (ix0 != srcWidth - 1 || ix1 != ix0) && (iy0 != srcHeight - 1 || iy0 != iy1) ? pII >>> 24 : 0;

                        // Bilinear interpolation normalised to 0-255
                        byte blendedB = (byte) (((fy1 * (fx1 * bOO * aOO + fx0 * bIO * aIO)
                                + fy0 * (fx1 * bOI * aOI + fx0 * bII * aII)) / 255L) >>> 32);
                        byte blendedG = (byte) (((fy1 * (fx1 * gOO * aOO + fx0 * gIO * aIO)
                                + fy0 * (fx1 * gOI * aOI + fx0 * gII * aII)) / 255L) >>> 32);
                        byte blendedR = (byte) (((fy1 * (fx1 * rOO * aOO + fx0 * rIO * aIO)
                                + fy0 * (fx1 * rOI * aOI + fx0 * rII * aII)) / 255L) >>> 32);
                        byte blendedA = (byte) ((fy1 * (fx1 * aOO + fx0 * aIO)
                                + fy0 * (fx1 * aOI + fx0 * aII)) >>> 32);

                        destArr[dy * SpriteSheetBuilder.resultWidth + dx] = (blendedA & 0xFF) << 24
                                | (blendedR & 0xFF) << 16
                                | (blendedG & 0xFF) << 8
                                |  blendedB & 0xFF;
                    }
                }
            }
            return;
        }
    }

    /**
     * Create a rotated image from a source image.
     *
     * @param imageData            Source image as int ARGB array.
     * @param rotatedImageData     Output image array.
     * @param sourceImageWidth     Width of the source image in ints.
     * @param sourceImageHeight    Height of the source image in ints.
     * @param rotationFixedFraction Rotation angle in fixed-point units.
     * @return The transformed image.
     */
    public static Image createTransformedImage(int[] imageData, int[] rotatedImageData,
            int sourceImageWidth, int sourceImageHeight, int rotationFixedFraction) {
        transformParams[0] = 1;                                          // rotate
        transformParams[1] = FixedMath.sin(rotationFixedFraction) << 2;  // sine (×65536)
        transformParams[2] = FixedMath.cos(rotationFixedFraction) << 2;  // cosine (×65536)
        transformParams[3] = 0;                                           // background colour
        applyTransform(imageData, sourceImageWidth, sourceImageHeight, rotatedImageData);
        return Image.createRGBImage(rotatedImageData, resultWidth, resultHeight, true);
    }
}
