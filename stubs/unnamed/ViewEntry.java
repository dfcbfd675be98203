package unnamed;

/** Stand-in for a platform view as the Flutter embedding keeps it by id. */
public class ViewEntry {
}
