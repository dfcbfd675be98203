package unnamed;

import android.view.WindowInsets;

/**
 * Inset type masks. The compat bits are, from bit 0 on: status bars, navigation bars, caption bar,
 * IME, system gestures, mandatory system gestures, tappable element and display cutout.
 */
public abstract class InsetsType {
    /** The platform's mask for a compat mask (API 30 and above). */
    public static int toPlatform(int types) {
        int result = 0;
        for (int bit = 1; bit <= 128; bit <<= 1) {
            if ((types & bit) == 0) {
                continue;
            }
            switch (bit) {
                case 1:
                    result |= WindowInsets.Type.statusBars();
                    break;
                case 2:
                    result |= WindowInsets.Type.navigationBars();
                    break;
                case 4:
                    result |= WindowInsets.Type.captionBar();
                    break;
                case 8:
                    result |= WindowInsets.Type.ime();
                    break;
                case 16:
                    result |= WindowInsets.Type.systemGestures();
                    break;
                case 32:
                    result |= WindowInsets.Type.mandatorySystemGestures();
                    break;
                case 64:
                    result |= WindowInsets.Type.tappableElement();
                    break;
                default:
                    result |= WindowInsets.Type.displayCutout();
                    break;
            }
        }
        return result;
    }
}
