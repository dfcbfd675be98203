package unnamed;

/** FilterSeq under another name. */
public final class KeyFilterSequence extends FilterSeq {
    public KeyFilterSequence(Object source, Mapper fn, int mode) {
        super(source, fn, mode);
    }
}
