package unnamed;

/** The value of an action that has no result (kotlin Unit). */
public class Unit {
    public static final Unit INSTANCE = new Unit();
}
