package unnamed;

/**
 * Which button of a {@link qh} dialog was pressed.
 */
public enum mh {
    POSITIVE, NEGATIVE
}
