package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Turns values into channel messages and back (Flutter's MessageCodec). A method channel builds
 * on it: a call is the list [method, arguments], a successful answer the list [result] and an
 * error answer the list [code, message, details].
 */
public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);

    default ByteBuffer encodeMethodCall(MethodCall call) {
        return encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    default MethodCall decodeMethodCall(ByteBuffer message) {
        List call = (List) decodeMessage(message);
        return new MethodCall(call.get(0), call.get(1));
    }

    default ByteBuffer encodeSuccess(Object result) {
        return encodeMessage(Collections.singletonList(result));
    }

    default ByteBuffer encodeError(String code, String message, Object details) {
        return encodeMessage(Arrays.asList(code, message, details));
    }
}
