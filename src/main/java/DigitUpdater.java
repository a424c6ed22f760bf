// Animates digit scrolling for rolling counter display
public final class DigitUpdater implements Updatable, ConstantsHolder {

    // Update digit display to match current counter
    static void updateDigits() {
        // Rebuilds the decimal text of displayValue and matches it right-aligned: the last
        // character goes to slot 6 and earlier ones to lower slots, so "305" fills slots 6, 5 and
        // 4 and leaves slots 0 to 3 untouched.
        DigitTimer.digitText.setLength(0);
        DigitTimer.digitText.append(String.valueOf(Counter.displayValue));

        // One tenth of the scaled 417 height is the scroll distance for one digit step.
        int digitTargetStep = Screen.scale(417) / 10;
        int charIndex = DigitTimer.digitText.length() - 1;

        // A zero value only gives slot 6 a hold of 1 and 3 frames; digitValue and the other slots
        // keep their old state.
        if (Counter.displayValue == 0) {
            DigitTimer.digitHold[6] = 1;
            DigitTimer.digitFrames[6] = 3;
        } else {
            int slot = 6;

            while (true) {
                if (slot < 0 || charIndex < 0) {
                    break;
                }

                // Subtracting 48, the code of '0', turns characters '0' to '9' into 0 to 9.
                int digit = DigitTimer.digitText.charAt(charIndex) - 48;

                // A lower target rolls forward through 9 and 0, so going from 8 to 3 gives 10 - 5
                // = 5 steps; a roll only replaces the stored hold when it is longer, so a longer
                // roll already under way is kept.
                if (DigitTimer.digitValue[slot] > digit) {
                    int distance = 10 - (DigitTimer.digitValue[slot] - digit);
                    if (distance > DigitTimer.digitHold[slot]) {
                        DigitTimer.digitHold[slot] = distance;
                        DigitTimer.digitFrameCountTable[slot] = 0;
                        // The roll starts from the current digit; for value 2 this is
                        // -2*scale(417) + 3 steps.
                        DigitTimer.digitPosition[slot] = 0 - Screen.scale(417) * 2 + (DigitTimer.digitValue[slot] + 1) * digitTargetStep;
                        DigitTimer.digitFlipped[slot] = true;
                    }
                } else if (DigitTimer.digitValue[slot] < digit) {
                    int distance = digit - DigitTimer.digitValue[slot];
                    if (distance > DigitTimer.digitHold[slot]) {
                        DigitTimer.digitHold[slot] = distance;
                        DigitTimer.digitFrameCountTable[slot] = 0;
                        DigitTimer.digitPosition[slot] = 0 - Screen.scale(417) * 2 + (DigitTimer.digitValue[slot] + 1) * digitTargetStep;
                        DigitTimer.digitFlipped[slot] = true;
                    }
                } else if (DigitTimer.digitValue[slot] == digit) {
                    DigitTimer.digitHold[slot] = 0;
                    DigitTimer.digitFrameCountTable[slot] = 0;
                    DigitTimer.digitPosition[slot] = 0 - Screen.scale(417) * 2 + (DigitTimer.digitValue[slot] + 1) * digitTargetStep;
                    DigitTimer.digitFlipped[slot] = false;
                }

                // Every hold from 1 to 9 gets 3 frames, whichever branch matches.
                if (DigitTimer.digitHold[slot] > 0) {
                    if (DigitTimer.digitHold[slot] <= 4) {
                        DigitTimer.digitFrames[slot] = 3;
                    } else if (DigitTimer.digitHold[slot] > 4 && DigitTimer.digitHold[slot] <= 6) {
                        DigitTimer.digitFrames[slot] = 3;
                    } else if (DigitTimer.digitHold[slot] > 6 && DigitTimer.digitHold[slot] <= 9) {
                        DigitTimer.digitFrames[slot] = 3;
                    }
                }

                slot--;
                charIndex--;
            }
        }

        // digitValue is not updated here; only the roll targets and the ready flag change.
        DigitTimer.digitsReady = true;
    }
}
