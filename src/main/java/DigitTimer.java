// Manages the rolling digit display for counters
public final class DigitTimer implements ConstantsHolder {

    static int digitIndex = 0;            // number of digits to show
    static StringBuffer digitText = new StringBuffer(7); // formatted counter text
    static int[] digitPosition = new int[7]; // scroll Y per digit
    static int[] digitHold = new int[7];  // roll distance per digit
    static int[] digitValue = new int[7]; // current digit value (0-9)
    static int[] digitFrames = new int[7]; // animation frames
    static int[] digitFrameCountTable = new int[7];  // frame counter per digit
    static boolean[] digitFlipped = new boolean[7]; // digit is rolling

    static int barLeft; // left display edge

    static int barRight; // right display edge

    static int shakeOffset; // screen shake amount

    static boolean digitsReady = false; // digits ready for display

    static int digitSpeed; // scroll speed
    static int digitTarget = 0; // target count
    static int digitTick = 0;  // tick counter
    static boolean digitsPaused = false; // display paused

    // Initialize digits to zero position
    static void initDigits() {
        for (int i = 0; i < 7; i++) {
            digitPosition[i] = 0 - Screen.scale(417); // off-screen above
        }
        computeBounds();
        shakeOffset = -16;

        digitSpeed = 13;
        digitTarget = barLeft + ScreenRenderer.spriteWidth(26);
        digitsPaused = false;
    }

    // Reset all digit state and sync to current counter
    static void resetAll() {
        for (int i = 0; i < 7; i++) {
            digitHold[i] = 0;
            digitPosition[i] = 0 - Screen.scale(417); // off-screen above
            digitValue[i] = 0;      // current digit value
            digitFrames[i] = 0;     // animation frames
            digitFrameCountTable[i] = 0;
            digitFlipped[i] = false;
        }

        digitIndex = 0;
        digitsReady = false;
        shakeOffset = -16;

        digitSpeed = 13;
        digitTarget = barLeft + ScreenRenderer.spriteWidth(26);
        digitsPaused = false;
        digitTick = 0;
        ByteCodec.fillInts(digitPosition, 0);
        ByteCodec.fillInts(digitHold, 0);
        ByteCodec.fillInts(digitValue, 0);
        ByteCodec.fillInts(digitFrames, 0);
        ByteCodec.fillInts(digitFrameCountTable, 0);
        ByteCodec.clearFlags(digitFlipped);
        initDigits();

        DigitUpdater.updateDigits();
    }

    // Reset animation position to start
    static void resetCounter() {
        digitIndex = 0;
        digitTick = 0;
        digitTarget = barLeft + ScreenRenderer.spriteWidth(26);
        digitsPaused = false;
    }

    // Get bar x origin (screen width)
    static int getOriginX() {
        return ScreenRenderer.screenWidth;
    }

    // Get bar width (sprite height of 420)
    static int getSpan() {
        return ScreenRenderer.spriteHeight(420);
    }

    // Compute bar width from sprite dimensions
    static int computeSpan() {
        return ScreenRenderer.spriteWidth(420) + ScreenRenderer.spriteWidth(31) + ScreenRenderer.spriteWidth(461) * 5;
    }

    // Compute bar left/right, with a margin in portrait mode
    static int computeBounds() {
        if (ScreenRenderer.isPortrait()) {
            barLeft = computeSpan() - 10; // left exit X
            barRight = ScreenRenderer.screenWidth + 10; // right exit X
        } else {
            barLeft = computeSpan() - 2; // left exit X
            barRight = ScreenRenderer.screenWidth; // right exit X
        }

        return barRight - barLeft;
    }
}
