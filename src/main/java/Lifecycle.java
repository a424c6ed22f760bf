/** Marker: no member is called through it. */
public interface Lifecycle {
}
