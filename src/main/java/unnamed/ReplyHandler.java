package unnamed;

/** Receives the decoded answer to a message. */
public interface ReplyHandler {
    void reply(Object reply);
}
