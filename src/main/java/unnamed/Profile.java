/*
 * Holds an immutable record of a text with its timestamp, sample count, provider and model,
 * compared, hashed and printed field by field.
 */
package unnamed;

public final class Profile {
    public final int samples;
    public final String text;
    public final long timestamp;
    public final String provider;
    public final String model;

    public Profile(String text, long timestampMillis, int samples, String provider, String model) {
        this.text = text;
        this.timestamp = timestampMillis;
        this.samples = samples;
        this.provider = provider;
        this.model = model;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Profile))
            return false;
        Profile profile = (Profile) obj;

        // String fields are dereferenced directly, so a null text, provider or model throws here.
        if (this.text.equals(profile.text) && this.timestamp == profile.timestamp
                && this.samples == profile.samples && this.provider.equals(profile.provider)
                && this.model.equals(profile.model))
            return true;
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds hashes in field order with multiplier 31: (((text * 31 + timestamp) * 31 +
        // samples) * 31 + provider) * 31 + model.
        return this.model
                .hashCode() + ((this.provider.hashCode() + ((Integer.hashCode(this.samples) + ((Long.hashCode(this.timestamp) + (this.text.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Profile(text=" + this.text + ", at=" + this.timestamp + ", samples="
                + this.samples + ", provider=" + this.provider + ", model=" + this.model + ")";
    }
}
