/*
 * A Runnable that reports a key timing to the handler when run. It passes false, the start from
 * the pair, the stored time boxed as Long, and the event's own time. Both kind branches make the
 * same call, so kind does not change what happens.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventDispatchTask implements Runnable {
    public final int kind;
    public final KeyHandler handler;
    public final LongPair pair;
    public final long time;
    public final KeyEvent event;

    public KeyEventDispatchTask(KeyHandler keyHandler, LongPair longPair, long j, KeyEvent keyEvent, int i) {
        this.kind = i;
        this.handler = keyHandler;
        this.pair = longPair;
        this.time = j;
        this.event = keyEvent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        KeyEvent keyEvent = this.event;
        long j = this.time;
        LongPair longPair = this.pair;
        switch (i) {
            case 0: {
                Long l = longPair.start;
                // Boxed to Long to match the parameter of reportTiming.
                Long boxedTime = j;
                long eventTime = keyEvent.getEventTime();
                this.handler.reportTiming(false, l, boxedTime, eventTime);
                return;
            }
            default: {
                Long l = longPair.start;
                Long boxedTime = j;
                long eventTime = keyEvent.getEventTime();
                this.handler.reportTiming(false, l, boxedTime, eventTime);
                return;
            }
        }
    }
}
