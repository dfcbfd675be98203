/*
 * Supplies slang data for an Autocorrect instance, picking its work from the mode given at
 * construction. Mode 0 copies the lazily built set into the corrector when slang is on, while
 * other modes read the word-list asset line by line through two filter stages and collect the
 * result into a set. Every open, read or close failure is caught and turned into an empty result.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.AbstractCollection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Mode 0 stores the lazily read set as the slang words, only while slang is enabled. Any other
 * mode reads the slang list from assets.
 */
public final class SlangWordsSupplier implements Action {

  public final int mode;

  public final Autocorrect state;

  public SlangWordsSupplier(Autocorrect autocorrect, int i) {

    this.mode = i;

    this.state = autocorrect;
  }

  @Override
  public final Object get() {

    switch (this.mode) {

      case 0:

        Autocorrect autocorrect = this.state;

        if (autocorrect.slangEnabled) {

          // Nothing is assigned while slang is disabled, so slangWords keeps its earlier value.
          autocorrect.slangWords = (Set) autocorrect.lazySlangWords.get();
        }

        return VoidResult.INSTANCE;
      default:

        Autocorrect corrector = this.state;

        Object myResult;

        readSlang:
        {

          Throwable failure;

          readFailed:
          {

            Object mutable;

            Closeable bufferedReader;

            try {

              InputStream open = corrector.context.getAssets().open("dict/en_slang.txt");

              // Dereferencing the stream turns a null into a NullPointerException, which the catch
              // records as the failure.
              open.getClass();

              bufferedReader = new BufferedReader(new InputStreamReader(open, TextCharsets.UTF_8), 8192);
            } catch (Throwable e) {

              failure = e;

              break readFailed;
            }

            try {

              OnceSequence sequence = new OnceSequence(new SwitchIterable(2, bufferedReader));

              FilterSeq myLines = new FilterSeq(new FilterSeq(sequence, new Transformer(2), 2), new Transformer(3), 1);

              SeqIterator it = new SeqIterator(myLines);

              // Empty input gives the shared empty sentinel and a single line a singleton; more
              // lines go into a LinkedHashSet, which drops duplicates and keeps first-seen order,
              // so lines b, a, b give [b, a].
              if (!it.hasNext()) {

                mutable = EmptySentinel.INSTANCE;
              } else {

                Object first = it.next();

                if (!it.hasNext()) {

                  mutable = Collections.singleton(first);

                  mutable.getClass();
                } else {

                  AbstractCollection destination = new LinkedHashSet<>();

                  destination.add(first);

                  while (it.hasNext()) {

                    destination.add(it.next());
                  }

                  mutable = destination;
                }
              }
            } catch (Throwable e) {

              // On a read error the reader is closed with that error passed along, and whatever
              // throwable leaves this block is stored as the failure instead of propagating.
              try {

                throw e;
              } catch (Throwable rethrown) {

                try {

                  TypingProfile.closeFinally(bufferedReader, e);

                  throw rethrown;
                } catch (Throwable thrown) {

                  failure = thrown;

                  break readFailed;
                }
              }
            }
            // The collected set is published only after a successful close; a close error makes
            // the whole read count as failed.
            try {

              bufferedReader.close();

              myResult = mutable;

              break readSlang;
            } catch (Throwable e) {

              failure = e;
            }
          }

          myResult = new ResultFailure(failure);
        }
        // A recorded failure yields the empty sentinel, so callers get an empty set rather than an
        // exception.
        return (Set) (!(myResult instanceof ResultFailure) ? myResult : EmptySentinel.INSTANCE);
    }
  }
}
