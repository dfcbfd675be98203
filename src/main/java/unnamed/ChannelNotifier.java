/*
 * Forwards a state change from MainActivity to its event channel and picks the event by kind.
 */
package unnamed;

import com.altevio.devkeyboard.MainActivity;

/**
 * Kind 0 sends updateChanged with the UpdateStatus's arguments. Any other kind sends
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
                UpdateStatus updateState = (UpdateStatus) obj;
                EventSink channel = mainActivity.channel;
                // With no channel attached the change is dropped and nothing is queued; the third
                // send argument is null in both branches.
                if (channel != null) {
                    channel.send("updateChanged", updateState.describe(mainActivity), null);
                }
                break;
            default:
                EventSink eventSink = mainActivity.channel;
                if (eventSink != null) {
                    eventSink.send("dictationChanged", mainActivity.getDictationState(), null);
                }
                break;
        }
        return unit;
    }
}
