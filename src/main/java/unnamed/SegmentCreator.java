/*
 * A two-argument function object, exposed as the singleton CREATE_SEGMENT, that builds the
 * ChannelSegment following a given one.
 */
package unnamed;

import java.util.Objects;

public final class SegmentCreator extends FunctionReference implements Function2 {
    public static final SegmentCreator CREATE_SEGMENT = new SegmentCreator(2, SegmentConstants.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    public SegmentCreator(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj, Object prev) {
        long longValue = ((Number) obj).longValue();
        ChannelSegment state = (ChannelSegment) prev;
        ChannelSegment segment = SegmentConstants.defaultSegment;
        return new ChannelSegment(longValue, state, Objects.requireNonNull(state.channel), 0);
    }

}
