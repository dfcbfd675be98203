package unnamed;

/** Stand-in for the Flutter embedding's holder of a platform view and the callback it posts. */
public class PlatformViewHolder {
    public Object view;
    public Object callback;
}
