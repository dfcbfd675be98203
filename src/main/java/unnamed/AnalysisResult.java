/*
 * Immutable holder of a report, a source text and a list of lines, with field-by-field equality,
 * hashing and a readable string form.
 */
package unnamed;

import java.util.ArrayList;

public final class AnalysisResult {
   public final ArrayList lines;
   public final String report;
   public final String source;

   public AnalysisResult(String report, String source, ArrayList lines) {
      this.lines = lines;
      this.report = report;
      this.source = source;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      // The same instance is equal. Otherwise lines must match by equals, and report and source
      // through Equality.areEqual.
      if (this != other) {
         boolean matches;
         compare: {
            if (other instanceof AnalysisResult) {
               AnalysisResult that = (AnalysisResult)other;
               // lines is dereferenced directly here and in hashCode, so it must not be null,
               // while report and source may be null.
               if (this.lines.equals(that.lines) && Equality.areEqual(this.report, that.report) && Equality.areEqual(this.source, that.source)) {
                  matches = true;
                  break compare;
               }
            }

            // Reached for a different type or any mismatched field; the labelled break jumps past
            // it on a full match.
            matches = false;
         }

         result = matches;
         if (!matches) {
            return result;
         }
      }

      result = true;
      return result;
   }

   @Override
   public final int hashCode() {
      // Uses the usual 31-multiplier combine, (lines*31 + report)*31 + source, with a null report
      // or source counting as 0, so equal objects get equal hashes.
      int linesHash = this.lines.hashCode() * 31;
      String text = this.report;
      int sourceHash = 0;
      int reportHash;
      if (text == null) {
         reportHash = 0;
      } else {
         reportHash = text.hashCode();
      }

      text = this.source;
      if (text != null) {
         sourceHash = text.hashCode();
      }

      return (linesHash + reportHash) * 31 + sourceHash;
   }

   @Override
   public final String toString() {
      return "Result(lines=" + this.lines + ", report=" + this.report + ", source=" + this.source + ")";
   }
}
