package unnamed;

/**
 * A surface that a processor draws into; close() gives it back.
 */
public interface ProcessedSurface {
    void close();
}
