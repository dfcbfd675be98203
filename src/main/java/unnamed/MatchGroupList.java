/*
 * Presents either the groups of one regex match or a reversed view of a list through one read-only
 * list type. The kind field picks the mode: 0 reads groups from a RegexMatches' matcher, and any
 * other value treats source as a List indexed from its end. Size, lookup, search and iteration all
 * switch on kind.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;

public final class MatchGroupList extends BaseList {
    /**
     * 0 means source is a RegexMatches, and any other value means a List; if they disagree, the
     * casts in getSize and get throw ClassCastException.
     */
    public final int kind;
    public final Object source;

    public MatchGroupList(int kind, Object source) {
        super();
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 0:{
                    RegexMatches regexMatches = (RegexMatches) source;
                    // Group 0 is the whole match, so a pattern with two capturing groups gives
                    // size 3.
                    return regexMatches.matcher.groupCount() + 1;
                }

            default: {
                    List list = (List) source;
                    return list.size();
                }
        }
    }

    @Override
    public boolean contains(Object object) {
        switch (kind) {
            case 0:
                // Group elements are always strings, so any other type cannot be present and the
                // search is skipped.
                if (object instanceof String) return super.contains((String) object);
                return false;
            default:
                return super.contains(object);
        }
    }

    @Override
    public final Object get(int index) {
        switch (kind) {
            case 0:{
                    RegexMatches regexMatches = (RegexMatches) source;
                    Matcher matcher = regexMatches.matcher;
                    String group = matcher.group(index);
                    String result = group;
                    // A group that took no part in the match comes back null from the matcher and
                    // is returned as an empty string.
                    if (result == null) result = "";
                    return result;
                }

            default: {
                    List list = (List) source;
                    // With size 3, indexes 0 to 2 are valid and index 3 throws here.
                    if (index < 0 || index > size() - 1) {
                        throw new IndexOutOfBoundsException("Element index " + index + " must be in range [" + new IndexRange(0, size() - 1, 1) + "].");
                    }

                    // Reverses the order: with size 3, index 0 reads backing element 2.
                    return list.get(size() - 1 - index);
                }
        }
    }

    @Override
    public int indexOf(Object object) {
        switch (kind) {
            case 0:
                if (object instanceof String) return super.indexOf((String) object);
                return -1;
            default:
                return super.indexOf(object);
        }
    }

    @Override
    public Iterator iterator() {
        switch (kind) {
            // Kind 1 iterates through a ReverseListIterator over this list from position 0; other
            // kinds use the base iterator.
            case 1:
                return new ReverseListIterator(this, 0);
            default:
                return super.iterator();
        }
    }

    @Override
    public int lastIndexOf(Object object) {
        switch (kind) {
            case 0:
                if (object instanceof String) return super.lastIndexOf((String) object);
                return -1;
            default:
                return super.lastIndexOf(object);
        }
    }

    @Override
    public ListIterator listIterator() {
        switch (kind) {
            case 1:
                return new ReverseListIterator(this, 0);
            default:
                return super.listIterator();
        }
    }

    @Override
    public ListIterator listIterator(int n) {
        switch (kind) {
            case 1:
                return new ReverseListIterator(this, n);
            default:
                return super.listIterator(n);
        }
    }
}
