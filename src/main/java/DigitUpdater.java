// Animates digit scrolling for rolling counter display
public final class DigitUpdater implements Updatable, ConstantsHolder {

    // Update digit display to match current counter
    static void updateDigits() {
        DigitTimer.digitText.setLength(0);
        DigitTimer.digitText.append(String.valueOf(Counter.displayValue));

        int digitTargetStep = Screen.scale(417) / 10;
        int digitText = DigitTimer.digitText.length() - 1;

        if (Counter.displayValue == 0) {
            DigitTimer.digitHold[6] = 1;
            DigitTimer.digitFrames[6] = 3;
        } else {
            int digitValue = 6;

            while (true) {
                if (digitValue < 0 || digitText < 0) {
                    break;
                }

                int digitFrames = DigitTimer.digitText.charAt(digitText) - 48;

                if (DigitTimer.digitValue[digitValue] > digitFrames) {
                    int distance = 10 - (DigitTimer.digitValue[digitValue] - digitFrames);
                    if (distance > DigitTimer.digitHold[digitValue]) {
                        DigitTimer.digitHold[digitValue] = distance;
                        DigitTimer.digitFrameCountTable[digitValue] = 0;
                        DigitTimer.digitPosition[digitValue] = 0 - Screen.scale(417) * 2 + (DigitTimer.digitValue[digitValue] + 1) * digitTargetStep;
                        DigitTimer.digitFlipped[digitValue] = true;
                    }
                } else if (DigitTimer.digitValue[digitValue] < digitFrames) {
                    int distance = digitFrames - DigitTimer.digitValue[digitValue];
                    if (distance > DigitTimer.digitHold[digitValue]) {
                        DigitTimer.digitHold[digitValue] = distance;
                        DigitTimer.digitFrameCountTable[digitValue] = 0;
                        DigitTimer.digitPosition[digitValue] = 0 - Screen.scale(417) * 2 + (DigitTimer.digitValue[digitValue] + 1) * digitTargetStep;
                        DigitTimer.digitFlipped[digitValue] = true;
                    }
                } else if (DigitTimer.digitValue[digitValue] == digitFrames) {
                    DigitTimer.digitHold[digitValue] = 0;
                    DigitTimer.digitFrameCountTable[digitValue] = 0;
                    DigitTimer.digitPosition[digitValue] = 0 - Screen.scale(417) * 2 + (DigitTimer.digitValue[digitValue] + 1) * digitTargetStep;
                    DigitTimer.digitFlipped[digitValue] = false;
                }

                if (DigitTimer.digitHold[digitValue] > 0) {
                    if (DigitTimer.digitHold[digitValue] <= 4) {
                        DigitTimer.digitFrames[digitValue] = 3;
                    } else if (DigitTimer.digitHold[digitValue] > 4 && DigitTimer.digitHold[digitValue] <= 6) {
                        DigitTimer.digitFrames[digitValue] = 3;
                    } else if (DigitTimer.digitHold[digitValue] > 6 && DigitTimer.digitHold[digitValue] <= 9) {
                        DigitTimer.digitFrames[digitValue] = 3;
                    }
                }

                digitValue--;
                digitText--;
            }
        }

        DigitTimer.digitsReady = true;
    }
}
