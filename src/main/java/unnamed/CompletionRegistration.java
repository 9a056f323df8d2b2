package unnamed;

// Case 19's argument; that case throws before using it.
public final class CompletionRegistration {
}
