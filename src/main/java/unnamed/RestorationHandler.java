/*
 * A reply holder whose kind picks the behaviour. Kind 0 answers a pending message through a
 * ReplyCallback payload, encoding results and errors with the host messenger's codec. Other kinds
 * log errors and store a byte-array payload into a RestorationChannel.
 */
package unnamed;

import android.util.Log;

public final class RestorationHandler {
    public final int kind;
    public final Object target;
    public final Object payload;

    public RestorationHandler(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.payload = data;
    }

    private final void doNothing() {
    }

    public final void sendRestorationError(String errorCode, String errorMessage, Object errorDetails) {
        switch (this.kind) {
            case 0:
                ReplyCallback replyCallback = (ReplyCallback) this.payload;
                // The code, message and details are encoded together as an error envelope and sent
                // as the reply.
                replyCallback.reply(((MessageCodec) ((EventSink) ((FlutterEngineHost) this.target).messenger).codec).encodeError(errorCode, errorMessage, errorDetails));
                return;
            default:
                Log.e("RestorationChannel", "Error " + errorCode + " while sending restoration data to framework: " + errorMessage);
                return;
        }
    }

    public final void clearRestoration() {
        switch (this.kind) {
            case 0:
                ((ReplyCallback) this.payload).reply(null);
                return;
            default:
                return;
        }
    }

    public final void sendResult(Object obj) {
        switch (this.kind) {
            case 0:
                ((ReplyCallback) this.payload).reply(((MessageCodec) ((EventSink) ((FlutterEngineHost) this.target).messenger).codec).encodeSuccess(obj));
                return;
            default:
                ((RestorationChannel) this.target).data = (byte[]) this.payload;
                return;
        }
    }
}
