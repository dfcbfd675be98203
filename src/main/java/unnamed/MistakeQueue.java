package unnamed;

/** A MistakeDeque of MistakeRecords. */
public final class MistakeQueue extends MistakeDeque<MistakeRecord> {
}
