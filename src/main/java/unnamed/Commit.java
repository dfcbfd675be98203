/*
 * Value holder for a repo, date and message, with equality, hashing and text all built from the
 * three fields.
 */
package unnamed;

public final class Commit {

    public final String repo;

    public final String date;

    public final String message;

    public Commit(String repo, String date, String message) {
        this.repo = repo;
        this.date = date;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Commit)) {
            return false;
        }
        Commit commit = (Commit) obj;
        // Each field is dereferenced, so a null field makes equals throw NullPointerException
        // rather than return false.
        return this.repo.equals(commit.repo) && this.date.equals(commit.date) && this.message.equals(commit.message);
    }

    @Override
    public final int hashCode() {
        // Mixes repo's hash, times 31, with date via HashCodes.combine, then adds message's hash,
        // so it covers the same fields equals compares.
        int hash = this.repo.hashCode() * 31;
        int combined = HashCodes.combine(this.date, hash, 31);
        return this.message.hashCode() + combined;
    }

    @Override
    public final String toString() {
        return "Commit(repo=" + this.repo + ", date=" + this.date + ", message=" + this.message + ")";
    }
}
