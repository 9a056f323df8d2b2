package unnamed;

// A listener registered on a fetch response.
public interface ResponseListener {
}
