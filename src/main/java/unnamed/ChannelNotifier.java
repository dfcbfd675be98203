package unnamed;

import com.altevio.devkeyboard.MainActivity;

/**
 * Kind 0 sends updateChanged with the UpdateState's arguments. Any other kind sends
 * dictationChanged with the current dictation state.
 */
public final class ChannelNotifier implements Mapper {

    public final int kind;

    public final MainActivity activity;

    public ChannelNotifier(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object map(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                UpdateState updateState = (UpdateState) obj;
                DartChannel channel = mainActivity.channel;
                // With no channel set, the change is dropped and nothing is sent.
                if (channel != null) {
                    channel.invokeMethod("updateChanged", updateState.toArguments(mainActivity), null);
                }
                break;
            default:
                DartChannel channel2 = mainActivity.channel;
                if (channel2 != null) {
                    channel2.invokeMethod("dictationChanged", mainActivity.getDictationState(), null);
                }
                break;
        }
        return unit;
    }
}
